/*
 * Daemon jobs come from BXM_JOB_DAEMON_INFO rather than BXM_JOB_INFO; with batch.type DAEMON set
 * for the whole class, only the enabled row of the EXMvc application runs, and disabled, foreign,
 * malformed and missing rows are refused with their own messages.
 */
package galralia.corebanking.batch.control;

import static galralia.corebanking.batch.BatchTestSupport.params;
import static galralia.corebanking.batch.BatchTestSupport.refusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;

import bxm.batch.core.launch.BatchLauncher;

import galralia.corebanking.batch.BatchTestSupport;
import galralia.corebanking.batch.BatchTestSupport.Recorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.batch.core.BatchStatus;

/**
 * Daemon jobs, registered in BXM_JOB_DAEMON_INFO, through the batch launcher.
 */
public class CbbDaemonControlParameterTest {

    @BeforeClass
    public static void rows() throws Exception {
        update("DELETE FROM BXM_JOB_DAEMON_INFO WHERE JOB_ID LIKE 'T10D%'");
        // T10DMN is enabled for EXMvc; T10DOFF is disabled, T10DAPP belongs to OTHERvc, and
        // T10DBAD's use flag "maybe" is not a valid enum value, which yields the "No enum
        // constant" message below.
        update("INSERT INTO BXM_JOB_DAEMON_INFO (DOMAIN_ID, JOB_ID, JOB_NM, BXM_APP_ID, USE_YN, LOG_LV_NM, COMMIT_CFG_LIST,"
                + " EXEC_INTERVAL_SEC, PARLL_EXEC_YN, ERR_STOP_YN) VALUES ('DEFAULT', 'T10DMN', 'daemon', 'EXMvc', 'Y', 'INFO', NULL, 10, 'N', 'Y'),"
                + " ('DEFAULT', 'T10DOFF', 'daemon', 'EXMvc', 'N', NULL, NULL, 10, NULL, NULL),"
                + " ('DEFAULT', 'T10DAPP', 'daemon', 'OTHERvc', 'Y', NULL, NULL, 10, NULL, NULL),"
                + " ('DEFAULT', 'T10DBAD', 'daemon', 'EXMvc', 'maybe', NULL, NULL, 10, NULL, NULL)");
        BatchTestSupport.useConfigWithJobs("T10DMN", "T10DOFF", "T10DAPP", "T10DBAD", "T10DNONE");
        // Set for every test in the class and cleared only after the class.
        System.setProperty("batch.type", "DAEMON");
    }

    @AfterClass
    public static void clearSettings() {
        System.clearProperty("batch.type");
    }

    @Test
    public void daemonJobRunsWhenEnabledForItsApplication() throws Exception {
        assertEquals(BatchStatus.COMPLETED, BatchLauncher.launch("T10DMN", params("path", "{batDataHome}")).getStatus());
        // {batDataHome} expands to an absolute path, from BAT_DATA_HOME or its default.
        assertTrue(Recorder.jobParameters.get("path").toString().startsWith("/"));
        // Daemon jobs receive no "_dummy_" parameter.
        assertEquals(null, Recorder.jobParameters.get("_dummy_"));

        assertTrue(refusal("T10DOFF").contains("not runnable"));
        assertTrue(refusal("T10DAPP").contains("not runnable"));
        assertTrue(refusal("T10DBAD").contains("No enum constant"));
        assertTrue(refusal("T10DNONE").contains("Batch job not found"));
    }
}
