/*
 * Gives static access to the shared DefaultConfig instance and names the property keys the
 * framework reads. get returns the raw value for a key, and callers such as CbbApplicationContext
 * put in their own default when it is null.
 */
package galralia.corebanking.config;

import bxm.dft.common.config.DefaultConfig;

public class CbbConfig {
    private CbbConfig() {
    }

    public static DefaultConfig getInstance() {
        return DefaultConfig.getInstance();
    }

    public static String get(String key) {
        return getInstance().getInternal(key);
    }

    /**
     * CbbApplicationContext reads this key and the next two only once, when that class loads, so
     * later changes to them are not picked up.
     */
    public static final String CBB_SYSTEM_ENV_KEY = "cbb.system.env";
    public static final String CBB_TR_CACHE_ENV_KEY = "cbb.tr.cache.env";
    public static final String CBB_SESSION_AUTH_YN_KEY = "cbb.auth.session";
    public static final String CBB_DS_JNDI_KEY = "cbb.jndi";
    public static final String CBB_HEADER_CLASS = "cbb.header.class";

    public static final String CBB_HTTP_POOL_MAX_KEY = "cbb.http.pool.max";
    public static final String CBB_HTTP_ROUTE_MAX_KEY = "cbb.http.route.max";

    public static final String SELF_SERVICE_ENDPOINT_URL_KEY = "cbb.self.url";
}
