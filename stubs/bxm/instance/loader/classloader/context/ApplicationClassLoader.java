/* Stand-in for the host framework's per-application class loader, written from how this project's code calls it. */
package bxm.instance.loader.classloader.context;

/**
 * Class loader of one deployed application; it knows the application it loads for.
 */
public class ApplicationClassLoader extends ClassLoader {

    private final String applicationName;

    public ApplicationClassLoader(String applicationName, ClassLoader parent) {
        super(parent);
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }
}
