package galralia.corebanking.data.validator;

import galralia.corebanking.defs.DBVendorType;
import galralia.corebanking.utils.CbbDataSourceUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 테이블 데이터 정합성을 검증 하기 위해 각 테이블 정합성 정보를 가지고 있는 클래스
 *
 */
public class RIRule {
	/** 로거 */
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * The column order here must match the positional reads in the RIRule constructor; {{where}}
	 * is replaced by the filters below or by nothing.
	 */
	private static final String SELECT_RULE_SQL = 
			"SELECT \n"
			+" DATA_VLDTN_SQL_ID , CMPNT_CD , TBL_NM , COLUMN_NM , SEQ_NBR , DATA_VLDTN_WAY_CD , AP_USE_YN , CP_USE_YN , DATA_VLDTN_DESC_CNTNT\n"
			+" , DATA_VLDTN_SQL_CNTNT , DATA_VLDTN_MYSQL_CNTNT , DATA_VLDTN_ORACLE_CNTNT , DATA_VLDTN_USE_YN \n"
			+" FROM CA_DATA_VLDTN_M WHERE 1=1 {{where}} ORDER BY 1,2,3,4 ";
	/**
	 * Uses != 'N' so rows with any other value count as usable, but a NULL flag fails the
	 * comparison and drops the row.
	 */
	private static final String USE_Y_CONDITION_SQL = " AND DATA_VLDTN_USE_YN != 'N'"; 									// 사용허용 
	private static final String AP_Y_CONDITION_SQL = " AND AP_USE_YN != 'N'";											// AP 사용허용	
	private static final String CP_Y_CONDITION_SQL = " AND CP_USE_YN != 'N'";											// CP 사용허용
	private static final String ID_IN_CONDITION_SQL = " AND DATA_VLDTN_SQL_ID IN ({{ids}})";	
	private static final String INSERT_SQL = 
			" INSERT INTO CA_DATA_VLDTN_M \n"
			+"( \n"
			+" DATA_VLDTN_SQL_ID \n"
			+" , CMPNT_CD \n"
			+" , TBL_NM \n"
			+" , COLUMN_NM \n"
			+" , SEQ_NBR \n"
			+" , DATA_VLDTN_WAY_CD \n"
			+" , AP_USE_YN \n"
			+" , CP_USE_YN \n"
			+" , DATA_VLDTN_DESC_CNTNT \n"
			+" , DATA_VLDTN_SQL_CNTNT \n"
			+" , DATA_VLDTN_MYSQL_CNTNT \n"
			+" , DATA_VLDTN_ORACLE_CNTNT\n"
			+" , DATA_VLDTN_USE_YN \n"
			+" , LAST_CHNG_TMSTMP \n"
			+" , LAST_CHNG_GUID \n"
			+") \n"
			+"VALUES \n"
			+"( \n"
			+" ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+" , ? \n"
			+") \n";
	/**
	 * Only the two converted SQL columns are rewritten, so the user SQL and the flags stay
	 * unchanged.
	 */
	private static final String UPDATE_SQL = 
			"UPDATE CA_DATA_VLDTN_M SET DATA_VLDTN_MYSQL_CNTNT = ?, DATA_VLDTN_ORACLE_CNTNT = ?\n"
	+ "WHERE DATA_VLDTN_SQL_ID = ?";

	private final String sqlId;         	// Table 정합성 PK
	private final String cmpntCd;			// 컴포넌트 정보 - ex) APIBS
	private final String tblNm;				// 테이블 이름 - ex) CM_PRVENT_M
	private final String clmnNm;			// 컬럼 이름 - ex) BSC_DEPS_DTCT_CNT
	private final String seqNbr;			// 나열 순서 - ex) 1
	private final String dataVldtnWayCd;	// 데이터검증방법 코드 - ex) 01
	
	private final boolean apUsable;			// AP 사용여부
	private final boolean cpUsable;			// CP 사용여부
	
	private final String userSql;			// 사용자 SQL Rule
	private final String mysqlSql;         	// MySQL용 Rule
	private final String oracleSql;         // Oracle 용 Rule
	
