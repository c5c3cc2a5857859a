package galralia.corebanking.classinfo.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 빈 관리 클래스 정보 처리를 위한 클래스
 */
public class CbbBeanClassInfo extends CbbClassInfo {
	
	/** 
	 * 빈 클래스명 <br>
	 * 빈으로 관리되는 클래스명
	 */
	private final String beanName;
	
	/**
	 * 빈클래스를 추출하는 데이터베이스 요청 결과를 처리하기 위한 생성자.
	 * 
	 * @param classResultSet 빈클래스 추출 데이터베이스 처리 결과집합
	 * @throws SQLException 빈클래스를 추출하는 데이터베이스 요청 시 에러 발생
	 */
	public CbbBeanClassInfo(ResultSet classResultSet) throws SQLException {
		// The parent constructor reads columns 1 to 6 and 8 of the same row; this class adds
		// column 7.
		super(classResultSet);
		
		// Column 7 is BEAN_NM in the column order of CLASS_SQL.
		this.beanName = classResultSet.getString(7);
	}
	
	/**
	 * 빈클래스명을 리턴한다.
	 * 
	 * @return beanName 빈클래스명
	 */
	public String getBeanName() {
		return beanName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString()).append("\n");
		sb.append("beanName[").append(beanName).append("]");
		return sb.toString();
	}

}
