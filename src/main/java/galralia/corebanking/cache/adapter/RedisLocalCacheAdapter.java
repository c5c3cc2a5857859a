/*
 * Caches data and framework entries (messages and control parameters) in Redisson local-cached
 * maps backed by Redis, so every instance sharing the Redis config sees one shared store. The
 * constructor loads a Redisson JSON config, creates the client and opens all maps. The data cache
 * maps each cache name to an inner map of keys to objects, and the four framework maps are chosen
 * by FrmCacheType. Two Redis map caches hold CacheClearInfo requests keyed by Long. Before most
 * reads, _checkDataCacheClear and _checkFrmCacheClear apply the requests with keys above this
 * instance's last applied key, then raise that mark.
 */
package galralia.corebanking.cache.adapter;

import galralia.corebanking.cache.CacheClearInfo;
import galralia.corebanking.cache.FrmCacheType;
import galralia.corebanking.context.control.CbbControlParametersImpl;

import bxm.common.util.StringUtils;
import bxm.instance.message.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.redisson.Redisson;
import org.redisson.api.LocalCachedMapOptions;
import org.redisson.api.RMap;
import org.redisson.api.RMapCache;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisLocalCacheAdapter implements InstanceCacheAdapter {
    /**
     * Marker value in a CacheClearInfo. As the cache name it clears every data and framework map;
     * as the key it clears a whole cache name or a whole framework type.
     */
    private static final String ALL = "_all";
    private Logger logger = LoggerFactory.getLogger(RedisLocalCacheAdapter.class);

    private static final String REDIS_CONFIG_JSON = "/redis-config.json";

    private static final String ARBT_MESSAGES = "arbt_Messages";
    private static final String DEFAULT_MESSAGES = "default_Messages";
    private static final String SRVC_CD_CONTROL_PARAMS = "srvcCd_ControlParams";
    private static final String DEFAULT_CONTROL_PARAMS = "default_ControlParams";
    private static final String DATA_CACHE_MAPS = "dataCacheMaps";

    /**
     * The same options are used for all five local-cached maps opened in the constructor.
     */
    private LocalCachedMapOptions options;
    private RedissonClient redisson;  //shared property

    private RMap<String, ConcurrentMap<String,Object>> dataCacheMaps;

    private RMap<String, CbbControlParametersImpl> default_ControlParams;
    private RMap<String, CbbControlParametersImpl> srvcCd_ControlParams;
    private RMap<String, Map<Locale,Message>> default_Messages;
    private RMap<String, Map<Locale,Message>> arbt_Messages;


    /**
     * Data-cache clear requests keyed by Long, replayed by _checkDataCacheClear; nothing in this
     * class writes to them.
     */
    private RMapCache<Long,CacheClearInfo> clearCacheMaps;  //shared property
    /**
     * Framework-cache clear requests, replayed by _checkFrmCacheClear.
     */
    private RMapCache<Long,CacheClearInfo> frmClearCacheMaps; //shared property


    /**
     * Highest request key already applied on this instance; requests with keys at or below it are
     * skipped. Because it starts at 0, the first check applies every positive key present.
     */
    private Long lastClearCacheTime = 0L;
    private Long lastFrmClearCacheTime = 0L;

    private static final String REDIS_CONFIG_FILE_KEY = "config.redis.cache";
    /**
     * Resolves to the config.redis.cache system property when it is set, else
     * "/redis-config.json". It is used only as a file path, when the classpath resource is
     * missing.
     */
    private static final String REDIS_CONFIG_FILE =
            System.getProperty(REDIS_CONFIG_FILE_KEY) == null?
                    REDIS_CONFIG_JSON :
                    System.getProperty(REDIS_CONFIG_FILE_KEY);


    public RedisLocalCacheAdapter() throws IOException {
        Logger logger = LoggerFactory.getLogger(this.getClass());
        // LFU eviction keeps at most 1000 entries in each local copy. INVALIDATE invalidates other
        // instances' local copies when an entry changes. Entries expire after 24 hours, or after
        // 24 hours without access.
        options = LocalCachedMapOptions.defaults()
                .evictionPolicy(LocalCachedMapOptions.EvictionPolicy.LFU)
                .cacheSize(1000)
                        // 如果缓存超过了预设定的值、超出的会被删除
                .syncStrategy(LocalCachedMapOptions.SyncStrategy.INVALIDATE)
                        // 当缓存数据有更新时的处理方式
                .timeToLive(24,TimeUnit.HOURS)
                .maxIdle(24, TimeUnit.HOURS);

        // rootPath is used only in debug output and in the not-found message.
        String rootPath = this.getClass().getResource("/").getPath();
        logger.debug("get resource {}",rootPath);
        logger.debug("get resource {}",this.getClass().getResource("."));
        logger.debug("get resource {}",this.getClass().getClassLoader().getResources("redis-config.json").toString());

        Config config = null;
        // The classpath resource /redis-config.json is tried first whatever the system property
        // says. Only when it is absent is REDIS_CONFIG_FILE opened as a file, and a missing file
        // throws FileNotFoundException naming both places.
        URL configFile = this.getClass().getResource(REDIS_CONFIG_JSON);

        if (configFile == null) {
            File apsolutePathFile = new File(REDIS_CONFIG_FILE);
            logger.debug("get file {}",apsolutePathFile.getPath());
            if (!apsolutePathFile.exists()) {
                throw new FileNotFoundException(rootPath + REDIS_CONFIG_FILE + " or " + REDIS_CONFIG_FILE);
            }

            config = Config.fromJSON(apsolutePathFile);
        } else {
            config = Config.fromJSON(configFile);
        }

        // Every map below is bound to this client. Each local-cached map keeps its own copy on
        // this instance under the constant's name.
        redisson = Redisson.create(config);

        dataCacheMaps = redisson.getLocalCachedMap(DATA_CACHE_MAPS, options);
        default_ControlParams = redisson.getLocalCachedMap(DEFAULT_CONTROL_PARAMS, options);
        srvcCd_ControlParams = redisson.getLocalCachedMap(SRVC_CD_CONTROL_PARAMS, options);
        default_Messages = redisson.getLocalCachedMap(DEFAULT_MESSAGES, options);
        arbt_Messages = redisson.getLocalCachedMap(ARBT_MESSAGES, options);
        // These are plain map caches, not local-cached, so every read of the clear requests goes
        // to Redis.
        clearCacheMaps = redisson.getMapCache("clearCacheMaps");
        frmClearCacheMaps = redisson.getMapCache("frmClearCacheMaps");
    }
    @Override
    public Boolean saveCache(String cacheName, String cacheKey, Object data) {
        logger.debug("saveCache {},{}",cacheName,cacheKey);
        if (StringUtils.isEmpty(cacheKey)) {
            return null;
        }

        if (data == null) {
            return null;
        }
        // When no inner map exists, a new one is offered with putIfAbsent, and if another writer
        // stored one first, that map is used instead.
        ConcurrentMap<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        ConcurrentMap<String, Object> priviousCacheMap = null;
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap();
            priviousCacheMap = dataCacheMaps.putIfAbsent(cacheName, cacheMap);
        }
        if (priviousCacheMap != null) {
            cacheMap = priviousCacheMap;
        }
        // The RMap holds values, not live references, so the changed map is written back to it.
        Object priviousData = cacheMap.putIfAbsent(cacheKey, data);
        if(priviousData!= null) {
            return false;
        }
        // Reached only when a new key was added, so an unchanged map is never rewritten.
        dataCacheMaps.put(cacheName, cacheMap);
        return true;
    }

    /**
     * 清除某个cacheName的缓存
     * @param cacheName
     */
    @Override
    public void clearCache(String cacheName) {
        // Returns early for an empty name or a name with no inner map; otherwise the whole cache
        // name is dropped.
        logger.debug("clearCache {}",cacheName);
        if (StringUtils.isEmpty(cacheName)) {
            return;
        }

        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if (cacheMap == null) {
            return;
        }

        _removeCache(cacheName);
    }

    @Override
    public void clearCache(String cacheName, String cacheKey) {
        logger.debug("clearCache {},{}",cacheName,cacheKey);

        if (StringUtils.isEmpty(cacheName)) {
            return;
        }

        // An empty key falls back to clearing the whole cache name.
        if (StringUtils.isEmpty(cacheKey)) {
            clearCache(cacheName);
            return;
        }

        _removeCache(cacheName, cacheKey);
    }

    /**
     * 清除所有的缓存(数据缓存、消息缓存、控制参数缓存)
     */
    @Override
    public synchronized  void clearCacheAll() {
        // Pending clear requests are applied first, so both marks advance past them, and then all
        // five maps are emptied. The lock on this object is re-entered by the synchronized check
        // methods.
        logger.debug("clearCacheAll");
        _checkDataCacheClear();
        _clearAllDataCache();
        _checkFrmCacheClear();
        _clearAllFrmCache();

    }

    /**
     * 取得缓存中的对象
     * @param cacheName
     * @param key
     * @return
     */
    @Override
    public Object getCacheData(String cacheName, String key) {
        // Returns null both when cacheName has no inner map and when the key is absent from it.
        logger.debug("getCacheData {},{}",cacheName,key);
        _checkDataCacheClear();
        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);

        if (cacheMap == null) {
            return null;
        }

        return cacheMap.get(key);
    }


    @Override
    public Set<String> getAllCacheNames() {
        logger.debug("getAllCacheNames");
        _checkDataCacheClear();
        // Returns the data map's key set as given, after applying pending clear requests.
        Set<String> ns = dataCacheMaps.keySet();
        if (ns == null) return null;
        return ns;
    }


    @Override
    public Set<String> getAllKeysOfCacheName(String cacheName) {
        _checkDataCacheClear();

        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if (cacheMap == null) {
            return null;
        }

        return cacheMap.keySet();
    }

    @Override
    public int getCacheSize(String cacheName) {
        _checkDataCacheClear();

        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if (cacheMap == null) {
            return 0;
        }
        return cacheMap.size();
    }

    @Override
    public Object getFrmCache(FrmCacheType type, String key) {
        // Pending framework clear requests are applied before the lookup. A type outside the four
        // cases yields null.
        logger.debug("getFrmCache {},{}",type,key);
        _checkFrmCacheClear();
        Object result = null;
        switch (type) {
            case MESSAGE_CD:
                result = default_Messages.get(key); break;
            case MESSAGE_ATRBT:
                result = arbt_Messages.get(key); break;
            case CONTROL_P_SRVC_CD:
                result = srvcCd_ControlParams.get(key);break;
            case CONTROL_P_DEFAULT:
                result = default_ControlParams.get(key); break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void setFrmCache(FrmCacheType type, String key, Object value) {
        // value must be a Map for the two message types and a CbbControlParametersImpl for the two
        // control types, or the cast throws ClassCastException. Pending clear requests are not
        // applied here.
        logger.debug("setFrmCache {},{}",type,key);
        switch (type) {
            case MESSAGE_CD:
                default_Messages.put(key, (Map<Locale,Message>) value); break;
            case MESSAGE_ATRBT:
                arbt_Messages.put(key, (Map<Locale,Message>) value); break;
            case CONTROL_P_SRVC_CD:
                srvcCd_ControlParams.put(key, (CbbControlParametersImpl) value);break;
            case CONTROL_P_DEFAULT:
                default_ControlParams.put(key, (CbbControlParametersImpl) value); break;
            default:
                break;
        }
    }

    @Override
    public void clearFrmCache(FrmCacheType type) {
        // Clears the type's map directly and writes no clear request. Other instances' local
        // copies are updated through the INVALIDATE sync strategy.
        logger.debug("clearFrmCache {}",type);
        _clearFrmCache(type);
    }

    @Override
    public void removeFrmCache(FrmCacheType type, String key) {
        logger.debug("removeFrmCache {},{}",type,key);
        _removeFrmCache(type, key);
    }

    @Override
    public int getFrmCacheSize(FrmCacheType type) {
        logger.debug("getFrmCacheSize {},{}",type);
        // Applies pending framework clear requests, then counts the type's map. Unlisted types
        // give 0.
        _checkFrmCacheClear();
        int size = 0;
        switch (type) {
            case MESSAGE_CD:
                size = default_Messages.size(); break;
            case MESSAGE_ATRBT:
                size = arbt_Messages.size(); break;
            case CONTROL_P_SRVC_CD:
                size = srvcCd_ControlParams.size();break;
            case CONTROL_P_DEFAULT:
                size = default_ControlParams.size(); break;
            default:
                break;
        }
        return size;
    }

    /**
     * Shared by clearFrmCache and by replayed framework clear requests whose key is ALL.
     */
    private void _clearFrmCache(FrmCacheType type) {
        switch (type) {
            case MESSAGE_CD:
                default_Messages.clear(); break;
            case MESSAGE_ATRBT:
                arbt_Messages.clear(); break;
            case CONTROL_P_SRVC_CD:
                srvcCd_ControlParams.clear();break;
            case CONTROL_P_DEFAULT:
                default_ControlParams.clear(); break;
            default:
                break;
        }
    }

    /**
     * Shared by removeFrmCache and by replayed framework clear requests naming a single key.
     */
    private void _removeFrmCache(FrmCacheType type, String key) {
        switch (type) {
            case MESSAGE_CD:
                default_Messages.remove(key); break;
            case MESSAGE_ATRBT:
                arbt_Messages.remove(key); break;
            case CONTROL_P_SRVC_CD:
                srvcCd_ControlParams.remove(key);break;
            case CONTROL_P_DEFAULT:
                default_ControlParams.remove(key); break;
            default:
                break;
        }
    }

    /**
     * 清除某个cacheName的缓存
     * @param cacheName
     */
    private void _removeCache(String cacheName) {
        dataCacheMaps.remove(cacheName);
    }

    /**
     * Removes the key from the inner map's copy and writes it back only if something was removed.
     * An unknown cache name or key changes nothing.
     */
    private void _removeCache(String cacheName, String cacheKey) {
        ConcurrentMap<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if (cacheMap == null) {
            return;
        }
        if (cacheMap.remove(cacheKey) != null) {
            dataCacheMaps.put(cacheName, cacheMap);
        }
    }

    /**
     * 清除所有的消息缓存和控制参数缓存
     */
    private void _clearAllFrmCache() {
        default_ControlParams.clear();
        srvcCd_ControlParams.clear();
        arbt_Messages.clear();
        default_Messages.clear();
    }
    /**
     * Drops every cache name with its inner map in one call.
     */
    private void _clearAllDataCache() {
        dataCacheMaps.clear();
    }


    /**
     * Worked example: with lastClearCacheTime at 100 and request keys {90, 120, 150}, 90 is
     * skipped, 120 and 150 are applied, and the mark becomes 150. Requests stay in Redis, so the
     * per-instance mark stops them from being applied again on every read. Synchronization keeps
     * concurrent readers from applying the same batch twice.
     */
    private synchronized void _checkDataCacheClear() {
        Set<Long> keySet = clearCacheMaps.readAllKeySet();
        if (keySet.isEmpty()) return;

        Long maxTime = lastClearCacheTime;
        for (Long time:keySet) {
            if (time > lastClearCacheTime) {
                // The key set was read earlier, so this lookup can return null if the entry
                // expired or was removed in between; there is nothing to apply then.
                CacheClearInfo cacheClearInfo = clearCacheMaps.get(time);
                if (cacheClearInfo == null) {
                    continue;
                }
                String cacheName = cacheClearInfo.getCacheName();
                String key = cacheClearInfo.getKey();
                // ALL as the cache name also empties the framework maps, not just the data cache.
                if (ALL.equals(cacheName)) {
                    _clearAllDataCache();
                    _clearAllFrmCache();
                } else if (ALL.equals(key)) {
                    _removeCache(cacheName);
                } else {
                    _removeCache(cacheName, key);
                }
                // Only applied requests raise maxTime. A request that vanished before its lookup
                // is skipped and leaves the mark unchanged.
                if (time > maxTime) {
                    maxTime = time;
                }
            }
        }
        if (maxTime > lastClearCacheTime) {
            lastClearCacheTime = maxTime;
        }
    }
    /**
     * Works like _checkDataCacheClear with its own mark. The request's cache type picks the map,
     * ALL as the key clears that whole map, and the cache name is not read.
     */
    private synchronized void _checkFrmCacheClear() {
        Set<Long> keySet = frmClearCacheMaps.readAllKeySet();
        if (keySet.isEmpty()) return;

        Long maxTime = lastFrmClearCacheTime;
        for (Long time:keySet) {
            if (time > lastFrmClearCacheTime) {
                CacheClearInfo cacheClearInfo = frmClearCacheMaps.get(time);
                if (cacheClearInfo == null) {
                    continue;
                }
                FrmCacheType type = cacheClearInfo.getCacheType();
                String key = cacheClearInfo.getKey();
                if (ALL.equals(key)) {
                    _clearFrmCache(type);
                } else {
                    _removeFrmCache(type,key);
                }
                if (time > maxTime) {
                    maxTime = time;
                }
            }
        }
        if (maxTime > lastFrmClearCacheTime) {
            lastFrmClearCacheTime = maxTime;
        }
    }

}
