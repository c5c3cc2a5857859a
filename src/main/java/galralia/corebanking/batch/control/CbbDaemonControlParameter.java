/*
 * Loads one daemon batch job's settings from the BXM_JOB_DAEMON_INFO table, keyed by the current
 * domain and the given job id, into this object's fields, and exposes them through getters.
 * loadBatchControlParameters must run first: until it succeeds, the fields keep their defaults and
 * getDaemonControlParameters returns null. Columns are read by position in SELECT order, flag
 * columns are converted through BatchCommYN, and the log level name is resolved to an
 * ApplicationLogLevel, falling back to the configured default. Any failure, including a missing
 * row, reaches the caller as IllegalArgumentException.
 */
package galralia.corebanking.batch.control;

import bxm.batch.BatchApplicationContext;
import bxm.batch.core.constant.BatchCommYN;
import bxm.batch.core.constant.BxmBatchConstants;
import bxm.batch.core.context.BatchNotFoundException;
import bxm.batch.core.context.control.DaemonControlParameters;
import bxm.common.logging.ApplicationLogLevel;
import bxm.common.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbDaemonControlParameter implements DaemonControlParameters {

    private static final Logger logger = LoggerFactory.getLogger(CbbDaemonControlParameter.class);

    /**
     * Set to this object itself only at the end of a successful load, so it stays null before
     * that.
     */
    private DaemonControlParameters daemonControlParameters;

    private String domainId;
    private String jobId;

    private String jobNm;
    private String bxmAppId;
    private boolean useYn;
    private ApplicationLogLevel applicationLogLevel;

    private String commitCfgList;
    private String execArgs;
    private int execIntervalSec;
    private String cronExecCfgVal;

    private boolean parllExecYn;
    private boolean errStopYn;

    /**
     * The column order here fixes the read order below; adding or reordering a column means
     * shifting every later rset index.
     */
    private final static String LOAD_DAEMON_JOB_INFO_SQL = new StringBuilder()//
            .append("SELECT JOB_NM, BXM_APP_ID, USE_YN, LOG_LV_NM ")//
            .append(", COMMIT_CFG_LIST, EXEC_ARGS, EXEC_INTERVAL_SEC, CRON_EXEC_CFG_VAL ")//
            .append(", PARLL_EXEC_YN, ERR_STOP_YN ")//
            .append("FROM BXM_JOB_DAEMON_INFO WHERE DOMAIN_ID = ? AND JOB_ID = ? ")//
            .toString();

    /**
     * Opens its own connection from dataSource and releases it in finally. The domain is taken
     * from BatchApplicationContext rather than passed in.
     */
    public void loadBatchControlParameters(String jobId,DataSource dataSource){
        Connection con 			= null;
        PreparedStatement pstmt = null;
        ResultSet rset			= null;
        try {
            con		= dataSource.getConnection();
            pstmt	= con.prepareStatement(LOAD_DAEMON_JOB_INFO_SQL);
            pstmt.setString(1, BatchApplicationContext.getDomainId());
            pstmt.setString(2, jobId);

            logger.debug("Executing prepared SQL statement : {}", LOAD_DAEMON_JOB_INFO_SQL);
            rset		= pstmt.executeQuery();
            // A missing row for the domain/job pair is an error; the catch below wraps it into
            // IllegalArgumentException.
            if ( ! rset.next() ) {
                throw new BatchNotFoundException(BatchApplicationContext.getDomainId(), jobId);
            }
            this.jobId 	= jobId; // set job id

            // index is pre-incremented before each read, so the first read takes column 1 (JOB_NM)
            // and each later read takes the next SELECT column.
            int index 	= 0;
            jobNm	= rset.getString(++index);
            bxmAppId 	= rset.getString(++index);

            // A null or blank flag leaves the field at its prior value, which is false on a fresh
            // object, instead of resetting it.
            String useYn = rset.getString(++index);
            if(StringUtils.hasText(useYn)) {
                this.useYn 	= BatchCommYN.valueOf(useYn).getBoolean();
            }

            // The name is compared in upper case: "default" in any case selects
            // PROP_DEFAULT_LOGLEVEL, and any other name must match an ApplicationLogLevel
            // constant. A blank column, or DEFAULT with an empty property, leaves
            // applicationLogLevel unchanged.
            String logLevel = rset.getString(++index);
            if(StringUtils.hasText(logLevel)) {
                try {
                    if(!"DEFAULT".equals(logLevel.toUpperCase())){
                        applicationLogLevel	= Enum.valueOf(ApplicationLogLevel.class,logLevel.toUpperCase());
                    }else if(BxmBatchConstants.PROP_DEFAULT_LOGLEVEL != null && !BxmBatchConstants.PROP_DEFAULT_LOGLEVEL.isEmpty()){
                        applicationLogLevel	= Enum.valueOf(ApplicationLogLevel.class, BxmBatchConstants.PROP_DEFAULT_LOGLEVEL.toUpperCase());
                    }
                }catch(IllegalArgumentException ie) {
                    logger.warn("can not apply registered batch [{}] default loglevel. invalid value [{}]", jobId, logLevel, ie);
                    try {
                        if(BxmBatchConstants.PROP_DEFAULT_LOGLEVEL != null && !BxmBatchConstants.PROP_DEFAULT_LOGLEVEL.isEmpty()){
                            applicationLogLevel	= Enum.valueOf(ApplicationLogLevel.class, BxmBatchConstants.PROP_DEFAULT_LOGLEVEL.toUpperCase());
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
            }

            commitCfgList 	= rset.getString(++index);
            execArgs 		= rset.getString(++index);
            // JDBC getInt yields 0 for SQL NULL, so an empty interval column reads as 0.
            execIntervalSec	= rset.getInt(++index);
            cronExecCfgVal 	= rset.getString(++index);

            String execParallelFalg = rset.getString(++index);
            if(StringUtils.hasText(execParallelFalg)) {
                this.parllExecYn 	= BatchCommYN.valueOf(execParallelFalg).getBoolean();
            }

            String errStopYn = rset.getString(++index);
            if(StringUtils.hasText(errStopYn)) {
                this.errStopYn 	= BatchCommYN.valueOf(errStopYn).getBoolean();
            }

            // These assignments run only after every column has parsed, so a non-null
            // daemonControlParameters marks a complete load.
            domainId = BatchApplicationContext.getDomainId();
            this.jobId = jobId; // set job id
            daemonControlParameters = this;

        } catch(Throwable th) {
            logger.warn("load batch control parameters for [{}]is failed.", jobId, th);
            throw new IllegalArgumentException(th);
        }finally {
            // Resources close in reverse order of opening, and close errors are swallowed so they
            // cannot hide the exception raised above.
            if ( rset != null ) try{ rset.close(); }catch(Exception ignore) {}
            if ( pstmt != null ) try{ pstmt.close(); }catch(Exception ignore) {}
            if ( con != null ) try{ con.close(); }catch(Exception ignore) {}
        }
    }


    public DaemonControlParameters getDaemonControlParameters() {
        return daemonControlParameters;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobNm() {
        return jobNm;
    }

    @Override
    public String getBxmAppId() {
        return bxmAppId;
    }

    @Override
    public boolean isUseYn() {
        return useYn;
    }

    public ApplicationLogLevel getLogLevel() {
        return applicationLogLevel;
    }

    public String getCommitCfgList() {
        return commitCfgList;
    }

    public String getExecArgs() {
        return execArgs;
    }

    public int getExecIntervalSec() {
        return execIntervalSec;
    }

    public String getCronExecCfgVal() {
        return cronExecCfgVal;
    }

    public boolean isParllExecYn() {
        return parllExecYn;
    }

    public boolean isErrStopYn() {
        return errStopYn;
    }

}
