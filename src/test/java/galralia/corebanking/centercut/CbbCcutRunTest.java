/*
 * Starts one server with the center-cut applications and control-parameter class set as system
 * properties. It then runs the center-cut starter in this JVM and reads what the starter prints.
 * The self URL can only be built once the server has a port, so it is set after start. All three
 * properties are cleared after the server stops. One test expects the counts of EXMCC01 with and
 * without an explicit service code. The other expects an unknown center-cut to throw and an
 * unknown service code, posted directly, to get a non-zero return code.
 */
package galralia.corebanking.centercut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.centercut.CcutStarter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A center-cut asked for through a running instance with the center-cut configuration: the records of the
 * example's data file run the example's transaction on the nodes of EXMCC01, and the counts come back.
 */
public class CbbCcutRunTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        // Set before start so the server is configured with these applications and this
        // control-parameter class.
        System.setProperty("applications", "EXMvc,BxmCCMainMng,BxmCCOnExec");
        System.setProperty("control.parameters.class", "galralia.corebanking.context.control.CbbCntrCtControlParametersImpl");
        SERVER.start();
        // The URL needs the port of the started server, so this can only be set after start.
        System.setProperty("cbb.self.url", "http://127.0.0.1:" + SERVER.port() + "/trx.json");
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        System.clearProperty("cbb.self.url");
        System.clearProperty("applications");
        System.clearProperty("control.parameters.class");
    }

    /**
     * Swaps System.out for an auto-flushing UTF-8 buffer while CcutStarter.main runs. The finally
     * block restores the real stream even when main throws, so a failing run does not swallow
     * later output.
     */
    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            CcutStarter.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void eachRecordRunsTheOnlineTransactionAndARefusedOneCountsAsFailed() throws Exception {
        String printed = run("EXMCC01", "examples/exm-ccut.dat");
        assertTrue(printed, printed.contains("center-cut EXMCC01: 3 records, 2 done, 1 failed"));
        // The same run with the service code passed explicitly as a third argument is expected to
        // give the same counts.
        printed = run("EXMCC01", "examples/exm-ccut.dat", "BXCC1001A002");
        assertTrue(printed, printed.contains("center-cut EXMCC01: 3 records, 2 done, 1 failed"));
    }

    @Test
    public void unknownCenterCutsAndServiceCodesAreRefused() throws Exception {
        try {
            run("EXMCC99", "examples/exm-ccut.dat");
            fail("an unknown center-cut ran");
        } catch (IllegalArgumentException e) {
            assertEquals("center-cut [EXMCC99] is not found or not in use.", e.getMessage());
        }
        // Posts the request straight to the server with service code BXCC1001A009 and an empty
        // input body.
        String reply = new String(SERVER.post("/trx.json", "{\"header\":{\"srvcCd\":\"BXCC1001A009\"},\"SCC200101In\":{}}"
                .getBytes(StandardCharsets.UTF_8)).body(), StandardCharsets.UTF_8);
        // asText("0") turns a missing returnCode into "0", so a reply without a return code counts
        // as success and fails this assertion.
        assertFalse(reply, new ObjectMapper().readTree(reply).path("header").path("returnCode").asText("0").equals("0"));
    }
}
