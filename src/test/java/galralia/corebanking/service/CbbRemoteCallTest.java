/*
 * Starts the web test server and sets cbb.self.url to its own /trx.json address. It then calls
 * example services that in turn call a service of the same server. They do so by JSON
 * (EXM0010004), by FLD (EXM0010005) and through a pooled JSON client (EXM0010007). Each
 * remote-call case checks both a normal result and that a business error from the remote side
 * comes back in the caller's header.
 */
package galralia.corebanking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import example.exm.SEXM001In;
import example.exm.SEXM001Out;

/**
 * The example's operations that call a service of the running instance remotely, in JSON and in FLD.
 */
public class CbbRemoteCallTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        SERVER.start();
        // Set after start because the URL needs the port the started server reports.
        System.setProperty("cbb.self.url", "http://127.0.0.1:" + SERVER.port() + "/trx.json");
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        System.clearProperty("cbb.self.url");
    }

    /**
     * Posts one request, requires HTTP 200 even for a business error, and returns the whole JSON
     * reply.
     */
    private static JsonNode call(String srvcCd, int amount) throws Exception {
        // The input's name field carries EXM0010001, and only the amount varies between cases.
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},"
                + "\"SEXM001In\":{\"name\":\"EXM0010001\",\"amount\":" + amount + "}}";
        HttpResponse<byte[]> response = SERVER.post("/trx.json", body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, response.statusCode());
        return new ObjectMapper().readTree(response.body());
    }

    private static void assertCallsTransferRemotely(String srvcCd) throws Exception {
        // Amount 1500 must come back with a total of 1515.
        JsonNode reply = call(srvcCd, 1500);
        assertEquals("0", reply.path("header").path("returnCode").asText());
        assertEquals(1515, reply.path("SEXM001Out").path("total").asInt());
        // Amount 0 must bring the remote service's error into the caller's header with return code
        // 2.
        JsonNode header = call(srvcCd, 0).path("header");
        assertEquals("2", header.path("returnCode").asText());
        assertTrue(header.toString(), header.path("errorMessages").toString().contains("The amount 0 can not be transferred."));
    }

    @Test
    public void jsonCallReturnsTheRemoteOutputAndItsBusinessError() throws Exception {
        assertCallsTransferRemotely("EXM0010004");
    }

    /** The example's cacheEntry saves under the name "cache:key" and reads back with amount 0. */
    @Test
    public void pooledJsonCallsCarryKoreanText() throws Exception {
        String url = "http://127.0.0.1:" + SERVER.port() + "/trx.json";
        SEXM001In in = new SEXM001In();
        in.setName("고객:김");
        in.setAmount(5);
        CbbServiceHeaderImpl header = new CbbServiceHeaderImpl();
        header.setSrvcCd("EXM0010007");
        // The first call stores the entry with amount 5 and waits for no reply.
        CbbRemoteServiceExecutor.executeJsonNoResponse(url, header, in, new ObjectMapper());
        // The same header and input objects are reused; only the amount changes, so the second
        // call reads back what the first stored.
        in.setAmount(0);
        SEXM001Out out = CbbRemoteServiceExecutor.executeJson(url, header, in, SEXM001Out.class, new ObjectMapper())
                .getResponseItem();
        // The stored amount and the key list come back in the name field.
        assertEquals("5 keys=[김]", out.getName());
    }

    @Test
    public void fldCallReturnsTheRemoteOutputAndItsBusinessError() throws Exception {
        assertCallsTransferRemotely("EXM0010005");
    }
}
