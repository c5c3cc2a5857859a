/* Stand-in for the host framework's system helpers, written from how this project's code calls them. */
package bxm.dft.common.util;

import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Facts about the running process and host, and byte-length string cutting for database columns.
 */
public abstract class DefaultSystemUtils {

    /**
     * @return the id of this JVM process
     */
    public static String getPid() {
        return String.valueOf(ProcessHandle.current().pid());
    }

    /**
     * @return the system mode of the running instance, or null while none is loaded
     */
    public static String getSystemMode() {
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        return container == null ? null : container.getSystemMode();
    }

    /**
     * @return the local host name, or null when it cannot be resolved
     */
    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * @return the trailing digits of the host name (e.g. "01" for "cbbap01"), or null when it has none
     */
    public static String getNodeNo(String hostname) {
        if (hostname == null) {
            return null;
        }
        int end = hostname.length();
        int start = end;
        while (start > 0 && Character.isDigit(hostname.charAt(start - 1))) {
            start--;
        }
        return start == end ? null : hostname.substring(start, end);
    }

    /**
     * Cuts the string by its UTF-8 byte length: skips beginIndex bytes and keeps at most byteLen
     * bytes, never splitting a character.
     *
     * @return the cut string, or null for null input
     */
    public static String substrbForDB(String str, int beginIndex, int byteLen) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int bytePos = 0;
        int kept = 0;
        int i = 0;
        while (i < str.length()) {
            int cp = str.codePointAt(i);
            int charLen = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytePos >= beginIndex) {
                if (kept + charLen > byteLen) {
                    break;
                }
                sb.appendCodePoint(cp);
                kept += charLen;
            }
            bytePos += charLen;
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
