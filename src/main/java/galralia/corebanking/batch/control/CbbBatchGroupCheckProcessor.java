/*
 * Enforces per-group limits on how many jobs may run at once before a batch job starts.
 * loadBatchGroupInfo reads the active groups linked to a job. For each limit that is enabled,
 * batchGroupCheck counts the other running instances of the group's jobs, either on this host
 * (node) or across the domain (system). When the count reaches the limit, instances on this host
 * are probed over JMX with a 2000 ms timeout; unreachable ones are deleted from
 * BXM_RUNTIME_INSTANCE and left out of the recount. The job is refused with IllegalStateException
 * only if the recount still reaches the limit.
 */
package galralia.corebanking.batch.control;

import bxm.batch.BatchApplicationContext;
import bxm.batch.core.constant.BatchCommYN;
import bxm.batch.core.context.control.BatchGroupCheckProcessor;
import bxm.batch.core.context.control.BatchJobGroupInfo;
import bxm.batch.core.context.util.BatchCommonUtil;
import bxm.common.util.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbBatchGroupCheckProcessor implements BatchGroupCheckProcessor {
    private static final Logger logger = LoggerFactory.getLogger(CbbBatchGroupCheckProcessor.class);

    // 배치 잡에 연결된 그룹정보 조회
    private static final String SELECT_BATCH_GROUP_SQL = new StringBuilder(" SELECT A.JOB_GRP_ID, A.JOB_GRP_NM, A.NODE_MAX_EXEC_VALID_YN ")
            .append(" , A.NODE_MAX_EXEC_CNT, A.SYS_MAX_EXEC_VALID_YN, A.SYS_MAX_EXEC_CNT ")
            .append(" FROM BXM_JOB_GRP A, BXM_JOB_GRP_REL B ")
            .append(" WHERE B.DOMAIN_ID= ? AND B.JOB_ID = ? AND A.JOB_GRP_ID = B.JOB_GRP_ID ")
            .append(" AND A.DOMAIN_ID = B.DOMAIN_ID AND A.USE_YN = ? ").toString();

    // 배치 서비스 카운트 조회
    private static final String PREFIX_SELECT_COUNT_SQL = " SELECT COUNT(*) AS CNT ";

    // 배치 서비스 인포 조회
    private static final String PREFIX_SELECT_INFO_SQL = " SELECT DISTINCT B.MNG_SVC_URL, B.BXM_INSTANCE_PID ";

    // 배치 서비스 카운트&인포 조회 공통 SQL
    private static final String SELECT_BATCH_INFO_SQL = new StringBuilder(" FROM BXM_JOB_GRP_REL A, BXM_RUNTIME_INSTANCE B, F_BATCH_JOB_REGISTRY C ")
            .append(" WHERE A.DOMAIN_ID = B.DOMAIN_ID AND B.DOMAIN_ID = C.DOMAIN_ID ")
            .append(" AND A.JOB_ID = C.JOB_NAME AND B.BXM_INSTANCE_ID = C.FRM_INSTANCE_ID ")
            .append(" AND A.DOMAIN_ID = ? AND A.JOB_GRP_ID = ? AND B.BXM_INSTANCE_PID != ? ").toString();

    // 배치 서비스 카운트&인포 조회 호스트 suffix
    private static final String SUFFIX_BATCH_INFO_SQL = " AND B.BXM_INSTANCE_PID LIKE '%@' || ? ";

    // 인스턴스 서비스 정보 삭제
    private static final String DELETE_BXM_RUNTIME_INSTANCE = " DELETE FROM BXM_RUNTIME_INSTANCE WHERE DOMAIN_ID = ? AND MNG_SVC_URL = ? ";


    @Override
    public Map<String, BatchJobGroupInfo> loadBatchGroupInfo(String jobId, DataSource dataSource) throws Exception {
        Map<String, BatchJobGroupInfo> groupInfos = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = dataSource.getConnection();
            pstmt = con.prepareStatement(SELECT_BATCH_GROUP_SQL);
            pstmt.setString(1, BatchApplicationContext.getDomainId());
            pstmt.setString(2, jobId);
            pstmt.setString(3, BatchCommYN.Y.name());

            rs = pstmt.executeQuery();
            logger.debug("Load Batch Job Group Info.");
            while (rs.next()) {
                if (groupInfos == null) {
                    groupInfos = new HashMap<>();
                }
                BatchJobGroupInfo batchGroupInfo = new BatchJobGroupInfo();
                int ix = 0;

                batchGroupInfo.setJobGrpId(rs.getString(++ix));
                batchGroupInfo.setJobGrpNm(rs.getString(++ix));
                // Forced to true because the query only returns groups whose USE_YN is "Y".
                batchGroupInfo.setUseYn(true);
                batchGroupInfo.setNodeMaxExecValidYn(BatchCommYN.valueOf(rs.getString(++ix)).getBoolean());
                batchGroupInfo.setNodeMaxExecCnt(rs.getInt(++ix));
                batchGroupInfo.setSysMaxExecValidYn(BatchCommYN.valueOf(rs.getString(++ix)).getBoolean());
                batchGroupInfo.setSysMaxExecCnt(rs.getInt(++ix));

                logger.debug("Batch Job Group : {}", batchGroupInfo.getJobGrpId());

                groupInfos.put(batchGroupInfo.getJobGrpId(), batchGroupInfo);
            }
            return groupInfos;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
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

    @Override
    public boolean batchGroupCheck(String jobId, DataSource dataSource, String jobGrpId, BatchJobGroupInfo batchGroupInfo) throws Exception {
        if (!batchGroupInfo.isUseYn()) {
            logger.error("BXM_JOB_GRP USE_YN column value is false.");
            return false;
        }

        if (batchGroupInfo.isNodeMaxExecValidYn()) {
                logger.info("Batch Job Group Node check. [{}]/[{}]", jobGrpId, batchGroupInfo.getNodeMaxExecCnt());
            boolean resultVal = jobGroupCountCheck(batchGroupInfo.getJobGrpId(), dataSource, true, false, batchGroupInfo.getNodeMaxExecCnt());
            if (!resultVal) {
                String errMsg = String.format("The maximum job execution count has been exceeded. Group Id : [%s], Maximum number of running jobs in the node : [%d]", jobGrpId, batchGroupInfo.getNodeMaxExecCnt());
                logger.error(errMsg);
                throw new IllegalStateException(errMsg);
            }
        }
        if (batchGroupInfo.isSysMaxExecValidYn()) {
            logger.info("Batch Job Group System check. [{}]/[{}]", jobGrpId, batchGroupInfo.getSysMaxExecCnt());
            boolean resultVal = jobGroupCountCheck(batchGroupInfo.getJobGrpId(), dataSource, false, true, batchGroupInfo.getSysMaxExecCnt());
            if (!resultVal) {
                String errMsg = String.format("The maximum job execution count has been exceeded. Group Id : [%s], Maximum number of running jobs in the system : [%d]", jobGrpId, batchGroupInfo.getSysMaxExecCnt());
                logger.error(errMsg);
                throw new IllegalStateException(errMsg);
            }
        }
        return true;
    }

    /**
     * isNode takes precedence over isSys. Returns true when fewer than execCnt other instances are
     * counted. Example: execCnt 3 and COUNT 3 trigger a recount; if one of the three same-host
     * URLs fails its JMX probe, the recount is 2, which is below 3, so the check passes.
     */
    private boolean jobGroupCountCheck(String jobGrpId, DataSource dataSource, boolean isNode, boolean isSys, int execCnt) throws Exception {
        boolean checkVal = false;

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = dataSource.getConnection();
            // 실행중인 Job 갯수 확인.
            String suffixSql = null;
            if (isNode) {
                suffixSql = new StringBuilder(SELECT_BATCH_INFO_SQL).append(SUFFIX_BATCH_INFO_SQL).toString();
            } else if (isSys) {
                suffixSql = SELECT_BATCH_INFO_SQL;
            } else {
                logger.info("Batch Job Group use_yn column is [N].");
                return true;
            }

            // 실행중인 Job 갯수 확인.
            pstmt = con.prepareStatement(new StringBuilder(PREFIX_SELECT_COUNT_SQL).append(suffixSql).toString());

            int ix = 0;
            pstmt.setString(++ix, BatchApplicationContext.getDomainId());
            pstmt.setString(++ix, jobGrpId);
            pstmt.setString(++ix, BatchCommonUtil.getPidNHostName());
            if (isNode) {
                // The host placeholder exists only in the node variant of the SQL, so the number
                // of bound values must follow the same isNode choice made above.
                pstmt.setString(++ix, getHostName());
            }

            rs = pstmt.executeQuery();

            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            int reCount = 0;
            // No row leaves count at 0; an execCnt of 0 or less therefore always leads to the
            // recount.
            if (count >= execCnt) {
                // 실행 중인 Job 갯수가 최대치 이상인 경우, 동일 노드 인스턴스의 응답 여부를 확인하여 다시 집계.
                if (rs != null) {
                    // The first result set and statement are closed here because pstmt and rs are
                    // reassigned below, and the finally block closes only the last ones.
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

                pstmt = con.prepareStatement(new StringBuilder(PREFIX_SELECT_INFO_SQL).append(suffixSql).toString());

                int iy = 0;
                pstmt.setString(++iy, BatchApplicationContext.getDomainId());
                pstmt.setString(++iy, jobGrpId);
                pstmt.setString(++iy, BatchCommonUtil.getPidNHostName());
                if (isNode) {
                    pstmt.setString(++iy, getHostName());
                }

                rs = pstmt.executeQuery();

                while (rs.next()) {
                    String url = rs.getString(1);
                    String pid = rs.getString(2);
                    // Compares against the same truncated host name used in the SQL. Rows from
                    // other hosts are counted without a probe; in a node check every row already
                    // matched the host suffix, so every row is probed.
                    boolean isSameNode = StringUtils.hasText(pid) && pid.endsWith(getHostName());

                    if (isSameNode) {
                        // A failed probe also deletes that URL's runtime rows inside sendCheck, so
                        // later counts no longer see it.
                        if (sendCheck(url, dataSource)) {
                            reCount++;
                        }
                    } else {
                        reCount++;
                    }
                }

                if (reCount >= execCnt) {
                    checkVal = false;
                } else {
                    checkVal = true;
                }
            } else {
                checkVal = true;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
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

        return checkVal;
    }

    /**
     * Treats an instance as alive if JMX connections to url can be opened within 2000 ms on a
     * separate thread. Any failure, whether a malformed URL, a refused connection or a timeout, is
     * logged, the runtime rows for that URL are deleted, and false is returned; an exception from
     * the delete propagates to the caller.
     */
    public boolean sendCheck(final String url, DataSource dataSource) throws Exception {
        boolean isCheck = true;

        int timeout = 2000;

        logger.debug("url check : {}", url);

        ExecutorService executorService = null;
        try {
            executorService = Executors.newSingleThreadExecutor();
            Future<JMXConnector> future = executorService.submit(new Callable<JMXConnector>() {
                @Override
                public JMXConnector call() throws Exception {
                    JMXServiceURL jmxServiceURL = new JMXServiceURL(url);
                    // Connects twice and closes each connection again; the second one is returned
                    // closed.
                    JMXConnectorFactory.connect(jmxServiceURL).close();
                    JMXConnector connector = JMXConnectorFactory.connect(jmxServiceURL);
                    connector.close();
                    return connector;
                }
            });
            // The returned connector is ignored; what matters is only whether the task completes
            // without error within the timeout.
            future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logger.error("batch srvice url check is failed. {}", e.getMessage());

            // 서비스 정보 삭제
            removeBatchFrmInstanceInfo(url, dataSource);
            isCheck = false;
        }
        if (executorService != null) {
            try {
                // shutdownNow interrupts a connection attempt that is still running after a
                // timeout, so the worker thread does not keep waiting.
                executorService.shutdownNow();
            } catch (Exception ignore) {
            }
        }

        return isCheck;
    }

    private static void removeBatchFrmInstanceInfo(String svcUrl, DataSource dataSource) throws Exception {
        Connection con = null;
        PreparedStatement pstmt = null;

        try {
            con = dataSource.getConnection();
            pstmt = con.prepareStatement(DELETE_BXM_RUNTIME_INSTANCE);
            pstmt.setString(1, BatchApplicationContext.getDomainId());
            pstmt.setString(2, svcUrl);

            pstmt.executeUpdate();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
        } finally {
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

    /**
     * Falls back to "unknownhost" when the local name cannot be resolved, and keeps at most the
     * first 20 characters, so a 25-character name is cut to its first 20. Both the LIKE bind value
     * and the endsWith check use this result.
     */
    private static String getHostName() {
        String hostName = null;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            hostName = "unknownhost";
        }
        // host name은 최대 20자까지만 사용
        if (hostName.length() > 20) {
            hostName = hostName.substring(0, 20);
        }

        return hostName;
    }

}
