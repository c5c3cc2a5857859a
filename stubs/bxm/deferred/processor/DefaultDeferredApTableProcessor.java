/* Stand-in for the host framework's default deferred table processor, written from how this project's code calls it. */
package bxm.deferred.processor;

import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.IDeferredWorkInfo;

/**
 * Reads deferred data from the application table and records processing. Thin stand-in: the table
 * access is the host's work, so nothing is read yet.
 */
public class DefaultDeferredApTableProcessor {

    public DefaultDeferredApTableProcessor() {
    }

    public IDeferredExecInfo getApTableProcess(IDeferredMainInfo deferredMainInfo, IDeferredWorkInfo deferredWorkInfo, int procNum) {
        return null;
    }

    public IDeferredExecInfo callApTableReaderBean(IDeferredMainInfo deferredMainInfo, long procDataId) {
        return null;
    }
}
