/* Stand-in for the host framework's logging helpers, written from how this project's code calls them. */
package bxm.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Access to the shared IO-message and system loggers, and the per-thread MDC values.
 */
public abstract class LogUtils {

    private static final String MDC_PID = "pid";
    private static final String MDC_GUID = "guid";
    private static final String MDC_TRXCD = "trxCd";

    private static final Logger IO_MESSAGE_LOGGER = LoggerFactory.getLogger("IOMessage");
    private static final Logger SYSTEMLOG_LOGGER = LoggerFactory.getLogger("SystemLog");

    public static Logger getIOMessageLogger() {
        return IO_MESSAGE_LOGGER;
    }

    public static Logger getSystemlogLogger() {
        return SYSTEMLOG_LOGGER;
    }

    /**
     * @return true when the IO-message logger writes at INFO level
     */
    public static boolean isWritingIOMessage() {
        return IO_MESSAGE_LOGGER.isInfoEnabled();
    }

    public static void putPidAtMDC(String pid) {
        put(MDC_PID, pid);
    }

    public static void putGuidAtMDC(String guid) {
        put(MDC_GUID, guid);
    }

    public static void putTrxCdAtMDC(String trxCd) {
        put(MDC_TRXCD, trxCd);
    }

    /**
     * Removes the values put by this class from the current thread.
     */
    public static void clearMDC() {
        MDC.remove(MDC_PID);
        MDC.remove(MDC_GUID);
        MDC.remove(MDC_TRXCD);
    }

    private static void put(String key, String value) {
        if (value == null) {
            MDC.remove(key);
        } else {
            MDC.put(key, value);
        }
    }
}
