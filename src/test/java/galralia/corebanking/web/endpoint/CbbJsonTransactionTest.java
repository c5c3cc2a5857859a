/*
 * Starts the embedded web server, whose listener boots the container, then sends JSON transfer
 * requests and checks the replies against rows in the daily trx, svc and error log tables, the
 * runtime instance table and the service table. Three runtime instance rows are planted before the
 * start, so the first test can see which of them the boot removes. Other tests read messages
 * straight from the data source and the message cache, start a second server in another JVM to
 * read its session cookie, or change sv_srvc_m rows and restore them in a finally block so that
 * later tests see the original rows.
 */
package galralia.corebanking.web.endpoint;

import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.cache.DataCacheFactory;
import galralia.corebanking.cache.FrmCacheType;
import galralia.corebanking.frm.app.CbbDataBaseMessageSource;
import galralia.corebanking.message.CbbDataBaseMessage;
import galralia.corebanking.utils.CbbDataSourceUtils;

import bxm.container.ApplicationContainerLoader;
import bxm.instance.message.Message;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The web service from its start: the listener boots the container, the servlet serves JSON transactions.
 */
public class CbbJsonTransactionTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    /**
     * Two-digit day of the month, such as "23", added as the suffix of each daily log table name.
     */
    private static final String DAY = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

    @BeforeClass
    public static void start() throws Exception {
        // Deletes first so that each id exists only once before the insert, whatever an earlier
        // run left behind.
        update("DELETE FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID IN ('stale', 'other', 'other2')");
        // Each row differs from the server's own entry in at most one field: stale matches its
        // container and node, other has node02, and other2 has cbb_container2.
        update("INSERT INTO BXM_RUNTIME_INSTANCE (BXM_INSTANCE_ID, BXM_INSTANCE_NM, MNG_OBJ_PROPS) VALUES"
                + " ('stale', 'cbb-instance', 'Context=cbb,Container=cbb_container,Runtime=cbb-instance@node01'),"
                + " ('other', 'cbb-instance', 'Context=cbb,Container=cbb_container,Runtime=cbb-instance@node02'),"
                + " ('other2', 'cbb-instance', 'Context=cbb,Container=cbb_container2,Runtime=cbb-instance@node01')");
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        // Only the two kept rows need removing here, because the boot already deleted stale.
        update("DELETE FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID IN ('other', 'other2')");
    }

    /**
     * Posts a transfer for the name Kim and asserts HTTP 200, so business errors are checked in
     * the JSON header while a transport failure stops the test at this point.
     */
    static JsonNode transfer(String srvcCd, int amount) throws Exception {
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},"
                + "\"SEXM001In\":{\"name\":\"Kim\",\"amount\":" + amount + "}}";
        HttpResponse<byte[]> response = SERVER.post("/trx.json", body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, response.statusCode());
        return new ObjectMapper().readTree(response.body());
    }

    @Test
    public void startRemovesOnlyTheStaleRowOfItsNodeAndContainer() throws Exception {
        assertEquals(0, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'stale'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'other'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'other2'"));
        // At least one row with the server's own name and properties must remain, namely the entry
        // the boot registered after removing stale.
        assertTrue(count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_NM = 'cbb-instance'"
                + " AND MNG_OBJ_PROPS = 'Context=cbb,Container=cbb_container,Runtime=cbb-instance@node01'") >= 1);
    }

    @Test
    public void transactionReturnsOutputAndLeavesTrxAndSvcRows() throws Exception {
        JsonNode reply = transfer("EXM0010001", 1500);
        String guid = reply.path("header").path("guid").asText();
        // The reply carries a 40-character GUID, which is the key for the log rows checked below.
        assertEquals(40, guid.length());
        assertEquals("0", reply.path("header").path("returnCode").asText());
        assertEquals(15, reply.path("SEXM001Out").path("fee").asInt());
        assertEquals(1515, reply.path("SEXM001Out").path("total").asInt());
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_TRX_" + DAY + " WHERE GUID = ?", guid));
        // OP_ERR_YN 'N' is expected on the service row of a successful run, while the refused case
        // below expects 'Y'.
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_SVC_" + DAY + " WHERE GUID = ? AND OP_ERR_YN = 'N'", guid));
    }

    @Test
    public void refusedInputReturnsMessageOfCmMsgMAndAnErrorRow() throws Exception {
        JsonNode reply = transfer("EXM0010001", 0);
        JsonNode header = reply.path("header");
        assertEquals("2", header.path("returnCode").asText());
        assertEquals("EXME0001", header.path("errorMessages").path(0).path("messageCode").asText());
        assertEquals("The amount 0 can not be transferred.", header.path("errorMessages").path(0).path("message").asText());
        // A refused transfer has no SEXM001Out node at all, not even an empty one.
        assertTrue(reply.path("SEXM001Out").isMissingNode());
        String guid = header.path("guid").asText();
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_ERR_" + DAY + " WHERE GUID = ?", guid));
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_SVC_" + DAY + " WHERE GUID = ? AND OP_ERR_YN = 'Y'", guid));
    }

    @Test
    public void messageLoadedWithoutALocaleFormatsNumbersInTheDefaultLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Setting the default locale to English makes the grouping separator a comma, so 1500
        // formats as 1,500; the finally block restores the previous default for later tests.
        Locale.setDefault(Locale.ENGLISH);
        try {
            CbbDataBaseMessage message = new CbbDataBaseMessage("01", "EXME0001");
            // A null locale is passed here, which is the case under test.
            assertTrue(message.loadMessage(ApplicationContainerLoader.lookupDataSource("java:comp/env/APPNXA"), null));
            assertEquals("The amount 1,500 can not be transferred.", message.getBasicMessageFormat().format(new Object[] { 1500 }));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void cachedMessagesOfACodeAreReplacedNotChangedWhenALocaleIsAdded() throws Exception {
        // The message source below is used outside any request, so the data source is first set on
        // CbbDataSourceUtils.
        CbbDataSourceUtils.setDataSource(ApplicationContainerLoader.lookupDataSource("java:comp/env/APPNXA"));
        CbbDataBaseMessageSource source = new CbbDataBaseMessageSource();
        // These two reads fill both caches with English entries before the maps are taken.
        source.getMessage("EXME0001", Locale.ENGLISH);
        source.getAtrbtMessage("EXME0001", Locale.ENGLISH);
        Map<Locale, Message> messages = DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_CD, "01EXME0001");
        Map<Locale, Message> atrbtMessages = DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_ATRBT, "EXME0001");
        // A UK lookup returns the same base text as the English one and adds UK entries to the
        // caches.
        assertEquals("The amount {0} can not be transferred.", source.getMessage("EXME0001", Locale.UK).getBasicMessage());
        source.getAtrbtMessage("EXME0001", Locale.UK);
        // The maps taken earlier lack UK while a fresh lookup has it, so adding a locale stores a
        // new map under the key instead of changing the old one, and anyone holding the old map
        // never sees it change.
        assertFalse(messages.containsKey(Locale.UK));
        assertFalse(atrbtMessages.containsKey(Locale.UK));
        assertTrue(DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_CD, "01EXME0001").containsKey(Locale.UK));
    }

    @Test
    public void sessionCookieOfAnOnlineServerIsHttpOnlyWithAPath() throws Exception {
        CbbWebTestServer online = new CbbWebTestServer();
        // Runs in a separate JVM, so the mode and node name system properties apply only to that
        // server and not to the shared one.
        online.startInOtherJvm("-Dsystem.mode=O", "-Dnode.name=node03");
        try {
            String body = "{\"header\":{\"srvcCd\":\"EXM0010001\",\"lngCd\":\"en\"},\"SEXM001In\":{\"name\":\"Kim\",\"amount\":1}}";
            // Optional.get throws NoSuchElementException if no Set-Cookie header comes back, which
            // fails the test.
            String cookie = online.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).headers().firstValue("Set-Cookie").get();
            assertTrue(cookie, cookie.startsWith("JSESSIONID=") && cookie.contains("; Path=/;") && cookie.contains("HttpOnly"));
        } finally {
            online.stop();
        }
    }

    @Test
    public void unknownServiceCodeIsAnsweredWithTheUndefinedMessageAndRunsNothing() throws Exception {
        JsonNode header = transfer("XXX9999999", 1500).path("header");
        assertEquals("2", header.path("returnCode").asText());
        assertTrue(header.path("errorMessages").path(0).path("message").asText().startsWith("UNDEFINED"));
        // No service log row exists for the GUID, so nothing was run for the unknown code.
        assertEquals(0, count("SELECT COUNT(*) FROM BXM_LOG_SVC_" + DAY + " WHERE GUID = ?", header.path("guid").asText()));
    }

    @Test
    public void unknownSuffixIsRefused() throws Exception {
        // A suffix the servlet does not serve gets 404, even with an empty body.
        assertEquals(404, SERVER.post("/trx.txt", new byte[0]).statusCode());
    }

    @Test
    public void serviceOutsideItsHoursIsRestrictedAndLogged() throws Exception {
        update("DELETE FROM sv_srvc_m WHERE SRVC_CD = 'EXM0010009'");
        // The two bound values fill the last two columns of the new service row, which the test
        // name ties to service hours; the reply must carry return code 1 and leave one error row.
        update("INSERT INTO sv_srvc_m VALUES ('EXM0010009', 'EXM', 'SEXM001', 'transfer', '20000101', '2', 30, 'N', ?, ?)",
                "240000", "240001");
        try {
            JsonNode header = transfer("EXM0010009", 1500).path("header");
            assertEquals("1", header.path("returnCode").asText());
            assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_ERR_" + DAY + " WHERE GUID = ?", header.path("guid").asText()));
        } finally {
            // Deleted in finally so that a failed assertion does not leave the row behind.
            update("DELETE FROM sv_srvc_m WHERE SRVC_CD = 'EXM0010009'");
        }
    }

    @Test
    public void secondRequestTakesControlParametersFromTheCache() throws Exception {
        // The first request loads the service's control parameters, and the rename then hides the
        // row from any database lookup by code.
        transfer("EXM0010001", 100);
        update("UPDATE sv_srvc_m SET SRVC_CD = 'EXM0010001-' WHERE SRVC_CD = 'EXM0010001'");
        try {
            // Return code 0 after the rename can only come from the cached parameters.
            assertEquals("0", transfer("EXM0010001", 100).path("header").path("returnCode").asText());
        } finally {
            // Restores the original code whatever the outcome, because the other tests use
            // EXM0010001.
            update("UPDATE sv_srvc_m SET SRVC_CD = 'EXM0010001' WHERE SRVC_CD = 'EXM0010001-'");
        }
    }
}
