/* Stand-in for the host framework's center-cut executor hook, written from how this project's code calls it. */
package bxm.centercut.inf;

/**
 * Runs the online services a center-cut job drives.
 */
public interface ICcutExecutor {

    /**
     * Runs the online service of the given transaction code and returns its output.
     */
    <R, S> S executeOnline(String trxCd, R requestData) throws Exception;
}
