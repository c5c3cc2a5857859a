/*
 * Checks the launch gate and the rewriting of job parameters. Rows that each break one condition
 * (use flag, use period, application, job type, missing row or mapping) must be refused and leave
 * nothing in F_BATCH_JOB_REGISTRY, while runnable jobs have their {jobDt}, {sysDt} and
 * {batDataHome} placeholders replaced. Jobs whose row allows duplicate runs also receive a
 * "_dummy_" parameter equal to the context GUID. One test runs the example job BEXM001 end to end
 * in a child JVM.
 */
package galralia.corebanking.batch.context;

import static galralia.corebanking.batch.BatchTestSupport.job;
import static galralia.corebanking.batch.BatchTestSupport.params;
import static galralia.corebanking.batch.BatchTestSupport.refusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;

import bxm.batch.core.launch.BatchLauncher;

import galralia.corebanking.batch.BatchTestSupport;
import galralia.corebanking.batch.BatchTestSupport.Recorder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.batch.core.BatchStatus;

/**
 * The launch gate and the job parameters, through the batch launcher.
 */
public class CbbBatchPreProcessorTest {

    /**
     * Same yyyyMMdd form the tests expect {jobDt} and {sysDt} to expand to.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @BeforeClass
    public static void rows() throws Exception {
        // T10PRE allows duplicate runs and T10ONCE does not; each later row differs in one field:
        // use flag N, a period that ended in 20010101, a period starting in 99990101, application
        // OTHERvc, or type ONDEMAND while batch.type is unset.
        job("T10PRE", "GENERAL", "EXMvc", "Y", null, null, "Y", "20000101", "99991231");
        job("T10ONCE", "GENERAL", "EXMvc", "Y", null, null, "N", "", "");
        job("T10OFF", "GENERAL", "EXMvc", "N", null, null, "N", "20000101", "99991231");
        job("T10OLD", "GENERAL", "EXMvc", "Y", null, null, "N", "20000101", "20010101");
        job("T10NEW", "GENERAL", "EXMvc", "Y", null, null, "N", "99990101", "99991231");
        job("T10APP", "GENERAL", "OTHERvc", "Y", null, null, "N", "20000101", "99991231");
        job("T10TYP", "ONDEMAND", "EXMvc", "Y", null, null, "N", "20000101", "99991231");
        // T10NONE is mapped in the configuration but has no row, so launching it reports "Batch
        // job not found".
        update("DELETE FROM BXM_JOB_INFO WHERE DOMAIN_ID = 'DEFAULT' AND JOB_ID = 'T10NONE'");
        BatchTestSupport.useConfigWithJobs("T10PRE", "T10ONCE", "T10OFF", "T10OLD", "T10NEW", "T10APP", "T10TYP", "T10NONE");
    }

    @Test
    public void exampleJobRunsFromTheCommandLine() throws Exception {
        // Placeholders are passed unexpanded; the child's BAT_DATA_HOME of /data/t10 makes
        // {batDataHome} expand to it.
        String run = BatchTestSupport.launchInJvm(BatchTestSupport.settings("CBB_BATCH_STAFF", "T10STAFF"),
                "BEXM001", "jobDt={jobDt}", "inFile={batDataHome}/in_{sysDt}.txt", "instCd=KR01");
        assertTrue(run, run.startsWith("0\n"));
        assertTrue(run, run.contains("jobDt=" + TODAY));
        assertTrue(run, run.contains("inFile=/data/t10/in_" + TODAY + ".txt"));
        assertTrue(run, run.contains("instCd=KR01 lngCd=en"));
        assertTrue(run, run.contains("staffId=T10STAFF chnlDscd=01 deptId=9999 userGrpCd=04"));
        assertTrue(run, run.contains("batch job [BEXM001] COMPLETED"));
        // A completed run leaves no registry row.
        assertEquals(0, count("SELECT COUNT(*) FROM F_BATCH_JOB_REGISTRY WHERE JOB_NAME = 'BEXM001'"));
    }

    @Test
    public void jobsThatAreNotRunnableAreRefused() throws Exception {
        assertTrue(refusal("T10OFF").contains("not runnable"));
        assertTrue(refusal("T10OLD").contains("not runnable"));
        assertTrue(refusal("T10NEW").contains("not runnable"));
        assertTrue(refusal("T10APP").contains("not runnable"));
        assertTrue(refusal("T10TYP").contains("not runnable"));
        assertTrue(refusal("T10NONE").contains("Batch job not found"));
        assertTrue(refusal("T10UNMAPPED").contains("Batch job not found"));
        // No refused launch leaves a registry row.
        assertEquals(0, count("SELECT COUNT(*) FROM F_BATCH_JOB_REGISTRY WHERE JOB_NAME LIKE 'T10%'"));
    }

    @Test
    public void placeholdersAreReplacedAndRepeatableJobsGetADummyParameter() throws Exception {
        // The expected default: when BAT_DATA_HOME is unset or blank, {batDataHome} becomes
        // "/app/apprun/data".
        String home = System.getenv("BAT_DATA_HOME") == null || System.getenv("BAT_DATA_HOME").trim().isEmpty()
                ? "/app/apprun/data" : System.getenv("BAT_DATA_HOME");
        assertEquals(BatchStatus.COMPLETED, BatchLauncher.launch("T10PRE",
                params("day", "{jobDt}-{sysDt}-{jobDt}", "dir", "{batDataHome}/in", "plain", "a{b")).getStatus());
        assertEquals(TODAY + "-" + TODAY + "-" + TODAY, Recorder.jobParameters.get("day"));
        assertEquals(home + "/in", Recorder.jobParameters.get("dir"));
        assertEquals("a{b", Recorder.jobParameters.get("plain"));
        assertEquals(Recorder.context.getGUID(), Recorder.jobParameters.get("_dummy_"));

        assertEquals(BatchStatus.COMPLETED, BatchLauncher.launch("T10ONCE", params("day", "{jobDt}")).getStatus());
        // T10ONCE does not allow duplicate runs, so it gets no "_dummy_" parameter.
        assertFalse(Recorder.jobParameters.containsKey("_dummy_"));
        // An unknown placeholder refuses the launch with a message naming TX_DATE.
        assertTrue(refusal("T10ONCE", "day", "{txDate}").contains("TX_DATE"));
    }
}
