/* Stand-in for the host framework's message source, written from how this project's code calls it. */
package bxm.instance.message;

import java.util.Locale;

/**
 * Looks up the message for a message code in a locale.
 */
public interface MessageSource {

    Message getMessage(String code, Locale locale);
}
