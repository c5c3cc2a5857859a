/* Stand-in for the host framework's base for executors addressing services by transaction code, written from how this project's code calls it. */
package bxm.container;

/**
 * Base for executors that address services by transaction code.
 */
public class TransactionCodeServiceExecutor {
}
