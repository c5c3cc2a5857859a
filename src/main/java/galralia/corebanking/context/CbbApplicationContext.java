/*
 * Static API over the service context bound to the calling thread: each call fetches the context
 * through ContextTrace and casts its header to the Cbb handler interfaces to reach the service
 * header, error messages and data containers. Bean lookups go through a static map that lives as
 * long as the class, except online on a system mode other than "O". In distributed mode a class
 * ending in "Dso" may be resolved to a "Ddo" or "Dds" bean instead. Container items use Integer
 * keys built as type ordinal * 100 + appkey, and in distributed mode they can be mirrored to a
 * transaction cache keyed by the header guid. The database vendor is read from JDBC metadata and
 * kept per application name.
 */
package galralia.corebanking.context;

import galralia.corebanking.cache.distributed.DistributedTransactionDataCacheFactory;
import galralia.corebanking.config.CbbConfig;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.defs.CbbDataContainerType;
import galralia.corebanking.defs.DBVendorType;
import galralia.corebanking.frm.app.BizApplicationException;
import galralia.corebanking.frm.app.CbbRuntimeException;

import bxm.app.Application;
import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;
import bxm.container.ApplicationContextTrace;
import bxm.container.LApplicationContext;
import bxm.container.ServiceTraceContextImpl;
import bxm.instance.NestedRuntimeException;
import bxm.instance.loader.classloader.context.ApplicationClassLoader;
import bxm.instance.message.Message;
import bxm.request.ContextHeader;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cbb 에서 제공하는 API 리스트
 * 1. 유틸성 기능
 * : method 1) getDataMapper() 를 통해 ObjectMapper 가져올수 있다.
 * 2) addErrorMessage(exception) 를 통해 현재 서비스에 에러 메시지 할당.
 * 3) getErrorMessageCount() 를 통해 현재 서비스에 에러 메시지 카운트.
 * 4) clearErrorMessage() 를 통해 현재 서비스에 에러 메시지 초기화.
 * 5) getCurrentServiceHeader() 를 통해 현재 서비스에 serviceheader 가져올수있다.
 * 2. bean 가져오는 기능
 * : method 1) getBean(beanName) 를 통해 개별비지니스 서비스 자원 객체를 가져올수 있다.
 * 2) getBean(beanType) 를 통해 개별비지니스 서비스 자원 객체를 가져올수 있다.
 * 3) getBean(beanType, currentBean) 를 통해 개별비지니스 서비스 자원 객체를 가져올수 있다. (currentBean null check - null 이면  beanType 으로 bean 가져옴 )
 * 4) getBean(beanName, currentBean) 를 통해 개별비지니스 서비스 자원 객체를 가져올수 있다. (currentBean null check)
 * 3. 데이터 공유기능
 * : method 1) getCbbDataContainerItem 을 통해 공유 데이터를 가져올 수 있다.
 * : method 2) setCbbDataContainerItem 을 통해 데이터를 공유할 수 있다.
 * : method 3) clearCbbDataContainerItem 을 통해 공유 데이터를 삭제할 수 있다.
 */
public class CbbApplicationContext {

    private static Logger logger = LoggerFactory.getLogger(CbbApplicationContext.class);
    /**
     * Shared by all threads and both getBean forms, keyed by bean name or by canonical class name,
     * so a bean name equal to a class's canonical name would share the same entry.
     */
    private static ConcurrentMap<String, Object> beanMap = new ConcurrentHashMap<String, Object>();

    private static final String N = "N";
    private static final String Y = "Y";
    private static final String DSO = "Dso";
    /**
     * Holds 3, the length of the "Dso" suffix, which getBeanWithDistributed cuts off before it
     * appends "Ddo" or "Dds".
     */
    private static final int DSO_LENGTH = DSO.length();
    private static final String DDO = "Ddo";
    //prop : cbb.system.env = [S,D]
    //S: 일반환경, D: 분산환경
    private static final String SINGLE_SYSTEM = "S";
    private static final String DISTRIBUTE_SYSTEM = "D";
    /**
     * A missing property gives "S", and only an exact "D" turns on distributed behaviour, so any
     * other value acts like the single-system setting.
     */
    private static final String CBB_SYSTEM_ENV = CbbConfig.get(CbbConfig.CBB_SYSTEM_ENV_KEY) == null ? SINGLE_SYSTEM : CbbConfig.get(CbbConfig.CBB_SYSTEM_ENV_KEY);
    //prop : cbb.tr.cache.env = [RDB,MDB] (분산 트랜잭션 캐시 방식)
    private static final String RDB = "RDB";
    private static final String MDB = "MDB";
    /**
     * Fixed at class load and passed to DistributedTransactionDataCacheFactory on every cache call
     * to pick the cache manager; it defaults to "RDB".
     */
    private static final String CBB_TR_CACHE_ENV = CbbConfig.get(CbbConfig.CBB_TR_CACHE_ENV_KEY) == null ? RDB : CbbConfig.get(CbbConfig.CBB_TR_CACHE_ENV_KEY);

