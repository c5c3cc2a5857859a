/*
 * Static facade over one process-wide cache adapter, picked by the system property
 * cache.instance.type: "redis" builds a RedisCacheAdapter, and any other value or no value builds
 * a DefaultCacheAdapter. Every public operation goes through getCacheAdapter, which creates the
 * adapter on first use. Alongside plain name/key caching, it keeps framework caches per
 * FrmCacheType for messages, control parameters and field info, with typed getters that cast what
 * the adapter returns. Control parameters are stored under two keys, so setting and removing must
 * touch both.
 */
package galralia.corebanking.cache;

import galralia.corebanking.cache.adapter.DefaultCacheAdapter;
import galralia.corebanking.cache.adapter.InstanceCacheAdapter;
import galralia.corebanking.cache.adapter.RedisCacheAdapter;
import galralia.corebanking.cache.syncronizer.BxmInstanceCacheSyncronizer;
import galralia.corebanking.cache.syncronizer.CacheSyncronizer;
import galralia.corebanking.cache.syncronizer.DoNothingSyncronizer;
import galralia.corebanking.context.control.CbbControlParametersImpl;

import bxm.common.util.StringUtils;
import bxm.instance.message.Message;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * data cache
 */
public class DataCacheFactory {

    static Logger logger = LoggerFactory.getLogger(DataCacheFactory.class);

    private static final String CACHE_INSTANCE_TYPE_KEY = "cache.instance.type";
    private static final String DEFAULT_TYPE = "default";
    private static final String REDIS_TYPE = "redis";

    /**
     * Read once at class initialization; changing the property afterwards has no effect.
     */
    private static final String CACHE_INSTANCE_TYPE = System.getProperty(CACHE_INSTANCE_TYPE_KEY) == null
            ? DEFAULT_TYPE : System.getProperty(CACHE_INSTANCE_TYPE_KEY);

    /**
     * Created lazily and guarded by the class monitor through the synchronized getCacheAdapter.
     */
    private static InstanceCacheAdapter cacheAdapter;

    private static CacheSyncronizer cacheSyncronizer;

    /**
     * Data Cache에 Data저장
     *
     * @param cacheName
     *            Cache Area Name
     * @param cacheKey
     *            iBXM Cache Key Name
     * @param data
     *            Save Data
     */
    public static Boolean saveCache(String cacheName, String cacheKey, Object data) {

        // Returns null, not false, when the key is empty or the data is null, without reaching the
        // adapter; otherwise it returns the adapter's result.
        logger.debug("saveCache {},{}", cacheName, cacheKey);

        if (StringUtils.isEmpty(cacheKey))
            return null;
        if (data == null)
            return null;

        Boolean result = getCacheAdapter().saveCache(cacheName, cacheKey, data);
        logger.debug("result = {} ", result);

        return result;
    }

    /**
     * Data Cache Clear
     *
     * @param cacheName
     *            Cache Area Name
     */
    public static void clearCache(String cacheName) {

        logger.debug("clearCache {}", cacheName);

        // A null or empty cacheName makes this a no-op.
        if (StringUtils.isEmpty(cacheName))
            return;

        getCacheAdapter().clearCache(cacheName);
    }

    /**
     * Data Cache Clear
     *
     * @param cacheName
     *            Cache Area Name
     * @param cacheKey
     *            iBXM Cache Key Name
     */
    public static void clearCache(String cacheName, String cacheKey) {

        logger.debug("clearCache {},{}", cacheName, cacheKey);

        // A null or empty key widens the call to clearing the whole area.
        if (StringUtils.isEmpty(cacheKey)) {
            clearCache(cacheName);
            return;
        }

        getCacheAdapter().clearCache(cacheName, cacheKey);
    }

    public static void clearCache(String cacheName, String cacheKey, String dataKey) {
        clearCache(cacheName, cacheKey);
    }

    /**
     * Data Cache Clear(All)
     */
    public static synchronized void clearCacheAll() {
        // Synchronized on the class, which is the same lock that getCacheAdapter uses.
        logger.debug("clearCacheAll");

        getCacheAdapter().clearCacheAll();
    }

    public static Object getCacheData(String cacheName, String key) {

        logger.debug("getCacheData {},{}", cacheName, key);

        Object data = getCacheAdapter().getCacheData(cacheName, key);

        logger.debug("data null check = {} ", data == null);

        return data;
    }

