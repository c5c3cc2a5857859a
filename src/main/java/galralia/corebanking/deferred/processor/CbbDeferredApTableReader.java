/*
 * Extends the default deferred table reader by logging each call's arguments at debug level and
 * then returning the parent's result unchanged for both input-acquisition methods.
 */
package galralia.corebanking.deferred.processor;

import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.processor.DefaultDeferredApTableReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbDeferredApTableReader extends DefaultDeferredApTableReader {
    private static Logger logger = LoggerFactory.getLogger(CbbDeferredApTableReader.class);

    public CbbDeferredApTableReader() { super(); }

    @Override
    public IDeferredExecInfo getDeferredInputInfo(IDeferredMainInfo deferredMainInfo, long reaFromNo) {
        // The level check skips the logging call when debug output is off, so the long argument is
        // never boxed for it.
        if (logger.isDebugEnabled()) { logger.debug("getDeferredInputInfo {}, {}", deferredMainInfo, reaFromNo); }
        return super.getDeferredInputInfo(deferredMainInfo, reaFromNo);
    }

    @Override
    public IDeferredExecInfo getApTableProcInfo(IDeferredMainInfo deferredMainInfo, long maxTbSeqNo) {
        if (logger.isDebugEnabled()) { logger.debug("getApTableProcInfo {}, {}", deferredMainInfo, maxTbSeqNo); }
        // No result is changed here, so any behaviour change belongs in an override body placed
        // before this delegation.
        return super.getApTableProcInfo(deferredMainInfo, maxTbSeqNo);
    }
}
