/*
 * Writes application log records after a service call through CbbTrxLogTrace. On success,
 * postProcess inserts a log record for the request data using the current application's container
 * data source. On failure, onException requires a system common on the header and, for calls with
 * a link call depth above zero, builds a separate error-log header from a copy of the original. It
 * copies the business date, service parameters and transaction log entries into that copy, then
 * inserts an error record. Any failure while writing the error log is caught and logged, so it
 * never reaches the caller.
 */
package galralia.corebanking.service.processor;

import galralia.corebanking.context.control.CbbControlParametersImpl;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.request.CbbTrxLogTrace;

import bxm.DataSourceAware;
import bxm.SystemPostProcessor;
import bxm.common.Context;
import bxm.container.ApplicationContextTrace;
import bxm.container.LApplicationContext;
import bxm.dft.common.util.DefaultAssert;
import bxm.dft.context.impl.DefaultSystemCommonImpl;
import bxm.dft.context.impl.DefaultTrxLogImpl;
import bxm.dft.util.impl.BusinessDateImpl;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.ResolvedResponse;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * FileName	:	CbbAppLogPostProcessor.java
 * Description	:	Application Log Insert
 * </pre>
 */
public class CbbAppLogPostProcessor implements SystemPostProcessor, DataSourceAware {

    private Logger logger = LoggerFactory.getLogger(CbbAppLogPostProcessor.class);

    private DataSource datasource;

    public void setDataSource(DataSource dataSource) {
        this.datasource = dataSource;
    }

    /**
     * The header must be a CbbServiceHeaderImpl, or the cast throws ClassCastException; exceptions
     * from the insert propagate out of this method.
     */
    @Override
    public void postProcess(Context traceContext, ContextHeader header, IOmmObject requestData, IOmmObject responseData) throws Exception {
        logger.debug("postProcess service [{}].", traceContext.getServiceName());
        CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl) header;

        // The data source comes from the current application's container at call time, not from
        // the setDataSource field.
        DataSource appDatasource = ApplicationContextTrace.getCurrentApplication().getContainerDataSource();

        logger.debug("sHeader [{}].", sheader);
        CbbTrxLogTrace.insertAppLogTx(traceContext, appDatasource, sheader, requestData);

    }

    @Override
    public void onException(Context traceContext, ContextHeader header, IOmmObject requestData, IOmmObject responseData, Throwable ex) {
        logger.debug("postProcess service on error [{}], errorMessage [{}].", traceContext.getServiceName(), ex.getMessage());
        DefaultSystemCommonImpl systemCommon = ((CbbServiceHeaderImpl) header).getSystemCommon();

        DefaultAssert.notNull(systemCommon,"SYSTEM_COMMON is null");

        // With depth 0 nothing is written; with depth 1 or more the error record is inserted.
        if(systemCommon.getLinkCallDepth() > 0){
            //COI인 경우에만 오류 로그 등록함
            insertAppLogEr(traceContext, header, ex);
        }
    }

    /**
     * Builds the error-log header on a copy, so the resolved exception messages and reassigned
     * entries are placed on the copy rather than written onto the caller's header object.
     */
    private void insertAppLogEr(Context traceContext, ContextHeader header, Throwable th) {
        CbbServiceHeaderImpl systemHeader = (CbbServiceHeaderImpl)header;
        try{
            logger.debug("postProcess error Log Insert Start!");
            CbbServiceHeaderImpl systemHeaderForErrorLog = systemHeader.copy();
            // Puts the exception's messages into the copied header before the insert, so the error
            // record reflects the thrown cause.
            ResolvedResponse.resolveExceptionMessages(systemHeaderForErrorLog, th);
            DefaultSystemCommonImpl systemCommon = systemHeader.getSystemCommon();
            // Stores a clone of the system common in the copy's one-depth container, so the error
            // header holds its own system common object.
            systemHeaderForErrorLog.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SYSTEM_COMM, systemCommon.clone());

            // The business date is read and written through the default-scope container, while the
            // next two entries use the one-depth scope.
            BusinessDateImpl bizDate = (BusinessDateImpl) systemHeader.getDataContainer().get(CbbDataContainerDefinition.BXM_BIZ_DATE);
            systemHeaderForErrorLog.getDataContainer().put(CbbDataContainerDefinition.BXM_BIZ_DATE, bizDate);

            CbbControlParametersImpl cntlParam = (CbbControlParametersImpl) systemHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
            systemHeaderForErrorLog.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SVC_PARAM, cntlParam);

            DefaultTrxLogImpl trxLog = (DefaultTrxLogImpl) systemHeader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_TRX_LOG);
            systemHeaderForErrorLog.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_TRX_LOG, trxLog);

            CbbTrxLogTrace.insertAppLogEr(LApplicationContext.getContainerDataSource(), systemHeaderForErrorLog, traceContext.getStartedTime(), traceContext.getElapsedTime(), th);
            logger.debug("Error Log Insert End!");

        } catch (Throwable exceptionForLogging) {
            logger.debug("Error Log Insert Error!", exceptionForLogging);
        }
    }
}
