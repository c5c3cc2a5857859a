/*
 * Starts the server with only a broker URL and listens on the broker's CBB.PUSH queue. A push
 * through the service must land there as one text message. The test then stops the broker and
 * checks that the next push reports an error.
 */
package galralia.corebanking.messagepush;

import static galralia.corebanking.messagepush.PushTcpManagerTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerRegistry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Without queue properties a pushed message goes by JMS to the push queue of the web service's broker.
 */
public class PushQueueManagerJmsTest {

    private static final String BROKER = "tcp://127.0.0.1:19206";
    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("cbb.jms.broker.url", BROKER);
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        System.clearProperty("cbb.jms.broker.url");
    }

    @Test
    public void pushedMessageArrivesOnTheBrokersPushQueueAndAFailedSendIsAnError() throws Exception {
        Connection connection = new ActiveMQConnectionFactory(BROKER).createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer is opened before the push, so the receive below waits on an existing
            // subscription.
            MessageConsumer consumer = session.createConsumer(session.createQueue("CBB.PUSH"));
            assertEquals("0", push(SERVER, "EXM0012002", "by JMS 김").path("returnCode").asText());
            assertEquals("by JMS 김", ((TextMessage) consumer.receive(10000)).getText());
            // Nothing else arrives within half a second, so the push produced exactly one message.
            assertNull(consumer.receive(500));

            // Stops the broker registered under the name "cbb" in this JVM, the one the server
            // started.
            BrokerRegistry.getInstance().lookup("cbb").stop();
            // With the broker gone the push fails, and the header's first error code is
            // AAPCME0215.
            assertEquals("AAPCME0215", push(SERVER, "EXM0012002", "broker gone").path("errorMessages").path(0).path("messageCode").asText());
        } finally {
            connection.close();
        }
    }
}
