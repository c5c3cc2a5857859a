/*
 * Records one validation run as a row of CA_DATA_VLDTN_EXEC_H. The constructor fixes the run time,
 * staff ID and guid and splits the time into date and time strings; insert() then takes the next
 * sequence number from the table and writes the row. The sequence number stays null until insert()
 * has run.
 */
package galralia.corebanking.data.validator;

import galralia.corebanking.utils.CbbDataSourceUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 수행이력 테이블 관리 클래스
 *
 */
public class RIRunHistory {
	/** 로거 */
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	private static final String INSERT = 
			"INSERT INTO CA_DATA_VLDTN_EXEC_H \n"
			+"( \n"
			+" EXCTN_SEQ_NBR \n"
			+" , EXCTN_DT \n"
			+" , EXCTN_HMS \n"
			+" , DATA_VLDTN_STAFF_ID \n"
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
			+")";
	private static final String SELECT_MAX_SEQ = "SELECT MAX(EXCTN_SEQ_NBR)+1 FROM CA_DATA_VLDTN_EXEC_H";
	
	private BigDecimal exctnSeqNbr;			// 수행식별번호
	private final String exctnDt;			// 수행일자
	private final String exctnHms;			// 수행시간
	private final Timestamp exctnTime;
	private final String staffId;	    	// 직원 ID
	private final String guid;              // PK guid

	
	public RIRunHistory(Timestamp exctnTime, String staffId, String guid){
		this.staffId = staffId;
		this.guid = guid;
		this.exctnTime = exctnTime;
		// yyyyMMddHHmmss gives 14 digits: the first 8 become exctnDt (yyyyMMdd) and the last 6
		// become exctnHms (HHmmss), both in the JVM default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String formatStr = formatter.format(exctnTime);
		this.exctnDt = formatStr.substring(0,8);
		this.exctnHms = formatStr.substring(8);
	}

	public int insert() throws SQLException {
		int resultcnt = 0;
		
		// Opens its own connection per call; try-with-resources closes both statements and the
		// connection even when a query throws.
		try (
				Connection connection = CbbDataSourceUtils.getCbbDataSource().getConnection();
				PreparedStatement pstmt = connection.prepareStatement(INSERT);
				PreparedStatement maxPstmt = connection.prepareStatement(SELECT_MAX_SEQ);
		) {
			ResultSet rsMax = maxPstmt.executeQuery();
			// 이력이 없으면 1부터 시작
			exctnSeqNbr = new BigDecimal(1);
			if(rsMax.next() && rsMax.getBigDecimal(1)!=null) {
				exctnSeqNbr = rsMax.getBigDecimal(1);
			}
			pstmt.setBigDecimal(1, exctnSeqNbr);
			pstmt.setString(2, exctnDt);
			pstmt.setString(3, exctnHms);
			pstmt.setString(4, staffId);
			pstmt.setTimestamp(5, exctnTime);
			pstmt.setString(6, guid);
			// Returns the row count from executeUpdate for this single-row insert.
			resultcnt = pstmt.executeUpdate();
		}
		return resultcnt;
	}

	public BigDecimal getExctnSeqNbr() {
		return exctnSeqNbr;
	}

	public String getExctnDt() {
		return exctnDt;
	}

	public String getExctnHms() {
		return exctnHms;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getGuid() {
		return guid;
	}

	public Timestamp getExctnTime() {
		return exctnTime;
	}

}
