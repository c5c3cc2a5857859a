package galralia.corebanking.classinfo.extractor;

import galralia.corebanking.utils.CbbDataSourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 코어뱅킹 클래스 관련 정보를 추출하는 클래스
 * 
 * @see galralia.corebanking.classinfo.extractor.CbbClassInfoExtractor
 */
public class CbbClassInfoExtractor {
	/**
	 * 로그 기록을 위해 사용되는 로거
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 클래스의 싱글톤 객체
	 */
	private static CbbClassInfoExtractor instance;

	/**
	 * 클래스의 싱글톤 객체를 반환한다.
	 * 
	 * @return 클래스의 객체
	 */
	public static CbbClassInfoExtractor getInstance() {
		// The check and assignment are not synchronized, so concurrent first calls can each create
		// an instance; every instance behaves the same because no state is kept between calls.
		if (instance == null) {
			instance = new CbbClassInfoExtractor();
		}
		return instance;
	}

	/**
	 * 이름과 레이어구분의 조건에 해당하는 클래스의 리스트를 반환한다.<br>
	 * className 이 null 이거나 빈 문자열인 경우 클래스이름은 조건에서 제외한다.<br>
	 * classType 이 null 이거나 빈 문자열인 경우 레이어구분은 조건에서 제외하며, 그 외에는 LIKE %classType% 로 조회한다.<br>
	 * 
	 * @param classType 클래스 구분 조건 패턴
	 * @param className 클래스명
	 * @return 조건에 해당하는 클래스 정보
	 */
	public List<CbbBeanClassInfo> searchBeanClassInfo(String className, String classType) {
		// The connection is opened here and always closed in finally; the select helpers only
		// borrow it and must not close it.
		Connection connection = null;
		try {
			final DataSource dataSource = CbbDataSourceUtils.getCbbDataSource();

			connection = dataSource.getConnection();

			return selectBeanClassInfo(className, classType, connection);

		} catch (Exception ex) {
			logger.error("searchBeanClassInfo Exception", ex);
			return null;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					logger.error("searchBeanClassInfo close Exception", e);
				}
			}
		}
	}

	/**
	 * 클래스명에 해당하는 전송객체 클래스의 상세 정보를 반환한다.
	 * 
	 * @param className 클래스명
	 * @return 전송객체의 정보
	 */
	public List<CbbDtoClassInfo> searchDtoClassInfo(String className) {
		// Same borrowing pattern as searchBeanClassInfo: the nested DTO loading reuses this one
		// connection for every query, so it must stay open until selectDtoInfoList returns.
		Connection connection = null;
		try {
			final DataSource dataSource = CbbDataSourceUtils.getCbbDataSource();

			connection = dataSource.getConnection();

			return selectDtoInfoList(className, connection);
		} catch (Exception ex) {
			logger.error("BatchExecutionHistoryRecoder Exception", ex);
			return null;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					logger.error("BatchExecutionHistoryRecoder commit Exception", e);
				}
			}
		}
	}

	/**
	 * 거래코드에 해당하는 거래 클래스의 상세 정보를 반환한다.
	 * 
	 * @param serviceCode
	 * @return 거래 클래스의 정보
	 */
	public List<CbbServiceInfo> searchServiceInfo(String serviceCode) {
		// Every CbbServiceInfo built from the result runs further queries on this same connection,
		// so it is closed only after all rows are processed.
		Connection connection = null;
		try {
			final DataSource dataSource = CbbDataSourceUtils.getCbbDataSource();

			connection = dataSource.getConnection();

			return selectServiceInfo(serviceCode, connection);
		} catch (Exception ex) {
			logger.error("BatchExecutionHistoryRecoder Exception", ex);
			return null;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					logger.error("BatchExecutionHistoryRecoder commit Exception", e);
				}
			}
		}
	}

	/**
	 * Connection 객체를 통해 거래코드에 해당하는 클래스의 상세 정보를 반환한다.
	 * 
	 * @param serviceCode
	 * @param connection
	 * @return 클래스 정보 객체
	 */
	List<CbbServiceInfo> selectServiceInfo(String serviceCode, Connection connection) {
		// Each result row is converted while the result set is still open, and the constructor
		// issues its own statements on the shared connection.
		PreparedStatement srvcPstmt = null;
		// @formatter:off
		String srvcSql =
			          "SELECT \n"
					+ "  CX.CLASS_PATH, CX.CLASS_LAYER_TP_CD, CX.CLASS_NM, \n"
					+ "  CX.PJT_NM, CX.PARNT_CLASS_NM, CX.CLASS_DESC_CNTNT,\n"
					+ "  CX.BEAN_NM, CX.LAST_CHNG_TMSTMP,\n"
					+ "  CXS.SRVC_CD, CXS.SRVC_NM, CXS.OPRTN_NM,\n"
					+ "  CXS.INP_DTO_CLASS_PATH, CXS.OUTP_DTO_CLASS_PATH, CXS.LAST_CHNG_TMSTMP\n"
					+ "FROM Class_Xtrctn CX\n"
					+ "JOIN Class_Xtrctn_Srvc CXS\n"
					+ "  ON CX.CLASS_PATH =CXS.CLASS_PATH\n"
					+ "WHERE SRVC_CD           = ?";
		// @formatter:on
		List<CbbServiceInfo> result = new ArrayList<>();

		try {
			// 거래코드 입력
			srvcPstmt = connection.prepareStatement(srvcSql);
			srvcPstmt.setString(1, serviceCode);
			ResultSet classResultSet = srvcPstmt.executeQuery();

			// An error stops the loop and gives null, not the rows already added.
			while (classResultSet.next()) {
				result.add(new CbbServiceInfo(classResultSet, connection));
			}

		} catch (Exception ex) {
			logger.error("BatchExecutionHistoryRecoder Exception", ex);
			return null;
		} finally {
			if (srvcPstmt != null) {
				try {
					srvcPstmt.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Connection 객체를 통해 클래스명 및 타입 정보를 기반으로 클래스의 상세 정보를 반환한다.
	 * 
	 * @param classType
	 * @param className
	 * @param connection
	 * @return 클래스 정보 객체
	 */
	List<CbbBeanClassInfo> selectBeanClassInfo(String className, String classType, Connection connection) {
		PreparedStatement pstmt = null;
		// @formatter:off
		String classSql = 
				"SELECT \n" 
				+ "  CLASS_PATH,  CLASS_LAYER_TP_CD,   CLASS_NM, \n"
				+ "  PJT_NM,   PARNT_CLASS_NM,   CLASS_DESC_CNTNT,\n"
				+ "  BEAN_NM,   LAST_CHNG_TMSTMP\n"
				+ "FROM Class_Xtrctn\n"
				+ "WHERE 1=1";
		// @formatter:on
		int classNameIndex = 0;
		// Parameter positions depend on which filters are present: with both given, className is 1
		// and classType is 2; with only classType, classType is 1.
		int classTypeIndex = 0;

		// An empty className is treated like null, so passing "" lists classes of every name.
		if (className != null && className.length() > 0) {
			classNameIndex = 1;
			classSql += "\n AND CLASS_NM          = ?";
		}
		if (classType != null && classType.length() > 0) {
			// Must stay computed after classNameIndex is set, because its position follows the
			// optional name parameter.
			classTypeIndex = classNameIndex + 1;
			classSql += "\n AND CLASS_LAYER_TP_CD LIKE ?";
		}
		List<CbbBeanClassInfo> beanClassInfoList = new ArrayList<>();

		try {
			// 클래스의 상세데이터 조회
			pstmt = connection.prepareStatement(classSql);
			if (classNameIndex > 0) {
				pstmt.setString(classNameIndex, className);
			}
			if (classTypeIndex > 0) {
				// classType is wrapped on both sides, so "svc" matches any layer code containing
				// "svc".
				pstmt.setString(classTypeIndex, new StringBuilder("%").append(classType).append("%").toString());
			}

			ResultSet classResultSet = pstmt.executeQuery();

			while (classResultSet.next()) {
				CbbBeanClassInfo beanClassInfo = new CbbBeanClassInfo(classResultSet);
				beanClassInfoList.add(beanClassInfo);
			}

		} catch (Exception ex) {
			logger.error("selectDtoInfo Exception", ex);
			return null;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
		}
		return beanClassInfoList;
	}

	/**
	 * Connection 객체를 통해 클래스 경로를 기반으로 전송객체의 상세 정보를 반환한다.
	 * 
	 * @param classPath
	 * @param connection
	 * @return 클래스 정보 객체
	 */
	CbbDtoClassInfo selectDtoInfo(String classPath, Connection connection) {
		// Only a leading wildcard is added, so a short path matches any stored path ending with
		// it.
		PreparedStatement pstmt = null;
		// @formatter:off
		String classSql = 
				"SELECT \n" 
				+ "  CLASS_PATH,  CLASS_LAYER_TP_CD,   CLASS_NM, \n"
				+ "  PJT_NM,   PARNT_CLASS_NM,   CLASS_DESC_CNTNT,\n"
				+ "  BEAN_NM,   LAST_CHNG_TMSTMP\n"
				+ "FROM Class_Xtrctn\n"
				+ "WHERE 1=1\n"
				+ " AND CLASS_PATH     LIKE ?";
		// @formatter:on
		CbbDtoClassInfo dtoClassInfo = null;

		try {
			// 클래스의 상세데이터 조회
			pstmt = connection.prepareStatement(classSql);
			pstmt.setString(1, new StringBuilder("%").append(classPath).toString());

			ResultSet classResultSet = pstmt.executeQuery();

			// If several rows match the suffix, each is fully loaded but only the last one is
			// returned.
			while (classResultSet.next()) {
				dtoClassInfo = new CbbDtoClassInfo(classResultSet);
				dtoClassInfo.loadDtoInfo(connection);
			}

		} catch (Exception ex) {
			logger.error("selectDtoInfo Exception", ex);
			return null;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
		}
		// Null when nothing matches or the query fails.
		return dtoClassInfo;
	}

	/**
	 * Connection 객체를 통해 클래스명을 기반으로 전송객체의 상세 정보를 반환한다.
	 * 
	 * @param className
	 * @param connection
	 * @return 클래스 정보 객체
	 */
	List<CbbDtoClassInfo> selectDtoInfoList(String className, Connection connection) {
		PreparedStatement pstmt = null;
		// @formatter:off
		String classSql = 
				"SELECT \n" 
				+ "  CLASS_PATH,  CLASS_LAYER_TP_CD,   CLASS_NM, \n"
				+ "  PJT_NM,   PARNT_CLASS_NM,   CLASS_DESC_CNTNT,\n"
				+ "  BEAN_NM,   LAST_CHNG_TMSTMP\n"
				+ "FROM Class_Xtrctn\n"
				+ "WHERE 1=1\n"
				+ " AND CLASS_NM          = ?";
		// @formatter:on
		List<CbbDtoClassInfo> dtoClassInfoList = new ArrayList<>();

		try {
			// 클래스의 상세데이터 조회
			pstmt = connection.prepareStatement(classSql);
			// Exact match on class name; several packages may share a name, so more than one DTO
			// can be returned.
			pstmt.setString(1, className);

			ResultSet classResultSet = pstmt.executeQuery();

			while (classResultSet.next()) {
				CbbDtoClassInfo dtoClassInfo = new CbbDtoClassInfo(classResultSet);
				dtoClassInfo.loadDtoInfo(connection);
				dtoClassInfoList.add(dtoClassInfo);
			}

		} catch (Exception ex) {
			logger.error("selectDtoInfo Exception", ex);
			return null;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
		}
		return dtoClassInfoList;
	}

}
