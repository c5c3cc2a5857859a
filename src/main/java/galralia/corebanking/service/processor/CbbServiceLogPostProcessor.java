/*
 * Records one statistics row per service call, on success and on failure alike, into a table
 * chosen by the current day of the month. Both callbacks need the injected data source and a
 * non-null context; otherwise they log a warning and skip the insert. insertServiceStat opens a
 * connection, binds twenty values taken from the context and the CbbServiceHeaderImpl header, and
 * executes the insert. Database errors are caught and logged as warnings, so a statistics failure
 * does not change the service outcome.
 */
package galralia.corebanking.service.processor;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.DataSourceAware;
import bxm.SystemPostProcessor;
import bxm.common.Context;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.dft.context.impl.DefaultSystemCommonImpl;
import bxm.dft.service.processor.DefaultServiceLogPostProcessor;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * <PRE>
 * File Name   : CbbServiceLogPostProcessor.java
 * Description : 서비스 로그
 * </PRE>
 */
public class CbbServiceLogPostProcessor implements SystemPostProcessor, DataSourceAware {

    /**
     * Formats the call's start time to millisecond precision for the OP_OCCUR_DTTM column.
     */
    private ThreadSafeSimpleDateFormat opOccurDttmForm = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * The %02d slot takes the day of the month with two digits, e.g. day 7 gives BXM_LOG_SVC_07
     * and day 23 gives BXM_LOG_SVC_23; the twenty placeholders match the column list in order.
     */
    private static final String INSERT_STAT_SQL = "INSERT INTO BXM_LOG_SVC_%02d ( GUID, LINK_SEQ, NODE_NAME, CONTAINER_NM, CONTEXT_NM  , TRX_CD, BXM_APP_ID, SVC_NM, OP_NM  , OP_ERR_YN, OP_OCCUR_DTTM, OP_ELAPSED_MILLS  , DATA_PROC_MILLS, RULE_PROC_MILLS, INF_PROC_MILLS, BEAN_CREATE_MILLS, CPU_PROC_MILLS  , SEND_USER_ID, SEND_USER_IP, DOMAIN_ID )  "
            + "VALUES( ?, ?, ?, ?, ?  , ?, ?, ?, ?  , ?, ?, ?  , ?, ?, ?, ?, ?  , ?, ?, ? ) ";

    /**
     * The logger is registered under DefaultServiceLogPostProcessor's class name, so its messages
     * appear in that logger category.
     */
    private Logger logger = LoggerFactory.getLogger(DefaultServiceLogPostProcessor.class);

    private DataSource datasource;

    /**
     * Must be called before either callback; while the field is null every call only logs a
     * warning.
     */
    public void setDataSource(DataSource dataSource) {
        this.datasource = dataSource;
    }

    @Override
    public void postProcess(Context context, ContextHeader header, IOmmObject request, IOmmObject response) throws Exception {
        if (datasource != null && context != null) {
            insertServiceStat(context, header, true);
        } else {
            logger.warn("can not statistic logging for insufficient information. [{}/{}].", context, datasource);
        }
    }

    @Override
    public void onException(Context context, ContextHeader header, IOmmObject request, IOmmObject resonse, Throwable cause) {
        if (datasource != null && context != null) {
            insertServiceStat(context, header, false);
        } else {
            logger.warn("can not statistic logging for insufficient information. [{}/{}].", context, datasource);
        }
    }

    /**
     * The success flag only drives the OP_ERR_YN column; every other value is bound the same way
     * for both outcomes.
     */
    private void insertServiceStat(Context context, ContextHeader header, boolean success) {

        Connection con = null;
        PreparedStatement pstmt = null;

        // The day comes from the current clock in the default time zone, not from the call's start
        // time, so a call finishing after midnight is written to the next day's table.
        int day = new GregorianCalendar(Locale.getDefault()).get(Calendar.DATE);

        String trxCd = "Na";
        // The cast happens before the try block, so a header of another type throws here instead
        // of being caught below.
        CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl) header;
        DefaultSystemCommonImpl systemCommon = sheader.getSystemCommon();

        try {
            con = datasource.getConnection();
            pstmt = con.prepareStatement(String.format(INSERT_STAT_SQL, day));

            pstmt.setString(1, context.getGUID());

            // Falls back to 0 when the header has no system common.
            pstmt.setInt(2, systemCommon != null ? systemCommon.getOrgnLinkCallSeq() : 0);
            pstmt.setString(3, context.getNodeName());
            pstmt.setString(4, context.getContainerName());
            pstmt.setString(5, context.getContextName());

            trxCd = sheader.getSrvcCd();
            pstmt.setString(6, trxCd);
            pstmt.setString(7, context.getApplicationName());
            pstmt.setString(8, context.getServiceName());
            pstmt.setString(9, context.getServiceOperationName());

            // The flag is inverted: a successful call stores "N" and a failed one stores "Y".
            pstmt.setString(10, success ? "N" : "Y");
            pstmt.setString(11, opOccurDttmForm.format(new Date(context.getStartedTime())));

            pstmt.setLong(12, context.getElapsedTime());
            pstmt.setLong(13, context.getDataAccessTime());
            pstmt.setLong(14, context.getRuleAccessTime());
            pstmt.setLong(15, context.getInterfaceTime());
            pstmt.setLong(16, context.getBeanfactoryAccessTime());
            pstmt.setLong(17, context.getCpuElapsedTime());

            // Blank or null user ids and remote addresses are stored as "Na".
            String userId = StringUtils.hasText(context.getUserId()) ? context.getUserId() : "Na";
            pstmt.setString(18, userId);

            String requestAddr = StringUtils.hasText(context.getRemoteAddr()) ? context.getRemoteAddr() : "Na";
            pstmt.setString(19, requestAddr);

            String domainId = "DEFAULT";
            domainId = sheader.getInstCd();
            // Column 20 always receives the header's institution code.
            pstmt.setString(20, domainId);

            pstmt.executeUpdate();
        } catch (Exception e) {
            logger.warn("statistic logging is failed. {}", e.getMessage(), e);
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignored) { }
            }
            if (con != null) {
                try { con.close(); } catch (Exception ignored) { }
            }
        }
    }
}
