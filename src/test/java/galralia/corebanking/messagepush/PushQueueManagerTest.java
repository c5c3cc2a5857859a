/*
 * Writes a queue-properties XML file into a temporary directory and points user.home at that
 * directory. It names the file in push.queue.property before starting the server, so pushes go to
 * the queue server on PORT. The first test reads what that server received for queue cbb-push. The
 * second test checks the errors for a missing message and for no server listening. stop restores
 * the saved user.home and clears the other properties.
 */
package galralia.corebanking.messagepush;

import static galralia.corebanking.messagepush.PushTcpManagerTest.push;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import queueserver.CloudQueueServer;

/**
 * Messages that application code pushes during a request, with the queue properties in the user's home, through
 * the cloud queue client to the stand-in cloud queue server.
 */
public class PushQueueManagerTest {

    private static final int PORT = 19204;
    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    private static String userHome;

    @BeforeClass
    public static void start() throws Exception {
        Path home = Files.createTempDirectory("i12-home");
        // The account endpoint is built from PORT so it matches the queue server opened in the
        // test; cbb-push is the only queue.
        Files.write(home.resolve("cbb-queue.xml"), ("<queue-properties><description>push queues</description>"
                + "<access-key-id>id</access-key-id><access-key-secret>secret</access-key-secret>"
                + "<account-endpoint>http://127.0.0.1:" + PORT + "</account-endpoint><reconnect-interval>3</reconnect-interval>"
                + "<queues><queue><queue-name>cbb-push</queue-name></queue></queues></queue-properties>")
                .getBytes(StandardCharsets.UTF_8));
        // Saved so stop can put the real home back; it must be read before the set on the next
        // line overwrites it.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        System.setProperty("push.queue.property", "cbb-queue.xml");
        // A broker port used by none of the other test classes here.
        System.setProperty("cbb.jms.broker.url", "tcp://127.0.0.1:19205");
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        System.setProperty("user.home", userHome);
        System.clearProperty("push.queue.property");
        System.clearProperty("cbb.jms.broker.url");
    }

    @Test
    public void pushedMessagesArriveAtTheCloudQueue() throws Exception {
        // The queue server is open only inside this block, so pushes made elsewhere find nobody
        // listening.
        try (CloudQueueServer queueServer = new CloudQueueServer("127.0.0.1", PORT)) {
            assertEquals("0", push(SERVER, "EXM0012002", "first push").path("returnCode").asText());
            assertEquals("0", push(SERVER, "EXM0012002", "zweite Nachricht 두번째").path("returnCode").asText());
            List<String> received = new ArrayList<String>();
            // Bodies are held Base64-encoded; each is decoded and read as UTF-8 for comparison
            // with the pushed text.
            for (String body : queueServer.messages("cbb-push")) {
                received.add(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8));
            }
            // The two pushes must arrive in the order they were sent.
            assertEquals(Arrays.asList("first push", "zweite Nachricht 두번째"), received);
        }
    }

    @Test
    public void anEmptyMessageOrADownQueueServerGivesTheCodesError() throws Exception {
        // A null name leaves the name field out of the request, which yields AUICME0028.
        JsonNode header = push(SERVER, "EXM0012002", null);
        assertEquals("2", header.path("returnCode").asText());
        assertEquals("AUICME0028", header.path("errorMessages").path(0).path("messageCode").asText());
        // No queue server is open during this test, so the send fails with AAPCME0215.
        header = push(SERVER, "EXM0012002", "nobody listens");
        assertEquals("2", header.path("returnCode").asText());
        assertEquals("AAPCME0215", header.path("errorMessages").path(0).path("messageCode").asText());
    }
}
