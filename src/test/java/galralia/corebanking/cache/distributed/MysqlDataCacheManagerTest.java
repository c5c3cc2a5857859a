/*
 * Runs a server in distributed mode and posts requests to service EXM0010008, which keeps
 * transaction data under the request's guid in CBB_TR_DATA_CACHE. The first request is sent with
 * no guid and the guid from the reply is reused by the later requests, which is why transaction
 * logs are turned off. A second server in a child JVM with cbb.tr.cache.env=LCACHE must write no
 * row and read nothing back.
 */
package galralia.corebanking.cache.distributed;

import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Transaction data kept under a guid in CBB_TR_DATA_CACHE, in a distributed system (cbb.system.env=D); without
 * transaction logs, which allow one request per guid.
 */
public class MysqlDataCacheManagerTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        // Both settings must be set before the server starts.
        System.setProperty("cbb.system.env", "D");
        System.setProperty("bxm.dft.system.create.trxlog", "false");
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    static JsonNode trData(String guid, int amount) throws Exception {
        return trData(SERVER, guid, amount);
    }

    static JsonNode trData(CbbWebTestServer server, String guid, int amount) throws Exception {
        // An empty guid lets the server assign one, which comes back in the reply header.
        String body = "{\"header\":{\"srvcCd\":\"EXM0010008\",\"lngCd\":\"en\",\"guid\":\"" + guid + "\"},"
                + "\"SEXM001In\":{\"name\":\"\",\"amount\":" + amount + "}}";
        return new ObjectMapper().readTree(server.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).body());
    }

    @Test
    public void dataPutUnderAGuidIsReadByAnotherRequestAndRemoved() throws Exception {
        // Amount 7 stores "7" under the new guid: one table row, read back with 0; -1 returns
        // "null" and deletes the row; after 9 is stored, -2 and then 0 also find nothing.
        JsonNode reply = trData("", 7);
        String guid = reply.path("header").path("guid").asText();
        assertEquals("7", reply.path("SEXM001Out").path("name").asText());
        assertEquals(1, count("SELECT COUNT(*) FROM CBB_TR_DATA_CACHE WHERE GUID = ?", guid));
        assertEquals("7", trData(guid, 0).path("SEXM001Out").path("name").asText());
        assertEquals("null", trData(guid, -1).path("SEXM001Out").path("name").asText());
        assertEquals(0, count("SELECT COUNT(*) FROM CBB_TR_DATA_CACHE WHERE GUID = ?", guid));
        trData(guid, 9);
        assertEquals("null", trData(guid, -2).path("SEXM001Out").path("name").asText());
        assertEquals("null", trData(guid, 0).path("SEXM001Out").path("name").asText());
    }

    @Test
    public void withLcacheNothingIsKept() throws Exception {
        CbbWebTestServer other = new CbbWebTestServer();
        // The child JVM gets its own settings; LCACHE is the only difference from this class's
        // server.
        other.startInOtherJvm("-Dcbb.system.env=D", "-Dcbb.tr.cache.env=LCACHE", "-Dbxm.dft.system.create.trxlog=false");
        try {
            String guid = trData(other, "", 7).path("header").path("guid").asText();
            assertEquals(0, count("SELECT COUNT(*) FROM CBB_TR_DATA_CACHE WHERE GUID = ?", guid));
            assertEquals("null", trData(other, guid, 0).path("SEXM001Out").path("name").asText());
        } finally {
            // The child server is stopped even when an assertion fails.
            other.stop();
        }
    }
}
