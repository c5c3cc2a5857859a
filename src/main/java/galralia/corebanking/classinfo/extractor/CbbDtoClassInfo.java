package galralia.corebanking.classinfo.extractor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 코어뱅킹 클래스 메타정보를 관리하는 객체
 * 
 * @see galralia.corebanking.classinfo.extractor.CbbDtoClassInfo
 */
public class CbbDtoClassInfo extends CbbClassInfo {
	/**
	 * 로그 기록을 위해 사용되는 로거
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 전송객체의 속성 정보를 조회하는 SQL
	 */
	private static final String CLASS_DTO_SQL = "SELECT CLASS_PATH, ATRBT_NM, ATRBT_DESC, LAST_CHNG_TMSTMP\r\n" + 
			"FROM Class_Xtrctn_Dto\r\n" + 
			"WHERE CLASS_PATH = ?";
	
	/**
	 * 전송객체 클래스의 속성 정보를 담고있는 리스트
	 */
	private List<CbbDtoInfo> dtoInfoList = new ArrayList<CbbDtoInfo>();
	/**
	 * 하위 속성 전송객체 클래스의 정보를 담고있는 리스트
	 */
	private List<CbbDtoClassInfo> subDtoClassInfoList = new ArrayList<CbbDtoClassInfo>();

	/**
	 * 하위 속성 전송객체 클래스의 정보 리스트를 반환한다.
	 * 
	 * @return 하위 속성 전송객체 클래스의 정보 리스트
	 */
	public List<CbbDtoClassInfo> getSubDtoClassInfoList() {
		return subDtoClassInfoList;
	}

	/**
	 * 클래스 정보를 기반으로 전송객체의 상세 정보를 등록한다.
	 * 
	 * @param classResultSet 클래스 정보 레코드셋
	 */
	public CbbDtoClassInfo(ResultSet classResultSet) throws SQLException {
		super(classResultSet);
	}

	/**
	 * 전송객체의 속성 정보 리스트를 반환한다.
	 * 
	 * @return 속성 정보 리스트
	 */
	public List<CbbDtoInfo> getDtoInfoList() {
		return dtoInfoList;
	}

	/**
	 * Connection 객체를 통해 전송객체의 속성 정보와 하위 전송객체의 상세 정보를 로딩한다.
	 * 
	 * @param connection
	 * @throws SQLException 속성 정보 조회 실패
	 */
	public void loadDtoInfo(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;
		/**
		 * 하위 전송객체 클래스의 전체 경로를 DFS 깊이우선탐색 알고리즘의 스택과 같은 방식으로 관리한다.
		 */
		Stack<String> subDtoPathStack = null;
		// 전송객체 자신의 하위 속성정보를 로딩하고, 전송객체 속성이 포함된 클래스의 전체 경로를 반환한다.
		List<String> subDtoPathList = loadDtoInfoNoSub(connection);
		
		// 자신의 하위에 전송객체가 있는 경우에만 과정을 수행한다.
		if (subDtoPathList.isEmpty() == false) {
			subDtoPathStack = new Stack<String>();
			subDtoPathStack.addAll(subDtoPathList);
		}
		
		// 하위 전송객체가 없을때까지 반복한다.
		if(subDtoPathStack != null) {
			while(subDtoPathStack.empty() == false) {
				String classFullPath = subDtoPathStack.pop();
				
				// 자신의 전체 경로와 동일한 경우는 무시한다.
				if(classFullPath.equals(getFullPath()) || containsDtoClassName(classFullPath)) continue;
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
					// Leading wildcard only: a path "a.B" also matches a stored "x.a.B", and every
					// matching row is added as a child.
					pstmt.setString(1, new StringBuilder("%").append(classFullPath).toString());

					ResultSet classResultSet = pstmt.executeQuery();

					while (classResultSet.next()) {
						dtoClassInfo = new CbbDtoClassInfo(classResultSet);
						List<String> subDtoList = dtoClassInfo.loadDtoInfoNoSub(connection);
						
						// 하위 전송객체 클래스정보 Stack 에 클래스 전체경로를 저장한다.
						for(String subDtoFullPath : subDtoList) {
							// Paths already collected are not pushed again, which ends the walk
							// when DTOs refer to each other in a cycle.
							if(dtoClassInfo.getFullPath().equals(subDtoFullPath) == false && containsDtoClassName(subDtoFullPath) == false) {
								subDtoPathStack.push(subDtoFullPath);
							}
						}
						// Children are stored flat on this top-level object; the child objects
						// themselves get no sub list.
						subDtoClassInfoList.add(dtoClassInfo);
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
		}
	}

	/**
	 * 지정한 전송객체 클래스 전체 경로가 이미 하위 전송객체 리스트에 있는지 확인한다.
	 * 
	 * @param subDtoFullPath - 전송객체의 전체 경로
	 * @return true:이미 포함된 객체입니다, false:아직 미등록된 객체입니다. 
	 */
	private boolean containsDtoClassName(String subDtoFullPath) {
		// The first condition does not depend on the loop, so with an empty child list even this
		// object's own path returns false.
		for(CbbDtoClassInfo cbbDtoClassInfo : subDtoClassInfoList) {
			if (getFullPath().equals(subDtoFullPath) 
				|| cbbDtoClassInfo.getFullPath().equals(subDtoFullPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Connection 객체를 통해 전송객체 자신의 속성 정보만을 로딩한다.
	 * 
	 * @param connection
	 * @return 전송객체 타입 속성의 클래스 전체 경로 리스트
	 */
	private List<String> loadDtoInfoNoSub(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;
		List<String> subDtoPathList = new ArrayList<String>();

		try {
			// 클래스의 하위속성 정보 조회
			pstmt = connection.prepareStatement(CLASS_DTO_SQL);
			// Attributes are keyed by getFullPathKey, not getFullPath; the two may differ.
			pstmt.setString(1, getFullPathKey());

			ResultSet dtoResultSet = pstmt.executeQuery();

			while (dtoResultSet.next()) {
				String atrbt_nm = dtoResultSet.getString(2);
				String atrbt_desc = dtoResultSet.getString(3);
				CbbDtoInfo dtoInfo = new CbbDtoInfo(atrbt_nm, atrbt_desc);
				
				// 속성정보 중 Attribute 클래스명이 존재하는 경우, 하위 전송객체의 전체 경로로 수집
				if(dtoInfo.getAttributeClassName() != null) {
					subDtoPathList.add(dtoInfo.getAttributeClassFullPath());
				}
				dtoInfoList.add(dtoInfo);
			}

		} catch (Exception ex) {
			logger.error("loadDtoInfo Exception", ex);
			throw ex;
		} finally {
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception e) { }
			}
		}
		return subDtoPathList;
	}

	/**
	 * 전송객체 클래스 및 속성 정보 출력
	 * 
	 * @return String 클래스 및 속성 정보 출력 문자열
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString()).append("\n");
		for (CbbDtoInfo cbbDtoInfo : dtoInfoList) {
			sb.append(cbbDtoInfo.toString()).append("\n");
		}
		for (CbbDtoClassInfo cbbDtoClassInfo : subDtoClassInfoList) {
			sb.append(cbbDtoClassInfo.toString()).append("\n");
		}
		return sb.toString();
	}

}
