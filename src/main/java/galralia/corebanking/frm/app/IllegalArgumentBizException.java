package galralia.corebanking.frm.app;

/**
 * 잘못된 속성 인수에 대한 업무 예외
 *
 */
public class IllegalArgumentBizException extends BizApplicationException {
	private static final long serialVersionUID = -2960182920533711394L;
	
	/**  불법 인수에 대한 메시지 코드 */
	private final static String messageCode = "APCME0154";
	
	/**
	 * The attribute name is the single message argument; a value beginning with "@" is resolved to
	 * its message text.
	 */
	public IllegalArgumentBizException(String atrbtNm) {
		super(messageCode, new String[]{atrbtNm});
	}
}
