/*
 * Runs the same two transactions once under each of two control-parameter classes. For each class
 * it sets control.parameters.class and starts a fresh server. Service row EXM0010089 is inserted
 * before the test and deleted after it, together with the property.
 */
package galralia.corebanking.context.control;

import static galralia.corebanking.cache.DataCacheFactoryTest.call;
import static galralia.corebanking.web.endpoint.CbbWebTestServer.update;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Transactions with the other control-parameter classes that the container configuration may name.
 */
public class CbbControlParametersVariantsTest {

    @BeforeClass
    public static void rows() throws Exception {
        update("DELETE FROM sv_srvc_m WHERE SRVC_CD = 'EXM0010089'");
        // Delete-then-insert keeps the row count at one even if an earlier run left the row
        // behind.
        update("INSERT INTO sv_srvc_m VALUES ('EXM0010089', 'EXM', 'SEXM001', 'transfer', '20000101', '2', 30, 'N', '240000', '240001')");
    }

    @AfterClass
    public static void clean() throws Exception {
        update("DELETE FROM sv_srvc_m WHERE SRVC_CD = 'EXM0010089'");
        System.clearProperty("control.parameters.class");
    }

    @Test
    public void transactionRunsWithEachClassAndReadsTheTimeWindow() throws Exception {
        for (Class<?> type : new Class<?>[] { CbbNonTransactionalControlParametersImpl.class, CbbTestControlParametersImpl.class }) {
            // Set before each new server starts, so that server is built with this class.
            System.setProperty("control.parameters.class", type.getName());
            CbbWebTestServer server = new CbbWebTestServer();
            server.start();
            try {
                // The class name is the assertion message, so a failure shows which class broke.
                // An amount of 1500 is expected to give a total of 1515.
                assertEquals(type.getName(), 1515, call(server, "EXM0010001", "Kim", 1500).path("SEXM001Out").path("total").asInt());
                // The service seeded above is expected to be refused with return code 1 under each
                // class.
                assertEquals(type.getName(), "1", call(server, "EXM0010089", "Kim", 1500).path("header").path("returnCode").asText());
            } finally {
                server.stop();
            }
        }
    }
}
