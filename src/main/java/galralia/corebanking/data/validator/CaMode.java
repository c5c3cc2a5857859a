package galralia.corebanking.data.validator;

/**
 * 운영환경 구분
 *
 */
public enum CaMode {
	/**
	 * Selects which use flag, CP_USE_YN or AP_USE_YN, filters rules in RIRule.selectUsableAllSql.
	 */
	CP,		// 공통
	AP,		// 응용
}
