package galralia.corebanking.message;

import galralia.corebanking.frm.app.CbbDataBaseMessageSource;

import bxm.common.ContextTrace;
import bxm.container.ServiceTraceContextImpl;
import bxm.instance.message.Message;
import bxm.instance.message.MessageSource;
import bxm.request.ContextHeader;

import java.util.Locale;

/**
 * message resolver
 *
 */
public class CbbAtrbtMessageResolver {

	/**
	 * message resolve method
	 *
	 * @param code attribute message code
	 * @return resolved basic message, or the code itself if no message is found
	 */
	public static String resolveBasicMessage(String code){
		// Returns the code unchanged when there is no current context, no message source, or no
		// message found for it. The cast below assumes the context's message source is a
		// CbbDataBaseMessageSource; any other kind fails with ClassCastException.
		ServiceTraceContextImpl context = null;
		MessageSource messageSource = null; // cacheable MessageSource . CbbDataBaseMessageSource

		ContextHeader header = null;

		Locale locale = null;
		String basicMessage = code;
		if( (context=(ServiceTraceContextImpl)ContextTrace.getCurrentContext()) != null
			&& (messageSource = context.getMessageSource()) != null){ // instance messagesource
			header = context.getContextHeader();
			// 헤더에 locale 정보가 설정된 경우 사용, 없으면 기본 locale
			locale = header!=null&&header.getLocale()!=null?header.getLocale():Locale.getDefault();
			// The locale comes from the request header when set, so the lookup follows the
			// caller's language rather than the server's.
			Message message = ((CbbDataBaseMessageSource) messageSource).getAtrbtMessage(code, locale);
			if(null!=message) basicMessage = message.getBasicMessage();
		}
		return basicMessage;
	}

}
