/*
 * Holds one DataSource per thread: setBxmDataSource stores it for the calling thread and
 * getBxmDataSource returns it, or null if that thread never set one; both log the value at debug
 * level.
 */
package galralia.corebanking.utils;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * スレッドローカルでデータを設置する。
 */
public class CbbThreadLocalUtils {
	private static Logger logger = LoggerFactory.getLogger(CbbThreadLocalUtils.class);

	/** データソースを保持するスレッドローカル */
	private static final ThreadLocal<DataSource> DATA_SOURCE_HOLDER = new ThreadLocal<DataSource>();

	/**
	 * スレッドローカルにデータソースを設置する。
	 *
	 * @param ds
	 */
	public static void setBxmDataSource(DataSource ds) {
		logger.debug("ds is {}",ds);
		DATA_SOURCE_HOLDER.set(ds);
	}

	/**
	 * スレッドローカルよりデータソースを取得する。
	 */
	public static DataSource getBxmDataSource() {
		DataSource ds = DATA_SOURCE_HOLDER.get();
		logger.debug("ds is {}",ds);
		return ds;
	}

}
