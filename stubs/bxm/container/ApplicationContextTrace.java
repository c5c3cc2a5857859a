/* Stand-in for the host framework's thread-bound holder of the current application, written from how this project's code calls it. */
package bxm.container;

import bxm.app.Application;

/**
 * Keeps the application whose code runs on the current thread.
 */
public final class ApplicationContextTrace {

    private static final ThreadLocal<Application> CURRENT_APPLICATION = new ThreadLocal<Application>();

    private ApplicationContextTrace() {
    }

    /**
     * @return the application current on this thread, or null when none is set
     */
    public static Application getCurrentApplication() {
        return CURRENT_APPLICATION.get();
    }

    /**
     * Makes the application current on this thread; null clears it.
     */
    public static void setCurrentApplication(Application application) {
        if (application == null) {
            CURRENT_APPLICATION.remove();
        } else {
            CURRENT_APPLICATION.set(application);
        }
    }
}
