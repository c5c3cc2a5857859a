/*
 * Exercises the node limit of group T10GRP, which allows one running job per node. The first test
 * holds T10G1 running on a background thread, waits until its registry row appears, and expects
 * T10G2 launched in a child JVM to exit with code 1 and the group refusal; it then releases the
 * hold and checks that a registry row from an instance of this host that does not answer is
 * ignored and that instance's row is deleted. The second test registers an instance that answers
 * over JMX and expects it to be counted, with the probe leaving no open connection.
 */
package galralia.corebanking.batch.control;

import static galralia.corebanking.batch.BatchTestSupport.job;
import static galralia.corebanking.batch.BatchTestSupport.params;
import static galralia.corebanking.batch.BatchTestSupport.refusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;

import bxm.batch.core.context.util.BatchCommonUtil;
import bxm.batch.core.launch.BatchLauncher;

import galralia.corebanking.batch.BatchTestSupport;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;

/**
 * The group limit on running jobs, with a job of the group running in this JVM and the launcher started in another.
 */
public class CbbBatchGroupCheckProcessorTest {

    /**
     * Path of the written configuration, so the child JVM maps the same jobs to Recorder.
     */
    private static String config;

    @BeforeClass
    public static void rows() throws Exception {
        job("T10G1", "GENERAL", "EXMvc", "Y", null, null, "N", "", "");
        job("T10G2", "GENERAL", "EXMvc", "Y", null, null, "N", "", "");
        // Old group, relation and registry rows are removed first so a run that was interrupted
        // earlier does not skew the count.
        update("DELETE FROM BXM_JOB_GRP WHERE JOB_GRP_ID = 'T10GRP'");
        update("DELETE FROM BXM_JOB_GRP_REL WHERE JOB_GRP_ID = 'T10GRP'");
        update("DELETE FROM F_BATCH_JOB_REGISTRY WHERE JOB_NAME LIKE 'T10G%'");
        // Node limit enabled with count 1; the system-wide limit is disabled.
        update("INSERT INTO BXM_JOB_GRP (DOMAIN_ID, JOB_GRP_ID, JOB_GRP_NM, NODE_MAX_EXEC_VALID_YN, NODE_MAX_EXEC_CNT,"
                + " SYS_MAX_EXEC_VALID_YN, SYS_MAX_EXEC_CNT, USE_YN) VALUES ('DEFAULT', 'T10GRP', 'one at a time', 'Y', 1, 'N', 0, 'Y')");
        update("INSERT INTO BXM_JOB_GRP_REL (DOMAIN_ID, JOB_ID, JOB_GRP_ID) VALUES ('DEFAULT', 'T10G1', 'T10GRP'), ('DEFAULT', 'T10G2', 'T10GRP')");
        config = BatchTestSupport.useConfigWithJobs("T10G1", "T10G2");
    }

    @Test
    public void secondJobOfAGroupAtItsNodeLimitIsRefusedWhileTheFirstRuns() throws Exception {
        // The nanoTime suffix gives a name that does not exist yet, so Recorder keeps waiting
        // until the test creates the file.
        final File hold = new File(System.getProperty("java.io.tmpdir"), "t10-hold-" + System.nanoTime());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<JobExecution> first = executor.submit(new Callable<JobExecution>() {
                @Override
                public JobExecution call() throws Exception {
                    return BatchLauncher.launch("T10G1", params("hold", hold.getPath()));
                }
            });
            // Polls up to 300 times every 100 ms, about 30 s, until T10G1 is registered, so the
            // second launch has a running job to count.
            for (int i = 0; i < 300 && count("SELECT COUNT(*) FROM F_BATCH_JOB_REGISTRY WHERE JOB_NAME = 'T10G1'") == 0; i++) {
                Thread.sleep(100);
            }
            String second = BatchTestSupport.launchInJvm(BatchTestSupport.settings("config-location", config), "T10G2");
            // The child launcher exits with code 1 when the launch is refused.
            assertTrue(second, second.startsWith("1\n"));
            assertTrue(second, second.contains("refused: The maximum job execution count has been exceeded. Group Id : [T10GRP]"));
            // Creating the file releases Recorder's wait; the assertion also confirms it did not
            // exist before.
            assertTrue(hold.createNewFile());
            assertEquals(BatchStatus.COMPLETED, first.get(60, TimeUnit.SECONDS).getStatus());
        } finally {
            // Creating the file again ensures a first job still waiting returns even after a
            // failed assertion, before the file is deleted and the thread is interrupted.
            hold.createNewFile();
            hold.delete();
            executor.shutdownNow();
        }
        // Both jobs have finished, so no registry rows remain.
        assertEquals(0, count("SELECT COUNT(*) FROM F_BATCH_JOB_REGISTRY WHERE JOB_NAME LIKE 'T10G%'"));

