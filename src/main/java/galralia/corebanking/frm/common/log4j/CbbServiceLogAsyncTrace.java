/*
 * Writes batches of service-log records to the BXM_SERVICE_LOG table on a shared worker pool, so
 * callers do not wait on the database. A single executor is built when the class loads, sized from
 * system properties with defaults of 25 workers and 25 queued tasks. traceRequestMessage queues
 * one task per batch. That task looks up the data source by JNDI name, binds each record to the
 * fifteen insert parameters in column order and sends them all as one JDBC batch. Errors inside
 * the task are only printed, while errors while queuing make the method return false.
 */
package galralia.corebanking.frm.common.log4j;

import bxm.common.util.StringUtils;
import bxm.common.util.concurrent.ResourceTimedOutException;
import bxm.common.util.task.AsyncTaskExecutor;
import bxm.common.util.task.ManagedAsyncTaskExecutor;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Layout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbServiceLogAsyncTrace {
	private static Logger logger = LoggerFactory.getLogger(CbbServiceLogAsyncTrace.class) ;
    /**
     * The fifteen placeholders match the fifteen columns in order. Through IFNULL, a null twelfth
     * value, the user id, is stored as a single space.
     */
    private static final String INSERT_SLOG_QUERY =
    	"INSERT INTO BXM_SERVICE_LOG( GUID , NODE , CONTAINER , CONTEXT , APPLICATION , APP_LOG_LEVEL , SERVICE , OPERATION , OCCUR_TIME , " +
        "PROC_TIME , REMOTE_ADDRESS , USER_ID , LOG_LEVEL , LOG_TIME , MESSAGE) VALUES (?,?,?,?,?,?,?,?,?,?,?,IFNULL(?,' '),?,?,?)";
	
	private static final String SVCLOG_WORKERPOOL = "svclog.workerpool" ;
	private static final String SVCLOG_QUEUESIZE = "svclog.queuesize" ;
	private static final int DEFAULT_SVCLOG_WORKERPOOL = 25 ;
	private static final int DEFAULT_SVCLOG_QUEUESIZE = 25 ;
	
	/**
	 * volatile so that any thread reading it sees the instance assigned inside the synchronized
	 * builder.
	 */
	private static volatile AsyncTaskExecutor executor = null ;
	
	static {
		if ( executor == null ) {
			buildAsyncTaskExecutor() ;
		}
	}
	
	private static synchronized void buildAsyncTaskExecutor() {
		int workerPoolSize = DEFAULT_SVCLOG_WORKERPOOL ;
		int taskQueueSize = DEFAULT_SVCLOG_QUEUESIZE ;

		String propertyValue = null ;
		
		// Only all-digit property text is parsed. A value that passes this check but still fails
		// parseInt leaves the default in place.
		if ( StringUtils.isDigit(propertyValue = System.getProperty(SVCLOG_WORKERPOOL)) ) {
			try { workerPoolSize = Integer.parseInt(propertyValue) ; } catch ( NumberFormatException e ) { ; }
		}
		
		if ( StringUtils.isDigit(propertyValue = System.getProperty(SVCLOG_QUEUESIZE)) ) {
			try { taskQueueSize = Integer.parseInt(propertyValue) ; } catch ( NumberFormatException e ) { ; }
		}
		
		executor = ManagedAsyncTaskExecutor.queuedConcurrentExecutor(
				"IlogTaskExecutor", 
				workerPoolSize, 
				taskQueueSize, 
				Long.MAX_VALUE, 
				0, 
				null
			) ;
	}
	
	public static boolean traceRequestMessage(final String jndiName, final CbbLog[] events, final Layout layout) {
		try {
			// The task is queued with Long.MAX_VALUE as its wait. A ResourceTimedOutException or
			// other RuntimeException from queuing is caught below and returned as false, and this
			// method makes no retry.
			executor.execute(new Runnable() {
				public void run() {
					if ( jndiName == null || events == null ) {
						System.err.println(String.format("can not trace service logging for insufficient information. [%s]/[%s]", jndiName, events));
					}
					
					InitialContext context = null ;
					DataSource datasource = null ;
					Connection con = null ;
					PreparedStatement ps = null ;
					
					try {
						context = new InitialContext() ;
						datasource = (DataSource) context.lookup(jndiName) ;
						con = datasource.getConnection() ;
						
						// i restarts at 1 for each record because JDBC parameter indexes are
						// one-based and every row binds all fifteen values again.
						int i = 0;
						ps = con.prepareStatement(INSERT_SLOG_QUERY);
						for (CbbLog logEvent : events) {
	                        i = 1;
	                        ps.setString(i++, logEvent.getGuid());
	                        ps.setString(i++, logEvent.getNodeName());
	                        ps.setString(i++, logEvent.getContainerName());
	                        ps.setString(i++, logEvent.getContextName());
	                        ps.setString(i++, logEvent.getApplicationName());
	                        // If this level is null, the call throws inside the task, the catch
	                        // below takes it, and no row of the batch is sent.
	                        ps.setString(i++, logEvent.getApplicationLogLevel().levelName());
	                        ps.setString(i++, logEvent.getServiceName());
	                        ps.setString(i++, logEvent.getServiceOperationName());
	                        ps.setLong(i++, logEvent.getStartedTime());
	                        ps.setLong(i++, logEvent.getElapsedTime());
	                        ps.setString(i++, logEvent.getRemoteAddr());
	                        ps.setString(i++, logEvent.getUserId());
	                        
	                        ps.setString(i++, logEvent.getLevel());
	                        ps.setLong(i++, logEvent.getTimeStamp());
	                        ps.setString(i++, logEvent.getMessage());
	                        
	                        ps.addBatch();
	                    }
						
						// One call sends every added row, and an exception anywhere in the loop
						// skips it.
						ps.executeBatch();
					}
					catch ( Exception e ) {
						System.out.println("service logging is failed.");
						e.printStackTrace();
					}
					finally {
						// Statement and connection are closed in finally, even after a failure.
						// Errors on close are ignored.
						if ( ps != null ) try { ps.close(); } catch ( Exception ex ) { ; }
						if ( con != null ) try { con.close(); } catch ( Exception ex ) { ; }
					}
				}
			}, Long.MAX_VALUE) ;
			
			return true ;
		}
		catch ( ResourceTimedOutException te ) {
			System.err.println("async servicelog executor can not executed for time out");
			te.printStackTrace();
			return false ;
		}
		catch ( RuntimeException re ) {
			System.err.println("async servicelog executor can not executed.");
			re.printStackTrace();
			return false ;
		}
	}
}