    /**
     * True only when the property is exactly "Y" (case-sensitive); a missing or any other value
     * gives false.
     */
    private static final boolean CBB_SESSION_AUTH_YN = CbbConfig.get(CbbConfig.CBB_SESSION_AUTH_YN_KEY) == null ? false : CbbConfig.get(CbbConfig.CBB_SESSION_AUTH_YN_KEY).equals(Y);

    /**
     * Keyed by application name, or by "Bxm_Container" for the container itself; concurrent first
     * calls may each query the database, and the last put wins.
     */
    private static Map<String, DBVendorType> currentDBVendorTypes = Collections.synchronizedMap(new HashMap<String, DBVendorType>());
    /**
     * Set by getSystemMode after the first non-batch lookup; batch calls never store it.
     */
    private static String systemMode;

    /**
     * Throws CbbRuntimeException when no context is bound, and ClassCastException if the header
     * does not implement CbbServiceHeader.
     */
    public static CbbServiceHeader getCurrentServiceHeader() {
        return (CbbServiceHeader) getContextHeader();
    }

    /**
     * Shared guard for most methods here; it assumes the current context is a
     * ServiceTraceContextImpl.
     */
    private static ContextHeader getContextHeader() {
        Context context = ContextTrace.getCurrentContext();
        if (context == null) {
            throw new CbbRuntimeException("AABXME3000", "current context is not created.");
        }

        return ((ServiceTraceContextImpl) context).getContextHeader();
    }

    public static boolean isBatch() {
        return LApplicationContext.isBatchContext();
    }

    public static boolean isSessionBasedAuth() {
        return CBB_SESSION_AUTH_YN;
    }

    public static boolean isOnline() {
        return LApplicationContext.isOnlineContext();
    }

    /**
     * True for every system mode except "O", including a null mode, because the comparison is
     * "O".equals(mode).
     */
    public static boolean isTestServer() {
        return !("O".equals(getSystemMode()));
    }

    /**
     * 분산환경(cbb.system.env = D) 여부
     */
    public static boolean isDistributed() {
        return DISTRIBUTE_SYSTEM.equals(CBB_SYSTEM_ENV);
    }

    /**
     * Does nothing when the context has no header; otherwise it records the exception's message
     * code with the basic and detail text from its resolved Message.
     */
    public static void addErrorMessage(BizApplicationException exception) {
        CbbMessageHandler header = (CbbMessageHandler) getCurrentServiceHeader();
        if (header == null) {
            return;
        }

        Message resolvedMessage = exception.getResolvedMessage();
        header.addErrorMessage(exception.getMessageCode(), resolvedMessage.getBasicMessage(), resolvedMessage.getDetailMessage());
    }

    /**
     * The count comes from the header's CbbMessageHandler implementation; the header is cast
     * without a null check.
     */
    public static int getErrorMessageCount() {
        CbbMessageHandler sheader = (CbbMessageHandler) getCurrentServiceHeader();
        return sheader.getErrorMessageCnt();
    }

    public static void clearErrorMessage() {
        Context context = ContextTrace.getCurrentContext();
        if (context == null) {
            throw new CbbRuntimeException("AABXME3000", "current context is not created.");
        }

        // Clears through the generic ContextHeader.clearMessages, so it works even when the header
        // is not a Cbb type.
        ContextHeader header = ((ServiceTraceContextImpl) ContextTrace.getCurrentContext()).getContextHeader();
        header.clearMessages();
    }

