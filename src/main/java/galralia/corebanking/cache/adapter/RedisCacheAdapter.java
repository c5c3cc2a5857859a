/*
 * Keeps each instance's caches in local memory: named data caches of key/object pairs, and five
 * framework maps chosen by FrmCacheType. Redis, through Redisson, is used only to spread
 * invalidations between instances. Every clear or remove first changes the local maps, then writes
 * a CacheClearInfo entry into one of two shared expiring Redis maps, keyed by the Redis master's
 * time in milliseconds. Reads first call _checkCacheClear, which polls at most once a second and
 * applies entries newer than this instance's high-water marks, so another instance's clear takes
 * effect here on the next read. saveCache and setFrmCache change only local maps and write nothing
 * to Redis.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.redisson.Redisson;
import org.redisson.api.Node;
import org.redisson.api.NodeType;
import org.redisson.api.RMapCache;
import org.redisson.api.RedissonClient;
import org.redisson.client.protocol.Time;
import org.redisson.config.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisCacheAdapter implements InstanceCacheAdapter {

    private static final String REDIS_CONFIG_FILE_KEY = "config.redis.cache";
    private static final String REDIS_SYNC_TIME_KEY = "synctime.redis.cache";
    private static final String REDIS_CONFIG_JSON = "/redis-config.json";

    private static final int DEFAULT_WAITING_TIME = 30;//s
    /**
     * Used only when the classpath lookup in the constructor finds nothing, and then as a
     * filesystem path; without the property that path is "/redis-config.json" at the filesystem
     * root.
     */
    private static final String REDIS_CONFIG_FILE = System.getProperty(REDIS_CONFIG_FILE_KEY) == null ? REDIS_CONFIG_JSON :System.getProperty(REDIS_CONFIG_FILE_KEY);
    /**
     * Lifetime in seconds of each published clear entry; a non-integer property value makes
     * Integer.parseInt throw while the class initialises.
     */
    private static final int CLEARWATINGTIME = System.getProperty(REDIS_SYNC_TIME_KEY) == null ? DEFAULT_WAITING_TIME : Integer.parseInt(System.getProperty(REDIS_SYNC_TIME_KEY));

    /**
     * Marker stored as a cache name or key meaning every name or every key; a real cache or key
     * named "_all" cannot be told apart from it when a clear is replayed.
     */
    private static final String ALL = "_all";
    private Logger logger = LoggerFactory.getLogger(RedisCacheAdapter.class);

    private RedissonClient redisson;
    /**
     * Cache name to inner map of key to value; inner maps are created lazily by saveCache and
     * dropped whole by name-level clears.
     */
    private ConcurrentMap<String, ConcurrentMap<String, Object>> dataCacheMaps = new ConcurrentHashMap<String, ConcurrentMap<String, Object>>();
    /**
     * These five synchronized maps are the framework caches; each switch over FrmCacheType picks
     * one of them.
     */
    private Map<String, CbbControlParametersImpl> default_ControlParams = Collections.synchronizedMap(new HashMap<>());
    private Map<String, CbbControlParametersImpl> srvcCd_ControlParams = Collections.synchronizedMap(new HashMap<>());
    private Map<String, Map<String, String>> ommFieldInfos = Collections.synchronizedMap(new HashMap<>());
    private Map<String, Map<Locale, Message>> default_Messages = Collections.synchronizedMap(new HashMap<>());
    private Map<String, Map<Locale, Message>> arbt_Messages = Collections.synchronizedMap(new HashMap<>());

    /**
     * Shared by every instance connected to the same Redis; the key is the master time of the
     * clear, the value says what to remove.
     */
    private RMapCache<Long, CacheClearInfo> clearCacheMaps;
    private RMapCache<Long, CacheClearInfo> frmClearCacheMaps;

    /**
     * High-water marks: the newest clear time already applied or written by this instance; entries
     * at or below them are skipped when polling.
     */
    private Long lastClearCacheTime=0L;
    private Long lastFrmClearCacheTime=0L;
    /**
     * Start of the last poll, for the one-second throttle; starting at 0 makes the first read
     * always poll.
     */
    private Long lastCheckTime=0L;

    /**
     * Chosen on first use by _getNow and kept for the life of the adapter.
     */
    private Node master;

    public RedisCacheAdapter() throws IOException {
        Logger logger = LoggerFactory.getLogger(getClass());
        String rootPath = this.getClass().getResource("/").getPath();
        logger.debug("get resource {}",rootPath);
        logger.debug("get resource {}",this.getClass().getResource("."));
        logger.debug("get resource {}",getClass().getClassLoader().getResources("redis-config.json").toString());
        Config config = null;
        // The classpath lookup always uses the fixed "/redis-config.json", whatever the property
        // says; the property only changes the file fallback.
        URL configFile = this.getClass().getResource(REDIS_CONFIG_JSON);
        if (configFile == null) {
            File apsolutePathFile = new File(REDIS_CONFIG_FILE);
            logger.debug("get file {}",apsolutePathFile.getPath());
            if(apsolutePathFile.exists()) {
                config = Config.fromJSON(apsolutePathFile);
            }else {
                // Thrown when neither the classpath resource nor the file exists, so no adapter is
                // built without a Redis connection.
                throw new FileNotFoundException(rootPath + REDIS_CONFIG_FILE +" or " + REDIS_CONFIG_FILE);
            }
        }else {
            config = Config.fromJSON(configFile);
        }
        redisson = Redisson.create(config);
        // Handles to the two named shared maps; every instance must use these same names to see
        // each other's clears.
        clearCacheMaps = redisson.getMapCache("clearCacheMaps");
        frmClearCacheMaps = redisson.getMapCache("frmClearCacheMaps");
    }


    @Override
    public Boolean saveCache(String cacheName,String cacheKey, Object data) {
        logger.debug("saveCache {},{}",cacheName, cacheKey);
        if(StringUtils.isEmpty(cacheKey)){
            return null;
        }
        if(data == null){
            return null;
        }
        ConcurrentMap<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        ConcurrentMap<String, Object> priviousCacheMap =null;
        if(cacheMap==null) {
            cacheMap = new ConcurrentHashMap<>();
            // If two threads both found no map, putIfAbsent returns the winner's map, and the
            // loser writes into it rather than into a map that was never stored.
            priviousCacheMap = dataCacheMaps.putIfAbsent(cacheName, cacheMap);
        }
        if(priviousCacheMap!=null) {
            cacheMap = priviousCacheMap;
        }
        Object priviousData = cacheMap.putIfAbsent(cacheKey, data);
        if(priviousData!=null){//key already exists
            return false;
        }
        return true;
    }


    @Override
    public void clearCache(String cacheName) {
        logger.debug("clearCache {}",cacheName);
        if(StringUtils.isEmpty(cacheName)){
            return;
        }
        // A name that is not cached locally is still logged as a clear, for the other instances'
        // copies of it.
        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if(cacheMap!=null) {
            _removeCache(cacheName);
        }
        _putClearDataCacheInfo(cacheName,ALL);
    }

    @Override
    public void clearCache(String cacheName, String cacheKey) {
        logger.debug("clearCache {},{}",cacheName,cacheKey);
        if(StringUtils.isEmpty(cacheName)){
            return;
        }
        if(StringUtils.isEmpty(cacheKey)) {
            clearCache(cacheName);
            return;
        }
        _removeCache(cacheName,cacheKey);
        _putClearDataCacheInfo(cacheName,cacheKey);
    }

    @Override
    public synchronized void clearCacheAll() {
        logger.debug("clearCacheAll");
        _checkCacheClear();
        _clearAllDataCache();
        _clearAllFrmCache();
        _putClearDataCacheInfo(ALL,ALL);
    }


    @Override
    public Object getCacheData(String cacheName, String key) {
        logger.debug("getCacheData {},{}",cacheName,key);
        _checkCacheClear();
        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if(cacheMap==null) {
            return null;
        }
        return cacheMap.get(key);
    }

    @Override
    public Set<String> getAllCacheNames() {
        logger.debug("getAllCacheNames");
        _checkCacheClear();
        // A live view of the concurrent map's keys, so later saves and clears show through it.
        Set<String> ns = dataCacheMaps.keySet();
        if(ns == null) {
            return null;
        }
        return ns;
    }

    @Override
    public Set<String> getAllKeysOfCacheName(String cacheName) {
        _checkCacheClear();
        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if(cacheMap==null) {
            return null;
        }
        return cacheMap.keySet();
    }


    @Override
    public int getCacheSize(String cacheName) {
        _checkCacheClear();
        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if(cacheMap==null) {
            return 0;
        }
        return cacheMap.size();
    }

    @Override
    public Object getFrmCache(FrmCacheType type, String key) {
        logger.debug("getFrmCache {},{}",type,key);
        _checkCacheClear();
        Object result = null;
        switch (type) {
            case MESSAGE_CD:
                result = default_Messages.get(key);
                break;
            case MESSAGE_ATRBT:
                result = arbt_Messages.get(key);
                break;
            case CONTROL_P_SRVC_CD:
                result = srvcCd_ControlParams.get(key);
                break;
            case CONTROL_P_DEFAULT:
                result = default_ControlParams.get(key);
                break;
            case OMM_FIELD_INFO:
                result = ommFieldInfos.get(key);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void setFrmCache(FrmCacheType type, String key, Object value) {
        logger.debug("setFrmCache {},{}",type,key);
        switch (type) {
            case MESSAGE_CD:
                default_Messages.put(key, (Map<Locale, Message>) value);
                break;
            case MESSAGE_ATRBT:
                arbt_Messages.put(key, (Map<Locale, Message>) value);
                break;
            case CONTROL_P_SRVC_CD:
                srvcCd_ControlParams.put(key,(CbbControlParametersImpl)value);
                break;
            case CONTROL_P_DEFAULT:
                default_ControlParams.put(key,(CbbControlParametersImpl)value);
                break;
            case OMM_FIELD_INFO:
                ommFieldInfos.put(key,(Map<String, String>)value);
                break;
            default:
                break;
        }
    }


    @Override
    public void clearFrmCache(FrmCacheType type) {
        logger.debug("clearFrmCache {}",type);
        _clearFrmCache(type);
        _putClearFrmCacheInfo(type,ALL);
    }

    @Override
    public void removeFrmCache(FrmCacheType type, String key) {
        logger.debug("removeFrmCache {},{}",type,key);
        _removeFrmCache(type,key);
        _putClearFrmCacheInfo(type,key);
    }


    @Override
    public int getFrmCacheSize(FrmCacheType type) {
        logger.debug("getFrmCacheSize {},{}",type);
        _checkCacheClear();
        int size = 0;
        switch (type) {
            case MESSAGE_CD:
                size = default_Messages.size();
                break;
            case MESSAGE_ATRBT:
                size = arbt_Messages.size();
                break;
            case CONTROL_P_SRVC_CD:
                size = srvcCd_ControlParams.size();
                break;
            case CONTROL_P_DEFAULT:
                size = default_ControlParams.size();
                break;
            case OMM_FIELD_INFO:
                size = ommFieldInfos.size();
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Shared by local calls and replay, so a replayed entry has the same effect as the original
     * call.
     */
    private void _clearFrmCache(FrmCacheType type){
        switch (type) {
            case MESSAGE_CD:
                default_Messages.clear();
                break;
            case MESSAGE_ATRBT:
                arbt_Messages.clear();
                break;
            case CONTROL_P_SRVC_CD:
                srvcCd_ControlParams.clear();
                break;
            case CONTROL_P_DEFAULT:
                default_ControlParams.clear();
                break;
            case OMM_FIELD_INFO:
                ommFieldInfos.clear();
                break;
            default:
                break;
        }
    }

    private void _removeFrmCache(FrmCacheType type, String key){
        switch (type) {
            case MESSAGE_CD:
                default_Messages.remove(key);
                break;
            case MESSAGE_ATRBT:
                arbt_Messages.remove(key);
                break;
            case CONTROL_P_SRVC_CD:
                srvcCd_ControlParams.remove(key);
                break;
            case CONTROL_P_DEFAULT:
                default_ControlParams.remove(key);
                break;
            case OMM_FIELD_INFO:
                ommFieldInfos.remove(key);
                break;
            default:
                break;
        }
    }


    /**
     * Drops the whole inner map; a later saveCache for the name starts a new one.
     */
    private void _removeCache(String cacheName) {
        dataCacheMaps.remove(cacheName);
    }

    /**
     * Does nothing when the name is not cached here.
     */
    private void _removeCache(String cacheName,String cacheKey) {
        Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
        if(cacheMap==null) {
            return;
        }
        cacheMap.remove(cacheKey);
    }

    private void _clearAllFrmCache(){
        default_ControlParams.clear();
        srvcCd_ControlParams.clear();
        arbt_Messages.clear();
        default_Messages.clear();
        ommFieldInfos.clear();
    }

    private void _clearAllDataCache(){
        dataCacheMaps.clear();
    }

    private void _checkCacheClear(){
        // Only the throttle check and the timestamp update hold the lock; the two polls
        // synchronize on their own. Example: calls at 1000 and 1800 ms poll once, and a call at
        // 2000 ms polls again.
        synchronized (this) {
            long currentTimeMillis = System.currentTimeMillis();
            if(currentTimeMillis-lastCheckTime<1000){//少于1秒，直接返回
                return;
            }
            lastCheckTime = currentTimeMillis;
        }
        _checkDataCacheClear();
        _checkFrmCacheClear();
    }

    private synchronized void _checkDataCacheClear(){
        // Reads every key still unexpired in Redis and applies those newer than the mark. Set
        // order does not matter, because every entry only removes data.
        Set<Long> keySet = clearCacheMaps.readAllKeySet();
        if(keySet.isEmpty()){
            return;
        }
        // Example: mark 100 and keys {90, 120, 150}: 90 is skipped, 120 and 150 are applied, and
        // the mark becomes 150.
        Long maxTime=lastClearCacheTime;
        for (Long time : keySet) {
            if(time > lastClearCacheTime){ // 是否需要处理过
                // The entry can expire between readAllKeySet and get, since every entry lives only
                // CLEARWATINGTIME seconds; get then returns null and there is nothing to apply.
                CacheClearInfo cacheClearInfo = clearCacheMaps.get(time);
                if(cacheClearInfo==null){
                    continue;
                }
                String cacheName = cacheClearInfo.getCacheName();
                String key = cacheClearInfo.getKey();

                // An _all name wipes the framework caches as well, matching clearCacheAll on the
                // instance that wrote it.
                if(ALL.equals(cacheName)){
                    _clearAllDataCache();
                    _clearAllFrmCache();
                }else if(ALL.equals(key)){
                    _removeCache(cacheName);
                }else {
                    _removeCache(cacheName, key);
                }
                // Entries that expired before get do not move the mark, because the continue skips
                // this step.
                if(time>maxTime){
                    maxTime = time;
                }
            }
        }
        if(maxTime>lastClearCacheTime) {
            lastClearCacheTime = maxTime;
        }
    }

    private synchronized void _checkFrmCacheClear(){
        // Works the same way as the data poll, but against the framework log and
        // lastFrmClearCacheTime; entries carry a FrmCacheType instead of a cache name.
        Set<Long> keySet = frmClearCacheMaps.readAllKeySet();
        if(keySet.isEmpty()){
            return;
        }
        Long maxTime=lastFrmClearCacheTime;
        for (Long time : keySet) {
            if(time > lastFrmClearCacheTime){// 是否需要处理
                CacheClearInfo cacheClearInfo = frmClearCacheMaps.get(time);
                if(cacheClearInfo==null){
                    continue;
                }
                FrmCacheType type = cacheClearInfo.getCacheType();
                String key = cacheClearInfo.getKey();

                if(ALL.equals(key)){
                    _clearFrmCache(type);
                }else {
                    _removeFrmCache(type,key);
                }
                if(time>maxTime){
                    maxTime = time;
                }
            }
        }
        if(maxTime>lastFrmClearCacheTime) {
            lastFrmClearCacheTime = maxTime;
        }
    }


    /**
     * Synchronized so that the poll, the write and the mark update on this instance are not split
     * by a concurrent poll.
     */
    private synchronized void _putClearDataCacheInfo(String cacheName,String key){
        // Polls before writing, unthrottled; otherwise moving lastClearCacheTime forward would hide
        // older clears from other instances that have not been applied here.
        _checkDataCacheClear();
        // Master time rather than local time, so entries from all instances sort on one clock.
        Long now = _getNow();
        // The entry expires after CLEARWATINGTIME seconds (30 unless the synctime.redis.cache
        // property is set); an instance that does not poll within that window never sees the
        // clear. A time already logged (a clear in the same millisecond) moves it to the next free one.
        while(!clearCacheMaps.fastPutIfAbsent(now,new CacheClearInfo(cacheName,key),CLEARWATINGTIME, TimeUnit.SECONDS)) {
            now++;
        }
        // Moves the high-water mark to this event, so this instance does not replay its own
        // clear when it next polls.
        lastClearCacheTime = now;
    }


    private synchronized void _putClearFrmCacheInfo(FrmCacheType type,String key){
        // Same sequence as _putClearDataCacheInfo: poll the framework log, write with a
        // collision-bumped key, then move lastFrmClearCacheTime to it.
        _checkFrmCacheClear();
        Long now = _getNow();
        while(!frmClearCacheMaps.fastPutIfAbsent(now,new CacheClearInfo(type,key),CLEARWATINGTIME, TimeUnit.SECONDS)) {
            now++;
        }
        lastFrmClearCacheTime = now;
    }

    // clear entries are keyed by the Redis master's clock so all instances share one time base
    private Long _getNow(){
        if(master==null){
            // Takes the first master the nodes group reports; later calls reuse it without asking
            // again.
            master = redisson.getNodesGroup().getNodes(NodeType.MASTER).iterator().next();
        }
        // One Redis round trip for each published clear.
        Time time = master.time();
        // Seconds plus microseconds become milliseconds: 12 s and 345678 µs give 12000 + 345 =
        // 12345.
        return time.getSeconds() * 1000L + time.getMicroseconds() / 1000;
    }

}
