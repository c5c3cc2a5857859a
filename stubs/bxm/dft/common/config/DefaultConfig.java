/* Stand-in for the host framework's configuration access, written from how this project's code calls it. */
package bxm.dft.common.config;

import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;

/**
 * Configuration values by key: a system property of the key, else the container configuration.
 */
public class DefaultConfig {

    private static final DefaultConfig INSTANCE = new DefaultConfig();

    protected DefaultConfig() {
    }

    public static DefaultConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return the value of the key, or null when it is not configured
     */
    public static String get(String key) {
        return INSTANCE.getInternal(key);
    }

    /**
     * @return the value of the key, or the default when it is not configured
     */
    public static String get(String key, String defaultValue) {
        String value = INSTANCE.getInternal(key);
        return value == null ? defaultValue : value;
    }

    /**
     * @return the value of the key, or null when it is not configured
     */
    public String getInternal(String key) {
        String value = System.getProperty(key);
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        return value != null || container == null ? value : container.getProperty(key);
    }
}
