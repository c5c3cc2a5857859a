/*
 * Launches two recorder-mapped jobs in this JVM and checks what the step received: header fields
 * filled from system properties, institution parameter rows and job parameters, job parameters
 * copied into the execution context, the commit list parsed into a map in the data container, and
 * an on-demand job's log level. Rows and the configuration are written once for the class, and the
 * system properties are cleared after each test so no setting carries over.
 */
package galralia.corebanking.batch.context;

import static galralia.corebanking.batch.BatchTestSupport.job;
import static galralia.corebanking.batch.BatchTestSupport.params;
import static org.junit.Assert.assertEquals;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;

import bxm.batch.core.launch.BatchLauncher;
import bxm.common.logging.ApplicationLogLevel;

import galralia.corebanking.batch.BatchTestSupport;
import galralia.corebanking.batch.BatchTestSupport.Recorder;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.batch.core.BatchStatus;

/**
 * The header, data container and execution context that a job's step receives, through the batch launcher.
 */
public class CbbBatchContextPreProcessorTest {

    @BeforeClass
    public static void rows() throws Exception {
        // T10CTX's commit list "T10CTX=50, other=7" is what becomes the map checked below; T10OND
        // is on-demand, belongs to OTHERvc, logs at DEBUG and has no commit list and an empty use
        // period.
        job("T10CTX", "GENERAL", "EXMvc", "Y", "DEFAULT", "T10CTX=50, other=7", "N", "20000101", "99991231");
        job("T10OND", "ONDEMAND", "OTHERvc", "Y", "DEBUG", null, "N", "", "");
        update("DELETE FROM CM_INST_P_M WHERE INST_CD IN ('T10I', 'T10X')");
        // Only T10I gets a language row, so the header's language is "ko" for it and falls back to
        // "en" for T10X.
        update("INSERT INTO CM_INST_P_M (INST_CD, PARM_ATRBT_NM, PARM_VAL) VALUES ('T10I', 'lngCd', 'ko')");
        BatchTestSupport.useConfigWithJobs("T10CTX", "T10OND");
    }

    @After
    public void clearSettings() {
        // Cleared after each test because the launcher reads these process-wide settings on every
        // launch.
        System.clearProperty("CBB_INSTCD");
        System.clearProperty("CBB_BATCH_CHANNEL");
        System.clearProperty("CBB_BATCH_STAFF");
        System.clearProperty("batch.type");
    }

    @Test
    public void headerComesFromSettingsInstituteLanguageAndJobParameters() throws Exception {
        System.setProperty("CBB_INSTCD", "T10I");
        System.setProperty("CBB_BATCH_CHANNEL", "07");
        System.setProperty("CBB_BATCH_STAFF", "T10STAFF");
        // The empty staffId parameter does not replace CBB_BATCH_STAFF, yet it is still copied
        // into the execution context as "".
        assertEquals(BatchStatus.COMPLETED, BatchLauncher.launch("T10CTX", params("txDt", "20240131", "staffId", "")).getStatus());
        assertEquals("07", Recorder.header.getChnlDscd());
        // No setting supplies these two values in this test, so they are the defaults the header
        // receives.
        assertEquals("9999", Recorder.header.getDeptId());
        assertEquals("04", Recorder.header.getUserGrpCd());
        assertEquals("T10STAFF", Recorder.header.getStaffId());
        assertEquals("ko", Recorder.header.getLngCd());
        assertEquals("20240131", Recorder.header.getTxDt());
        assertEquals("20240131", Recorder.executionContext.get("txDt"));
        assertEquals("", Recorder.executionContext.get("staffId"));
        Map<String, Integer> commitIntervals = new HashMap<String, Integer>();
        commitIntervals.put("T10CTX", 50);
        commitIntervals.put("other", 7);
        assertEquals(commitIntervals, Recorder.header.getDataContainer().get("_CMMT_INTRVL_DC_NM_"));

        // no language for the institution: the default; job parameters win over settings
        System.setProperty("CBB_INSTCD", "T10X");
        // Non-empty parameters override settings: instCd KR01 replaces T10X and staffId replaces
        // T10STAFF, while the empty lngCd is ignored and the language falls back to "en".
        BatchLauncher.launch("T10CTX", params("instCd", "KR01", "staffId", "T10JOB", "lngCd", ""));
        assertEquals("en", Recorder.header.getLngCd());
        assertEquals("KR01", Recorder.header.getInstCd());
        assertEquals("T10JOB", Recorder.header.getStaffId());
        // A non-empty lngCd parameter wins over the institution's language.
        BatchLauncher.launch("T10CTX", params("lngCd", "fr"));
        assertEquals("fr", Recorder.header.getLngCd());
    }

    @Test
    public void onDemandJobTakesItsLogLevelAndRunsForAnyApplication() throws Exception {
        // With batch.type ONDEMAND the on-demand row may run; it completes although its
        // application id, OTHERvc, differs from the EXMvc mapping.
        System.setProperty("batch.type", "ONDEMAND");
        assertEquals(BatchStatus.COMPLETED, BatchLauncher.launch("T10OND", params()).getStatus());
        assertEquals(ApplicationLogLevel.DEBUG, Recorder.context.getLoggingLevel());
        // No commit list in the row means no map in the data container.
        assertEquals(null, Recorder.header.getDataContainer().get("_CMMT_INTRVL_DC_NM_"));
    }
}
