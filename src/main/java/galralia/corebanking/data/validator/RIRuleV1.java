/*
 * Holds one validation rule read from cm_data_vldtn_inp_d, filled by position from a ResultSet
 * whose columns follow the SELECT lists below, and exposes it through getters only. The static SQL
 * strings give the active, the full and the component-and-table-filtered rule queries; only the
 * full query has a public accessor.
 */
package galralia.corebanking.data.validator;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RIRuleV1 {
	static final String SELECT_RULE_SQL = 
			"SELECT cmpnt_cd, tbl_nm, clmn_nm, seq_nbr, atrbt_vldtn_way_cd, vldtn_desc, vldtn_rule_cntnt \n"
			+"FROM cm_data_vldtn_inp_d WHERE use_yn != 'N' ORDER BY 1,2,3,4 ;";
	static final String SELECT_ALL_RULE_SQL = 
			"SELECT cmpnt_cd, tbl_nm, clmn_nm, seq_nbr, atrbt_vldtn_way_cd, vldtn_desc, vldtn_rule_cntnt \n"
			+"FROM cm_data_vldtn_inp_d ORDER BY 1,2,3,4 ;";
	/**
	 * The two placeholders are bound in order: component code first, table name second.
	 */
	static final String SELECT_RULE_CONDITION_SQL = 
			"SELECT cmpnt_cd, tbl_nm, clmn_nm, seq_nbr, atrbt_vldtn_way_cd, vldtn_desc, vldtn_rule_cntnt \n"
			+"FROM cm_data_vldtn_inp_d WHERE use_yn != 'N' AND cmpnt_cd=? AND tbl_nm=? ORDER BY 1,2,3,4 ;";
	
	private final String cmpntCd;			// 컴포넌트 정보 - ex) APIBS
	private final String tblNm;				// 참조 테이블 이름 - ex) CM_PRVENT_M
	private final String clmnNm;			// 컬럼 이름 - ex) BSC_DEPS_DTCT_CNT
	private final String seqNbr;			// 순서 - ex) 1
	private final String atrbtVldtnWayCd;	// 속성검증방법코드 - ex) 01
	private final String vldtnDesc;			// 검증Rule 설명
	private final String vldtnRuleCntnt;	// 검증Rule 내용
	private final String useYn;				// 사용 여부
	
	/**
	 * Reads columns 1 to 7 by index, so any query feeding this must select them in the same order
	 * as the SELECT lists above; column names are not checked.
	 */
	public RIRuleV1(ResultSet rsRIRule) throws SQLException{
		int i=1;
		cmpntCd = rsRIRule.getString(i++);
		tblNm = rsRIRule.getString(i++);
		clmnNm = rsRIRule.getString(i++);
		seqNbr = rsRIRule.getString(i++);
		atrbtVldtnWayCd = rsRIRule.getString(i++);
		vldtnDesc = rsRIRule.getString(i++);
		vldtnRuleCntnt = rsRIRule.getString(i++);
		
		// 사용 여부 컬럼이 없는 조회 결과는 "Y"로 간주
		String useYnStr = "Y";
		// An eighth column is read only if the query has one; the queries above select seven, and
		// a failing read is ignored so useYn keeps Y.
		try {
			useYnStr = rsRIRule.getString(i++);
		}
		catch(SQLException e) {}
		useYn = useYnStr;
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

	public String getAtrbtVldtnWayCd() {
		return atrbtVldtnWayCd;
	}

	public String getVldtnDesc() {
		return vldtnDesc;
	}

	public String getVldtnRuleCntnt() {
		return vldtnRuleCntnt;
	}

	public String getUseYn() {
		return useYn;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ri rule info [");
		sb.append(cmpntCd).append(",");
		sb.append(tblNm).append(",");
		sb.append(clmnNm).append(",");
		sb.append(seqNbr).append(",");
		sb.append(atrbtVldtnWayCd).append(",");
		sb.append(vldtnDesc).append(",\n");
		sb.append(vldtnRuleCntnt).append("\n]");
		return sb.toString();
	}
	
	public static String selectAllSql(){
		return SELECT_ALL_RULE_SQL;
	}
}
