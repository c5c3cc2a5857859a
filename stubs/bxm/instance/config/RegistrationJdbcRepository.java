/* Stand-in for the host framework's store of registered runtime instances, written from how this project's code calls it. */
package bxm.instance.config;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Keeps the registrations of framework instances in the runtime instance table.
 */
public final class RegistrationJdbcRepository {

    private static final String DELETE_INSTANCE_SQL = "DELETE FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = ?";

    private RegistrationJdbcRepository() {
    }

    /**
     * Removes the registration rows of the instance with the given id.
     */
    public static void clearInstanceInfos(DataSource dataSource, String instanceId) throws SQLException {
        try (Connection con = dataSource.getConnection();
                PreparedStatement pstmt = con.prepareStatement(DELETE_INSTANCE_SQL)) {
            pstmt.setString(1, instanceId);
            pstmt.executeUpdate();
        }
    }
}
