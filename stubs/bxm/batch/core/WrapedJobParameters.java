/* Stand-in for the host framework's mutable wrapper around job parameters, written from how this project's code calls it. */
package bxm.batch.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;

/**
 * Holds the job parameters of a launch and lets them be changed before the job starts. Each change
 * replaces the wrapped {@link JobParameters} with a new instance.
 */
public class WrapedJobParameters {

    private JobParameters jobParameters = new JobParameters();

    public JobParameters getJobParameters() {
        return jobParameters;
    }

    /**
     * Adds a string parameter, replacing any parameter with the same key.
     */
    public void addJobParameter(String key, String value) {
        Map<String, JobParameter> parameters = new LinkedHashMap<>(jobParameters.getParameters());
        parameters.put(key, new JobParameter(value));
        jobParameters = new JobParameters(parameters);
    }

    /**
     * Removes the parameter with the given key, if present.
     */
    public void removeJobParameter(String key) {
        Map<String, JobParameter> parameters = new LinkedHashMap<>(jobParameters.getParameters());
        parameters.remove(key);
        jobParameters = new JobParameters(parameters);
    }
}