        // a job registered by an instance of this node that no longer answers is not counted, and its instance is dropped
        String host = BatchCommonUtil.getPidNHostName().substring(BatchCommonUtil.getPidNHostName().indexOf('@') + 1);
        // Port 19001 on the loopback address is the management URL of this instance that does not
        // answer, as the test's own comment describes.
        update("INSERT INTO BXM_RUNTIME_INSTANCE (BXM_INSTANCE_ID, BXM_INSTANCE_PID, DOMAIN_ID, MNG_SVC_URL) VALUES"
                + " ('T10DEAD', ?, 'DEFAULT', 'service:jmx:rmi:///jndi/rmi://127.0.0.1:19001/jmxrmi')", "0@" + host);
        update("INSERT INTO F_BATCH_JOB_REGISTRY (DOMAIN_ID, JOB_NAME, FRM_INSTANCE_ID) VALUES ('DEFAULT', 'T10G1', 'T10DEAD')");
        // T10G2 runs although a T10G1 row exists, because its instance does not answer.
        assertEquals(BatchStatus.COMPLETED, BatchLauncher.launch("T10G2", params()).getStatus());
        assertEquals(0, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'T10DEAD'"));
        // The launch deletes only the instance row, so the registry row is removed here.
        update("DELETE FROM F_BATCH_JOB_REGISTRY WHERE FRM_INSTANCE_ID = 'T10DEAD'");
    }

    @Test
    public void anInstanceOfThisNodeThatAnswersIsCountedAndKeepsNoConnectionOfTheProbe() throws Exception {
        // Port 0 picks a free port; this connector on the platform MBean server acts as another
        // instance of this node that answers.
        JMXConnectorServer other = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("rmi", "127.0.0.1", 0),
                null, ManagementFactory.getPlatformMBeanServer());
        other.start();
        String host = BatchCommonUtil.getPidNHostName().substring(BatchCommonUtil.getPidNHostName().indexOf('@') + 1);
        try {
            update("INSERT INTO BXM_RUNTIME_INSTANCE (BXM_INSTANCE_ID, BXM_INSTANCE_PID, DOMAIN_ID, MNG_SVC_URL) VALUES"
                    + " ('T10LIVE', ?, 'DEFAULT', ?)", "0@" + host, other.getAddress().toString());
            update("INSERT INTO F_BATCH_JOB_REGISTRY (DOMAIN_ID, JOB_NAME, FRM_INSTANCE_ID) VALUES ('DEFAULT', 'T10G1', 'T10LIVE')");
            // The refusal happens in this JVM, so the deepest cause's message is checked.
            assertTrue(refusal("T10G2").startsWith("The maximum job execution count has been exceeded. Group Id : [T10GRP]"));
            // No connection ids left on the server means the probe closed its connection.
            assertEquals(0, other.getConnectionIds().length);
        } finally {
            update("DELETE FROM F_BATCH_JOB_REGISTRY WHERE FRM_INSTANCE_ID = 'T10LIVE'");
            update("DELETE FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'T10LIVE'");
            // Stopped last, after its rows are removed, even when an assertion fails.
            other.stop();
        }
    }
}
