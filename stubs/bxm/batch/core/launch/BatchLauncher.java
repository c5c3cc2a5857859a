/* Stand-in for the host framework's batch launcher, written from how this project's code calls its batch hooks. */
package bxm.batch.core.launch;

import bxm.app.Application;
import bxm.batch.core.WrapedJobParameters;
import bxm.batch.core.constant.BatchType;
import bxm.batch.core.context.BatchContextPreProcessor;
import bxm.batch.core.context.BatchNotFoundException;
import bxm.batch.core.context.BatchPostProcessor;
import bxm.batch.core.context.BatchPreProcessor;
import bxm.batch.core.context.control.BasicBatchControlParameters;
import bxm.batch.core.context.util.BatchCommonUtil;
import bxm.common.ContextTrace;
import bxm.common.ServiceStatus;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;
import bxm.container.ApplicationContextTrace;
import bxm.container.ServiceTraceContextImpl;
import bxm.dft.common.util.DefaultGuidGenerator;
import bxm.instance.config.RegistrationJdbcRepository;
import bxm.request.ContextHeader;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.sql.DataSource;

import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.job.SimpleJob;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.support.MapJobRepositoryFactoryBean;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.core.step.tasklet.TaskletStep;
import org.springframework.batch.support.transaction.ResourcelessTransactionManager;

/**
 * Launches one batch job: {@code BatchLauncher jobId [name=value ...]}. Boots the container from the
 * config-location setting (default cbb-container.properties), in which the batch hook classes are named
 * (batch.*.class) and an application maps a job id to the tasklet of its one step
 * (application.&lt;name&gt;.job.&lt;jobId&gt;). The batch.type setting gives GENERAL (default), ONDEMAND or DAEMON.
 * A refusal ends with its reason and exit code 1; a job that fails ends with exit code 2.
 */
public final class BatchLauncher {

    private static final String INSERT_INSTANCE = "INSERT INTO BXM_RUNTIME_INSTANCE (BXM_INSTANCE_ID, BXM_INSTANCE_NM,"
            + " BXM_INSTANCE_PID, DOMAIN_ID, MNG_SVC_URL) VALUES (?, ?, ?, ?, ?)";
    private static final String INSERT_JOB = "INSERT INTO F_BATCH_JOB_REGISTRY (DOMAIN_ID, JOB_NAME, FRM_INSTANCE_ID) VALUES (?, ?, ?)";
    private static final String DELETE_JOB = "DELETE FROM F_BATCH_JOB_REGISTRY WHERE FRM_INSTANCE_ID = ?";

    private BatchLauncher() {
    }

