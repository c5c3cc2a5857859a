/* Stand-in for the host framework's default exception resolver, written from how this project's code calls it. */
package bxm.request;

/**
 * Exception resolver used when the container configures none.
 */
public class GenericExceptionResolver implements ExceptionResolver {
}
