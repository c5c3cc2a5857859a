package galralia.corebanking.classinfo.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 코어 컴포넌트 정보 처리를 위한 클래스
 */
public class CbbClassInfo {

	/** 
	 * 클래스 목록조회화면 조회를 위한 쿼리 정보
	 */
	protected static final String CLASS_SQL =
			  "SELECT \n"
			+ "  CLASS_PATH,  CLASS_LAYER_TP_CD,   CLASS_NM, \n"
			+ "  PJT_NM,   PARNT_CLASS_NM,   CLASS_DESC_CNTNT,\n"
			+ "  BEAN_NM,   LAST_CHNG_TMSTMP\n"
			+ "FROM Class_Xtrctn\n"
			+ "WHERE 1=1";
	/**
	 * These conditions are appended to CLASS_SQL after "WHERE 1=1", so any mix can be added with a
	 * leading AND; the LIKE forms expect the caller to supply wildcards in the bound value.
	 */
	protected static final String CLASS_SQL_TP_CONDITION = "\n AND CLASS_LAYER_TP_CD LIKE ?";
	protected static final String CLASS_SQL_PATH_CONDITION = "\n AND CLASS_PATH     LIKE ?";
	protected static final String CLASS_SQL_NM_CONDITION = "\n AND CLASS_NM          = ?";
	
	/**
	 * 클래스 메소드 목록 조회를 위한 쿼리 정보
	 */
	protected static final String CLASS_METHOD_SQL = "SELECT CLASS_PATH, HSH_VAL, MTHD_NM, MTHD_EXPLNTN_CNTNT, LAST_CHNG_TMSTMP\n"
			+ "FROM Class_Xtrctn_Mthd\n"
			+ "WHERE CLASS_PATH = ?";
	
	/** 클래스 Full Path The path of the class in which the method will be stored(class name - exclude method name. with class's package path). */
	private final String fullPath;
	/** 클래스명 Business class name */
	private final String className;
	/** 클래스 유형 리스트 <br>In general, Business Object class type can be 'BO' and else */
	private final List<String> classTypeList;
	/** 부모 클래스명 <br>Super class name */
	private final String superClassName;
	/** 애플리케이션명 <br>Application name assigned to this class(java source) */
	private final String applicationName;
	/** 최종변경일시 <br>The timestamp marker for the last modification of this source class */
	private final Timestamp lastChngTmstmp;
	/** 구분용 필드 */
	private String fullPathKey;
	
	/**
	 * 코어 컴포넌트 정보 추출 데이터베이스 요청 시 처리 결과집합. 
	 * @param classResultSet 코어 컴포넌트 정보 추출 데이터베이스 요청 시 처리 결과집합.
	 * @throws SQLException 컬럼 인덱스가 유효하지 않거나, 대상 컬럼 번호에 대해 올바르지 않은 타입이 리턴될 경우, 중복 값이 고유 키 값이 되어서는 안되는 곳에 입력된 경우 등 
	 */
	public CbbClassInfo(ResultSet classResultSet) throws SQLException {
		
		//처리 결과집합 컬럼 순서대로 세팅
		String fullPathStr = classResultSet.getString(1);
		// Indexes follow the SELECT order in CLASS_SQL, so a query with different column order
		// will fill the wrong fields.
		String tp_cd = classResultSet.getString(2);
		String class_nm = classResultSet.getString(3);
		String pjt_nm = classResultSet.getString(4);
		String parnt_class_nm = classResultSet.getString(5);
		// Column 6, the description, is read but not stored.
		classResultSet.getString(6);
		Timestamp last_chng_tmstmp = classResultSet.getTimestamp(8);
		
		// The raw path is kept as the key, while fullPath drops everything up to the first ";";
		// for "app;a.b.C" the key stays "app;a.b.C" and fullPath becomes "a.b.C". With no ";",
		// indexOf gives -1 and the whole string is kept.
		this.fullPathKey = fullPathStr;
		this.className = class_nm;
		// A null CLASS_PATH throws NullPointerException here.
		this.fullPath =  fullPathStr.substring(fullPathStr.indexOf(";") + 1);
		this.applicationName = pjt_nm;
		// The type code is a comma-separated list, e.g. "BO,SVC" gives ["BO", "SVC"]; spaces are
		// not trimmed and a null code throws NullPointerException.
		String[] split = tp_cd.split(",");
		// The list is copied into an ArrayList so it can grow, unlike the fixed-size Arrays.asList
		// view.
		this.classTypeList = new ArrayList<>(Arrays.asList(split));
		this.superClassName = parnt_class_nm;
		this.lastChngTmstmp = last_chng_tmstmp;
	}
	

	/**
	 * 코어 컴포넌트 클래스 FULL PATH 를 리턴한다.
	 * 
	 * @return fullPath 코어 컴포넌트 클래스 FULL PATH
	 */
	public String getFullPath() {
		return fullPath;
	}

	/**
	 * 코어 컴포넌트 클래스 명을 리턴한다.
	 * 
	 * @return className 코어 컴포넌트 클래스 명
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * 클래스 유형 목록을 리턴한다.
	 * 
	 * @return classTypeList 클래스 유형 목록
	 */
	public List<String> getClassTypeList() {
		// The returned list is the live internal list, so callers that change it change this
		// object.
		return classTypeList;
	}

	/**
	 * 코어 컴포넌트 상위 클래스 명을 리턴한다.
	 * 
	 * @return superClassName 코어 컴포넌트 상위 클래스 명
	 */
	public String getSuperClassName() {
		return superClassName;
	}

	/**
	 * 코어 컴포넌트 애플리케이션 명을 리턴한다.
	 * 
	 * @return applicationName 코어 컴포넌트 애플리케이션  명
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * 코어 컴포넌트 클래스 최종 변경 일시를 리턴한다.
	 * 
	 * @return lastChngTmstmp 코어 컴포넌트 클래스 최종 변경 일시
	 */
	public Timestamp getLastChngTmstmp() {
		return lastChngTmstmp;
	}

	@Override
	public String toString() {
		// The class types and the path key are not included in this text.
		StringBuilder sb = new StringBuilder("------").append(getClassName()).append("------\n");
		sb.append("fullPath[").append(fullPath).append("],");
		sb.append("className[").append(className).append("],");
		sb.append("superClassName[").append(superClassName).append("],");
		sb.append("applicationName[").append(applicationName).append("],");
		sb.append("lastChngTmstmp[").append(lastChngTmstmp).append("]");
		return sb.toString();
	}

	protected String getFullPathKey() {
		return fullPathKey;
	}

}
