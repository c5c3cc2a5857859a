/* Stand-in for the host framework's string helpers, written from how this project's code calls them. */
package bxm.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Null-safe string checks and splitting.
 */
public abstract class StringUtils {

    /**
     * @return true when the string is null or has no characters
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true when the string is not null and has at least one character
     */
    public static boolean hasLength(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * @return true when the string contains at least one non-whitespace character
     */
    public static boolean hasText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the string is non-empty and consists of ASCII digits only
     */
    public static boolean isDigit(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the string, or "" when it is null
     */
    public static String nvl(String str) {
        return nvl(str, "");
    }

    /**
     * @return the string, or the default when it is null
     */
    public static String nvl(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    /**
     * Splits at every occurrence of the whole delimiter; empty parts are kept and nothing is trimmed.
     *
     * @return the parts, an empty array for null input, or the whole string when the delimiter is null
     */
    public static String[] delimitedListToStringArray(String str, String delimiter) {
        if (str == null) {
            return new String[0];
        }
        if (delimiter == null) {
            return new String[] {str};
        }
        List<String> result = new ArrayList<String>();
        if (delimiter.length() == 0) {
            for (int i = 0; i < str.length(); i++) {
                result.add(str.substring(i, i + 1));
            }
        } else {
            int pos = 0;
            int delPos;
            while ((delPos = str.indexOf(delimiter, pos)) != -1) {
                result.add(str.substring(pos, delPos));
                pos = delPos + delimiter.length();
            }
            result.add(str.substring(pos));
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Splits at any of the delimiter characters; tokens are trimmed and empty tokens dropped.
     *
     * @return the tokens, or an empty array for null input
     */
    public static String[] tokenizeToStringArray(String str, String delimiters) {
        if (str == null) {
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(str, delimiters);
        List<String> tokens = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
