/*
 * Wraps log4j's asynchronous appender so each event carries a copy of the calling thread's
 * framework context and a length-capped String message. The context goes into the thread-local MDC
 * under the key "bxm" first, and then the event, rebuilt if needed, is handed to the
 * AsyncAppender.
 */
package galralia.corebanking.frm.common.log4j;

import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.common.ServiceStatus;
import bxm.common.log4j.ClonedContext;
import bxm.common.log4j.IBxmContextConstants;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.spi.LoggingEvent;

public class CbbAsyncAppender extends AsyncAppender implements AppenderAttachable, IBxmContextConstants {
	/**
	 * Character cap for String messages. For example, a 5000-character message keeps its first
	 * 4000 characters plus a notice that names this limit.
	 */
	private static final int messageMaxSizeChar = 4000 ;
	
	/**
	 * 현재 컨텍스트 정보를 복제하여 MDC("bxm")에 담고, 너무 긴 메시지는 잘라낸 뒤 비동기 어펜더로 전달한다.
	 */
	public void append(LoggingEvent event) {
		ClonedContext cctx = null ;
		
		Context ctx = ContextTrace.getLocalContext() ;
		if ( ctx != null ) {
			// The getters are read now, on the logging thread, before the event is queued. The
			// status is always set to RUNNING rather than read from the context.
			cctx = new ClonedContext(
					ctx.getGUID(),
					ctx.getApplicationName(),
					ctx.getServiceName(),
					ctx.getServiceOperationName(),
					ctx.getLoggingLevel(),
					ctx.getUserId(),
					ctx.getRemoteAddr(),
					ServiceStatus.RUNNING,
					ctx.getCurrentStatusDescription(),
					ctx.getStartedTime(),
					ctx.getElapsedTime(),
					ctx.getTerminatedTime(),
					ctx.getOperationStartedTime(),
					ctx.getOperationElapsedTime(),
					ctx.getForcedTimeout() ,
					ctx.getNodeName(),
					ctx.getContainerName(),
					ctx.getContextName(),
					ctx.getSystemMode(),	
					ctx.getDataAccessTime(),
					ctx.getRuleAccessTime(),
					ctx.getInterfaceTime(),
					ctx.getBeanfactoryAccessTime()
				) ;
			MDC.put("bxm", cctx);
		}
		else {
			// MDC is per thread, so without this removal a value left by an earlier event on this
			// thread would attach to an event that has no context.
			MDC.remove("bxm");
		}
		
		LoggingEvent internalEvent = null ;
		// Only String messages are checked, so other message objects pass through whatever their
		// length. A new event is built instead of editing this one, and it copies every other
		// field as is.
		if ( ( event.getMessage() != null ) && ( event.getMessage() instanceof String ) && ( ((String)event.getMessage()).length() > messageMaxSizeChar ) ) {
			internalEvent = new LoggingEvent(
					event.getFQNOfLoggerClass(),
					event.getLogger(),
					event.getTimeStamp(),
					event.getLevel(),
					new StringBuilder(((String) event.getMessage()).substring(0, messageMaxSizeChar)).append(
							String.format(" ...[Log text is too large. limit [%d]. remain log text is ommited.]", messageMaxSizeChar)).toString(),
					event.getThreadName(),
					event.getThrowableInformation(),
					event.getNDC(),
					event.getLocationInformation(),
					event.getProperties()
				) ;
		}
		else {
			internalEvent = event ;
		}
		
		super.append(internalEvent);
	}
}
