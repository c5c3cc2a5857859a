package galralia.corebanking.cache;

import java.io.Serializable;

/**
 * One clear event in the Redis clear logs. A data cache clear carries a cache name, a framework
 * cache clear carries a FrmCacheType; either way the key is a cache key or "_all".
 */
public class CacheClearInfo implements Serializable {

    /**
     * Keep this value fixed; changing it makes entries written under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4127630218457302617L;

    /**
     * Each public constructor sets exactly one of cacheName and cacheType and leaves the other
     * null, so a reader tells the kind of clear by which one is non-null.
     */
    private String cacheName;
    private FrmCacheType cacheType;
    private String key;

    /**
     * For the Redis codec, which rebuilds entries by reflection.
     */
    @SuppressWarnings("unused")
    private CacheClearInfo() {
    }

    public CacheClearInfo(String cacheName, String key) {
        this.cacheName = cacheName;
        this.key = key;
    }

    public CacheClearInfo(FrmCacheType cacheType, String key) {
        this.cacheType = cacheType;
        this.key = key;
    }

    public String getCacheName() {
        return cacheName;
    }

    public FrmCacheType getCacheType() {
        return cacheType;
    }

    public String getKey() {
        return key;
    }
}
