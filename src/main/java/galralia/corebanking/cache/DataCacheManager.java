/*
 * Base class that sends cache reads, writes and clears to static DataCacheFactory methods, adding
 * input checks and logging around them. Writes go through saveCache, which stores the object as it
 * is or, when isSerializedObject is true, stores its Java-serialized bytes under the same name and
 * key. Clearing all caches, or one instance entry, first clears locally through DataCacheFactory
 * and then asks the CacheSyncronizer that DataCacheFactory supplies to repeat the clear. The
 * logging methods write only at debug level.
 */
package galralia.corebanking.cache;

import galralia.corebanking.cache.syncronizer.CacheSyncronizer;
import galralia.corebanking.context.CbbApplicationContext;

import bxm.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataCacheManager {
	final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Returns null and stores nothing when the key is null or empty or the data is null; otherwise
	 * it returns what the chosen put method returns, which is the original data object on success.
	 */
	protected Object saveCache(final String cacheName, final String cacheKey, final Object data) {
		logger.debug("saveCache {},{},{}", cacheName, cacheKey, data);

		if (StringUtils.isEmpty(cacheKey)) {
			return null;
		}

		if (data == null) {
			return null;
		}
		return isSerializedObject() ? putSerializedObject(cacheName, cacheKey, data) : putObject(cacheName, cacheKey, data);
	}

	/**
	 * Subclasses may override this to choose the write path; by default it follows
	 * CbbApplicationContext.isTestServer().
	 */
	protected boolean isSerializedObject() {
		return CbbApplicationContext.isTestServer();
	}

	/**
	 * Stores the serialized byte array rather than the object, but still returns the original
	 * data. If data or anything it references is not Serializable, writeObject throws
	 * NotSerializableException, which is an IOException, so the error is logged, nothing is stored
	 * and null is returned.
	 */
	private Object putSerializedObject(final String cacheName, final String cacheKey, final Object data) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);

			oos.writeObject(data);

			DataCacheFactory.saveCache(cacheName, cacheKey, bos.toByteArray());

			oos.close();
			return data;
		} catch (IOException ex) {
			logger.error("save cache Exception", ex);
		}

		return null;
	}

	private Object putObject(final String cacheName, final String cacheKey, final Object data) {
		DataCacheFactory.saveCache(cacheName, cacheKey, data);
		return data;
	}

	public void clearCache(final String cacheName) {
		logger.debug("clearCache");

		if (StringUtils.isEmpty(cacheName)) {
			return;
		}
		DataCacheFactory.clearCache(cacheName);
	}

	/**
	 * The key is checked before the name, so clearCache("X", "") clears all of cache X, while an
	 * empty name with a non-empty key does nothing.
	 */
	public void clearCache(final String cacheName, final String cacheKey) {
		logger.debug("clearCache");

		if (StringUtils.isEmpty(cacheKey)) {
			clearCache(cacheName);
			return;
		}

		if (StringUtils.isEmpty(cacheName)) {
			return;
		}
		DataCacheFactory.clearCache(cacheName, cacheKey);
	}

	public void clearCacheAll() {
		logger.debug("clearCacheAll");
		DataCacheFactory.clearCacheAll();
		
		syncClearCacheAll();

	}
	
	/**
	 * Synchronized on this manager, so two calls never interleave their local and synchronizer
	 * steps; the synchronizer receives the same name and key unchanged.
	 */
	public synchronized void clearInstanceCache(final String cacheName, final String cacheKey) {
		logger.debug("clearInstanceCache");
		clearCache(cacheName, cacheKey);
		syncClearCache(cacheName, cacheKey);
	}
	
	private void syncClearCache(final String cacheName, final String cacheKey) {
		CacheSyncronizer cacheSyncronizer = DataCacheFactory.getSyncronizer();
		cacheSyncronizer.syncClear(cacheName, cacheKey);
	}

	private void syncClearCacheAll() {
		CacheSyncronizer cacheSyncronizer = DataCacheFactory.getSyncronizer();
		cacheSyncronizer.syncClearAll();
	}

	@Deprecated
	public synchronized void clearInstanceCache(final String cacheName, final String cacheKey, final String dataKey) {
		logger.debug("clearInstanceCache deprecated");
		clearCache(cacheName, cacheKey);
		syncClearCache(cacheName, cacheKey);
	}

	protected Object getCacheData(final String cacheName, final String cacheKey, final String temp) {
		return DataCacheFactory.getCacheData(cacheName, cacheKey);
	}

	public int getCacheSize(final String cacheName) {
		return DataCacheFactory.getCacheSize(cacheName);
	}

	/**
	 * Tests for an exact, case-sensitive match: with cacheNames {"A", "B"}, "B" gives true and "b"
	 * gives false; a null array or an empty name gives false.
	 */
	public boolean isValidCacheName(final String[] cacheNames, final String cacheName) {
		if (cacheNames == null) {
			return false;
		}

		if (StringUtils.isEmpty(cacheName)) {
			return false;
		}

		for (String name : cacheNames) {
			if (name.equals(cacheName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes through whatever set DataCacheFactory returns, including null.
	 */
	public Set<String> getAllCacheNames() {
		Set<String> cacheNames = DataCacheFactory.getAllCacheNames();

		if (cacheNames == null) {
			return null;
		}

		return cacheNames;
	}

	public Set<String> getAllKeysOfCacheName(final String cacheName) {
		Set<String> keys = DataCacheFactory.getAllKeysOfCacheName(cacheName);

		if (keys == null) {
			return null;
		}

		return keys;
	}

	public void loggingAllCacheNames() {
		Set<String> cacheNames = DataCacheFactory.getAllCacheNames();

		Iterator<String> iterator = cacheNames.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (logger.isDebugEnabled()) {
				logger.debug("CacheNames : {}", key);
			}
		}
	}

	public void loggingAllKeysOfCacheName(final String cacheName) {
		Set<String> keys = DataCacheFactory.getAllKeysOfCacheName(cacheName);

		if (logger.isDebugEnabled()) {
			logger.debug("CacheName : {}", cacheName);
		}

		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (logger.isDebugEnabled()) {
				logger.debug("Keys : {}", key);
			}
		}
	}

	/**
	 * Each value is looked up only when debug is enabled, but the keys are iterated either way.
	 */
	public void loggingAllKeyValuesOfCacheName(final String cacheName) {
		Set<String> keys = DataCacheFactory.getAllKeysOfCacheName(cacheName);

		if (logger.isDebugEnabled()) {
			logger.debug("CacheName : {}", cacheName);
		}

		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (logger.isDebugEnabled()) {
				logger.debug("Keys : {} values: {} ", key, DataCacheFactory.getCacheData(cacheName, key));
			}
		}
	}
}
