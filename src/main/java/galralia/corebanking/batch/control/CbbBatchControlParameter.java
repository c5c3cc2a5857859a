/*
 * Loads one batch job's control settings from BXM_JOB_INFO, using the current domain id and the
 * job id as keys, and turns its Y/N and code columns into typed fields. It then resolves an
 * institution code and reads that institution's language code from CM_INST_P_M through the data
 * source named "CBB". loadBatchControlParameters must run first: it sets domainId, which the
 * institution-code fallback reads. Only after it succeeds does getBatchControlParameters return
 * this object instead of null. A failure in either query is logged and rethrown as
 * IllegalStateException, and the getters just expose what was loaded.
 */
package galralia.corebanking.batch.control;

import galralia.corebanking.batch.enums.CbbBatchParams;
import galralia.corebanking.batch.enums.CbbBatchProperty;

import bxm.batch.BatchApplicationContext;
import bxm.batch.core.constant.BatchCommYN;
import bxm.batch.core.constant.BatchJobControlType;
import bxm.batch.core.context.BatchNotFoundException;
import bxm.batch.core.context.control.BatchControlParameters;
import bxm.common.ContextTrace;
import bxm.common.logging.ApplicationLogLevel;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContextTrace;
import bxm.container.ServiceTraceContextImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 배치정보 로딩 관리 서비스
 *
 */
public class CbbBatchControlParameter implements BatchControlParameters {
    private Logger logger = LoggerFactory.getLogger(CbbBatchControlParameter.class);
    /**
     * Stays null until a job row has loaded successfully, then refers to this same instance;
     * getBatchControlParameters returns it as is.
     */
    private BatchControlParameters batchControlParameters;
    private String domainId;
    private String jobId;
    private String jobNm;
    private BatchJobControlType batchJobControlType;
    private String bxmAppId;
    private boolean useYn;
    private ApplicationLogLevel applicationLogLevel;
    private String commitCfgList;
    private boolean dupExecUseYn;

    /**
     * Resolved in loadBatchInstituteLanguageCode from a system property, or else from domainId,
     * and then used as the bind value of the language-code query.
     */
    private String instCd;
    /** 업무 사용 시작일자 */
    private String jobUseStartDt;
    /** 업무 사용 종료일자 */
    private String jobUseEndDt;
    /** 언어 코드 */
    private String lngCd;

    /**
     * The column order here must match the position-by-position reads in
     * loadBatchControlParameters; inserting a column shifts every later read onto the wrong field.
     */
    private String LOAD_JOB_PARAMETER = new StringBuilder().append(" SELECT JOB_NM, JOB_TYPE_CD, BXM_APP_ID, USE_YN, LOG_LV_NM, COMMIT_CFG_LIST, DUP_EXEC_USE_YN, JOB_USE_START_DT, JOB_USE_END_DT ")
                                                           .append(" FROM BXM_JOB_INFO WHERE DOMAIN_ID = ? AND JOB_ID = ? ").toString();

    /**
     * The parameter attribute name is concatenated into the SQL text from a constant, so the
     * institution code is the only bind parameter.
     */
    private String LOAD_LANGUAGE_CODE = new StringBuilder().append("SELECT PARM_VAL ")
                                                           .append(" FROM CM_INST_P_M ")
                                                           .append("WHERE INST_CD = ? AND PARM_ATRBT_NM='")
                                                           .append(CbbBatchParams.LANGUAGE_CODE.getValue())
                                                           .append("'").toString();

    public String getJobId() {
        return this.jobId;
    }

