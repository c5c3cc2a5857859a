/*
 * Runs the server in a separate JVM and loads the container here, then drives CbbBxmCacheCleaner
 * against that server. It also runs the cleaner against three BXM_RUNTIME_INSTANCE rows whose
 * management URL points at a port nothing listens on. The first test changes a service row and
 * shows the old value is served until the cleaner runs. It then checks what the cleaner did to
 * each unreachable row. The second test checks the argument arrays built for the
 * predeployed-application commands.
 */
package galralia.corebanking.jmx;

import static galralia.corebanking.cache.DataCacheFactoryTest.call;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.count;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.container.ApplicationContainerLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cleaner called by an admin tool (this JVM) against a running instance (a JVM of its own) and an
 * instance that can't be reached.
 */
public class CbbBxmCacheCleanerTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    private static final String GONE = "service:jmx:rmi:///jndi/rmi://127.0.0.1:18899/jmxrmi";

    @BeforeClass
    public static void start() throws Exception {
        // The server lives in its own JVM, so the cleaner has to reach it over JMX rather than
        // in-process.
        SERVER.startInOtherJvm();
        // Loads the container in this JVM, which is where the cleaner runs.
        ApplicationContainerLoader.load("cbb-container.properties");
        // Three unreachable instances: i8-gone starts with ENV_PROPS '5', and i8-down and i8-other
        // start with '1'; only i8-other belongs to container cbb_container2.
        update("INSERT INTO BXM_RUNTIME_INSTANCE (BXM_INSTANCE_ID, BXM_INSTANCE_NM, ENV_PROPS, MNG_SVC_URL, MNG_OBJ_DOMAIN,"
                + " MNG_OBJ_PROPS) VALUES ('i8-gone', 'cbb-instance', '5', ?, 'JRF', ?), ('i8-down', 'cbb-instance', '1', ?, 'JRF', ?),"
                + " ('i8-other', 'cbb-instance', '1', ?, 'JRF', ?)",
                GONE, "Context=cbb,Container=cbb_container,Runtime=cbb-instance@i8gone",
                GONE, "Context=cbb,Container=cbb_container,Runtime=cbb-instance@i8down",
                GONE, "Context=cbb,Container=cbb_container2,Runtime=cbb-instance@i8other");
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        // Removes whichever of the three rows remain, since the test expects one of them to be
        // deleted.
        update("DELETE FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID IN ('i8-gone', 'i8-down', 'i8-other')");
    }

    /**
     * Calls the transfer service through the server with amount 100 and returns only the header's
     * return code.
     */
    static String transfer() throws Exception {
        return call(SERVER, "EXM0010001", "Kim", 100).path("header").path("returnCode").asText();
    }

    @Test
    public void changedRowIsReadAfterTheCleanerAndUnreachableInstancesCountErrors() throws Exception {
        assertEquals("0", transfer());
        // The new window takes effect only after a reload; the finally block restores '000000' to
        // '235959' even if an assertion fails.
        update("UPDATE sv_srvc_m SET TX_ABL_START_HMS = '240000', TX_ABL_END_HMS = '240001' WHERE SRVC_CD = 'EXM0010001'");
        try {
            // Still 0, because the running instance keeps serving the row it had cached.
            assertEquals("0", transfer());
            CbbBxmCacheCleaner.deployControlParameter("EXMvc", "SEXM001", "transfer");
            // After the cleaner runs, the changed row is in effect and the service answers with
            // code 1.
            assertEquals("1", transfer());
        } finally {
            update("UPDATE sv_srvc_m SET TX_ABL_START_HMS = '000000', TX_ABL_END_HMS = '235959' WHERE SRVC_CD = 'EXM0010001'");
        }
        // Expected outcomes for the unreachable rows: i8-gone is removed and i8-down is moved to
        // ENV_PROPS '2'.
        assertEquals(0, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'i8-gone'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'i8-down' AND ENV_PROPS = '2'"));
        // an instance of another container whose name begins with this one's is not this container's
        assertEquals(1, count("SELECT COUNT(*) FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID = 'i8-other' AND ENV_PROPS = '1'"));
    }

    @Test
    public void predeployedApplicationsAreOneArgumentForTheOneEntrySignature() {
        String[] names = { "EXMvc" };
        for (String command : new String[] { BxmConfig.DEPLOY_PRE_DEPLOYED_APP, BxmConfig.THROWAWAY_PRE_DEPLOYED_APP }) {
            // Only the names array is supplied; every other argument is null or -1.
            Object[] arguments = CbbJmxUtils.objectParamConverter(command, "EXMvc", null, -1, null, null, names, null, null);
            // The argument count must match the signature the same command maps to.
            assertEquals(CbbJmxUtils.stringParamConverter(command).length, arguments.length);
            // The first argument is the names array itself, not its elements spread out.
            assertArrayEquals(names, (String[]) arguments[0]);
        }
    }
}
