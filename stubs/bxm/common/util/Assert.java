/* Stand-in for the host framework's argument assertions, written from how this project's code calls them. */
package bxm.common.util;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public abstract class Assert {

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void hasText(String text, String message) {
        if (!StringUtils.hasText(text)) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Checks that subType can be assigned to superType.
     */
    public static void isAssignable(Class<?> superType, Class<?> subType, String message) {
        notNull(superType, "Type to check against must not be null");
        if (subType == null || !superType.isAssignableFrom(subType)) {
            throw new IllegalArgumentException(message + " [" + subType + "] is not assignable to [" + superType + "]");
        }
    }
}