    public String getDomainId() {
        return domainId;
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

    public String getCommitCfgList() {
        return commitCfgList;
    }

    public ApplicationLogLevel getLogLevel() {
        return applicationLogLevel;
    }

    @Override
    public boolean isDupExecUseYn() {
        return dupExecUseYn;
    }

    @Override
    public BatchJobControlType getJobTypeCd() {
        return batchJobControlType;
    }

    @Override
    public String getJobUseStartDt() {
        return jobUseStartDt;
    }

    @Override
    public String getJobUseEndDt() {
        return jobUseEndDt;
    }

    public String getInstCd() {
        return instCd;
    }

    public String getLngCd() {
        return lngCd;
    }

    /**
     * Reads only the first matching row. A missing row raises BatchNotFoundException, which the
     * catch below wraps into IllegalStateException, as it does any SQL or conversion error. The
     * result set, statement and connection are closed before the language-code lookup starts, so
     * that lookup opens its own connection.
     */
    public void loadBatchControlParameters(String jobId, DataSource dataSource) {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            con = dataSource.getConnection();
            pstmt = con.prepareStatement(LOAD_JOB_PARAMETER);
            pstmt.setString(1, BatchApplicationContext.getDomainId());
            pstmt.setString(2, jobId);

            rs = pstmt.executeQuery();
            if (!rs.next()) {
                throw new BatchNotFoundException(BatchApplicationContext.getDomainId(), jobId);
            } else {
                int ix = 0;
                // JOB_NM, JOB_TYPE_CD, BXM_APP_ID, USE_YN, LOG_LV_NM, COMMIT_CFG_LIST, DUP_EXEC_USE_YN
                ix++;
                this.jobNm = rs.getString(ix);
                ix++;
                String jobTypeCd = rs.getString(ix);
                this.batchJobControlType = BatchJobControlType.ALL.getValue(jobTypeCd);
                ix++;
                this.bxmAppId = rs.getString(ix);
                ix++;
                String useYn = rs.getString(ix);
                // BatchCommYN.valueOf accepts only that enum's constant names, and a NULL column
                // throws NullPointerException; either one fails the whole load through the catch
                // below.
                this.useYn = BatchCommYN.valueOf(useYn).getBoolean();
                ix++;
                String logLevel = rs.getString(ix);
                // An unknown log level does not fail the load, because setLogLevel catches the
                // parse error and only logs a warning.
                setLogLevel(jobId, logLevel);
                ix++;
                this.commitCfgList = rs.getString(ix);
                ix++;
                String dupExecUseYn = rs.getString(ix);
                this.dupExecUseYn = BatchCommYN.valueOf(dupExecUseYn).getBoolean();
                ++ix;
                this.jobUseStartDt = rs.getString(ix);
                ++ix;
                this.jobUseEndDt = rs.getString(ix);
                // domainId is set only after every column has been read;
                // loadBatchInstituteLanguageCode reads it when no institution-code property is
                // set.
                this.domainId = BatchApplicationContext.getDomainId();
                this.jobId = jobId;

                // Setting this last means getBatchControlParameters stays null whenever any
                // earlier step threw.
                this.batchControlParameters = this;
            }
        } catch (Throwable th) {
            logger.warn("load batch control parameters for [{}]is failed.", jobId, th);
            throw new IllegalStateException(th);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignore) {

                }
            }
        }
        // Runs only if the job query did not throw, and only after that query's resources are
        // closed.
        loadBatchInstituteParameterInfo(jobId, dataSource);
    }

    public BatchControlParameters getBatchControlParameters() {
        return this.batchControlParameters;
    }

    /**
     * A null or blank value leaves applicationLogLevel as it was. "DEFAULT", in any case, takes
     * the level from the current trace context, or null when there is none. Any other value is
     * uppercased, parsed as an ApplicationLogLevel constant and pushed into the current context,
     * so "info" and "INFO" resolve the same way.
     */
    private void setLogLevel(String jobId, String logLevel) {
        try {
            if (StringUtils.hasText(logLevel)) {
                if ("DEFAULT".equals(logLevel.toUpperCase())) {
                    if (ContextTrace.getCurrentContext() != null) {
                        applicationLogLevel = ((ServiceTraceContextImpl) ContextTrace.getCurrentContext()).getLoggingLevel();
                    } else {
                        applicationLogLevel = null;
                    }
                } else {
                    applicationLogLevel = Enum.valueOf(bxm.common.logging.ApplicationLogLevel.class, logLevel.toUpperCase());

                    if (ContextTrace.getCurrentContext() != null) {
                        ((ServiceTraceContextImpl) ContextTrace.getCurrentContext()).setLoggingLevel(applicationLogLevel);
                    }
                }
            }
        } catch (IllegalArgumentException ie) {
            // A name that is not an ApplicationLogLevel constant lands here; the field keeps its
            // previous value and the context level is not changed.
            logger.warn("Can not apply registered batch [{}] loglevel. Invalid value [{}]. set default loglevel", jobId, logLevel, ie);
        }
    }

    /**
     * 배치 기관 정보 로드
     *
     * @param jobId
     * @param bxmDataSource
     */
    protected void loadBatchInstituteParameterInfo(String jobId, DataSource bxmDataSource) {
        // The language-code query runs against the data source registered as "CBB", not against
        // the data source the job row came from.
        DataSource cbbDataSource = ApplicationContextTrace.getCurrentApplication().getDataSource("CBB").getDatasource();
        // 언어코드 로드
        loadBatchInstituteLanguageCode(jobId, bxmDataSource, cbbDataSource);
    }

    /**
     * 기관 언어 코드 로드
     *
     * @param jobId
     * @param bxmDataSource
     * @param cbbDataSource
     */
    protected void loadBatchInstituteLanguageCode(String jobId, DataSource bxmDataSource, DataSource cbbDataSource) {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            /* 기관코드 설정, 시스템 프로퍼티 우선, 설정 값이 없을경우 도메인에 따라 기본값 적용 */
            instCd = System.getProperty(CbbBatchProperty.CBB_INSTCD.toString());
            // With no system property and domainId "CORE", instCd becomes "CORE"; with domainId
            // "DEFAULT", it becomes the value of the CbbBatchProperty.CBB_INSTCD constant.
            if (instCd == null) {
                instCd = ("DEFAULT".equals(domainId)) ? CbbBatchProperty.CBB_INSTCD.getValue() : domainId;
            }

            con = cbbDataSource.getConnection();
            pstmt = con.prepareStatement(LOAD_LANGUAGE_CODE);
            pstmt.setString(1, instCd);

            rs = pstmt.executeQuery();
            // Only the first row is used. With no row, lngCd keeps its previous value (null on a
            // first load) and the load still succeeds after logging the error.
            if (rs.next()) {
                lngCd = rs.getString(1);
            } else {
                logger.error("Batch parameter load fail. InstCd[{}], Param Name[{}]", instCd, CbbBatchParams.LANGUAGE_CODE.getValue());
            }
        } catch (Throwable th) {
            logger.warn("load batch control parameters for [{}]is failed.", jobId, th);
            throw new IllegalStateException(th);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignore) {

                }
            }
        }
    }
}
