/* Stand-in for the host framework's resolver of built-in system messages, written from how this project's code calls it. */
package bxm.instance.message;

import java.util.Arrays;
import java.util.Locale;

/**
 * Resolves the framework's own system messages (for example "UNDEFINED") with their arguments.
 * No message table is wired in yet, so the text is built from the code and the arguments.
 */
public final class SystemMessageResolver {

    private SystemMessageResolver() {
    }

    public static String resolveBasicMessage(String code, Object[] args, Locale locale) {
        return compose(code, args);
    }

    public static String resolveDetailMessage(String code, Object[] args, Locale locale) {
        return compose(code, args);
    }

    private static String compose(String code, Object[] args) {
        if (args == null || args.length == 0) {
            return code;
        }
        return code + " " + Arrays.toString(args);
    }
}
