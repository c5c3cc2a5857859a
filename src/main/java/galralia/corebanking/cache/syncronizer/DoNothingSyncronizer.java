/*
 * A CacheSyncronizer whose two methods return at once, so no clear reaches another instance and no
 * call can fail.
 */
package galralia.corebanking.cache.syncronizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoNothingSyncronizer implements CacheSyncronizer {
	final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void syncClear(String cacheName, String cacheKey) {
	}

	@Override
	public void syncClearAll() {
	}
}
