/* Stand-in for the host framework's default deferred processing utilities, written from how this project's code calls it. */
package bxm.deferred.sys.utils;

import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.IDeferredWorkInfo;
import bxm.request.ContextHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Utilities used while processing deferred transactions. Thin stand-in: status tables are the
 * host's work, so no rows are read or written yet.
 */
public class DefaultDeferredUtils {

    public DefaultDeferredUtils() {
    }

    public void applyProcessorExecutionInterval(IDeferredMainInfo deferredMainInfo) {
    }

    public void decideApEndYn(IDeferredMainInfo deferredMainInfo, IDeferredWorkInfo deferredWorkInfo) {
    }

    /**
     * Creates a new globally unique identifier.
     */
    public String getGuid(ContextHeader cHeader) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public boolean isApEndYn(IDeferredMainInfo deferredMainInfo) {
        return false;
    }

    /**
     * Returns the business date as yyyyMMdd; this stand-in uses the current system date.
     */
    public String loadBizDt() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Records a status history row when possible; returns the number of rows recorded.
     */
    public int putDeferredStatusHistoryIfPossible(int status, IDeferredMainInfo deferredMainInfo, int rows) {
        return 0;
    }

    /**
     * Updates the deferred main status; returns the number of rows updated.
     */
    public int updateMainStatus(String status, IDeferredMainInfo deferredMainInfo) {
        return 0;
    }

    /**
     * Updates the deferred main status from srcStatus to dstStatus; returns the number of rows updated.
     */
    public int updateMainStatusIfPossible(String srcStatus, String dstStatus, IDeferredMainInfo deferredMainInfo) {
        return 0;
    }
}
