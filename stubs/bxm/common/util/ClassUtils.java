/* Stand-in for the host framework's class helpers, written from how this project's code calls them. */
package bxm.common.util;

/**
 * Class name helpers.
 */
public abstract class ClassUtils {

    /**
     * @return the class name without its package; nested classes keep their outer name, e.g. "Outer.Inner"
     */
    public static String getShortName(Class<?> clazz) {
        String name = clazz.getName();
        int lastDot = name.lastIndexOf('.');
        return name.substring(lastDot + 1).replace('$', '.');
    }
}
