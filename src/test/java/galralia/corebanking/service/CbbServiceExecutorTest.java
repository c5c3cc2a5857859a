/*
 * Sends JSON transactions to an embedded web server where the header names a calling service and
 * the input name carries the code of the service it calls, then checks the merged reply and the
 * error log. The server is started once before the tests and stopped after them, so every test
 * shares one container and its database. The expectations treat EXM0010002 and EXM0010003 as
 * callers that return the callee's output, and EXM0010006 as a service that reports request data
 * as text in the output name.
 */
package galralia.corebanking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Service-to-service calls in the same JVM and the request data API, started by requests to the example.
 */
public class CbbServiceExecutorTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    /**
     * Two-digit day of the month, such as "07" on the 7th, taken once at class load and used as
     * the suffix of the daily log table names.
     */
    private static final String DAY = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

    @BeforeClass
    public static void start() throws Exception {
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    /**
     * Builds the request with the caller's code in the header and the callee's code, or any text,
     * in the input name, posts it to /trx.json and parses the reply body as a JSON tree.
     */
    static JsonNode call(String srvcCd, String name, int amount) throws Exception {
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},"
                + "\"SEXM001In\":{\"name\":\"" + name + "\",\"amount\":" + amount + "}}";
        return new ObjectMapper().readTree(SERVER.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).body());
    }

    @Test
    public void internalCallReturnsTheCalleesOutputAndTheDataContainer() throws Exception {
        JsonNode reply = call("EXM0010002", "EXM0010001", 1500);
        assertEquals("0", reply.path("header").path("returnCode").asText());
        assertEquals("callInternal/EXM0010001", reply.path("SEXM001Out").path("name").asText());
        // 1515 is the callee's result for 1500, a fee of 15 added to the amount, so the caller
        // passes the callee's figures through unchanged.
        assertEquals(1515, reply.path("SEXM001Out").path("total").asInt());
    }

    @Test
    public void asyncCallForWaitReturnsTheCalleesOutput() throws Exception {
        assertEquals(707, call("EXM0010003", "EXM0010001", 700).path("SEXM001Out").path("total").asInt());
    }

    @Test
    public void calleesBusinessErrorReachesTheCaller() throws Exception {
        JsonNode header = call("EXM0010002", "EXM0010001", 0).path("header");
        assertEquals("2", header.path("returnCode").asText());
        assertEquals("EXME0001", header.path("errorMessages").path(0).path("messageCode").asText());
        // The error row belongs to the callee: it has the GUID of the caller's reply, LINK_SEQ 1
        // and the callee's transaction code, so the nested call is logged under the caller's GUID.
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_ERR_" + DAY + " WHERE GUID = ? AND LINK_SEQ = 1 AND TRX_CD = 'EXM0010001'",
                header.path("guid").asText()));
    }

    @Test
    public void selfCallAndUnknownCodeAreRefused() throws Exception {
        JsonNode header = call("EXM0010002", "EXM0010002", 100).path("header");
        assertTrue(header.toString(), header.path("errorMessages").path(0).path("detailMessage").asText()
                .contains("recusive ServiceExcutor Call"));
        // An unknown callee gives return code 1 here, while CbbJsonTransactionTest gets code 2 for
        // an unknown code sent straight from the client.
        header = call("EXM0010002", "XXX9999999", 100).path("header");
        assertEquals("1", header.path("returnCode").asText());
        assertTrue(header.path("errorMessages").path(0).path("detailMessage").asText().contains("XXX9999999"));
    }

    @Test
    public void requestDataApiAnswersForTheRunningService() throws Exception {
        assertEquals("online=true,batch=false,test=true,bean=true,db=MYSQL,errors=2/0,depth=0",
                call("EXM0010006", "x", 5).path("SEXM001Out").path("name").asText());
        // Called through EXM0010002, the same summary ends with depth=1, one level deeper than the
        // direct call above.
        assertTrue(call("EXM0010002", "EXM0010006", 5).path("SEXM001Out").path("name").asText().endsWith(",depth=1"));
    }
}