    public static Set<String> getAllCacheNames() {
        logger.debug("getAllCacheNames");
        return getCacheAdapter().getAllCacheNames();
    }

    public static Set<String> getAllKeysOfCacheName(String cacheName) {
        return getCacheAdapter().getAllKeysOfCacheName(cacheName);
    }

    public static int getCacheSize(String cacheName) {
        return getCacheAdapter().getCacheSize(cacheName);
    }

    public static CacheSyncronizer getSyncronizer() {

        // Initialized lazily without locking. The choice depends only on the configured type, not
        // on which adapter getCacheAdapter actually built.
        if (cacheSyncronizer == null) {
            if (REDIS_TYPE.equals(CACHE_INSTANCE_TYPE)) {
                cacheSyncronizer = new DoNothingSyncronizer();
            } else {
                cacheSyncronizer = new BxmInstanceCacheSyncronizer();
            }
        }

        return cacheSyncronizer;
    }

    /**
     * Lazily creates the adapter, once. If Redis construction throws IOException, it falls back to
     * the default adapter.
     */
    private static synchronized InstanceCacheAdapter getCacheAdapter() {

        // isDefault stays true unless the Redis adapter was constructed, so the default branch
        // covers both a non-redis type and a failed Redis construction. Only IOException triggers
        // this fallback; other exceptions propagate.
        boolean isDefault = true;

        if (cacheAdapter == null) {

            if (REDIS_TYPE.equals(CACHE_INSTANCE_TYPE)) {
                try {
                    logger.info("initialize RedisCache.");
                    cacheAdapter = new RedisCacheAdapter();
                    isDefault = false;

                } catch (IOException e) {
                    logger.error("Fail to initialize RedisCache Error.", e);
                }
            }

            if (isDefault) {
                logger.info("initialize DefaultCache.");
                cacheAdapter = new DefaultCacheAdapter();
            }
        }

        return cacheAdapter;
    }

    /*************************************************************************************
     * framework dependent cache
     *************************************************************************************/

    /**
     * instance cache로 부터 조회
     *
     * @param cacheType
     *            캐쉬유형
     * @param cbbCacheKey
     *            메세지코드 or 어트리뷰트
     */
    public static Map<Locale, Message> getMessageCache(FrmCacheType cacheType, String cbbCacheKey) {
        logger.debug("getMessageCache {},{}", cacheType, cbbCacheKey);

        Map<Locale, Message> result = null;
        // Only the two message types are read; any other type returns null without querying the
        // adapter.
        switch (cacheType) {
            case MESSAGE_CD:
            case MESSAGE_ATRBT:
                Object object = getCacheAdapter().getFrmCache(cacheType, cbbCacheKey);
                if (object != null)
                    result = (Map<Locale, Message>) object;
                break;
            default:
                break;
        }

        return result;
    }

    public static void setMessageCache(FrmCacheType cacheType, String cbbCacheKey, Map<Locale, Message> localeMap) {
        logger.debug("setMessageCache {},{}", cacheType, cbbCacheKey);
        // Other cache types are ignored, and nothing is stored for them.
        switch (cacheType) {
            case MESSAGE_CD:
            case MESSAGE_ATRBT:
                getCacheAdapter().setFrmCache(cacheType, cbbCacheKey, localeMap);
                break;
            default:
                break;
        }
    }

    public static void clearMessageCache() {
        logger.debug("clearMessageCache");
        getCacheAdapter().clearFrmCache(FrmCacheType.MESSAGE_CD);
        getCacheAdapter().clearFrmCache(FrmCacheType.MESSAGE_ATRBT);
    }

    /**
     * instance cache로 부터 조회
     *
     * @param srvcCd
     *            service code
     */
    public static CbbControlParametersImpl getParameterCache(String srvcCd) {
        logger.debug("getParameterCache {}", srvcCd);

        CbbControlParametersImpl result = null;
        // The cast is unchecked and relies on setParameterCache being the only writer of this
        // type.
        Object object = getCacheAdapter().getFrmCache(FrmCacheType.CONTROL_P_SRVC_CD, srvcCd);

        if (object != null)
            result = (CbbControlParametersImpl) object;

        return result;
    }

