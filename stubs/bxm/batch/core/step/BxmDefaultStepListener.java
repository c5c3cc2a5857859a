/* Stand-in for the host framework's default batch step listener, written from how this project's code calls it. */
package bxm.batch.core.step;

import java.util.HashMap;
import java.util.Map;

/**
 * Default step listener; applies per-step commit intervals.
 */
public class BxmDefaultStepListener {

    /**
     * Parses a commit configuration list of "stepName=count" entries separated by commas into a
     * map of step name to commit interval. Blank or malformed entries are skipped.
     */
    public static Map<String, Integer> setCommitIntervalUtil(String commitCfgList) {
        Map<String, Integer> commitIntervals = new HashMap<>();
        if (commitCfgList == null) {
            return commitIntervals;
        }
        for (String entry : commitCfgList.split(",")) {
            int separator = entry.indexOf('=');
            if (separator <= 0) {
                continue;
            }
            String stepName = entry.substring(0, separator).trim();
            String count = entry.substring(separator + 1).trim();
            try {
                commitIntervals.put(stepName, Integer.valueOf(count));
            } catch (NumberFormatException ignore) {
                // malformed count: entry skipped
            }
        }
        return commitIntervals;
    }
}
