/*
 * Starts the web test server with its JMS broker URL fixed to a local port and captures the
 * IOMessage logger. It then sends FLD-encoded byte messages to the CBB.FLD.REQUEST queue and reads
 * each reply from a temporary queue. fld builds the body, request wraps it in a BytesMessage
 * carrying REMOTE_ADDR, and call attaches a reply queue, sends, and waits for the correlated
 * reply. The connection and session are opened once in start, shared by every test and closed in
 * stop. The second test also checks a request sent without a reply-to by polling the day's service
 * log table.
 */
package galralia.corebanking.jms.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;

import example.exm.SEXM001In;
import example.exm.SEXM001Out;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FLD requests sent to the JMS request queue of the web service's embedded broker, answered by the endpoint.
 */
public class ConcurrentJmsServiceEndpointTest {

    private static final String BROKER = "tcp://127.0.0.1:19201";
    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    private static final IBxmMarshaller FLD = BxmMarshallerFactory.newInstance()
            .getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
    /**
     * StringBuffer is synchronized, so appends from whichever thread logs the message do not
     * interleave; the first test reads the whole buffer as one string.
     */
    private static final StringBuffer IO_LOG = new StringBuffer();
    private static Connection connection;
    private static Session session;

    @BeforeClass
    public static void start() throws Exception {
        // Both properties are set before SERVER.start() and cleared in stop, so later test classes
        // in the same JVM don't inherit them.
        System.setProperty("cbb.jms.broker.url", BROKER);
        System.setProperty("bxm.dft.system.output.image.logging", "true");
        Logger io = Logger.getLogger("IOMessage");
        io.setLevel(Level.INFO);
        // Each rendered IOMessage event becomes one line of IO_LOG, which the first test searches
        // for the logged input.
        io.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                IO_LOG.append(event.getRenderedMessage()).append('\n');
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        SERVER.start();
        // The client connects to the same URL the server was given; nothing is received until
        // start() is called.
        connection = new ActiveMQConnectionFactory(BROKER).createConnection();
        connection.start();
        // Non-transacted and auto-acknowledged, so each reply is acknowledged as receive returns
        // it.
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stop() throws Exception {
        connection.close();
        SERVER.stop();
        System.clearProperty("cbb.jms.broker.url");
        System.clearProperty("bxm.dft.system.output.image.logging");
    }

    /**
     * Writes the header record and then the SEXM001In record into one buffer, both in UTF-8,
     * followed by two ASCII bytes; a null guid is handed to the header as is.
     */
    private static byte[] fld(String srvcCd, String guid, String name, int amount) throws Exception {
        CbbServiceHeaderImpl header = new CbbServiceHeaderImpl();
        header.setSrvcCd(srvcCd);
        header.setLngCd("en");
        header.setGuid(guid);
        SEXM001In in = new SEXM001In();
        in.setName(name);
        in.setAmount(amount);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FLD.marshal(header, out, "UTF-8");
        FLD.marshal(in, out, "UTF-8");
        out.write("ZZ".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** Sends the message to the request queue, with a JMSReplyTo, and gives the reply's header and its bytes. */
    private static ByteArrayInputStream call(Message request) throws Exception {
        // A fresh temporary queue per call keeps the replies of successive calls apart.
        TemporaryQueue replyTo = session.createTemporaryQueue();
        request.setJMSReplyTo(replyTo);
        session.createProducer(session.createQueue("CBB.FLD.REQUEST")).send(request);
        // The consumer is created after the send; a queue holds the reply until it is consumed, so
        // the reply is not lost.
        MessageConsumer consumer = session.createConsumer(replyTo);
        // Waits up to 20 seconds; on timeout receive returns null, which the assertion reports as
        // "no reply".
        BytesMessage reply = (BytesMessage) consumer.receive(20000);
        assertNotNull("no reply", reply);
        // The endpoint must copy the request's message ID, assigned by send, into the reply's
        // correlation ID.
        assertEquals(request.getJMSMessageID(), reply.getJMSCorrelationID());
        // getBodyLength returns a long; the cast assumes the body fits in an int-sized array.
        byte[] bytes = new byte[(int) reply.getBodyLength()];
        reply.readBytes(bytes);
        consumer.close();
        return new ByteArrayInputStream(bytes);
    }

    private static BytesMessage request(byte[] body) throws Exception {
        BytesMessage request = session.createBytesMessage();
        request.setStringProperty("REMOTE_ADDR", "127.0.0.1");
        request.writeBytes(body);
        return request;
    }

    @Test
    public void fldRequestOnTheQueueIsAnsweredOnItsReplyQueueWithNonAsciiTextWhole() throws Exception {
        // The reply stream is read in the order it was written: the header first, then SEXM001Out
        // from the remaining bytes.
        ByteArrayInputStream reply = call(request(fld("EXM0010001", null, "Kim", 2000)));
        assertEquals("0", ((CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, reply, "UTF-8")).getReturnCode());
        // For an amount of 2000 the expected total is 2020.
        assertEquals(2020, ((SEXM001Out) FLD.unmarshal(SEXM001Out.class, reply, "UTF-8")).getTotal());

        String name = "Jörg 김철수";
        // Latin and Hangul text must survive UTF-8 marshalling in both directions.
        reply = call(request(fld("EXM0010001", null, name, 500)));
        assertEquals("0", ((CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, reply, "UTF-8")).getReturnCode());
        assertEquals(name, ((SEXM001Out) FLD.unmarshal(SEXM001Out.class, reply, "UTF-8")).getName());
        // Passes only if some log line begins with [I] and holds the whole name on that same line;
        // (?s) lets the leading and trailing .* span lines.
        assertTrue(IO_LOG.toString(), IO_LOG.toString().matches("(?s)(.*\n)?\\[I\\][^\n]*" + name + ".*"));
    }

    @Test
    public void requestsTheEndpointRefusesAreAnsweredWithAnErrorAndOneWithoutReplyToIsServedSilently() throws Exception {
        // The body is valid but there is no REMOTE_ADDR property; the endpoint still replies, with
        // return code 2 and an InvalidRequestMessageException message.
        BytesMessage noAddress = session.createBytesMessage();
        noAddress.writeBytes(fld("EXM0010001", null, "Kim", 2000));
        CbbServiceHeaderImpl header = (CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, call(noAddress), "UTF-8");
        assertEquals("2", header.getReturnCode());
        assertTrue(header.getErrorMessages().get(0).getMessage(), header.getErrorMessages().get(0).getMessage().contains("InvalidRequestMessageException"));
        // A TextMessage in place of a BytesMessage is refused the same way.
        Message text = session.createTextMessage("EXM0010001");
        text.setStringProperty("REMOTE_ADDR", "127.0.0.1");
        assertEquals("2", ((CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, call(text), "UTF-8")).getReturnCode());
        // A well-formed request with amount 0 reaches the service and returns its business error
        // as the first error message.
        header = (CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, call(request(fld("EXM0010001", null, "Kim", 0))), "UTF-8");
        assertEquals("2", header.getReturnCode());
        assertEquals("The amount 0 can not be transferred.", header.getErrorMessages().get(0).getMessage());

        // The timestamp makes the GUID unique per run, so log rows from earlier runs can't satisfy
        // the count.
        String guid = "I12-NOREPLY-" + System.currentTimeMillis();
        // Sent without JMSReplyTo, so no reply can be awaited; success is seen in the log table
        // instead.
        session.createProducer(session.createQueue("CBB.FLD.REQUEST")).send(request(fld("EXM0010001", guid, "Kim", 300)));
        // Table names carry the zero-padded day of the month, e.g. BXM_LOG_SVC_07 on the 7th.
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        int rows = 0;
        // Up to 100 checks with a 100 ms sleep after each miss, about ten seconds in all; the loop
        // stops at the first non-zero count.
        for (int i = 0; i < 100 && rows == 0; i++, Thread.sleep(100)) {
            rows = CbbWebTestServer.count("SELECT COUNT(*) FROM BXM_LOG_SVC_" + day + " WHERE GUID = ? AND OP_ERR_YN = 'N'", guid);
        }
        // Exactly one error-free log row must exist for the GUID.
        assertEquals(1, rows);
    }
}
