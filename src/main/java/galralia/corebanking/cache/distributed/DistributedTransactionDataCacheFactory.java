/*
 * Maps a type string to a cache manager singleton: "LCACHE" selects LocalDataCacheManager, while
 * "RDB", any other string and null all get MysqlDataCacheManager.
 */
package galralia.corebanking.cache.distributed;

import galralia.corebanking.cache.distributed.impl.LocalDataCacheManager;
import galralia.corebanking.cache.distributed.impl.MysqlDataCacheManager;

public class DistributedTransactionDataCacheFactory {
	private static final String RDB = "RDB";

    private static final String MDB = "MDB";

    private static final String LCACHE = "LCACHE";
	
	public static DistributedTransactionDataCacheManager getTransactionDataCacheManager(String type) {
		if (RDB.equals(type)) {
			return MysqlDataCacheManager.getInstance();
		} else if (LCACHE.equals(type)) {
			return LocalDataCacheManager.getInstance();
		}
		
		// Unmatched types, including null, fall back to the MySQL manager instead of failing.
		return MysqlDataCacheManager.getInstance();
	}
}
