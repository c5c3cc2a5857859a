/* Stand-in for the host framework's SQL exception classifier, written from how this project's code calls it. */
package bxm.context.das;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Tells kinds of SQL errors apart.
 */
public final class SqlExceptionTranslator {

    /** SQLState of a unique constraint violation. */
    private static final String UNIQUE_VIOLATION_STATE = "23505";
    /** Vendor error codes of a duplicate key: Oracle, MySQL, SQL Server (two kinds). */
    private static final int[] DUPLICATE_KEY_CODES = {1, 1062, 2601, 2627};

    private SqlExceptionTranslator() {
    }

    /**
     * @return true when the exception reports a duplicate key on insert or update
     */
    public static boolean isDuplicatedKeyException(DataSource dataSource, SQLException ex) {
        String state = ex.getSQLState();
        if (UNIQUE_VIOLATION_STATE.equals(state)) {
            return true;
        }
        if (state == null || !state.startsWith("23")) {
            return false;
        }
        for (int code : DUPLICATE_KEY_CODES) {
            if (ex.getErrorCode() == code) {
                return true;
            }
        }
        return false;
    }
}
