/*
 * Starts the server with the push port and broker URL set, then posts JSON to /trx.json for a
 * service that pushes the input name over TCP to a PushReceiver on that port. push is shared with
 * the other push test classes. Methods run in name order, so the error test, which needs no
 * receiver, runs before any receiver opens. The last test runs a second server in another JVM with
 * a Latin-1 default charset. It checks that two concurrent pushes from it share one connection.
 */
package galralia.corebanking.messagepush;

import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import pushserver.PushReceiver;

/**
 * Messages that application code pushes during a request, over TCP to the stand-in push receiver.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushTcpManagerTest {

    private static final int PORT = 19202;
    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("push.server.port", String.valueOf(PORT));
        System.setProperty("cbb.jms.broker.url", "tcp://127.0.0.1:19203");
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        System.clearProperty("push.server.port");
        System.clearProperty("cbb.jms.broker.url");
    }

    static JsonNode push(CbbWebTestServer server, String srvcCd, String name) throws Exception {
        // A null name drops the name field and an empty string sends it empty; the name is placed
        // into the JSON text as is, so it must not contain quotes or backslashes.
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},\"SEXM001In\":{"
                + (name == null ? "" : "\"name\":\"" + name + "\",") + "\"amount\":1}}";
        // Returns only the header node; path yields a missing node rather than null when a field
        // is absent.
        return new ObjectMapper().readTree(server.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).body()).path("header");
    }

    @Test
    public void anEmptyMessageOrADownReceiverGivesTheCodesError() throws Exception {
        // An empty name is refused with AUICME0028.
        JsonNode header = push(SERVER, "EXM0012001", "");
        assertEquals("2", header.path("returnCode").asText());
        assertEquals("AUICME0028", header.path("errorMessages").path(0).path("messageCode").asText());
        // No receiver is listening yet, so the send fails with AAPCME0215.
        header = push(SERVER, "EXM0012001", "nobody listens");
        assertEquals("2", header.path("returnCode").asText());
        assertEquals("AAPCME0215", header.path("errorMessages").path(0).path("messageCode").asText());
    }

    @Test
    public void pushedMessagesArriveAtTheReceiver() throws Exception {
        try (PushReceiver receiver = new PushReceiver("127.0.0.1", PORT)) {
            assertEquals("0", push(SERVER, "EXM0012001", "first push").path("returnCode").asText());
            assertEquals("0", push(SERVER, "EXM0012001", "zweite Nachricht 두번째").path("returnCode").asText());
            // poll waits up to 5 seconds per message, and both messages must arrive in sending
            // order.
            assertEquals("first push", receiver.poll(5000));
            assertEquals("zweite Nachricht 두번째", receiver.poll(5000));
        }
    }

    private static long receiverConnections() {
        // Counts live threads of this JVM named push-connection; the receiver opened in the last
        // test runs in this JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "push-connection".equals(t.getName())).count();
    }

    @Test
    public void pushesAtOnceFromAHostOfAnotherCharsetArriveWholeOverOneConnection() throws Exception {
        CbbWebTestServer other = new CbbWebTestServer();
        // Runs with an ISO-8859-1 default charset and its own push and broker ports; non-ASCII
        // names must still arrive intact.
        other.startInOtherJvm("-Dfile.encoding=ISO-8859-1", "-Dpush.server.port=19207", "-Dcbb.jms.broker.url=tcp://127.0.0.1:19208");
        // Two threads, so that both pushes are in flight at the same time.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            // The result is not checked; an empty name gets an error, as the first test shows.
            push(other, "EXM0012001", "");
            Future<JsonNode> first = pool.submit(() -> push(other, "EXM0012001", "Jörg"));
            Future<JsonNode> second = pool.submit(() -> push(other, "EXM0012001", "Jörg"));
            Thread.sleep(1000); // both wait for the receiver to come up
            // The baseline is taken before the receiver exists, so only its connections add to the
            // count.
            long connections = receiverConnections();
            try (PushReceiver receiver = new PushReceiver("127.0.0.1", 19207)) {
                assertEquals("0", first.get().path("returnCode").asText());
                assertEquals("0", second.get().path("returnCode").asText());
                assertEquals("Jörg", receiver.poll(5000));
                assertEquals("Jörg", receiver.poll(5000));
                // Exactly one new connection thread means both waiting pushes went over a single
                // connection.
                assertEquals(1, receiverConnections() - connections);
            }
        } finally {
            // Runs whether or not an assertion fails, so the pool and the other JVM don't outlive
            // the test.
            pool.shutdown();
            other.stop();
        }
    }
}