    public static Object getBean(String name) throws NestedRuntimeException {
        // Online on a system mode other than "O", the cache is skipped and each call goes to
        // LApplicationContext; elsewhere the first bean found for a name is reused.
        if (isTestServer() && isOnline()) {
            return LApplicationContext.getBean(name);
        }

        if (beanMap.containsKey(name)) {
            return beanMap.get(name);
        }

        Object bean = LApplicationContext.getBean(name);
        // If another thread cached a bean first, this call still returns its own instance, while
        // later calls get the cached one.
        beanMap.putIfAbsent(name, bean);
        return bean;
    }

    /**
     * Returns the caller's bean when it is non-null, so a field that already holds the bean can be
     * passed in and skip the lookup.
     */
    public static <T> T getBean(Class<T> requiredType, T bean) throws NestedRuntimeException {
        if (bean != null) {
            return bean;
        }

        return getBean(requiredType);
    }

    public static Object getBean(String name, Object bean) throws NestedRuntimeException {
        if (bean != null) {
            return bean;
        }

        return getBean(name);
    }

    public static <T> T getBean(Class<T> requiredType) throws NestedRuntimeException {
        if (isTestServer() && isOnline()) {
            return getBeanWithDistributed(requiredType);
        }

        // The cache key is the canonical class name, the same key getBeanWithDistributed builds to
        // find Dso beans.
        String key = requiredType.getCanonicalName();
        if (beanMap.containsKey(key)) {
            return (T) beanMap.get(key);
        }

        T bean = getBeanWithDistributed(requiredType);
        beanMap.putIfAbsent(key, bean);
        return bean;
    }

    /**
     * Example: com.x.AcctDso in distributed mode first tries the bean named com.x.AcctDdo, then
     * com.x.AcctDds; each lookup that fails or returns null is ignored, and the last fallback is
     * the bean named com.x.AcctDso. A class whose name does not end in "Dso" is looked up by type
     * instead.
     */
    private static <T> T getBeanWithDistributed(Class<T> requiredType) {
        String key = requiredType.getCanonicalName();
        if (key.endsWith(DSO)) {

            if (isDistributed()) {
                String ddsKey = key.substring(0, key.length() - DSO_LENGTH) + DDO;
                try {
                    Object bean = LApplicationContext.getBean(ddsKey);
                    if (bean != null) return  (T) bean;
                } catch (Exception e) {
                }

                ddsKey = key.substring(0, key.length() - DSO_LENGTH) + "Dds";
                try {
                    Object bean = LApplicationContext.getBean(ddsKey);
                    if (bean != null) return  (T) bean;
                } catch (Exception e) {
                }
            }

            // Dso classes are always resolved by name, never by type, so the bean must be
            // registered under its canonical class name.
            return (T) LApplicationContext.getBean(key);
        }

        return (T) LApplicationContext.getBean(requiredType);
    }

    /**
     * Creates the ObjectMapper lazily, with indented output, and stores it on the current
     * application, so later calls for that application reuse it; two first callers racing may each
     * create one.
     */
    public static ObjectMapper getDataMapper() {
        ObjectMapper dataMapper;

        if ((dataMapper = (ObjectMapper) ApplicationContextTrace.getCurrentApplication().getObjectMapper()) == null) {
            dataMapper = new ObjectMapper();
            dataMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
            ApplicationContextTrace.getCurrentApplication().setObjectMapper(dataMapper);
        }

        return dataMapper;
    }

