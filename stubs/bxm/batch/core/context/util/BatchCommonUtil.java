/* Stand-in for the host framework's batch utilities, written from how this project's code calls it. */
package bxm.batch.core.context.util;

import java.lang.management.ManagementFactory;

/**
 * Utilities shared by batch components.
 */
public class BatchCommonUtil {

    /**
     * Returns this process's id and host name as "pid@hostname".
     */
    public static String getPidNHostName() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }
}
