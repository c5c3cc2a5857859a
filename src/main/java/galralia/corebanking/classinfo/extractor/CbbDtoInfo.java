package galralia.corebanking.classinfo.extractor;

/**
 * 코어뱅킹 클래스 속성 정보를 관리하는 객체
 * 
 * @see galralia.corebanking.classinfo.extractor.CbbDtoInfo
 */
public class CbbDtoInfo {
	/**
	 * 속성이름
	 */
	private final String attributeName;
	/**
	 * 속성타입의 클래스이름
	 */
	private final String attributeClassName;
	/**
	 * 속성타입 클래스의 전체 경로
	 */
	private final String attributeClassFullPath;
	/**
	 * 속성의 Iterator 여부
	 */
	private final boolean iterator;

	/**
	 * 클래스이름을 기반으로 속성의 정보를 등록한다.
	 * 
	 * @param atrbt_nm      속성이름
	 * @param atrbt_desc 속성설명
	 */
	public CbbDtoInfo(String atrbt_nm, String atrbt_desc) {
		// 결과 파싱 
		this.attributeName = atrbt_nm;
		// split[0]: Iterator 여부(Y), split[1]: 속성타입 클래스의 전체 경로(없으면 NULL)
		String[] split = atrbt_desc.split(";");
		// The "NULL" check trims, but a non-null path is kept untrimmed, so surrounding spaces
		// stay in the path.
		this.attributeClassFullPath = "NULL".equals(split[1].trim()) ? null : split[1];
		this.attributeClassName = (this.attributeClassFullPath == null) ? null : parseClassName(this.attributeClassFullPath);
		// Only an exact uppercase "Y" marks the attribute as an iterator; "y" or " Y" count as
		// false.
		this.iterator = "Y".equals(split[0]);
	}

	/**
	 * 클래스의 전체 경로에서 이름만을 반환한다.
	 * 
	 * @param classFullPath - 속성의 타입 클래스의 전체 경로
	 * @return String 클래스 이름
	 */
	private String parseClassName(String classFullPath) {
		// Keeps the text after the last dot: "a.b.AccountDto" gives "AccountDto"; a path without
		// dots is returned whole.
		return classFullPath.contains(".") ? classFullPath.substring(classFullPath.lastIndexOf(".")+1) : classFullPath;
	}

	/**
	 * 속성 이름
	 * 
	 * @return String 속성 이름 
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * 속성 타입의 클래스 이름
	 * 
	 * @return String 클래스 이름 
	 */
	public String getAttributeClassName() {
		return attributeClassName;
	}

	/**
	 * 해당 속성이 Iterator 여부
	 * 
	 * @return boolean Iterator 여부
	 */
	public boolean isIterator() {
		return iterator;
	}

	/**
	 * 속성 클래스의 전체 경로
	 * 
	 * @return String 클래스 전체 경로 
	 */
	public String getAttributeClassFullPath() {
		return attributeClassFullPath;
	}

	/**
	 * 속성 정보 출력
	 * 
	 * @return String 속성 정보 출력 문자열
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CbbDtoInfo[");
		sb.append("attributeName[").append(attributeName).append("],");
		sb.append("attributeClassName[").append(attributeClassName).append("],");
		sb.append("iterator[").append(iterator).append("]");
		return sb.toString();
	}
}
