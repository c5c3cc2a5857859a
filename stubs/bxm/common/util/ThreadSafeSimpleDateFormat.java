/* Stand-in for the host framework's thread-safe date format, written from how this project's code calls it. */
package bxm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A SimpleDateFormat pattern usable from many threads; each thread uses its own instance.
 */
public class ThreadSafeSimpleDateFormat {

    private final ThreadLocal<SimpleDateFormat> format;

    public ThreadSafeSimpleDateFormat(final String pattern) {
        new SimpleDateFormat(pattern); // fails early on an invalid pattern
        this.format = ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern));
    }

    public String format(Date date) {
        return format.get().format(date);
    }

    public Date parse(String source) throws ParseException {
        return format.get().parse(source);
    }
}
