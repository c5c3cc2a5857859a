/* Stand-in for the host framework's loader of the application container, written from how this project's code calls it. */
package bxm.container;

/**
 * Gives access to the application container loaded in this process.
 */
public final class ApplicationContainerLoader {

    private static volatile ApplicationContainer currentApplicationContainer;

    private ApplicationContainerLoader() {
    }

    /**
     * @return the loaded container, or null while none is loaded
     */
    public static ApplicationContainer getCurrentApplicationContainer() {
        return currentApplicationContainer;
    }

    public static void setCurrentApplicationContainer(ApplicationContainer container) {
        currentApplicationContainer = container;
    }
}
