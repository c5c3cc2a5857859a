/*
 * Boots the web container once, then calls CbbControllerServiceEndpoint directly from the test
 * thread with a header built in code and either a map or an SEXM001In, and checks the returned
 * map, DTO or null. A refused call or an unknown code returns null and leaves the error on the
 * header object that was passed in, and the tests read it from there and match its GUID against
 * the daily error table. The last test converts nested maps and lists to the Batch and Line DTOs
 * declared here and back again, using the application looked up from the running container.
 */
package galralia.corebanking.service.endpoint;

import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.app.Application;
import bxm.container.support.ApplicationContainerUtils;
import bxm.omm.root.IOmmObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import example.exm.SEXM001In;
import example.exm.SEXM001Out;

/**
 * Service calls made in the JVM of the booted container, with a map or with the input DTO.
 */
public class CbbControllerServiceEndpointTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    /**
     * Two-digit day of the month, such as "09" on the 9th, used as the suffix of the daily error
     * table.
     */
    private static final String DAY = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

    /**
     * The data source java:/comp/env/APPNXA resolves only on a thread of the web application; one
     * JSON transaction resolves it there, and CbbDataSourceUtils keeps it for the calls made here.
     */
    @BeforeClass
    public static void start() throws Exception {
        SERVER.start();
        String body = "{\"header\":{\"srvcCd\":\"EXM0010001\",\"lngCd\":\"en\"},"
                + "\"SEXM001In\":{\"name\":\"Kim\",\"amount\":100}}";
        // Asserting 200 here means that a failed boot or data source lookup stops the class before
        // any direct call runs.
        assertEquals(200, SERVER.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).statusCode());
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    /** The header a caller in this JVM builds: service code, language and request time. */
    private static CbbServiceHeaderImpl header() {
        CbbServiceHeaderImpl header = new CbbServiceHeaderImpl();
        header.setSrvcCd("EXM0010001");
        header.setLngCd("en");
        header.setLocale(Locale.ENGLISH);
        header.setRequestTimeStamp(new Date());
        return header;
    }

    /**
     * Input as a plain map with the keys of the SEXM001In fields, where amount is boxed as an
     * Integer.
     */
    private static Map<String, Object> input(int amount) {
        Map<String, Object> input = new HashMap<String, Object>();
        input.put("name", "Kim");
        input.put("amount", amount);
        return input;
    }

    @Test
    public void mapInputReturnsOutputMap() throws Exception {
        Map<String, Object> output = CbbControllerServiceEndpoint.doService(header(), input(1500));
        assertEquals("Kim", output.get("name"));
        // The expected figures for 1500 are a fee of 15 and a total of 1515, both compared as
        // Integers taken from the map.
        assertEquals(15, output.get("fee"));
        assertEquals(1515, output.get("total"));
    }

    @Test
    public void dtoInputReturnsOutputDto() throws Exception {
        SEXM001In in = new SEXM001In();
        in.setName("Lee");
        in.setAmount(300);
        // With a DTO as input, the result comes back as the output DTO, so it is cast; 300 gives a
        // fee of 3 and a total of 303.
        SEXM001Out out = (SEXM001Out) CbbControllerServiceEndpoint.doService(header(), in);
        assertEquals("Lee", out.getName());
        assertEquals(3, out.getFee());
        assertEquals(303, out.getTotal());
    }

    @Test
    public void refusedInputReturnsNullAndLeavesAnErrorRow() throws Exception {
        CbbServiceHeaderImpl header = header();
        // The same header object is read after the call, because doService writes its return code,
        // messages and GUID into it.
        assertNull(CbbControllerServiceEndpoint.doService(header, input(0)));
        assertEquals("2", header.getReturnCode());
        assertEquals("The amount 0 can not be transferred.", header.getErrorMessages().get(0).getMessage());
        // The GUID filled in by the call ties this header to exactly one error row with code
        // EXME0001.
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_LOG_ERR_" + DAY + " WHERE GUID = ? AND ERR_CD = 'EXME0001'",
                header.getGuid()));
    }

    @Test
    public void unknownServiceCodeReturnsNullWithItsError() throws Exception {
        CbbServiceHeaderImpl header = header();
        header.setSrvcCd("XXX9999999");
        assertNull(CbbControllerServiceEndpoint.doService(header, input(100)));
        // The detail text repeats the unknown code twice, once in brackets and once after the
        // colon.
        assertEquals("service [XXX9999999] not found: XXX9999999", header.getErrorMessages().get(0).getDetailMessage());
    }

    @Test
    public void nestedMapsAndListsOfMapsBecomeNestedDtosAndBack() throws Exception {
        // The conversion needs the application that owns the DTO classes, which is taken from the
        // running container by the name EXMvc.
        Application application = ApplicationContainerUtils.getApplicationContainer().lookupApplication("EXMvc");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "b1");
        map.put("first", Map.of("amount", 5));
        map.put("lines", Arrays.asList(Map.of("amount", 1), Map.of("amount", 2)));
        // The nested map becomes a Line and the list of maps becomes a list of Lines, so amount 2
        // from the second map is read back through lines.get(1).
        Batch batch = (Batch) CbbControllerServiceEndpoint.mapToOmm(map, Batch.class, application);
        assertEquals(5, batch.first.amount);
        assertEquals(2, batch.lines.get(1).amount);
        // Converting back must give a map equal to the input, so the nested DTOs turn back into
        // maps and lists with the same Integer amounts.
        assertEquals(map, CbbControllerServiceEndpoint.ommToMap(batch, Batch.class, application));
    }

    /** A DTO with a nested DTO and a list of them. */
    public static class Batch implements IOmmObject {
        private static final long serialVersionUID = 1L;
        private String name;
        private Line first;
        private List<Line> lines;

        /**
         * Stores each value by key with unchecked casts, so the converter must hand over a Line
         * for first and a List of Line for lines; any other key is ignored.
         */
        @SuppressWarnings("unchecked")
        public void set(String key, Object value) {
            if ("name".equals(key)) { name = (String) value; }
            if ("first".equals(key)) { first = (Line) value; }
            if ("lines".equals(key)) { lines = (List<Line>) value; }
        }

        public Object get(String key) {
            // Unknown keys read as null.
            return "name".equals(key) ? name : "first".equals(key) ? first : "lines".equals(key) ? lines : null;
        }
    }

    public static class Line implements IOmmObject {
        private static final long serialVersionUID = 1L;
        private int amount;

        public void set(String key, Object value) {
            // Number.intValue accepts whatever numeric type the converter passes; for example, a
            // Long 5 is stored as 5.
            if ("amount".equals(key)) { amount = ((Number) value).intValue(); }
        }

        public Object get(String key) {
            return "amount".equals(key) ? (Object) amount : null;
        }
    }
}
