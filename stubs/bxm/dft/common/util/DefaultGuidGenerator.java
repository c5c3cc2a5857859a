/* Stand-in for the host framework's GUID generator, written from how this project's code calls it. */
package bxm.dft.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates 40-character global ids: timestamp (17), host name (10), process id (7) and a
 * sequence number (6). Short parts are padded with spaces.
 */
public abstract class DefaultGuidGenerator {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * @return a new 40-character id, which may contain padding spaces
     */
    public static String generateInitialGuid() {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String host = DefaultSystemUtils.getHostname();
        if (host == null) {
            host = "";
        }
        if (host.length() > 10) {
            host = host.substring(0, 10);
        }
        long pid = ProcessHandle.current().pid() % 10000000L;
        int seq = Math.floorMod(SEQUENCE.getAndIncrement(), 1000000);
        return String.format("%s%-10s%7d%6d", timestamp, host, pid, seq);
    }
}
