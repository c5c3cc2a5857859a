/*
 * Contract for storing, reading and removing cached objects grouped by guid and key, with each
 * call given a data source.
 */
package galralia.corebanking.cache.distributed;

import javax.sql.DataSource;

public interface DistributedTransactionDataCacheManager {
	public void putData(DataSource dataSource, String guid, String key, Object d);
	public Object getData(DataSource dataSource, String guid, String key);
	public void removeData(DataSource dataSource, String guid);
	public void removeData(DataSource dataSource, String guid, String key);
}
