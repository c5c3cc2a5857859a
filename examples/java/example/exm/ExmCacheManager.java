package example.exm;

import galralia.corebanking.cache.DataCacheManager;

/**
 * The example's named data cache: values are kept as they are given.
 */
public class ExmCacheManager extends DataCacheManager {

    @Override
    protected boolean isSerializedObject() {
        // Returning false keeps cached values as given rather than serialized, which is what the
        // class comment states.
        return false;
    }

    public Object save(String cacheName, String cacheKey, Object data) {
        return saveCache(cacheName, cacheKey, data);
    }

    public Object get(String cacheName, String cacheKey) {
        return getCacheData(cacheName, cacheKey, null);
    }
}
