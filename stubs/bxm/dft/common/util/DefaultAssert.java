/* Stand-in for the host framework's assertions, written from how this project's code calls them. */
package bxm.dft.common.util;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public abstract class DefaultAssert {

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
