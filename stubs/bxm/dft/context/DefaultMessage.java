/* Stand-in for the host framework's service execution message, written from how this project's code calls it. */
package bxm.dft.context;

/**
 * A message collected while a service runs; the request keeps a list of them.
 */
public class DefaultMessage {
}
