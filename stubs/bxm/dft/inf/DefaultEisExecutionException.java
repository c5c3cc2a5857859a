/* Stand-in for the host framework's interface execution exception, written from how this project's code calls it. */
package bxm.dft.inf;

/**
 * Thrown when a call to an external system fails.
 */
public class DefaultEisExecutionException extends Exception {

    private static final long serialVersionUID = 1L;
}
