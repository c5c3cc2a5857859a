package galralia.corebanking.defs;

/**
 * Constant codes written into headers and logs; the values are stored, so changing one breaks
 * matching against stored data.
 */
public interface CbbConst {
	/**
	 * DEFAULT_ERROR_CODE
	 * 공통 객체를 생성하기 전에 오류가 발생하였을 경우 (ServiceHeader객체 생성 실패 등) 사용하는 디폴트 오류 코드
	 */
	String DEFAULT_ERROR_CODE = "AABXME3000";
	
	//Request/Response
	String  RQST_RESP_G_SEND 		= "S";
	String  RQST_RESP_G_RECEIVE 	= "R";
	
	
	String SYNC_G_SYNC = "S"; 
	String SYNC_G_ASYNC = "A";
	
	String STD_MSG_HDR_G_CURRENT = "10";    //현재

    //서비스 실행형태

	String SCR_PRCTC_MODE_ONLINE = "0"; //온라인

	int 	RST_YN_NORMAL    		= 0;					//결제이체완료결과표시	0     	정상실행
	int 	RST_YN_ERROR     		= 1;					//결제이체완료결과표시	1     	에러발생
	int 	SH_LCL_CORP_C_DEFAULT 	= 0;						//그룹회사원
	
	/**
	 * ASCII unit separator, used as a field delimiter so it cannot clash with ordinary text.
	 */
	char 		APPLOG_SEPARATOR		= (char)31; //Unit Separator
	
	String 		MSG_OVER_MAX_COUNT_STRING = "[OVERFLOW MAX MESSAGE BUFFERING COUNT]"; //메시지버퍼링 갯수초과
	
	
	String 		CBB_INSTANCE_NAME 	= "cbb-instance";	
	String 		CBB_CONTAINER_NAME 	= "cbb_container";	
	String 		CP_INSTANCE_NAME 	= "cp-instance";	
	String 		CP_CONTAINER_NAME 	= "cp_container";
	
	String 		CBB_DS_NAME 	    = "CBB";
	String 		CBB_DS_NAME_XA	    = "CBBXA"; // XA
	String 		CBB_DS_NAME_NXA	    = "CBBNXA"; // No XA
	
	
	/**
	 * Kept as an Integer, so comparing with == against another Integer is not reliable beyond
	 * small cached values; use equals or unboxing.
	 */
	Integer 	MAX_ERR_CNT = 5; // 메세지 오류 최대 카운트
	String 		MSG_INPUT_CD = "I"; //입력전문일 경우
	String 		MSG_OUTPUT_CD = "O";//출력전문일 경우
	
}
