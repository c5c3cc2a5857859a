package galralia.corebanking.defs;

/**
 * 데이터베이스 벤더에 대한 매핑 타입
 *
 */
public enum DBVendorType {
	/**
	 * MySql
	 */
	MYSQL,
	/**
	 * Oracle
	 */
	ORACLE
}