    /**
     * Falls back to the transaction cache only when the local item is null, the flag is set and
     * the environment is distributed. A value found there is copied into the local container
     * (scope ALL), so the next read for it stays local.
     */
    public static Object getCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey, boolean isUsedDistributedTransactionCache) {
        Object obj = getCbbDataContainerItem(dcType, appkey);

        if(obj == null && isUsedDistributedTransactionCache && isDistributed()) {
            DataSource dataSource = getFWDS();
            String guid = getCurrentServiceHeader().getGuid();
            // The cache key is the same number as the local key, as text: ordinal 2 with appkey 5
            // gives "205".
            Integer key = dcType.ordinal() * 100 + appkey;

            obj = DistributedTransactionDataCacheFactory.getTransactionDataCacheManager(CBB_TR_CACHE_ENV).getData(dataSource, guid, key.toString());
            if(obj != null) {
                setCbbDataContainerItem(dcType, appkey, obj);
            }
        }

        return obj;
    }

    public static Object getCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey) {
        return getCbbDataContainerItem(dcType, appkey, CbbDataContainerScope.ALL);
    }

    public static Object getCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey, CbbDataContainerScope scope) {
        Context context = ContextTrace.getCurrentContext();
        if (context == null) {
            throw new CbbRuntimeException("AABXME3000", "current context is not created.");
        }

        // Example: ordinal 3 with appkey 7 gives 307. Types only stay apart while appkey is within
        // 0 to 99; ordinal 1 with appkey 150 gives 250, the same key as ordinal 2 with appkey 50.
        Integer key = dcType.ordinal() * 100 + appkey;
        // Keys that CbbDataContainerDefinition marks as framework keys are refused, so application
        // code cannot read framework entries through this method.
        if (CbbDataContainerDefinition.isFrameworkKey(key)) {
            String errMsg = String.format("Invalid Application DataContainer name. application datacontainer name must not integer value of range [%d]~[%d] .", CbbDataContainerDefinition.START_INDEX_FRAMEWORK, CbbDataContainerDefinition.END_INDEX_CUSTOM);
            throw new CbbRuntimeException("AABXME3000", errMsg);
        }

        Map<Object, Object> dataContainer = ((CbbDataContainerHandler) getContextHeader()).getDataContainer(scope);

        return dataContainer.get(key);
    }

    public static Object setCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey, Object value, boolean isUsedDistributedTransactionCache) {
        // The local put runs first and throws on a null key or value or a framework key, so the
        // cache is written only for values that pass those checks; the return value is the
        // previous local value.
        Object item = setCbbDataContainerItem(dcType, appkey, value);

        if(value != null && isUsedDistributedTransactionCache && isDistributed()) {
            DataSource dataSource = getFWDS();
            String guid = getCurrentServiceHeader().getGuid();
            Integer key = dcType.ordinal() * 100 + appkey;

            DistributedTransactionDataCacheFactory.getTransactionDataCacheManager(CBB_TR_CACHE_ENV).putData(dataSource, guid, key.toString(), value);
        }

        return item;
    }

    public static Integer getCallSeq() {
        Map<Object, Object> dataContainer = ((CbbDataContainerHandler) getContextHeader()).getDataContainer();
        // Reads the framework CALL_SEQ entry from the default container; it returns null if that
        // entry was never set.
        return (Integer) dataContainer.get(CbbDataContainerDefinition.CALL_SEQ);
    }

    /**
     * Gives the container-level data source used for every transaction cache call, whatever the
     * current application is.
     */
    private static DataSource getFWDS() {
        return LApplicationContext.getContainerDataSource();
    }

    public static Object setCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey, Object value) {
        return setCbbDataContainerItem(dcType, appkey, value, CbbDataContainerScope.ALL);
    }

    /**
     * Checks run in a fixed order (context, appkey, value, framework key), and the method returns
     * whatever the container held before under that key, or null.
     */
    public static Object setCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey, Object value, CbbDataContainerScope scope) {
        Context context = ContextTrace.getCurrentContext();
        if (context == null) {
            throw new CbbRuntimeException("AABXME3000", "current context is not created.");
        }

        if (appkey == null) {
            throw new CbbRuntimeException("AABXME3000", " key is null. key should be not null.");
        }

        if (value == null) {
            throw new CbbRuntimeException("AABXME3000", " value is null. value should be not null.");
        }

        Integer key = dcType.ordinal() * 100 + appkey;
        if (CbbDataContainerDefinition.isFrameworkKey(key)) {
            String errMsg = String.format("Invalid Application DataContainer name. application datacontainer name must not integer value of range [%d]~[%d] .", CbbDataContainerDefinition.START_INDEX_FRAMEWORK, CbbDataContainerDefinition.END_INDEX_CUSTOM);
            throw new CbbRuntimeException("AABXME3000", errMsg);
        }

        Map<Object, Object> dataContainer = ((CbbDataContainerHandler) getContextHeader()).getDataContainer(scope);

        return dataContainer.put(key, value);
    }

    /**
     * Removes every Integer key from ordinal*100 to ordinal*100+99, so ordinal 2 covers 200 to
     * 299; String keys from the extend methods are left alone.
     */
    public static void clearCbbDataContainerItem(CbbDataContainerType dcType) {
        Map<Object, Object> dataContainer = ((CbbDataContainerHandler) getContextHeader()).getDataContainer();

        Set<Object> keySet = dataContainer.keySet();
        // Keys are gathered first and removed after the loop, because removing from the map while
        // iterating its key set would break the iteration.
        List<Integer> removeList = new ArrayList<Integer>();
        int startKey = dcType.ordinal() * 100;
        int endKey = startKey + 99;

        for(Object object : keySet) {
            if(object instanceof Integer) {
                Integer key = (Integer)object;

                if (key >= startKey && key <= endKey) {
                    removeList.add(key);
                }
            }
        }

        for(Integer key : removeList) {
            // Each removal goes through the private overload, so in distributed mode it also
            // removes the cache entry, one cache call per key.
            clearCbbDataContainerItem(key);
        }
    }

    public static void clearAllCbbDataContainerItem() {
        Map<Object, Object> dataContainer = ((CbbDataContainerHandler) getContextHeader()).getDataContainer();

        Set<Object> keySet = dataContainer.keySet();
        List<Integer> removeList = new ArrayList<Integer>();
        // Every Integer key from APP_CM's range upward is cleared, so this depends on the enum
        // order: types declared after APP_CM are included and those before it are not.
        int startKey = CbbDataContainerType.APP_CM.ordinal() * 100;

        for(Object object : keySet) {
            if(object instanceof Integer) {
                Integer key = (Integer) object;

                if (key >= startKey) {
                    removeList.add(key);
                }
            }
        }

        for(Integer key : removeList) {
            clearCbbDataContainerItem(key);
        }
    }

    public static void clearCbbDataContainerItem(CbbDataContainerType dcType, Integer appkey) {
        Context context = ContextTrace.getCurrentContext();
        if (context == null) {
            throw new CbbRuntimeException("AABXME3000", "current context is not created.");
        }

        if (appkey == null) {
            throw new CbbRuntimeException("AABXME3000", " key is null. key should be not null.");
        }

        Integer key = dcType.ordinal() * 100 + appkey;
        clearCbbDataContainerItem(key);
    }

    /**
     * Checks for a framework key before anything is removed. In distributed mode it then also
     * deletes the matching cache entry under the current guid, whether or not the item was ever
     * cached.
     */
    private static void clearCbbDataContainerItem(Integer key) {
        if (CbbDataContainerDefinition.isFrameworkKey(key)) {
            String errMsg = String.format("Invalid Application DataContainer name. application datacontainer name must not integer value of range [%d]~[%d] .", CbbDataContainerDefinition.START_INDEX_FRAMEWORK, CbbDataContainerDefinition.END_INDEX_CUSTOM);
            throw new CbbRuntimeException("AABXME3000", errMsg);
        }

        Map<Object, Object> dataContainer = ((CbbDataContainerHandler) getContextHeader()).getDataContainer();
        dataContainer.remove(key);

        if (isDistributed()) {
            DataSource dataSource = getFWDS();
            String guid = getCurrentServiceHeader().getGuid();
            DistributedTransactionDataCacheFactory.getTransactionDataCacheManager(CBB_TR_CACHE_ENV).removeData(dataSource, guid, key.toString());
        }
    }

    /**
     * Removes every cache entry for the current guid in distributed mode; the local container is
     * not touched.
     */
    public static void clearTransactionCache() {
        if(isDistributed()) {
            DataSource dataSource = getFWDS();
            String guid = getCurrentServiceHeader().getGuid();
            DistributedTransactionDataCacheFactory.getTransactionDataCacheManager(CBB_TR_CACHE_ENV).removeData(dataSource, guid);
        }
    }

    /**
     * String keys live in the same header container as the Integer item keys but never equal them
     * ("205" is not 205). They skip the framework-key check and are never mirrored to the cache.
     */
    public static Object getCbbExtendDataContainerItem(String key) {
        return getContextHeader().getDataContainer().get(key);
    }

    public static Object setCbbExtendDataContainerItem(String key, Object value) {
        if (key == null) {
            throw new CbbRuntimeException("AABXME3000", " key is null. key should be not null.");
        }

        if (value == null) {
            throw new CbbRuntimeException("AABXME3000", " value is null. value should be not null.");
        }

        return getContextHeader().getDataContainer().put(key, value);
    }

    /**
     * 현재 서비스 호출 집계 호출 깊이
     *
     * @return the current service depth
     */
    public static Integer getCurrentServiceCallDepth() {
        // Reads the depth from the ONE_DEPTH scope and returns 0 when it has not been set.
        Integer depth = (Integer) ((CbbDataContainerHandler) getContextHeader()).getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.SVC_CALL_DEPTH);

        return (depth == null) ? 0 : depth;
    }

    public static HttpSession getCurrentHttpSession() {
        // The session is stored as a WeakReference, so this returns null both when none was stored
        // and when it has already been collected.
        Object object = getContextHeader().getDataContainer().get("__HTTP_SESSION__");
        if (object == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        WeakReference<HttpSession> reference = (WeakReference<HttpSession>) object;

        return reference.get();
    }

    /**
     * In a batch context the mode is read fresh on every call and never stored; online, the first
     * container lookup is stored in systemMode.
     */
    private static String getSystemMode() {
        if (systemMode != null) return systemMode;

        if (LApplicationContext.isBatchContext()) {
            return LApplicationContext.getSystemMode();
        }

        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        if (container == null) {
            // Online with no current application container there is no mode to read, so it throws
            // instead of returning null.
            throw new CbbRuntimeException("AABXME3000", "current application container is not created.");
        }

        systemMode = container.getSystemMode();

        return systemMode;
    }

    // about multi database vendor
    public static DBVendorType getDBVendorType() {
        // Without a current application the name stays null, which makes getDBVendorType(String)
        // use the container's own data source.
        Application currentApplication = ApplicationContextTrace.getCurrentApplication();
        String appName = null;
        if (currentApplication != null) appName = currentApplication.getApplicationName();

        return getDBVendorType(appName);
    }

    public static <T> DBVendorType getDBVendorType(Class<T> dsoClass) {
        // Only classes loaded by an ApplicationClassLoader carry an application name; any other
        // class gives null without touching the cache.
        if (dsoClass.getClassLoader() instanceof ApplicationClassLoader) {
            ApplicationClassLoader applicationClassLoader = (ApplicationClassLoader) dsoClass.getClassLoader();
            String applicationName = applicationClassLoader.getApplicationName();
            return getDBVendorType(applicationName);
        }

        return null;
    }

    public static DBVendorType getDBVendorType(String appName) {
        DataSource dataSource = null;
        DBVendorType currentDBVendorType = null;
        logger.debug("DBVender: appName: {}", appName);

        // The flag is taken before appName is replaced, so the fallback name still picks the
        // container data source below.
        boolean isNullAppName = (appName == null);
        if (isNullAppName) {
            appName = "Bxm_Container";
        }

        // is exist?
        currentDBVendorType = currentDBVendorTypes.get(appName);
        if (currentDBVendorType != null)
            return currentDBVendorType;

        // is not exist
        if (isNullAppName) {
            dataSource = LApplicationContext.getContainerDataSource();
        } else {
            ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
            if (container != null) {
                try {
                    // Looks up the application's "CBB" data source; any failure is logged and
                    // returns null without caching, so the next call tries again.
                    dataSource = container.lookupApplication(appName).getDataSource("CBB").getDatasource();
                } catch (Exception e) {
                    logger.warn("get DataSource Error", e);
                    return null;
                }
            }
        }

        String productName;
        // Without a current container or a container data source there is no vendor to read.
        if (dataSource == null) {
            return null;
        }
        try (Connection connection = dataSource.getConnection()) {
            productName = connection.getMetaData().getDatabaseProductName();
            // The match is on the lowercased product name: one containing "mysql" gives MYSQL, one
            // containing "oracle" gives ORACLE, and anything else leaves the type null.
            if (productName != null) {
                if (productName.toLowerCase().contains("mysql")) {
                    currentDBVendorType = DBVendorType.MYSQL;
                } else if (productName.toLowerCase().contains("oracle")) {
                    currentDBVendorType = DBVendorType.ORACLE;
                }
            }
        } catch (SQLException e) {
            logger.error("VendorType error ", e);
            return null;
        }
        // A null type is stored too, but the cache check treats null as a miss, so an unrecognised
        // database is queried again on each call.
        currentDBVendorTypes.put(appName, currentDBVendorType);

        return currentDBVendorType;
    }
}