    public static void main(String[] args) {
        int exitCode = 1;
        try {
            if (args.length == 0) {
                throw new IllegalArgumentException("usage: BatchLauncher jobId [name=value ...]");
            }
            Map<String, String> parameters = new LinkedHashMap<String, String>();
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("job parameter [" + args[i] + "] is not name=value");
                }
                parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            JobExecution execution = launch(args[0], parameters);
            System.out.println("batch job [" + args[0] + "] " + execution.getStatus());
            exitCode = execution.getStatus() == BatchStatus.COMPLETED ? 0 : 2;
        } catch (Throwable e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.err.println("batch job refused: " + cause.getMessage());
        }
        System.exit(exitCode);
    }

    /**
     * Runs the hooks in the host's order: control parameters, runnable and group checks, parameter
     * pre-processing, the job on Spring Batch (context pre-processing before its first step), post-processing.
     * The job is registered in F_BATCH_JOB_REGISTRY, and this instance in BXM_RUNTIME_INSTANCE with its JMX
     * address, from the checks to the end.
     *
     * @return the finished job execution
     * @throws Exception the refusal: an unknown job, a job that is not runnable, a group at its limit
     */
    public static JobExecution launch(final String jobId, Map<String, String> parameters) throws Exception {
        ApplicationContainer container = ApplicationContainerLoader.load(System.getProperty("config-location", "cbb-container.properties"));
        final DataSource dataSource = container.getDataSoruce();
        Application application = null;
        String taskletClassName = null;
        for (String name : container.getProperty("applications").split(",")) {
            taskletClassName = container.getProperty("application." + name.trim() + ".job." + jobId);
            if (taskletClassName != null) {
                application = container.lookupApplication(name.trim());
                break;
            }
        }
        if (application == null) {
            throw new BatchNotFoundException(container.getDomainId(), jobId);
        }
        final BatchType batchType = BatchType.valueOf(System.getProperty("batch.type", BatchType.GENERAL.name()));
        ServiceTraceContextImpl context = new ServiceTraceContextImpl(DefaultGuidGenerator.generateInitialGuid(),
                application.getApplicationName(), jobId, jobId, application.getLogLevel(), null, null, ServiceStatus.RUNNING,
                System.currentTimeMillis(), 0L, 0L, container.getNodeName(), container.getContainerName(),
                container.getContextName(), container.getSystemMode());
        context.setContextHeader((ContextHeader) create(container.getRequestHeaderClassName()));
        context.setMessageSource(container.getMessageSource());
        context.setDomainId(container.getDomainId());
        ContextTrace.setLocalContext(context);
        ApplicationContextTrace.setCurrentApplication(application);

        String instanceId = container.getFrameworkInstanceId();
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        }
        JMXConnectorServer management = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("rmi", System.getProperty("java.rmi.server.hostname"), 0), null,
                ManagementFactory.getPlatformMBeanServer());
        management.start();
        try {
            update(dataSource, INSERT_INSTANCE, instanceId, container.getName(), BatchCommonUtil.getPidNHostName(),
                    container.getDomainId(), management.getAddress().toString());
            final BasicBatchControlParameters controls = (BasicBatchControlParameters) create(container.getProperty(
                    batchType == BatchType.DAEMON ? "batch.daemon.control.parameters.class" : "batch.control.parameters.class"));
            controls.loadBatchControlParameters(jobId, dataSource);

            BatchPreProcessor preProcessor = (BatchPreProcessor) create(container.getProperty("batch.preprocessor.class"));
            if (!preProcessor.checkIfRunnableBatch(jobId, controls, batchType)) {
                throw new IllegalStateException("job [" + jobId + "] is not runnable (use flag, job type, application or use period)");
            }
            if (!preProcessor.checkIfRunnableBatchGroup(jobId, dataSource, batchType)) {
                throw new IllegalStateException("a group of job [" + jobId + "] is at its limit");
            }
            update(dataSource, INSERT_JOB, container.getDomainId(), jobId, instanceId);

            final WrapedJobParameters jobParameters = new WrapedJobParameters();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                jobParameters.addJobParameter(parameter.getKey(), parameter.getValue());
            }
            preProcessor.preProcess(jobId, dataSource, jobParameters, batchType, controls);

            final BatchContextPreProcessor contextPreProcessor = (BatchContextPreProcessor) create(
                    container.getProperty("batch.context.preprocessor.class"));
            JobExecution execution = run(jobId, (Tasklet) create(taskletClassName), jobParameters.getJobParameters(),
                    new JobExecutionListenerSupport() {
                        @Override
                        public void beforeJob(JobExecution jobExecution) {
                            try {
                                contextPreProcessor.contextPreProcess(jobId, dataSource, jobParameters, batchType, controls, jobExecution);
                            } catch (RuntimeException e) {
                                throw e;
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
            ((BatchPostProcessor) create(container.getProperty("batch.postprocessor.class"))).postProcess(jobId,
                    dataSource, jobParameters.getJobParameters(), execution, batchType, controls);
            return execution;
        } finally {
            update(dataSource, DELETE_JOB, instanceId);
            RegistrationJdbcRepository.clearInstanceInfos(dataSource, instanceId);
            management.stop();
            ContextTrace.setLocalContext(null);
            ApplicationContextTrace.setCurrentApplication(null);
        }
    }

    /**
     * One job of one tasklet step, run by Spring Batch's launcher on its in-memory job repository.
     */
    private static JobExecution run(String jobId, Tasklet tasklet, JobParameters jobParameters,
            JobExecutionListenerSupport listener) throws Exception {
        ResourcelessTransactionManager transactionManager = new ResourcelessTransactionManager();
        MapJobRepositoryFactoryBean repositoryFactory = new MapJobRepositoryFactoryBean(transactionManager);
        repositoryFactory.afterPropertiesSet();
        JobRepository repository = (JobRepository) repositoryFactory.getObject();
        TaskletStep step = new TaskletStep(jobId);
        step.setTasklet(tasklet);
        step.setJobRepository(repository);
        step.setTransactionManager(transactionManager);
        SimpleJob job = new SimpleJob(jobId);
        job.setJobRepository(repository);
        job.addStep(step);
        job.registerJobExecutionListener(listener);
        SimpleJobLauncher launcher = new SimpleJobLauncher();
        launcher.setJobRepository(repository);
        launcher.afterPropertiesSet();
        return launcher.run(job, jobParameters);
    }

    private static Object create(String className) throws Exception {
        return Thread.currentThread().getContextClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
    }

    private static void update(DataSource dataSource, String sql, String... values) throws Exception {
        try (Connection con = dataSource.getConnection(); PreparedStatement pstmt = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                pstmt.setString(i + 1, values[i]);
            }
            pstmt.executeUpdate();
        }
    }
}
