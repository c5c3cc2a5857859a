/* Stand-in for the host framework's handle on an application's class loader, written from how this project's code calls it. */
package bxm.app;

/**
 * Holds the class loader an application's classes are loaded with.
 */
public class ClassLoaderRef {

    private final ClassLoader classLoader;

    public ClassLoaderRef(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
