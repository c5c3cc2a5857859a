/* Stand-in for the host framework's cached service control parameters, written from how this project's code calls it. */
package bxm.instance.context.control;

/**
 * Control parameters whose values are kept in a cache once loaded.
 */
public interface CachedControlParameters extends ControlParameters {

    /**
     * Drops the cached parameters of the service operation.
     */
    void clearCache(String srvcCd, String applicationName, String operationName);
}