	private final String desc;				// Rule 설명
	private final boolean usable;			// 사용여부

	
	/**
	 * Reads columns by position in SELECT_RULE_SQL order, so reordering that select shifts every
	 * field. Only an exact "Y" counts as usable, so null or "y" reads as false.
	 */
	public RIRule(ResultSet rsRIRule) throws SQLException{
		int i=1;
		this.sqlId = rsRIRule.getString(i++);
		this.cmpntCd = rsRIRule.getString(i++);
		this.tblNm = rsRIRule.getString(i++);
		this.clmnNm = rsRIRule.getString(i++);
		this.seqNbr = rsRIRule.getString(i++);
		this.dataVldtnWayCd = rsRIRule.getString(i++);
		this.apUsable = "Y".equals(rsRIRule.getString(i++));
		this.cpUsable = "Y".equals(rsRIRule.getString(i++));
		this.desc = rsRIRule.getString(i++);
		this.userSql = rsRIRule.getString(i++);
		this.mysqlSql = rsRIRule.getString(i++);
		this.oracleSql = rsRIRule.getString(i++);
		this.usable = "Y".equals(rsRIRule.getString(i++));
	}

	public String getSqlId() {
		return sqlId;
	}

	public String getCmpntCd() {
		return cmpntCd;
	}

	public String getTblNm() {
		return tblNm;
	}

	public String getClmnNm() {
		return clmnNm;
	}

	public String getSeqNbr() {
		return seqNbr;
	}

	public String getDataVldtnWayCd() {
		return dataVldtnWayCd;
	}

	public boolean isApUsable() {
		return apUsable;
	}

	public boolean isCpUsable() {
		return cpUsable;
	}

	public String getUserSql() {
		return userSql;
	}

	public String getMysqlSql() {
		return mysqlSql;
	}

	public String getOracleSql() {
		return oracleSql;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isUsable() {
		return usable;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ri rule info [");
		sb.append(sqlId).append(",");
		sb.append(cmpntCd).append(",");
		sb.append(tblNm).append(",");
		sb.append(clmnNm).append(",");
		sb.append(seqNbr).append(",");
		sb.append(dataVldtnWayCd).append(",");
		sb.append(apUsable).append(",");
		sb.append(cpUsable).append(",");
		sb.append(userSql).append(",");
		sb.append(mysqlSql).append(",");
		sb.append(oracleSql).append(",");
		sb.append(desc).append(",");
		sb.append(usable).append(",");
		return sb.toString();
	}
	
	/**
	 * 모든 rule을 가져오는 SQL 가져오기.
	 */
	public static String selectAllSql(){
		return SELECT_RULE_SQL.replace("{{where}}", "");
	}
	/**
	 * 모든 유효한 rule을 가져오는 SQL 가져오기.
	 */
	public static String selectUsableAllSql(CaMode caMode){
		// Every mode filters on DATA_VLDTN_USE_YN first, then adds the flag for its own mode.
		String whereSql = USE_Y_CONDITION_SQL;
		switch(caMode) {
		case CP: 
			whereSql += CP_Y_CONDITION_SQL;
			break;
		case AP:
			whereSql += AP_Y_CONDITION_SQL;
			break;
		default:
			break;
		}
		return SELECT_RULE_SQL.replace("{{where}}", whereSql.trim());
	}
	/**
	 * 전달하는 ID를 가진 rule을 가져오는 SQL 가져오기.
	 */
	public static String selectSqlIdsSql(List<String> ids){
		// An empty list gives IN (NULL), which selects no rule. A null id becomes the literal 'null'.
		String idsStr = "";
		for(String id : ids) {
			// 작은따옴표를 이스케이프하여 SQL 리터럴을 벗어나지 않도록 함
			idsStr += ",'"+String.valueOf(id).replace("'", "''")+"'";
		}
		// substring(1) drops the leading comma, e.g. [A, B] gives 'A','B'.
		return SELECT_RULE_SQL.replace("{{where}}", ID_IN_CONDITION_SQL.replace("{{ids}}", idsStr.isEmpty() ? "NULL" : idsStr.substring(1)));
	}
	/**
	 * ri rule 데이터를 입력하는 SQL 가져오기
	 */
	public static String insertSql() {
		return INSERT_SQL;
	}
	/**
	 * DB 유형별로 사용할 SQL 가져오기.
	 * DB 유형이 MYSQL 인 경우 MySQL 용 Rule을 반환.
	 * DB 유형이 ORACLE 인 경우 Oracle 용 Rule을 반환.
	 * 그 외에는 사용자 SQL Rule을 반환.
	 */
	public String getSql() {
		// The vendor is looked up on each call, so the same rule can return different SQL if the
		// data source changes. A vendor-specific column may be null even when the user SQL is set.
		switch(CbbDataSourceUtils.getVender()) {
		case MYSQL:
			logger.debug("to mysql");
			return getMysqlSql();
		case ORACLE:
			logger.debug("to oracle");
			return getOracleSql();
			default:
				logger.debug("known db");
		}
		return getUserSql();
	}
	public static String updateSql() {
		return UPDATE_SQL;
	}
}
