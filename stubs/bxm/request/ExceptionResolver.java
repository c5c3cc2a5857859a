/* Stand-in for the host framework's exception resolver contract, written from how this project's code calls it. */
package bxm.request;

/**
 * Turns a failure into the message content of an error response. Carried by resolved requests and
 * responses.
 */
public interface ExceptionResolver {
}
