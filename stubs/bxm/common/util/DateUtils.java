/* Stand-in for the host framework's date helpers, written from how this project's code calls them. */
package bxm.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Current date as text in a numbered format.
 */
public abstract class DateUtils {

    /**
     * Format number 2: the date as yyyyMMdd.
     */
    private static final int DATE_YYYYMMDD = 2;

    /**
     * @param type the format number; 2 gives yyyyMMdd
     * @return today's date in that format
     * @throws IllegalArgumentException for a format number not known here
     */
    public static String getCurrentDate(int type) {
        switch (type) {
            case DATE_YYYYMMDD:
                return new SimpleDateFormat("yyyyMMdd").format(new Date());
            default:
                throw new IllegalArgumentException("unsupported date type [" + type + "]");
        }
    }
}
