/* Stand-in for the host framework's center-cut executor hook, written from how this project's code calls it. */
package bxm.centercut.inf;

import bxm.centercut.dto.SCC200101In;
import bxm.centercut.dto.SCC200101Out;
import bxm.centercut.dto.SCC300101In;
import bxm.centercut.dto.SCC300101Out;
import bxm.request.ContextHeader;

/**
 * Runs the online services a center-cut job drives, and asks a running instance for the main and
 * process parts of the job.
 */
public interface ICcutExecutor {

    /**
     * Runs the online service of the given transaction code and returns its output.
     */
    <R, S> S executeOnline(String trxCd, R requestData) throws Exception;

    SCC200101Out executeCcutMain(String mainUrl, ContextHeader header, SCC200101In requestData) throws Exception;

    SCC300101Out executeCcutProcess(String processUrl, ContextHeader header, SCC300101In requestData) throws Exception;
}
