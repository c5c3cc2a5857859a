/*
 * Turns each event raised inside a framework context into a service-log record and collects those
 * records in a buffer. The record's message joins a bracketed timestamp, the level, the file:line
 * location when known, the rendered message and any stack trace lines. On close, the buffer
 * contents are copied to an array and passed to CbbServiceLogAsyncTrace for an asynchronous insert
 * through the data source named by jndiName.
 */
package galralia.corebanking.frm.common.log4j;

import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.common.log4j.IBxmContextConstants;
import bxm.common.util.ThreadSafeSimpleDateFormat;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

public class CoreBnkgTableAppender extends AppenderSkeleton
	implements IBxmContextConstants {

	private static final ThreadSafeSimpleDateFormat dForm = new ThreadSafeSimpleDateFormat("yy/MM/dd HH:mm:ss,SSS") ;
	private static final int messageMaxSizeChar = 4000 ;
	
	protected String url = null;
	protected String user = null;
	protected String password = null;
	/**
	 * The default of 1 flushes after every event, and setBufferSize raises the batch size.
	 */
	protected int    bufferSize = 1 ;
	protected String driverClass;
	protected String jndiName ;

	protected ArrayList<CbbLog> buffer = new ArrayList<CbbLog>(bufferSize);

	 
	public void setDriver(String driverClass) {
		this.driverClass = driverClass;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setBufferSize(int newBufferSize) {
		bufferSize = newBufferSize;
		buffer.ensureCapacity(bufferSize); 
	}
	
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName ;
	}
	 
		
	 
	/**
	 * 현재 컨텍스트 정보로 로그를 만들어 버퍼에 담는다. 버퍼가 꽉찬 경우에는 버퍼내의 모든 로그를 서비스 로그 테이블로 전송한다.
	 * 컨텍스트가 없으면 아무것도 하지 않는다.
  */
	public void append(LoggingEvent event) 
	{
		 
		Context ctx = ContextTrace.getLocalContext() ;
		if ( ctx != null ) {
			CbbLog log = new CbbLog() ;

			log.setGuid(ctx.getGUID()) ;
            log.setNodeName(ctx.getNodeName());
            log.setContainerName(ctx.getContainerName());
            log.setContextName(ctx.getContextName());
            log.setApplicationName(ctx.getApplicationName());
            log.setApplicationLogLevel(ctx.getLoggingLevel());
            log.setServiceName(ctx.getServiceName());
            log.setServiceOperationName(ctx.getServiceOperationName());
            log.setStartedTime(ctx.getStartedTime());
            log.setElapsedTime(ctx.getElapsedTime());
            log.setRemoteAddr(ctx.getRemoteAddr());
            log.setUserId(ctx.getUserId()) ;
            
            StringBuffer sb = new StringBuffer() ;
            LocationInfo locInfo = null ;
            
            sb.append("[").append(dForm.format(new Date(event.timeStamp))).append("]") ;
            sb.append("[").append(event.getLevel().toString()).append("]") ;
            if ( ( locInfo = event.getLocationInformation() ) != null ) {
            	sb.append("[").append(locInfo.getFileName()).append(":")
            	.append(locInfo.getLineNumber()).append("]") ;
            }
            
            String renderedMessage = event.getRenderedMessage();
            // Only the rendered message is cut to its first 4000 characters, with no notice added,
            // and the stack trace lines added below have no limit.
            sb.append( ( ( renderedMessage != null && renderedMessage.length() > messageMaxSizeChar ) ? renderedMessage.substring(0, messageMaxSizeChar) : renderedMessage ) ).append(Layout.LINE_SEP) ;

			String[] reps = event.getThrowableStrRep() ;
			
			if ( reps != null && reps.length > 0 ) {
				for ( String rep : reps ) {
					sb.append(rep).append(Layout.LINE_SEP) ;
				}
			}
			
            log.setMessage(sb.toString());
            log.setTimeStamp(event.timeStamp);
            log.setLevel(event.getLevel().toString());
			 
			// The add and the size check share the buffer lock, so each record counts toward
			// exactly one flush point. flushBuffer takes this lock again, which Java's reentrant
			// monitors allow.
			synchronized (buffer) {
				buffer.add(log) ;
				// With bufferSize 3, the third record triggers a flush that sends all three
				// records and empties the buffer.
				if(buffer.size() >= bufferSize)
					flushBuffer(); 
			}
		}
	}
			

	public void close() {
		flushBuffer();
		closed = true;
	}

	public synchronized void flushBuffer() {
		CbbLog[] events = null ;
		
		synchronized (buffer) {
			// Copying and clearing under the lock means records added by other threads after this
			// point go into the next batch.
			events = buffer.toArray(new CbbLog[buffer.size()]) ;
			buffer.clear();
		}
		
		// The boolean result is ignored, so a batch that could not be queued is not put back into
		// the buffer.
		CbbServiceLogAsyncTrace.traceRequestMessage(jndiName, events, layout) ;
	}
	
	public boolean requiresLayout() {
		return false;
	}
	
	public int getBufferSize() {
		return bufferSize;
	}

}
