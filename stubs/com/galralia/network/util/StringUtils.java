/* Stand-in for the network library's string helper, written from how this project's code calls it. */
package com.galralia.network.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or a zero-length string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
