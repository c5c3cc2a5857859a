/*
 * An implementation with no storage: put and both removes discard their arguments, and getData
 * returns null for every guid and key. Callers therefore always see a cache miss. The single
 * instance is created lazily by getInstance.
 */
package galralia.corebanking.cache.distributed.impl;

import galralia.corebanking.cache.distributed.DistributedTransactionDataCacheManager;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalDataCacheManager implements DistributedTransactionDataCacheManager {
	private static LocalDataCacheManager instance;
	private Logger logger = LoggerFactory.getLogger(LocalDataCacheManager.class);

	private LocalDataCacheManager(){}
	
	public void putData(DataSource dataSource, String guid, String key, Object obj) {
		
	}

	public Object getData(DataSource dataSource, String guid, String key) {
		// Nothing is ever stored, so every lookup is a miss.
		return null;
	}

	public void removeData(DataSource dataSource, String guid) {
		
	}
	
	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static LocalDataCacheManager getInstance() {
		if (instance == null) {
			instance = new LocalDataCacheManager();
		}
		
		return instance;
	}

	public void removeData(DataSource dataSource, String guid, String key) {		
	}
}
