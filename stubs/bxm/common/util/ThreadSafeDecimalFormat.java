/* Stand-in for the host framework's thread-safe number format, written from how this project's code calls it. */
package bxm.common.util;

import java.text.DecimalFormat;

/**
 * A DecimalFormat pattern usable from many threads; each thread formats with its own instance.
 */
public class ThreadSafeDecimalFormat {

    private final ThreadLocal<DecimalFormat> format;

    public ThreadSafeDecimalFormat(final String pattern) {
        new DecimalFormat(pattern); // fails early on an invalid pattern
        this.format = ThreadLocal.withInitial(() -> new DecimalFormat(pattern));
    }

    public String format(long number) {
        return format.get().format(number);
    }
}
