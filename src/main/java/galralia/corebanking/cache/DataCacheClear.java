/*
 * Management-bean implementation of DataCacheClearMBean that exposes cache clearing. Each
 * operation logs a banner and delegates to DataCacheFactory, so clearing acts on whichever adapter
 * that factory has selected.
 */
package galralia.corebanking.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataCacheClear implements DataCacheClearMBean {

    final Logger logger = LoggerFactory.getLogger(getClass());

    public static void load() {

    }

    @Override
    public void clearInstanceCache(String cacheName, String cacheKey) {
        logger.info("##################################");
        logger.info("clearInstanceCache: {}/{}", cacheName, cacheKey);
        logger.info("##################################");
        // An empty cacheKey widens this call to clearing the whole cacheName area, as
        // DataCacheFactory.clearCache handles it.
        DataCacheFactory.clearCache(cacheName,cacheKey);
    }

    @Override
    public String[] getStatusAll() {
        return null;
    }

    @Override
    public void clearInstanceCacheAll() {
        logger.info("##################################");
        logger.info("clearInstanceCacheAll");
        logger.info("##################################");
        // Reaches the same class-level lock as adapter creation, through the synchronized
        // clearCacheAll.
        DataCacheFactory.clearCacheAll();
    }

}
