/*
 * Helpers for the batch tests: they write a container properties file that maps job ids to the
 * Recorder tasklet, point the "config-location" system property at it, replace BXM_JOB_INFO rows,
 * and launch jobs either in this JVM through BatchLauncher.launch or in a child JVM. Recorder
 * keeps what its step saw in static volatile fields, which tests read after the launch returns, so
 * each run overwrites the previous run's values. The "hold" job parameter lets a test keep a job
 * running until it creates the named file.
 */
package galralia.corebanking.batch;

import bxm.batch.core.launch.BatchLauncher;
import bxm.common.ContextTrace;
import bxm.container.ServiceTraceContextImpl;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;

/**
 * Batch tests: job rows, a container configuration that maps the test jobs to {@link Recorder}, launches.
 */
public final class BatchTestSupport {

    /** The step of the test jobs: records what it received; waits while the file of job parameter "hold" is missing. */
    public static class Recorder implements Tasklet {
        /**
         * Static and volatile because the step may run on another thread than the test that reads
         * these after the launch; only the latest run's values remain.
         */
        public static volatile CbbServiceHeaderImpl header;
        public static volatile ServiceTraceContextImpl context;
        public static volatile Map<String, Object> jobParameters;
        public static volatile Map<String, Object> executionContext;

        @Override
        public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
            // The casts expect the current trace context to be a ServiceTraceContextImpl whose
            // header is a CbbServiceHeaderImpl; any other type throws ClassCastException.
            context = (ServiceTraceContextImpl) ContextTrace.getCurrentContext();
            header = (CbbServiceHeaderImpl) context.getContextHeader();
            jobParameters = chunkContext.getStepContext().getJobParameters();
            executionContext = chunkContext.getStepContext().getJobExecutionContext();
            Object hold = jobParameters.get("hold");
            // Without "hold" there is no wait; with it, the loop polls every 100 ms up to 600
            // times, about 60 s, and then finishes even if the file never appears.
            for (int i = 0; hold != null && !new File(hold.toString()).exists() && i < 600; i++) {
                Thread.sleep(100);
            }
            return RepeatStatus.FINISHED;
        }
    }

    /**
     * Only static members, so there is nothing to instantiate.
     */
    private BatchTestSupport() {
    }

    /**
     * Writes the container configuration with each job id mapped to the recorder and makes it the config-location setting.
     */
    public static String useConfigWithJobs(String... jobIds) throws Exception {
        StringBuilder config = new StringBuilder();
        try (InputStream in = BatchTestSupport.class.getClassLoader().getResourceAsStream("cbb-container.properties")) {
            // ISO-8859-1 is the encoding Properties.load(InputStream) uses, so reading and
            // rewriting the text this way keeps every byte as it was.
            config.append(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }
        for (String jobId : jobIds) {
            // The leading newline keeps each entry on its own line even when the resource lacks a
            // trailing newline, e.g.
            // "application.EXMvc.job.T10CTX=galralia.corebanking.batch.BatchTestSupport$Recorder".
            config.append("\napplication.EXMvc.job.").append(jobId).append('=').append(Recorder.class.getName());
        }
        File file = File.createTempFile("cbb-batch-", ".properties");
        // The temporary file outlives the test class and is removed only when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), config.append('\n').toString().getBytes(StandardCharsets.ISO_8859_1));
        // A process-wide setting, so the most recent call decides the mapping; the returned path
        // lets a child JVM be given the same file.
        System.setProperty("config-location", file.getPath());
        return file.getPath();
    }

    /** Replaces the BXM_JOB_INFO row of the job: type, application, use flag, commit list, duplicate runs, use period. */
    public static void job(String jobId, String type, String appId, String useYn, String logLevel, String commitCfg,
            String dupYn, String startDt, String endDt) throws Exception {
        // Delete before insert so the row can be written again on every run without a duplicate
        // key; the job name is set to the job id.
        CbbWebTestServer.update("DELETE FROM BXM_JOB_INFO WHERE DOMAIN_ID = 'DEFAULT' AND JOB_ID = ?", jobId);
        CbbWebTestServer.update("INSERT INTO BXM_JOB_INFO (DOMAIN_ID, JOB_ID, JOB_NM, JOB_TYPE_CD, BXM_APP_ID, USE_YN, LOG_LV_NM, COMMIT_CFG_LIST,"
                + " DUP_EXEC_USE_YN, JOB_USE_START_DT, JOB_USE_END_DT) VALUES ('DEFAULT', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                jobId, jobId, type, appId, useYn, logLevel, commitCfg, dupYn, startDt, endDt);
    }

    /** name, value, name, value ... as job parameters */
    public static Map<String, String> params(String... namesAndValues) {
        // LinkedHashMap keeps argument order; a repeated name keeps its last value, and an odd
        // number of arguments throws ArrayIndexOutOfBoundsException at the last name.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            parameters.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return parameters;
    }

    /** @return the message of the deepest cause of the launch's refusal */
    public static String refusal(String jobId, String... namesAndValues) {
        try {
            BatchLauncher.launch(jobId, params(namesAndValues));
        } catch (Throwable e) {
            // Follows the cause chain to its root; a root with no message yields the string "null"
            // through String.valueOf.
            while (e.getCause() != null) {
                e = e.getCause();
            }
            return String.valueOf(e.getMessage());
        }
        // Reached only when launch returns normally, whatever status the job ended with.
        throw new AssertionError("job [" + jobId + "] was launched");
    }

    /** Runs the launcher's main in a JVM of its own; @return its exit code followed by its output */
    public static String launchInJvm(Map<String, String> settings, String... args) throws Exception {
        java.util.List<String> command = new java.util.ArrayList<String>();
        // The child runs this JVM's java with the same class path and database URL, then each
        // setting as a -D option, the launcher class and the arguments.
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dcbb.db.url=" + CbbWebTestServer.DB_URL);
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            command.add("-D" + setting.getKey() + "=" + setting.getValue());
        }
        command.add(BatchLauncher.class.getName());
        command.addAll(java.util.Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // Tests that run in a child expect {batDataHome} to expand to this directory.
        builder.environment().put("BAT_DATA_HOME", "/data/t10");
        Process process = builder.start();
        // Standard error is merged into standard output, so reading this single stream to its end
        // keeps the child from blocking on a full pipe; the wait afterwards is bounded to 60 s.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        // For example "0\n..." for a launch that succeeded, which tests check with startsWith.
        return process.exitValue() + "\n" + output;
    }

    /**
     * A HashMap copy; the order of -D options does not change what the child reads.
     */
    public static Map<String, String> settings(String... namesAndValues) {
        return new HashMap<String, String>(params(namesAndValues));
    }
}
