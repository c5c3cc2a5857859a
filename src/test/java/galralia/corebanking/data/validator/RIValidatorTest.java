/*
 * Seeds four rules and runs validation over every AP rule, then checks the status values and the
 * rows the run writes. i13-1 has a valid MySQL query finding two violations and a general text
 * that is not SQL. i13-2 selects a missing column, i13-3 is not for AP and i13-4 is not in use. A
 * present row with sequence 0 for i13-1 lets the test see it replaced by the run's sequence. A
 * second start request right after the end is expected to be refused.
 */
package galralia.corebanking.data.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.defs.DBVendorType;
import galralia.corebanking.utils.CbbDataSourceUtils;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.container.ApplicationContainerLoader;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * A rule run over every usable AP rule, with the rows it writes; one run per minute, so one run per test class.
 */
public class RIValidatorTest {

    /**
     * Parameters are id, AP flag, general SQL, MySQL SQL and use flag. Component, table and CP
     * flag are fixed.
     */
    static final String RULE = "INSERT INTO CA_DATA_VLDTN_M (DATA_VLDTN_SQL_ID, CMPNT_CD, TBL_NM, AP_USE_YN, CP_USE_YN,"
            + " DATA_VLDTN_SQL_CNTNT, DATA_VLDTN_MYSQL_CNTNT, DATA_VLDTN_USE_YN) VALUES (?, 'I13', 'cm_std_atr_m', ?, 'Y', ?, ?, ?)";

    /**
     * Deletes by id pattern from the rule, error, result and present tables. It is shared with the
     * migration test, which passes its own pattern.
     */
    static void clean(String idPattern) throws Exception {
        for (String table : new String[] { "CA_DATA_VLDTN_M", "CA_DATA_VLDTN_ERR_H", "CA_DATA_VLDTN_RSLT_H", "CA_DATA_VLDTN_PRSNT_M" }) {
            CbbWebTestServer.update("DELETE FROM " + table + " WHERE DATA_VLDTN_SQL_ID LIKE ?", idPattern);
        }
    }

    /**
     * Polls every 100 ms, at most 300 times (30 s), while the status name starts with RUNNING. It
     * returns the status then, which may still be running if the time ran out.
     */
    static RIValidatorStatus waitForEnd() throws InterruptedException {
        for (int i = 0; i < 300 && RIValidator.getInstance().getStatus().name().startsWith("RUNNING"); i++) {
            Thread.sleep(100);
        }
        return RIValidator.getInstance().getStatus();
    }

