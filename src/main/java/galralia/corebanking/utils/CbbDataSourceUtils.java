/*
 * Supplies the DataSource used by the code base and detects its database vendor. When no
 * DataSource is set, getCbbDataSource resolves one, from JNDI when CbbApplicationContext reports
 * online mode and otherwise from the current application's "CBB" data source. setDataSource
 * replaces it directly. getVender reuses that DataSource and caches the vendor once it has been
 * found.
 */
package galralia.corebanking.utils;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.defs.DBVendorType;

import bxm.container.ApplicationContextTrace;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbDataSourceUtils {
	private static Logger logger = LoggerFactory.getLogger(CbbDataSourceUtils.class);
	private static DataSource datasource;
	private static Object lock = new Object();

	/**
	 * The cbb.jndi system property, read once when the class loads, overrides the default JNDI
	 * name.
	 */
	public static final String CBB_DS_JNDI = System.getProperty("cbb.jndi") == null ? "java:/comp/env/APPNXA"
			: System.getProperty("cbb.jndi");

	private static DBVendorType currentDBVendorType;

	/**
	 * DataSourceの取得
	 *
	 */
	public static DataSource getCbbDataSource() {
		if (datasource == null) {
			synchronized (lock) {
				if (CbbApplicationContext.isOnline()) {
					lookupJndiDS();
				} else {
					findAppDS();
				}
			}
		}
		return datasource;
	}

	private static void findAppDS() {
		datasource = ApplicationContextTrace.getCurrentApplication().getDataSource("CBB").getDatasource();
	}

	/**
	 * Datasourceの取得
	 * 
	 */
	private static void lookupJndiDS() {
		try {
			InitialContext initContext = new InitialContext();
			datasource = (DataSource) initContext.lookup(CBB_DS_JNDI);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					new StringBuilder("dataSourceName ").append(CBB_DS_JNDI).append(" is not lookuped.").toString(), e);
		}
	}

	public static void setDataSource(DataSource ds) {
		datasource = ds;
	}

	public static DBVendorType getVender() {
		DataSource dataSource = getCbbDataSource();
		// A cached vendor returns without opening a connection; a product name matching neither
		// MySQL nor Oracle leaves the cache null, so the next call queries the metadata again.
		if (currentDBVendorType != null) {
			return currentDBVendorType;
		}
		try (Connection connection = dataSource.getConnection()) {
			String productName = connection.getMetaData().getDatabaseProductName();
			if (productName != null) {

				// Matching ignores case and looks for a substring, e.g. "Oracle" lowercases to
				// "oracle" and maps to ORACLE.
				if (productName.toLowerCase().contains("mysql")) {
					currentDBVendorType = DBVendorType.MYSQL;
				} else if (productName.toLowerCase().contains("oracle")) {
					currentDBVendorType = DBVendorType.ORACLE;
				}
			}
		} catch (SQLException e) {
			logger.error("VendorType error ", e);
			return null;
		}
		return currentDBVendorType;
	}
}
