/*
 * Seeds four V1 rules in cm_data_vldtn_inp_d over two cm_std_atr_m rows. It migrates them into
 * CA_DATA_VLDTN_M with migRules, then converts two of them to MySQL and Oracle SQL with
 * SQLConverter. Finally it runs those two by id through RIValidator and checks the rows written. A
 * V1 sequence number becomes an id such as vsql-002 for sequence 2. Rows with vsql- ids are
 * cleaned before and after through RIValidatorTest.clean.
 */
package galralia.corebanking.data.validator;

import static org.junit.Assert.assertEquals;

import galralia.corebanking.utils.CbbDataSourceUtils;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.container.ApplicationContainerLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

/**
 * V1 rules migrated into CA_DATA_VLDTN_M, their SQL converted, then run by their ids.
 */
public class RIRuleMigrationTest {

    @Test
    public void migratedAndConvertedRulesRunByTheirIds() throws Exception {
        CbbDataSourceUtils.setDataSource(ApplicationContainerLoader.lookupDataSource("java:comp/env/APPNXA"));
        RIValidatorTest.clean("vsql-%");
        // All V1 rows are deleted, so migRules sees exactly the four seeded here.
        CbbWebTestServer.update("DELETE FROM cm_data_vldtn_inp_d");
        CbbWebTestServer.update("DELETE FROM cm_std_atr_m WHERE atrbt_nm LIKE 'i13m%'");
        // i13ma has no mask code and i13mb has 02. This split decides what each rule reports.
        CbbWebTestServer.update("INSERT INTO cm_std_atr_m VALUES ('i13ma', NULL, NULL, '01'), ('i13mb', '02', NULL, '01')");
        String v1 = "INSERT INTO cm_data_vldtn_inp_d VALUES ('I13', 'cm_std_atr_m', 'atrbt_nm', ?, '01', 'i13', ?, ?)";
        // Rule 1 reports attributes with no mask code: only i13ma, hence the error count of 1
        // checked later.
        CbbWebTestServer.update(v1, 1, "select concat('atrbt_nm : ', atrbt_nm) from cm_std_atr_m where atrbt_nm like 'i13m%' and mask_tp_cd is null", "Y");
        CbbWebTestServer.update(v1, 2, "select concat('atrbt_nm : ', atrbt_nm, ' ^ ', 'mask : ', ifnull(mask_tp_cd, 'none')) from cm_std_atr_m"
                + " where atrbt_nm like 'i13m%'", "Y");
        // Rule 3 reads a table that does not exist. It is not among the ids run, so no result
        // history is expected for it.
        CbbWebTestServer.update(v1, 3, "select concat('x : ', x) from no_such_table", "N");
        CbbWebTestServer.update(v1, 4, "select valid_from, ifnull(mask_tp_cd, 'none') from cm_std_atr_m", "Y");

        // every V1 row is migrated, its column list kept without the literals
        assertEquals(4, RIValidator.getInstance().migRules());
        // For rule 2 the concat labels are dropped, leaving select, two spaces, the two columns,
        // and the from clause on a new line.
        assertEquals(1, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_M WHERE DATA_VLDTN_SQL_ID = 'vsql-002' AND DATA_VLDTN_SQL_CNTNT = ?",
                "select  atrbt_nm, ifnull(mask_tp_cd, 'none')\nfrom cm_std_atr_m where atrbt_nm like 'i13m%'"));
        // without concat: the columns after select, up to the word from
        assertEquals(1, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_M WHERE DATA_VLDTN_SQL_ID = 'vsql-004' AND DATA_VLDTN_SQL_CNTNT = ?",
                "select valid_from, ifnull(mask_tp_cd, 'none')\nfrom cm_std_atr_m"));

        // Reads the two migrated rules by id and writes back each one's MySQL and Oracle SQL. The
        // parameters are MySQL text, Oracle text, then the id.
        try (Connection con = CbbDataSourceUtils.getCbbDataSource().getConnection();
                PreparedStatement select = con.prepareStatement(RIRule.selectSqlIdsSql(Arrays.asList("vsql-001", "vsql-002")));
                PreparedStatement update = con.prepareStatement(RIRule.updateSql());
                ResultSet rs = select.executeQuery()) {
            while (rs.next()) {
                RIRule rule = new RIRule(rs);
                SQLConverter converter = new SQLConverter(rule.getUserSql());
                update.setString(1, converter.toMysqlSql());
                update.setString(2, converter.toOracleSql());
                update.setString(3, rule.getSqlId());
                update.executeUpdate();
            }
        }
        // The conversion rebuilds labels from column names, taking mask_tp_cd from inside ifnull.
        // It turns ifnull into COALESCE and aliases the whole as result; MySQL joins with concat
        // and Oracle with ||.
        assertEquals(1, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_M WHERE DATA_VLDTN_SQL_ID = 'vsql-002' AND DATA_VLDTN_MYSQL_CNTNT = ?"
                + " AND DATA_VLDTN_ORACLE_CNTNT = ?",
                "select concat('atrbt_nm : ',atrbt_nm,' ^ ','mask_tp_cd : ',COALESCE(mask_tp_cd,'none')) result\nfrom cm_std_atr_m where atrbt_nm like 'i13m%'",
                "select 'atrbt_nm : '||atrbt_nm||' ^ '||'mask_tp_cd : '||COALESCE(mask_tp_cd,'none') result\nfrom cm_std_atr_m where atrbt_nm like 'i13m%'"));
        // A non-select statement gives this message as its converted text rather than an
        // exception.
        assertEquals("select statement only.", new SQLConverter("delete from cm_std_atr_m").toMysqlSql());
        // count(*) gets the label count and IFNULL(b, 0) the label b; the leading space is
        // dropped.
        assertEquals("select concat('a : ',a,' ^ ','count : ',count(*),' ^ ','b : ',COALESCE(b,0)) result\nfrom t",
                new SQLConverter(" select a, count(*), IFNULL(b, 0)\nfrom t").toMysqlSql());
        // A single column is still wrapped in concat with its label.
        assertEquals("select concat('valid_from : ',valid_from) result\nfrom t", new SQLConverter("select valid_from from t").toMysqlSql());

        // nanoTime makes the guid unique, so the history counts below match only this run.
        String guid = "i13-mig-" + System.nanoTime();
        // RUNNING comes back at once and the run goes on in the background; waitForEnd then polls
        // for its end.
        assertEquals(RIValidatorStatus.RUNNING, RIValidator.getInstance().runRIValidation(Arrays.asList("vsql-001", "vsql-002"), "i13staff", guid,
                new Timestamp(System.currentTimeMillis())));
        assertEquals(RIValidatorStatus.END, RIValidatorTest.waitForEnd());
        // Reads the error count of rule 1 for this guid: one row, i13ma.
        assertEquals(1, CbbWebTestServer.count("SELECT DATA_VLDTN_ERR_CNT FROM CA_DATA_VLDTN_RSLT_H WHERE DATA_VLDTN_SQL_ID = 'vsql-001' AND LAST_CHNG_GUID = ?", guid));
        // The stored error text uses the labels of the converted SQL: i13mb with mask 02.
        assertEquals(1, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_ERR_H WHERE DATA_VLDTN_SQL_ID = 'vsql-002' AND LAST_CHNG_GUID = ?"
                + " AND DATA_VLDTN_RSLT_CNTNT = 'atrbt_nm : i13mb ^ mask_tp_cd : 02'", guid));
        assertEquals(0, CbbWebTestServer.count("SELECT COUNT(*) FROM CA_DATA_VLDTN_RSLT_H WHERE DATA_VLDTN_SQL_ID = 'vsql-003'"));
        RIValidatorTest.clean("vsql-%");
    }
}
