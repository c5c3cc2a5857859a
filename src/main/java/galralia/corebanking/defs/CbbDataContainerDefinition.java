package galralia.corebanking.defs;

/**
 * 
 * Framework 에서 구성하고 있는 DataContainer 의 지표이다.
 */
public class CbbDataContainerDefinition {
	
	
	/** Application 별 정의 */
	public static final Integer START_INDEX_FRAMEWORK   		= CbbDataContainerType.FRAMEWORK.ordinal();
	/**
	 * FRAMEWORK_EXTENTION has ordinal 1, so custom keys start at 100; reordering
	 * CbbDataContainerType moves every index derived here.
	 */
	public static final Integer START_INDEX_CUSTOM 				= CbbDataContainerType.FRAMEWORK_EXTENTION.ordinal() * 100;
	public static final Integer END_INDEX_CUSTOM 				= START_INDEX_CUSTOM + 99; //199
	
	
	/**
	 * Framework keys start at 1 because START_INDEX_FRAMEWORK is ordinal 0.
	 */
	public static final Integer BXM_INPUT_HEADER 				= START_INDEX_FRAMEWORK + 1;
	public static final Integer BXM_LOG_SEQ 					= START_INDEX_FRAMEWORK + 2;
	public static final Integer FW_DS 							= START_INDEX_FRAMEWORK + 3; // Framework DataSource 등록용
	
	
	/** 호출순번 */
	public static final Integer CALL_SEQ 						= START_INDEX_CUSTOM + 0; 
	/** 시점적용제어- 업무일자 */
	public static final Integer BXM_BIZ_DATE 					= START_INDEX_CUSTOM + 1; 
	/** 서비스호출깊이제어 - 서비스호출깊이 */
	public static final Integer SVC_CALL_DEPTH 					= START_INDEX_CUSTOM + 2; 
	/** 시스템 공통 */
	public static final Integer BXM_SYSTEM_COMM 				= START_INDEX_CUSTOM + 3; 
	
	/** 서비스 파라미터 */
	public static final Integer BXM_SVC_PARAM			 		= START_INDEX_CUSTOM + 4; 
	/** 서비스실행 메시지정보 */
	public static final Integer BXM_SVC_EXEC_MSG		 		= START_INDEX_CUSTOM + 9;
	
	/** 공통 Matrix Control Parameter */
	public static final Integer BXM_MTRX_CTRL_PARAM		 		= START_INDEX_CUSTOM + 10;
	
	
	/** 당일업무일자 - 업무일자 */
	public static final Integer BXM_TRX_DATE 					= START_INDEX_CUSTOM + 11; 

	
	
	/** 오류로깅 */
	public static final Integer BXM_ERR_LOG 					= START_INDEX_CUSTOM + 51; 
	/** 거래 로그 */
	public static final Integer BXM_TRX_LOG 					= START_INDEX_CUSTOM + 54; 
	
	/** 배치공통헤더용 */
	public static final Integer BXM_BAT_COMM 					= START_INDEX_CUSTOM + 71; 
	
	/**
	 * 해당 key 가 FrameWork 용으로 사용되는지 여부를 확인한다.
	 */
	public static boolean isFrameworkKey(Object key) {
		boolean result = false; 
		// Non-Integer keys are never framework keys.
		if ( !(key instanceof Integer) ) return result;
		
		Integer tmpKey = (Integer) key;
		// Both bounds are inclusive: 0 through 199 (END_INDEX_CUSTOM) are framework keys.
		if ( tmpKey >= START_INDEX_FRAMEWORK && tmpKey <= END_INDEX_CUSTOM ) {
			result = true;
		}
		
		return result;
	}
	
}
