/*
 * Contract for clearing one cache entry, or all caches, across instances.
 */
package galralia.corebanking.cache.syncronizer;

public interface CacheSyncronizer {
	public void syncClear(String cacheName, String cacheKey);

	public void syncClearAll();
}
