/*
 * Posts FLD, XML and Java-serialized requests to the servlet, chosen by URL suffix, and reads the
 * replies in the same format to check return codes, totals and error messages. FLD bodies are
 * built by marshalling the header and then the input into one stream, and replies are unmarshalled
 * in the same order from one stream. The health check must be answered without leaving service or
 * image log rows, and bodies one byte past two mebibytes must be refused whether or not they
 * declare a length. Output image logging is switched on by a system property for the life of the
 * server.
 */
package galralia.corebanking.web.endpoint;

import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;

import example.exm.SEXM001In;
import example.exm.SEXM001Out;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FLD, XML and serialized-object transactions through the servlet, the health check and the image log.
 */
public class CbbFormatTransactionTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    /**
     * One FLD marshaller is shared by the request builder and the reply readers; reading from a
     * stream advances it, so the header and the output are read in turn.
     */
    private static final IBxmMarshaller FLD = BxmMarshallerFactory.newInstance()
            .getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);

    @BeforeClass
    public static void start() throws Exception {
        // Set before the server starts and cleared after it stops, so the output image row checked
        // below is written and the setting does not reach later test classes in this JVM.
        System.setProperty("bxm.dft.system.output.image.logging", "true");
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        System.clearProperty("bxm.dft.system.output.image.logging");
    }

    private static CbbServiceHeaderImpl header(String srvcCd) {
        CbbServiceHeaderImpl header = new CbbServiceHeaderImpl();
        header.setSrvcCd(srvcCd);
        header.setLngCd("en");
        return header;
    }

    private static SEXM001In input(int amount) {
        SEXM001In in = new SEXM001In();
        in.setName("Kim");
        in.setAmount(amount);
        return in;
    }

    /**
     * Marshals each part in order into one buffer in UTF-8, then appends a two-byte ASCII tail;
     * the same helper builds the header-only health check request.
     */
    private static byte[] fld(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            FLD.marshal(part, out, "UTF-8");
        }
        out.write("ZZ".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    @Test
    public void fldTransactionAndItsErrorAnswerInFldWithImagesLogged() throws Exception {
        ByteArrayInputStream reply = new ByteArrayInputStream(
                SERVER.post("/trx.fld", fld(header("EXM0010001"), input(2000))).body());
        // The header and the output are read from one stream, header first, in the order the reply
        // was written.
        CbbServiceHeaderImpl header = (CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, reply, "UTF-8");
        assertEquals("0", header.getReturnCode());
        // An amount of 2000 gives a total of 2020, which is a fee of 20.
        assertEquals(2020, ((SEXM001Out) FLD.unmarshal(SEXM001Out.class, reply, "UTF-8")).getTotal());
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // One output image row with MSG_INOUT_CD 'O' is expected under this GUID in today's image
        // table.
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_IMG_" + day + " WHERE GUID = ? AND MSG_INOUT_CD = 'O'", header.getGuid()));

        reply = new ByteArrayInputStream(SERVER.post("/trx.fld", fld(header("EXM0010001"), input(0))).body());
        header = (CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, reply, "UTF-8");
        assertEquals("2", header.getReturnCode());
        assertEquals("The amount 0 can not be transferred.", header.getErrorMessages().get(0).getMessage());
    }

    @Test
    public void xmlTransactionAndItsErrorAnswerInXml() throws Exception {
        // The %d placeholder takes the amount: 300 is answered with total 303, and -1 with return
        // code 2, the error text and no total element.
        String request = "<message><header><srvcCd>EXM0010001</srvcCd><lngCd>en</lngCd></header>"
                + "<SEXM001In><name>Kim</name><amount>%d</amount></SEXM001In></message>";
        String reply = new String(SERVER.post("/trx.xml", String.format(request, 300).getBytes(StandardCharsets.UTF_8))
                .body(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("<returnCode>0</returnCode>") && reply.contains("<total>303</total>"));
        reply = new String(SERVER.post("/trx.xml", String.format(request, -1).getBytes(StandardCharsets.UTF_8))
                .body(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("<returnCode>2</returnCode>")
                && reply.contains("The amount -1 can not be transferred.") && !reply.contains("<total>"));
    }

    @Test
    public void serializedObjectTransactionAndItsErrorAnswerAsObjects() throws Exception {
        ObjectInputStream reply = postObjects(header("EXM0010001"), input(700));
        assertEquals("0", ((CbbServiceHeaderImpl) reply.readObject()).getReturnCode());
        assertEquals(707, ((SEXM001Out) reply.readObject()).getTotal());
        // An unknown service code is answered with the header alone, so only one object is read;
        // its message starts with UNDEFINED.
        CbbServiceHeaderImpl header = (CbbServiceHeaderImpl) postObjects(header("NOPE000001"), input(700)).readObject();
        assertEquals("2", header.getReturnCode());
        assertTrue(header.getErrorMessages().get(0).getMessage().startsWith("UNDEFINED"));
    }

    private static ObjectInputStream postObjects(Object... parts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the object stream before toByteArray flushes every written object into the
        // buffer.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            for (Object part : parts) {
                out.writeObject(part);
            }
        }
        // The reply body is read with an ObjectInputStream, whose objects come back in the order
        // the server wrote them.
        return new ObjectInputStream(new ByteArrayInputStream(SERVER.post("/trx.obj", bytes.toByteArray()).body()));
    }

    @Test
    public void healthCheckIsAnsweredWithoutRunningAService() throws Exception {
        CbbServiceHeaderImpl request = header("HEALTHCHECK");
        // A fixed GUID lets the log tables be searched for rows from this request.
        request.setGuid("HEALTHCHECK-GUID-0000000000000000000001");
        byte[] body = SERVER.post("/trx.fld", fld(request)).body();
        CbbServiceHeaderImpl reply = (CbbServiceHeaderImpl) FLD.unmarshal(CbbServiceHeaderImpl.class, body, "UTF-8");
        assertEquals("0", reply.getReturnCode());
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Zero rows under the GUID in both the service and the image table show that no service
        // ran and no image was logged for the health check.
        assertEquals(0, count("SELECT COUNT(*) FROM BXM_LOG_SVC_" + day + " WHERE GUID = ?", request.getGuid()));
        assertEquals(0, count("SELECT COUNT(*) FROM BXM_LOG_IMG_" + day + " WHERE GUID = ?", request.getGuid()));
    }

    @Test
    public void fldBodyOverTwoMebibytesIsRefused() throws Exception {
        // 2 * 1024 * 1024 + 1 is 2,097,153 bytes, one byte past two mebibytes, and the request is
        // refused with status 500.
        HttpResponse<byte[]> response = SERVER.post("/trx.fld", new byte[2 * 1024 * 1024 + 1]);
        assertEquals(500, response.statusCode());
        // A valid FLD request padded with zero bytes to the same size, so the refusal comes from
        // the size and not from bad content.
        byte[] padded = Arrays.copyOf(fld(header("EXM0010001"), input(2000)), 2 * 1024 * 1024 + 1);
        // An InputStream publisher has no known length, so the request goes out without a
        // Content-Length header and the limit has to hold while the body is being read.
        response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + SERVER.port() + "/trx.fld"))
                .POST(HttpRequest.BodyPublishers.ofInputStream(() -> new ByteArrayInputStream(padded))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("a body without a length", 500, response.statusCode());
    }
}
