/*
 * Tests the named data cache through one CbbWebTestServer started for the class: requests posted
 * to /trx.json call an operation that saves, reads and clears entries and answers in
 * SEXM001Out.name, as the expected strings show. Other tests check that 20000 message entries set
 * from four threads at once are all kept, and that clearing through the operation makes the server
 * reread changed rows of sv_srvc_m and CM_MSG_M. The static helpers call and
 * messagesLostBySettingThemAtOnce are reused by other test classes.
 */
package galralia.corebanking.cache;

import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.instance.message.Message;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The named data cache as the example's operation uses it, and the framework's caches cleared through it.
 */
public class DataCacheFactoryTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    public static JsonNode call(CbbWebTestServer server, String srvcCd, String name, int amount) throws Exception {
        // The JSON is built by concatenation without escaping, so srvcCd and name must not contain
        // quotes or backslashes.
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},"
                + "\"SEXM001In\":{\"name\":\"" + name + "\",\"amount\":" + amount + "}}";
        return new ObjectMapper().readTree(server.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).body());
    }

    static String cache(String nameKey, int amount) throws Exception {
        // Jackson's path and asText give "" when the reply lacks SEXM001Out or name.
        return call(SERVER, "EXM0010007", nameKey, amount).path("SEXM001Out").path("name").asText();
    }

    /** Four threads set 5000 message entries each at once; answers how many of them can't be read back. */
    public static int messagesLostBySettingThemAtOnce(String prefix) throws Exception {
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // A distinct prefix per thread keeps all keys apart, e.g. "i22m2:4999"; 4 threads ×
            // 5000 gives 20000 keys.
            String threadPrefix = prefix + t + ":";
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 5000; i++) {
                    DataCacheFactory.setMessageCache(FrmCacheType.MESSAGE_CD, threadPrefix + i, new HashMap<Locale, Message>());
                }
            });
            threads[t].start();
        }
        int lost = 0;
        for (int t = 0; t < threads.length; t++) {
            // Each thread is joined before its keys are read back, so every lookup happens after
            // all of that thread's sets.
            threads[t].join();
            for (int i = 0; i < 5000; i++) {
                lost += DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_CD, prefix + t + ":" + i) == null ? 1 : 0;
            }
        }
        return lost;
    }

    @Test
    public void messagesSetByManyThreadsAtOnceAreAllKept() throws Exception {
        assertEquals(0, messagesLostBySettingThemAtOnce("i22m"));
    }

    @Test
    public void entriesAreSavedReadAndClearedByTheOperation() throws Exception {
        // As the expectations show, a positive amount saves it under the key after the colon, 0
        // reads it, -1 clears that key and -2 clears the whole cache: a then b give keys=[a, b],
        // clearing a leaves [b], and -2 leaves keys=null.
        assertEquals("3 keys=[a]", cache("i8m:a", 3));
        assertEquals("4 keys=[a, b]", cache("i8m:b", 4));
        assertEquals("3 keys=[a, b]", cache("i8m:a", 0));
        assertEquals("null keys=[b]", cache("i8m:a", -1));
        assertEquals("null keys=null", cache("i8m:b", -2));
    }

    @Test
    public void afterAClearTheNextRequestReadsTheChangedRows() throws Exception {
        assertEquals("0", call(SERVER, "EXM0010001", "Kim", 100).path("header").path("returnCode").asText());
        // Loads the service row and the error message into the caches before the rows change; the
        // reply is not needed.
        call(SERVER, "EXM0010001", "Kim", 0);
        // A window from 240000 to 240001 makes the service unavailable once its row is reread.
        update("UPDATE sv_srvc_m SET TX_ABL_START_HMS = '240000', TX_ABL_END_HMS = '240001' WHERE SRVC_CD = 'EXM0010001'");
        update("UPDATE CM_MSG_M SET MSG_CNTNT = 'Changed {0}.' WHERE MSG_CD = 'EXME0001'");
        try {
            // Still 0 because the cached service row is used.
            assertEquals("0", call(SERVER, "EXM0010001", "Kim", 100).path("header").path("returnCode").asText());
            cache("i8m:a", -2);
            // After the clear through the operation, the changed window is read and the request
            // fails with return code 1.
            assertEquals("1", call(SERVER, "EXM0010001", "Kim", 100).path("header").path("returnCode").asText());
            update("UPDATE sv_srvc_m SET TX_ABL_START_HMS = '000000', TX_ABL_END_HMS = '235959' WHERE SRVC_CD = 'EXM0010001'");
            cache("i8m:a", -2);
            // With the window restored and caches cleared again, the changed text is returned with
            // {0} filled by the amount 0.
            assertEquals("Changed 0.", call(SERVER, "EXM0010001", "Kim", 0).path("header").path("errorMessages").path(0)
                    .path("message").asText());
        } finally {
            // Both rows are restored even on failure so later tests see the original values.
            update("UPDATE sv_srvc_m SET TX_ABL_START_HMS = '000000', TX_ABL_END_HMS = '235959' WHERE SRVC_CD = 'EXM0010001'");
            update("UPDATE CM_MSG_M SET MSG_CNTNT = 'The amount {0} can not be transferred.' WHERE MSG_CD = 'EXME0001'");
        }
    }
}
