/* Stand-in for the host framework's unsupported-interface exception, written from how this project's code calls it. */
package bxm.dft.inf;

/**
 * Thrown when an external system or interface kind is not supported.
 */
public class DefaultNotSupportedEISException extends Exception {

    private static final long serialVersionUID = 1L;
}
