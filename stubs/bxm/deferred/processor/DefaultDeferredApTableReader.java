/* Stand-in for the host framework's default deferred table reader, written from how this project's code calls it. */
package bxm.deferred.processor;

import bxm.deferred.data.DeferredExecInfo;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;

/**
 * Reads deferred input from the application table: the base gives the item after the read-from
 * number; the application's reader bean, a subclass, fills its input record.
 */
public class DefaultDeferredApTableReader {

    public DefaultDeferredApTableReader() {
    }

    public IDeferredExecInfo getDeferredInputInfo(IDeferredMainInfo deferredMainInfo, long reaFromNo) {
        return new DeferredExecInfo(reaFromNo + 1, null);
    }

    public IDeferredExecInfo getApTableProcInfo(IDeferredMainInfo deferredMainInfo, long maxTbSeqNo) {
        return null;
    }
}
