package galralia.corebanking.deferred.sys.utils;

import bxm.common.util.StringUtils;
import bxm.container.ApplicationContextTrace;
import bxm.container.LApplicationContext;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.IDeferredWorkInfo;
import bxm.deferred.sys.utils.DefaultDeferredUtils;
import bxm.deferred.utils.DeferredBizDt;
import bxm.request.ContextHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects various utility functions to handle deferred processing.
 */
public class CbbDeferredUtils extends DefaultDeferredUtils {
    /**
     * The bean setting is read once at class load; later changes to the system property have no
     * effect.
     */
    private static Logger logger = LoggerFactory.getLogger(CbbDeferredUtils.class);

    private static final String bizDtBean = System.getProperty("deferred.bizdt.bean");

    /**
     * Parsed parts are cached across calls and instances; they are written without
     * synchronization.
     */
    private static String bizDtBeanAppId;
    private static String bizDtBeanNm;

    /**
     * Default constructor.
     */
    public CbbDeferredUtils() { super(); }

    /**
     * Calculates the sleep time set in deferred transactions.
     * @param deferredMainInfo Deferred main information.
     */
    @Override
    public void applyProcessorExecutionInterval(IDeferredMainInfo deferredMainInfo) {
        super.applyProcessorExecutionInterval(deferredMainInfo);
    }

    /**
     * Check if all data that were supposed to be processed have been processed.
     * @param deferredMainInfo the Deferred main information.
     * @param deferredWorkInfo the Deferred working table.
     */
    @Override
    public void decideApEndYn(IDeferredMainInfo deferredMainInfo, IDeferredWorkInfo deferredWorkInfo) {
        super.decideApEndYn(deferredMainInfo, deferredWorkInfo);
    }

    /**
     * Creates and returns Global Unique Identifiers.
     * @param cHeader Service header information.
     */
    @Override
    public String getGuid(ContextHeader cHeader) {
        return super.getGuid(cHeader);
    }

    /**
     * Returns a termination status when deferred processing ends.
     * @param deferredMainInfo the Deferred main information.
     */
    @Override
    public boolean isApEndYn(IDeferredMainInfo deferredMainInfo) {
        return super.isApEndYn(deferredMainInfo);
    }

    /**
     * Loads the business date, using the bean configured by the
     * "deferred.bizdt.bean" property ("appId,beanName") when set and
     * falling back to the default loader otherwise.
     *
     * @return business date string
     */
    @Override
    public String loadBizDt() {
        String bizDt = null;

        String[] bizDtBeanArray;
        if (bizDtBean != null) {
            // Parsing happens only until both parts are cached, e.g. "app1,bizBean" gives appId
            // "app1" and bean "bizBean".
            if (bizDtBeanAppId == null || bizDtBeanNm == null) {
                bizDtBeanArray = StringUtils.delimitedListToStringArray(bizDtBean, ",");
                // A value with no comma yields one element and is rejected; any parts after the
                // second are ignored.
                if (1 >= bizDtBeanArray.length) {
                    throw new IllegalArgumentException("deferred.bizdt.bean");
                } else {
                    bizDtBeanAppId = bizDtBeanArray[0];
                    bizDtBeanNm = bizDtBeanArray[1];
                }
            }

            try {
                // The configured application must be current for getBean to find the bean in that
                // application's context.
                ApplicationContextTrace.setCurrentApplication(DeferredContainer.lookupDeployedApplication(bizDtBeanAppId, true));

                // A bean of another type fails the cast and is rethrown below as
                // IllegalStateException.
                DeferredBizDt deferredBizDt = (DeferredBizDt) LApplicationContext.getBean(bizDtBeanNm);
                if (deferredBizDt != null) {
                    bizDt = deferredBizDt.loadBizDt();
                }
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
        }

        // A null or empty result from the bean, or no property set, falls back to the default
        // loader.
        if (StringUtils.isEmpty(bizDt)) {
            bizDt = super.loadBizDt();
        }

        if (logger.isDebugEnabled()) { logger.debug("loadBizDt {}", bizDt); }
        return bizDt;
    }

    /**
     * Records the deferred status history when possible.
     * @param status previous status
     * @param deferredMainInfo Deferred main information.
     * @param rows process row count
     */
    @Override
    public int putDeferredStatusHistoryIfPossible(int status, IDeferredMainInfo deferredMainInfo, int rows) {
        return super.putDeferredStatusHistoryIfPossible(status, deferredMainInfo, rows);
    }

    /**
     * Updates the status of the deferred main tables.
     * @param status the status to be made
     * @param deferredMainInfo the Deferred main information.
     */
    @Override
    public int updateMainStatus(String status, IDeferredMainInfo deferredMainInfo) {
        return super.updateMainStatus(status, deferredMainInfo);
    }

    /**
     * Updates the status of the deferred main tables.
     * @param srcStatus previous status
     * @param dstStatus the status to be made
     * @param deferredMainInfo the Deferred main information.
     */
    @Override
    public int updateMainStatusIfPossible(String srcStatus, String dstStatus, IDeferredMainInfo deferredMainInfo) {
        return super.updateMainStatusIfPossible(srcStatus, dstStatus, deferredMainInfo);
    }
}
