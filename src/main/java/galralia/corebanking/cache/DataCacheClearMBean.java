package galralia.corebanking.cache;

/**
 * Management interface for clearing the data cache.
 */
public interface DataCacheClearMBean {

    public final String domain = "dataCacheClearMbean";
    /**
     * Registration name, resolving to "dataCacheClearMbean:name=DataCacheClear".
     */
    public final String objectName = domain + ":name=DataCacheClear";

    /**
     * 캐쉬데이터 삭제
     *
     * @param cacheName
     * @param cacheKey
     */
    public void clearInstanceCache(String cacheName, String cacheKey);

    /**
     * 캐쉬상태조회
     *
     * @return String[]
     */
    public String[] getStatusAll();

    /**
     * 캐쉬데이터 전체삭제
     *
     */
    public void clearInstanceCacheAll();

}
