package galralia.corebanking.deferred.processor;

import bxm.app.Application;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContextTrace;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.IDeferredWorkInfo;
import bxm.deferred.processor.DefaultDeferredApTableProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service class that records processed data in a table.
 */
public class CbbDeferredApTableProcessor extends DefaultDeferredApTableProcessor {
    private static Logger logger = LoggerFactory.getLogger(CbbDeferredApTableProcessor.class);

    /**
     * Default constructor.
     */
    public CbbDeferredApTableProcessor() { super(); }

    /**
     * Executes the table writer processing process and registers it in a table.
     * @param deferredMainInfo Deferred transaction information.
     * @param deferredWorkInfo the deferred transaction running in the application node.
     * @param procNum the processing number.
     * @return the processing results.
     */
    @Override
    public IDeferredExecInfo getApTableProcess(IDeferredMainInfo deferredMainInfo, IDeferredWorkInfo deferredWorkInfo, int procNum) {
        if (logger.isDebugEnabled()) { logger.debug("getApTableProcess {}, {}, {}", deferredMainInfo, deferredWorkInfo, procNum); }
        return super.getApTableProcess(deferredMainInfo, deferredWorkInfo, procNum);
    }

    /**
     * Call the deferred transaction input acquisition service.
     * The application owning the table reader bean is made current before the call.
     * @param deferredMainInfo Deferred transaction information.
     * @param procDataId the last sequence number read from the table.
     * @return the created input.
     */
    @Override
    public IDeferredExecInfo callApTableReaderBean(IDeferredMainInfo deferredMainInfo, long procDataId) {
        // Logs the caller's arguments before the current application is switched.
        if (logger.isDebugEnabled()) { logger.debug("callApTableReaderBean {}, {}", deferredMainInfo, procDataId); }

        // With no reader bean name, the current application is left as it is and the superclass
        // runs in the caller's context.
        if (!StringUtils.isEmpty(deferredMainInfo.getTableReaderBeanNm())) {
            try {
                Application application = null;
                // The table-numbering application takes precedence; the main application is used
                // only when it is empty.
                if (!StringUtils.isEmpty(deferredMainInfo.getTableNumberingBxmAppId())) {
                    application = DeferredContainer.getApplicationContainer().lookupApplication(deferredMainInfo.getTableNumberingBxmAppId());
                } else {
                    application = DeferredContainer.getApplicationContainer().lookupApplication(deferredMainInfo.getBxmAppId());
                }
                // Setting the current application here lets the superclass resolve the reader bean
                // inside the owning application's context.
                ApplicationContextTrace.setCurrentApplication(application);
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
        }

        return super.callApTableReaderBean(deferredMainInfo, procDataId);
    }

}
