/*
 * Logs service post-processing at debug level without storing anything. On success it logs the
 * service name and the header, after casting the header to CbbServiceHeaderImpl; on failure it
 * logs the service name and the exception message.
 */
package galralia.corebanking.service.processor;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.DataSourceAware;
import bxm.SystemPostProcessor;
import bxm.common.Context;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * FileName    : CbbSystemPostProcessor.java
 * Description : Application Processor
 * </pre>
 */
public class CbbSystemPostProcessor implements SystemPostProcessor, DataSourceAware {

    private Logger logger = LoggerFactory.getLogger(CbbSystemPostProcessor.class);

    private DataSource datasource;

    /**
     * The stored data source is not read by either callback.
     */
    public void setDataSource(DataSource dataSource) {
        this.datasource = dataSource;
    }

    @Override
    public void postProcess(Context traceContext, ContextHeader header, IOmmObject requestData, IOmmObject responseData) throws Exception {
        logger.debug("postProcess service [{}].", traceContext.getServiceName());
        // A header of another type makes this cast throw ClassCastException, failing postProcess.
        CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl) header;
        logger.debug("sHeader [{}].", sheader);
    }

    @Override
    public void onException(Context traceContext, ContextHeader header, IOmmObject requestData, IOmmObject responseData, Throwable ex) {
        // Calls ex.getMessage(), so ex must not be null.
        logger.debug("postProcess service on error [{}], errorMessage [{}].", traceContext.getServiceName(), ex.getMessage());
    }
}