    @Test
    public void ruleRunWritesHistoryErrorRowsCountsAndPresentRows() throws Exception {
        CbbDataSourceUtils.setDataSource(ApplicationContainerLoader.lookupDataSource("java:comp/env/APPNXA"));
        // The test relies on MySQL, so each rule's MySQL column is the one expected to run.
        assertEquals(DBVendorType.MYSQL, CbbDataSourceUtils.getVender());
        clean("i13-%");
        CbbWebTestServer.update("DELETE FROM cm_std_atr_m WHERE atrbt_nm LIKE 'i13r%'");
        // i13ra and i13rb have no mask code and i13rc has 01, so the violation query finds two
        // rows.
        CbbWebTestServer.update("INSERT INTO cm_std_atr_m VALUES ('i13ra', NULL, NULL, '01'), ('i13rb', NULL, NULL, '01'), ('i13rc', '01', NULL, '01')");
        String violations = "select concat('atrbt_nm : ', atrbt_nm) result from cm_std_atr_m where atrbt_nm like 'i13r%' and mask_tp_cd is null;";
        // The general column holds text that is not SQL. The run is expected to succeed on i13-1
        // anyway, since on MySQL the MySQL column is used.
        CbbWebTestServer.update(RULE, "i13-1", "Y", "not run on MySQL", violations, "Y");
        CbbWebTestServer.update(RULE, "i13-2", "Y", "", "select no_such_column result from cm_std_atr_m", "Y");
        CbbWebTestServer.update(RULE, "i13-3", "N", "", violations, "Y");
        CbbWebTestServer.update(RULE, "i13-4", "Y", "", violations, "N");
        CbbWebTestServer.update("INSERT INTO CA_DATA_VLDTN_PRSNT_M (DATA_VLDTN_SQL_ID, EXCTN_SEQ_NBR) VALUES ('i13-1', 0)");
        // A unique guid keeps the sequence lookup below to this run's execution row.
        String guid = "i13-guid-" + System.nanoTime();

        RIValidator validator = RIValidator.getInstance();
        // a staff id too long for the history row: that run fails, and the next one runs
        assertEquals(RIValidatorStatus.EXCEPTION, validator.runRIValidation(CaMode.AP, "s".repeat(101), guid, new Timestamp(System.currentTimeMillis())));
        // After the failed start a valid staff id starts a run in the background.
        assertEquals(RIValidatorStatus.RUNNING, validator.runRIValidation(CaMode.AP, "i13staff", guid, new Timestamp(System.currentTimeMillis())));
        // a rule whose SQL fails is recorded and the run goes on to its end
        assertEquals(RIValidatorStatus.END_WITH_ERROR, waitForEnd());

        // count returns the first column, here used to read this run's execution sequence number.
        int seq = CbbWebTestServer.count("SELECT EXCTN_SEQ_NBR FROM CA_DATA_VLDTN_EXEC_H WHERE LAST_CHNG_GUID = ? AND DATA_VLDTN_STAFF_ID = 'i13staff'", guid);
        // One error row per attribute without a mask: i13ra and i13rb.
        assertEquals(2, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_ERR_H WHERE DATA_VLDTN_SQL_ID = 'i13-1' AND EXCTN_SEQ_NBR = ?"
                + " AND DATA_VLDTN_RSLT_CNTNT IN ('atrbt_nm : i13ra', 'atrbt_nm : i13rb')", seq));
        assertEquals(2, CbbWebTestServer.count("SELECT DATA_VLDTN_ERR_CNT FROM CA_DATA_VLDTN_RSLT_H WHERE DATA_VLDTN_SQL_ID = 'i13-1' AND EXCTN_SEQ_NBR = ?", seq));
        // The present row seeded with 0 is expected to hold this run's sequence afterwards.
        assertEquals(seq, CbbWebTestServer.count("SELECT EXCTN_SEQ_NBR FROM CA_DATA_VLDTN_PRSNT_M WHERE DATA_VLDTN_SQL_ID = 'i13-1'"));
        // A rule whose SQL fails records -1 as its error count, with its SQL error as an error
        // row.
        assertEquals(-1, CbbWebTestServer.count("SELECT DATA_VLDTN_ERR_CNT FROM CA_DATA_VLDTN_RSLT_H WHERE DATA_VLDTN_SQL_ID = 'i13-2' AND EXCTN_SEQ_NBR = ?", seq));
        assertEquals(1, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_ERR_H WHERE DATA_VLDTN_SQL_ID = 'i13-2'"
                + " AND DATA_VLDTN_RSLT_CNTNT LIKE '%no_such_column%'"));
        // The failed rule also gets a present row with this run's sequence.
        assertEquals(seq, CbbWebTestServer.count("SELECT EXCTN_SEQ_NBR FROM CA_DATA_VLDTN_PRSNT_M WHERE DATA_VLDTN_SQL_ID = 'i13-2'"));
        // not for AP, and not in use: not run
        assertEquals(0, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_RSLT_H WHERE DATA_VLDTN_SQL_ID IN ('i13-3', 'i13-4')"));
        // within a minute of the end no new run starts
        assertEquals(RIValidatorStatus.COOLTIME, validator.runRIValidation(CaMode.CP, "i13staff", guid, new Timestamp(System.currentTimeMillis())));
        // The end time of the finished run has been recorded.
        assertTrue(validator.getLastRunningTime() > 0);
    }
}
