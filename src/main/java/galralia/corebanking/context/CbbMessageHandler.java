package galralia.corebanking.context;

import galralia.corebanking.context.impl.CbbMessage;

import java.util.List;

/**
 * 업무별 커스터마이징 헤더의 에러 메시지를 다루는 API
 */
public interface CbbMessageHandler {
	/**
	 * Records one error message on the current header, added through
	 * CbbApplicationContext.addErrorMessage.
	 */
	public void addErrorMessage(String messageId, String basicMessage, String detailMessage);
	public int getErrorMessageCnt() ;
	public List<CbbMessage> getErrorMessages() ;
}