    /**
     * instance cache로 부터 조회
     *
     * @param application
     * @param service
     * @param operation
     */
    public static CbbControlParametersImpl getParameterCache(String application, String service, String operation) {

        logger.debug("getParameterCache {},{},{}", application, service, operation);

        CbbControlParametersImpl result = null;
        // The key is composed by getKey and must match the key that setParameterCache stored.
        Object object = getCacheAdapter().getFrmCache(FrmCacheType.CONTROL_P_DEFAULT, getKey(application, service, operation));

        if (object != null)
            result = (CbbControlParametersImpl) object;

        return result;
    }

    public static void setParameterCache(CbbControlParametersImpl cp) {
        logger.debug("setParameterCache {}", cp.getSrvcCd());
        // The same object is stored under srvcCd and under application.service.operation, so
        // either getParameterCache overload finds it.
        getCacheAdapter().setFrmCache(FrmCacheType.CONTROL_P_SRVC_CD, cp.getSrvcCd(), cp);
        getCacheAdapter().setFrmCache(FrmCacheType.CONTROL_P_DEFAULT, getKey(cp.getApplicationName(), cp.getServiceName(), cp.getOperationName()), cp);
    }

    /**
     * For example, ("acct","AcctSvc","inquire") gives "acct.AcctSvc.inquire". Null parts become
     * the text "null", so (null,"S","op") gives "null.S.op".
     */
    private static String getKey(String application, String service, String operation) {
        return new StringBuilder(String.valueOf(application)).append(".").append(service).append(".").append(operation).toString();
    }

    public static void clearParameterCache() {
        logger.debug("clearParameterCache");
        getCacheAdapter().clearFrmCache(FrmCacheType.CONTROL_P_DEFAULT);
        getCacheAdapter().clearFrmCache(FrmCacheType.CONTROL_P_SRVC_CD);
    }

    public static void remveParameterCache(CbbControlParametersImpl cp) {
        logger.debug("remveParameterCache {}", cp.getSrvcCd());
        // Removes both entries written by setParameterCache. cp's names must be unchanged since it
        // was set, or the composed key will not match.
        getCacheAdapter().removeFrmCache(FrmCacheType.CONTROL_P_DEFAULT, getKey(cp.getApplicationName(), cp.getServiceName(), cp.getOperationName()));
        getCacheAdapter().removeFrmCache(FrmCacheType.CONTROL_P_SRVC_CD, cp.getSrvcCd());
    }

    public static String getStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder("type:").append(CACHE_INSTANCE_TYPE).toString()).append("\n");
        sb.append("FrameWork Cache Status\n");
        // Only the CONTROL_P_DEFAULT size is reported for control parameters, and the srvcCd-keyed
        // cache is not listed.
        sb.append("service control parameter cache size : ").append(getCacheAdapter().getFrmCacheSize(FrmCacheType.CONTROL_P_DEFAULT)).append("\n");
        sb.append("message code cache size : ").append(getCacheAdapter().getFrmCacheSize(FrmCacheType.MESSAGE_CD)).append("\n");
        sb.append("message attribute cache size : ").append(getCacheAdapter().getFrmCacheSize(FrmCacheType.MESSAGE_ATRBT)).append("\n");
        sb.append("field info cache size : ").append(getCacheAdapter().getFrmCacheSize(FrmCacheType.OMM_FIELD_INFO)).append("\n");

        return sb.toString();
    }

    // 필드 정보 캐쉬
    public static Map<String, String> getFieldInfoCache(String key) {

        Map<String, String> result = null;
        Object object = getCacheAdapter().getFrmCache(FrmCacheType.OMM_FIELD_INFO, key);

        // The cast to a String map is unchecked and trusts setFieldInfoCache as the writer.
        if (object != null)
            result = (Map<String, String>) object;

        return result;
    }

    public static void setFieldInfoCache(String key, Map<String, String> mappingMap) {

        // mappingMap must be non-null, because size() is called for the log line.
        logger.debug("setFieldInfoCache {},{}", key, mappingMap.size());
        getCacheAdapter().setFrmCache(FrmCacheType.OMM_FIELD_INFO, key, mappingMap);
    }

    public static void clearFieldInfoCache() {
        logger.debug("clearMessageCache");
        getCacheAdapter().clearFrmCache(FrmCacheType.OMM_FIELD_INFO);
    }
}
