/*
 * Runs before each service call to decide whether it may run and to prepare the header.
 * checkIfRunnableService rejects locked services and calls outside the configured date range or
 * time-of-day window, marking the service status RESTRICTED in each rejected case. preProcess
 * saves the header's text form into its data container and then initialises the transaction log
 * through CbbTrxLogTrace.
 */
package galralia.corebanking.service.processor;

import galralia.corebanking.context.control.CbbControlParameters;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.request.CbbTrxLogTrace;

import bxm.DataSourceAware;
import bxm.SystemPreProcessor;
import bxm.common.Context;
import bxm.common.ServiceStatus;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.container.LApplicationContext;
import bxm.instance.context.control.ControlParameters;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

import java.util.Date;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <PRE>
 * File Name   : CbbSystemPreProcessor.java
 * Description : 서비스 제어 전처리기
 * </PRE>
 */
public class CbbSystemPreProcessor implements SystemPreProcessor, DataSourceAware {

    private Logger logger = LoggerFactory.getLogger(CbbSystemPreProcessor.class);

    /**
     * Produces a fixed six-digit time of day, compared as a string against the configured begin
     * and end times.
     */
    private ThreadSafeSimpleDateFormat dForm = new ThreadSafeSimpleDateFormat("HHmmss");

    private DataSource datasource;

    public void setDataSource(DataSource dataSource) {
        this.datasource = dataSource;
    }

    /**
     * A lock is checked first and wins over the time windows; a locked service is reported as
     * "[LOCKED]" and not "[RESTRICTED]".
     */
    public boolean checkIfRunnableService(ControlParameters controlParameters) {

        logger.debug("checkIfRunnableService service [{}/{}/{}].",
                controlParameters.getApplicationName(), controlParameters.getServiceName(), controlParameters.getOperationName());

        //Service Disable 설정 시 상태 변경
        if (controlParameters.isTrLock()) {
            LApplicationContext.updateServiceStatus(ServiceStatus.RESTRICTED, "[LOCKED]");
            return false;
        }

        // The control parameters must be a CbbControlParameters, or these casts throw
        // ClassCastException.
        String tranAvailableBeginTime = ((CbbControlParameters) controlParameters).getTranAvailableBeginTime();
        String tranAvailableEndTime = ((CbbControlParameters) controlParameters).getTranAvailableEndTime();

        Date currentDate = new Date(System.currentTimeMillis());
        String currentTime = dForm.format(currentDate);

        // The date bounds are exclusive while the time bounds are inclusive. String comparison
        // orders times correctly when both sides use the same six-digit form: with bounds "090000"
        // and "180000", a current time of "180000" passes and "180001" fails.
        if (currentDate.after(controlParameters.getTranAvailalbeBegin()) && currentDate.before(controlParameters.getTranAvailableEnd())
                && currentTime.compareTo(tranAvailableBeginTime) >= 0 && currentTime.compareTo(tranAvailableEndTime) <= 0) {
            return true;
        } else {
            LApplicationContext.updateServiceStatus(ServiceStatus.RESTRICTED, "[RESTRICTED]");
            return false;
        }

    }

    public void preProcess(Context context, ContextHeader header, IOmmObject requestData) throws Exception {
        logger.debug("preProcess service [{}] systemMode [{}].", context.getServiceName(), context.getSystemMode());
        String hdrStr = header.toString();
        // Captures the header's text form as it stands on entry, before the transaction log is
        // initialised.
        header.getDataContainer().put(CbbDataContainerDefinition.BXM_INPUT_HEADER, hdrStr);

        // INIT TRX LOG
        CbbTrxLogTrace.initTrxLog((CbbServiceHeaderImpl) header, requestData);
    }
}
