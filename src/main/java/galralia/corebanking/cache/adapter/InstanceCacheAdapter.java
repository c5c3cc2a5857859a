/*
 * Contract for the instance-level cache store: a data cache addressed by name and key, and a
 * settings cache addressed by FrmCacheType and key.
 */
package galralia.corebanking.cache.adapter;

import galralia.corebanking.cache.FrmCacheType;

import java.util.Set;

public interface InstanceCacheAdapter {

	/**
	 * 데이터 캐시메모리 관리
	 */
	Boolean saveCache(String cacheName, String cacheKey, Object data);

	/**
	 * In DefaultCacheAdapter, an empty key passed to the two-argument form falls back to this
	 * whole-name clear.
	 */
	void clearCache(String cacheName);

	void clearCache(String cacheName, String cacheKey);

	void clearCacheAll();

	Object getCacheData(String cacheName, String key);

	Set<String> getAllCacheNames();

	Set<String> getAllKeysOfCacheName(String cacheName);

	int getCacheSize(String cacheName);

	/**
	 * 설정값 캐시메모리 관리
	 */
	Object getFrmCache(FrmCacheType type, String key);
	void setFrmCache(FrmCacheType type, String key, Object value);
	void clearFrmCache(FrmCacheType type);
	void removeFrmCache(FrmCacheType type, String key);
	int getFrmCacheSize(FrmCacheType type);
}
