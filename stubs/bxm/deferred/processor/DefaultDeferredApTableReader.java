/* Stand-in for the host framework's default deferred table reader, written from how this project's code calls it. */
package bxm.deferred.processor;

import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;

/**
 * Reads deferred input from the application table. Thin stand-in: the table access is the host's
 * work, so nothing is read yet.
 */
public class DefaultDeferredApTableReader {

    public DefaultDeferredApTableReader() {
    }

    public IDeferredExecInfo getDeferredInputInfo(IDeferredMainInfo deferredMainInfo, long reaFromNo) {
        return null;
    }

    public IDeferredExecInfo getApTableProcInfo(IDeferredMainInfo deferredMainInfo, long maxTbSeqNo) {
        return null;
    }
}
