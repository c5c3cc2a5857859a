package galralia.corebanking.cache.distributed.impl;

import galralia.corebanking.cache.distributed.DistributedTransactionDataCacheManager;
import galralia.corebanking.defs.CbbConst;
import galralia.corebanking.frm.app.CbbRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps transaction data in the CBB_TR_DATA_CACHE table of the data source passed in (the
 * container's), one row per guid and key, so every instance serving the same guid sees the same
 * data. Values are stored Java-serialized, so they must be Serializable; a failure to store, read
 * or remove is thrown as CbbRuntimeException. Rows stay until removeData is called for them.
 */
public class MysqlDataCacheManager implements DistributedTransactionDataCacheManager {
	/**
	 * The single shared instance keeps no per-call state. Each call takes its own connection from
	 * the given data source and closes it.
	 */
	private static final MysqlDataCacheManager instance = new MysqlDataCacheManager();
	private Logger logger = LoggerFactory.getLogger(MysqlDataCacheManager.class);

	// A second put for the same guid and key replaces the stored value.
	private static final String MERGE_DATA_SQL = "INSERT INTO CBB_TR_DATA_CACHE (GUID, DATA_KEY, DATA_VAL) VALUES (?, ?, ?)"
			+ " ON DUPLICATE KEY UPDATE DATA_VAL = VALUES(DATA_VAL)";
	private static final String SELECT_DATA_SQL = "SELECT DATA_VAL FROM CBB_TR_DATA_CACHE WHERE GUID = ? AND DATA_KEY = ?";
	private static final String DELETE_GUID_SQL = "DELETE FROM CBB_TR_DATA_CACHE WHERE GUID = ?";
	private static final String DELETE_DATA_SQL = "DELETE FROM CBB_TR_DATA_CACHE WHERE GUID = ? AND DATA_KEY = ?";

	private MysqlDataCacheManager(){}

	public static MysqlDataCacheManager getInstance() {
		return instance;
	}

	/**
	 * The merge relies on a primary or unique key over GUID and DATA_KEY; without one, every put
	 * would add another row.
	 */
	public void putData(DataSource dataSource, String guid, String key, Object obj) {
		// Serialized before a connection is opened, so a value that is not Serializable fails as
		// "serialize" without touching the database.
		byte[] data = serialize(guid, key, obj);

		try (Connection con = dataSource.getConnection();
				PreparedStatement pstmt = con.prepareStatement(MERGE_DATA_SQL)) {
			pstmt.setString(1, guid);
			pstmt.setString(2, key);
			pstmt.setBytes(3, data);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw failure("put", guid, key, e);
		}
	}

	/**
	 * Returns null when nothing is stored for the guid and key.
	 */
	public Object getData(DataSource dataSource, String guid, String key) {
		// Stays null when no row matches, and also when the stored DATA_VAL is SQL NULL.
		byte[] data = null;

		try (Connection con = dataSource.getConnection();
				PreparedStatement pstmt = con.prepareStatement(SELECT_DATA_SQL)) {
			pstmt.setString(1, guid);
			pstmt.setString(2, key);
			try (ResultSet rs = pstmt.executeQuery()) {
				// Only the first matching row is read.
				if (rs.next()) {
					data = rs.getBytes(1);
				}
			}
		} catch (SQLException e) {
			throw failure("get", guid, key, e);
		}

		// A stored Java null reads back as null, so it cannot be told apart from a missing row.
		return (data == null) ? null : deserialize(guid, key, data);
	}

	public void removeData(DataSource dataSource, String guid) {
		try (Connection con = dataSource.getConnection();
				PreparedStatement pstmt = con.prepareStatement(DELETE_GUID_SQL)) {
			pstmt.setString(1, guid);
			// A count of zero only means the guid had no rows; it is not treated as a failure.
			int count = pstmt.executeUpdate();
			logger.debug("transaction data removed. guid [{}], rows [{}]", guid, count);
		} catch (SQLException e) {
			throw failure("remove", guid, null, e);
		}
	}

	/**
	 * Removes one key of the guid; finding nothing to delete is not a failure.
	 */
	public void removeData(DataSource dataSource, String guid, String key) {
		try (Connection con = dataSource.getConnection();
				PreparedStatement pstmt = con.prepareStatement(DELETE_DATA_SQL)) {
			pstmt.setString(1, guid);
			pstmt.setString(2, key);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw failure("remove", guid, key, e);
		}
	}

	private byte[] serialize(String guid, String key, Object obj) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(obj);
		} catch (IOException e) {
			throw failure("serialize", guid, key, e);
		}
		// Taken after the stream is closed, because closing flushes the buffered serialized data
		// into the byte array.
		return bytes.toByteArray();
	}

	private Object deserialize(String guid, String key, byte[] data) {
		try (ObjectInputStream in = new ContextClassLoaderObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw failure("deserialize", guid, key, e);
		}
	}

	/**
	 * Returns the exception instead of throwing it, so callers can write "throw failure(...)".
	 * Every failure is logged here once, and a null key shows as "key [null]".
	 */
	private CbbRuntimeException failure(String action, String guid, String key, Exception cause) {
		String msg = new StringBuilder("transaction data ").append(action).append(" failed. guid [").append(guid)
				.append("], key [").append(key).append("]").toString();
		logger.error(msg, cause);
		return new CbbRuntimeException(CbbConst.DEFAULT_ERROR_CODE, msg, cause);
	}

	/**
	 * Resolves stored classes through the thread's context class loader first, so values whose
	 * classes belong to the running application can be read back.
	 */
	private static class ContextClassLoaderObjectInputStream extends ObjectInputStream {
		ContextClassLoaderObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// With no context class loader, resolution goes straight to the default.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader != null) {
				try {
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException e) {
					// falls back to the default resolution below
				}
			}
			return super.resolveClass(desc);
		}
	}
}
