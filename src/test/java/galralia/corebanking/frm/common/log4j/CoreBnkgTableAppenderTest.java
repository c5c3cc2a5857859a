/*
 * Posts two example transactions and takes the guid from each reply header. It then polls
 * BXM_SERVICE_LOG over its own JDBC connection until a row for each guid appears. The test checks
 * the context columns, the operation, the message format and the cut of a long message. It also
 * checks that a line logged outside any request leaves no row.
 */
package galralia.corebanking.frm.common.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Lines that the example service logs while it serves JSON requests become rows of BXM_SERVICE_LOG, through the
 * web application's log4j configuration.
 */
public class CoreBnkgTableAppenderTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    /**
     * Returns header.guid of the reply, or an empty string if the reply has none.
     */
    static String call(String srvcCd, String name) throws Exception {
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},\"SEXM001In\":{\"name\":\"" + name
                + "\",\"amount\":1500}}";
        byte[] reply = SERVER.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).body();
        return new ObjectMapper().readTree(reply).path("header").path("guid").asText();
    }

    /** The rows of the guids, by guid, each as its columns by name; waits up to 20 s for them all. */
    static Map<String, Map<String, String>> rows(String... guids) throws Exception {
        // One placeholder plus one more for each further guid: two guids give (?, ?).
        String sql = "SELECT * FROM BXM_SERVICE_LOG WHERE GUID IN (?" + ", ?".repeat(guids.length - 1) + ")";
        Map<String, Map<String, String>> rows = new HashMap<>();
        for (int wait = 0; wait < 200 && rows.size() < guids.length; wait++) {
            Thread.sleep(100);
            // Cleared each pass, so only the latest query's rows count toward the size check.
            rows.clear();
            // A fresh connection per pass, as root with an empty password, to the test database
            // URL.
            try (Connection con = DriverManager.getConnection(CbbWebTestServer.DB_URL, "root", "");
                    PreparedStatement ps = con.prepareStatement(sql)) {
                for (int i = 0; i < guids.length; i++) {
                    ps.setString(i + 1, guids[i]);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        Map<String, String> row = new HashMap<>();
                        for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                            row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
                        }
                        // Keyed by the GUID column, so if a guid has several rows only the last
                        // one read is kept.
                        rows.put(row.get("GUID"), row);
                    }
                }
            }
        }
        return rows;
    }

    @Test
    public void linesOfTwoOperationsBecomeRowsWithTheirRequestsContextAndOutsideLinesAreDropped() throws Exception {
        String outside = "outside a request " + System.nanoTime();
        // Logged on the test thread, outside any request, before the two calls.
        Logger.getLogger("example.exm.SEXM001").info(outside);
        String longName = "Kim" + "x".repeat(5000);
        String transfer = call("EXM0010001", longName);
        String describe = call("EXM0010006", "Lee");

        Map<String, Map<String, String>> rows = rows(transfer, describe);
        assertEquals(2, rows.size());
        for (String guid : new String[] { transfer, describe }) {
            Map<String, String> row = rows.get(guid);
            assertEquals("node01", row.get("NODE"));
            assertEquals("cbb_container", row.get("CONTAINER"));
            assertEquals("cbb", row.get("CONTEXT"));
            assertEquals("EXMvc", row.get("APPLICATION"));
            assertEquals("SEXM001", row.get("SERVICE"));
            assertEquals("127.0.0.1", row.get("REMOTE_ADDRESS"));
            // The user id column is expected to hold a single space.
            assertEquals(" ", row.get("USER_ID"));
            assertEquals("INFO", row.get("LOG_LEVEL"));
            assertEquals("INFO", row.get("APP_LOG_LEVEL"));
            // Both times are compared as numbers: the line occurs no later than it is logged.
            assertTrue(Long.parseLong(row.get("OCCUR_TIME")) <= Long.parseLong(row.get("LOG_TIME")));
        }
        assertEquals("transfer", rows.get(transfer).get("OPERATION"));
        assertEquals("describe", rows.get(describe).get("OPERATION"));
        // Expected form: bracketed time, level and source line, then the text and a newline.
        assertTrue(rows.get(describe).get("MESSAGE").matches("\\[.+\\]\\[INFO\\]\\[SEXM001.java:\\d+\\]describe for Lee\\n"));
        // the long message is cut to 4000 characters
        String message = rows.get(transfer).get("MESSAGE");
        int start = message.indexOf("transfer of 1500 from Kimxxx");
        // From the start of the logged text, 4000 characters are kept, plus one more character at
        // the end.
        assertEquals(start + 4000 + 1, message.length());

        // a line buffered before them would have been written with them
        assertEquals(0, CbbWebTestServer.count("SELECT COUNT(*) FROM BXM_SERVICE_LOG WHERE MESSAGE LIKE CONCAT('%', ?, '%')", outside));
    }
}
