package galralia.corebanking.defs;

/**
 * 각 모듈에 대한 DataContainer Index 대역을 할당한다.
 * 
 */
public enum CbbDataContainerType {
	/** FrameWork 에서 사용하는 Key 영역 */
	FRAMEWORK,
	/** Container Index 100 ~ 199. Framework 확장 영역 */
	FRAMEWORK_EXTENTION,
	/**  공통사용 대역 */
	APP_CM,
	/**  시스템관리 대역 */
	APP_SM,
	/**  SV 대역 */
	APP_SV,
	/**  AT 대역 */
	APP_AT,
	/**  계정관리 대역 */
	APP_AC,
	/**  권한관리 대역 */
	APP_AR,
	/**  PD 대역 */
	APP_PD,
	/**  ST 대역 */
	APP_ST,
	/**  XP 대역 */
	APP_XP;
}
