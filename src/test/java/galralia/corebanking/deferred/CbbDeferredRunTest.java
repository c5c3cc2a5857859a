/*
 * Runs DeferredContainer.main in this JVM with a service code, application, service and operation,
 * plus an optional bean name, and captures what it prints. A business-date bean is named once
 * through a system property before the tests. The first test expects the completed item with the
 * header values, a transaction date of yesterday, and a row in today's BXM_LOG_TRX_ table. The
 * second test leaves out the last argument and expects the refusal message.
 */
package galralia.corebanking.deferred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.deferred.container.DeferredContainer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One deferred work item run by the deferred container with the project's hooks: the example's transfer runs with
 * the header the hooks filled; without a table reader its input is empty and the refusal reaches the error hook.
 */
public class CbbDeferredRunTest {

    @BeforeClass
    public static void businessDateBean() {
        // Named as application and bean, separated by a comma.
        System.setProperty("deferred.bizdt.bean", "EXMvc,EXMDeferred");
    }

    /**
     * Swaps System.out for a UTF-8 buffer while main runs and restores it in finally, even if main
     * throws.
     */
    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            DeferredContainer.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void theServiceRunsWithTheHeaderTheHooksFilled() throws Exception {
        String printed = run("EXM0010001", "EXMvc", "SEXM001", "transfer", "EXMDeferred");
        // The guid is read from the container after the run to match both the printed header and
        // the log row.
        String guid = DeferredContainer.getApplicationContainer().getUUID();
        // BASIC_ISO_DATE gives eight digits, year, month and day with no separators.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(printed, printed.contains("deferred EXM0010001 item 1 done: {\"name\":\"deferred-1\",\"fee\":10,\"total\":1010}, guid="
                + guid + ", instCd=DEFAULT, staffId=CORUSR01, lngCd=en, chnlDscd=01, txDt=" + yesterday));
        // The log table is chosen by the two-digit day of the month, for example day 7 gives
        // BXM_LOG_TRX_07.
        assertEquals(1, CbbWebTestServer.count("SELECT COUNT(*) FROM BXM_LOG_TRX_" + String.format("%02d", LocalDate.now().getDayOfMonth())
                + " WHERE GUID = ? AND TRX_CD = 'EXM0010001' AND SEND_USER_ID = 'CORUSR01' AND LANG_CD = 'en' AND CHL_TYPE_CD = '01'", guid));
    }

    @Test
    public void aFailingServiceReachesTheErrorHook() throws Exception {
        // Without EXMDeferred the item's input is empty, so the amount is 0 and the transfer is
        // refused.
        String printed = run("EXM0010001", "EXMvc", "SEXM001", "transfer");
        assertTrue(printed, printed.contains("deferred EXM0010001 item 1 failed: The amount 0 can not be transferred."));
    }
}
