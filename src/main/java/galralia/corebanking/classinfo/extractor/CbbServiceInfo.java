package galralia.corebanking.classinfo.extractor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 코어뱅킹 거래처리 클래스 정보를 관리하는 객체
 * 
 * @see galralia.corebanking.classinfo.extractor.CbbServiceInfo
 */
public class CbbServiceInfo extends CbbClassInfo {
	/**
	 * 로그 기록을 위해 사용되는 로거
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 거래메타정보를 가져오는 SQL
	 */
	protected static final String CLASS_SRVC_SQL = "SELECT \n"
			+ "  CX.CLASS_PATH, CX.CLASS_LAYER_TP_CD, CX.CLASS_NM, \n"
			+ "  CX.PJT_NM, CX.PARNT_CLASS_NM, CX.CLASS_DESC_CNTNT,\n"
			+ "  CX.BEAN_NM, CX.LAST_CHNG_TMSTMP,\n"
			+ "  CXS.SRVC_CD, CXS.SRVC_NM, CXS.OPRTN_NM,\n"
			+ "  CXS.INP_DTO_CLASS_PATH, CXS.OUTP_DTO_CLASS_PATH, CXS.LAST_CHNG_TMSTMP\n"
			+ "FROM Class_Xtrctn CX\n"
			+ "JOIN Class_Xtrctn_Srvc CXS\n"
			+ "  ON CX.CLASS_PATH =CXS.CLASS_PATH\n"
			+ "WHERE SRVC_CD           = ?";

	/**
	 * 서비스코드
	 */
	private final String ServiceCode;
	/**
	 * 서비스 이름
	 */
	private final String ServiceName;
	/**
	 * 오퍼레이션 이름
	 */
	private final String operationName;
	/**
	 * 입력 전송객체
	 */
	private CbbDtoClassInfo inputDtoClassInfo;
	/**
	 * 응답 전송객체
	 */
	private CbbDtoClassInfo outputDtoClassInfo;

	/**
	 * 클래스 정보를 기반으로 거래처리 클래스의 상세 정보를 등록한다.
	 * 
	 * @param classResultSet
	 * @param connection DB 접속정보
	 */
	public CbbServiceInfo(ResultSet classResultSet, Connection connection) throws SQLException {
		super(classResultSet);

		// Column numbers follow the select list: the shared class columns take 1 to 8, so the
		// service columns start at 9.
		String srvc_cd = classResultSet.getString(9);
		String srvc_nm = classResultSet.getString(10);
		String oprtn_nm = classResultSet.getString(11);
		String inpClassPath = classResultSet.getString(12);
		String outpClassPath = classResultSet.getString(13);

		this.ServiceCode = srvc_cd;
		this.operationName = oprtn_nm;
		this.ServiceName = srvc_nm;
		// The constructor runs its own queries on the caller's connection while the caller's
		// result set is still open.
		PreparedStatement pstmt = null;
		String classSql = "SELECT \n" 
				+ "  CLASS_PATH,  CLASS_LAYER_TP_CD,   CLASS_NM, \n"
				+ "  PJT_NM,   PARNT_CLASS_NM,   CLASS_DESC_CNTNT,\n"
				+ "  BEAN_NM,   LAST_CHNG_TMSTMP\n"
				+ "FROM Class_Xtrctn\n"
				+ "WHERE 1=1\n" 
				+ " AND CLASS_PATH     LIKE ?";

		try {
			// 입력 전송객체 클래스의 상세데이터 조회
			pstmt = connection.prepareStatement(classSql);
			// A leading wildcard is added to the input path, so any class path ending with it
			// matches; when several match, the last one wins.
			pstmt.setString(1, new StringBuilder("%").append(inpClassPath).toString());
			ResultSet inpClassResultSet = pstmt.executeQuery();

			while (inpClassResultSet.next()) {
				this.inputDtoClassInfo = new CbbDtoClassInfo(inpClassResultSet);
				this.inputDtoClassInfo.loadDtoInfo(connection);
			}

			// 응답 전송객체 클래스의 상세데이터 조회
			pstmt.setString(1, new StringBuilder("%").append(outpClassPath).toString());
			ResultSet outpClassResultSet = pstmt.executeQuery();

			while (outpClassResultSet.next()) {
				this.outputDtoClassInfo = new CbbDtoClassInfo(outpClassResultSet);
				this.outputDtoClassInfo.loadDtoInfo(connection);
			}
		} catch (Exception ex) {
			logger.error("selectDtoInfo Exception", ex);
			throw ex;
		} finally {
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception e) { }
			}
		}
	}

	/**
	 * 거래코드를 반환한다.
	 * 
	 * @return 거래코드
	 */
	public String getServiceCode() {
		return ServiceCode;
	}

	/**
	 * 거래 서비스 이름을 반환한다.
	 * 
	 * @return 거래 서비스 이름
	 */
	public String getServiceName() {
		return ServiceName;
	}

	/**
	 * 거래 서비스 오퍼레이션 이름을 반환한다.
	 * 
	 * @return 거래 서비스 오퍼레이션 이름
	 */
	public String getOperationName() {
		return operationName;
	}

	/**
	 * 입력 전송객체
	 * 
	 * @return 입력 전송객체
	 */
	public CbbDtoClassInfo getInputDtoClassInfo() {
		return inputDtoClassInfo;
	}

	/**
	 * 응답 전송객체
	 * 
	 * @return 응답 전송객체
	 */
	public CbbDtoClassInfo getOutputDtoClassInfo() {
		return outputDtoClassInfo;
	}

	/**
	 * 코어뱅킹 거래처리 클래스 정보 출력 문자열 반환
	 * 
	 * @return 코어뱅킹 거래처리 클래스 정보 출력 문자열
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString()).append("\n");
		sb.append("ServiceCode[").append(ServiceCode).append("],");
		sb.append("ServiceName[").append(ServiceName).append("],");
		sb.append("operationName[").append(operationName).append("]\n");
		// A missing DTO prints as "null" because StringBuilder.append writes null objects that
		// way.
		sb.append("inputDtoClassInfo[").append(inputDtoClassInfo).append("\n");
		sb.append("outputDtoClassInfo[").append(outputDtoClassInfo);
		return sb.toString();
	}

}
