/* Stand-in for the host framework's transaction log record, written from how this project's code calls it. */
package bxm.dft.context;

/**
 * The transaction log record of a request, kept in the header's data container.
 */
public interface DefaultTrxLog {
}
