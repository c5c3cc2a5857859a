/*
 * Holds one service's control parameters and fills them either from a cached instance or by
 * resetting to defaults and reading one row of the service table. The lookup key depends on the
 * call: either the service code alone, or the code's first three characters together with class
 * and operation names. After a database load, the instance hands itself to DataCacheFactory, and
 * later loads copy its fields through useCachedParams. getAppliedLogLevel additionally chooses a
 * level by matching a caller address against per-octet patterns.
 */
package galralia.corebanking.context.control;

import galralia.corebanking.cache.DataCacheFactory;
import galralia.corebanking.utils.CbbDataSourceUtils;

import bxm.common.logging.ApplicationLogLevel;
import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.instance.ServiceNotFoundException;
import bxm.request.ContextHeader;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbControlParametersImpl implements CbbControlParameters {
    /**
     * setParameters reads the row by position 1 to 10 in exactly this order, so reordering or
     * inserting a column requires matching changes there.
     */
    private static final String SELECT_COLS = "SELECT SRVC_CD, CMPNT_CD, SRVC_CLASS_NM, OPRTN_NM, APLY_START_DT, LOG_LVL_CD, TIMEOUT_SCND, TX_YN, TX_ABL_START_HMS, TX_ABL_END_HMS\n";
    protected static final String LOAD_CONTROL_PARAMS_SQL = SELECT_COLS + "FROM sv_srvc_m WHERE SRVC_CD = ?";
    /**
     * The first placeholder is compared with CMPNT_CD and receives the first three characters of
     * the service code.
     */
    protected static final String LOAD_CONTROL_PARAMS_BY_NAME_SQL = SELECT_COLS + "FROM sv_srvc_m WHERE CMPNT_CD = ? AND SRVC_CLASS_NM = ? AND OPRTN_NM = ?";
    /**
     * Appended to APLY_START_DT so that a yyyyMMdd value fills the yyyyMMddHHmm pattern, with hour
     * and minute set to zero.
     */
    private static final String DATA_POSTFIX = "0000";
	/**
	 * Appended to CMPNT_CD to form applicationName; for example, "ABC" becomes "ABCvc".
	 */
	private static final String SERVICE_POSTFIX = "vc";
	
    @JsonIgnore
    private Logger logger = LoggerFactory.getLogger(CbbControlParametersImpl.class);
    @JsonIgnore
    private ThreadSafeSimpleDateFormat dForm = new ThreadSafeSimpleDateFormat("yyyyMMddHHmm");
    /**
     * SimpleDateFormat is not thread-safe, so useDefaultParams locks this instance around each
     * parse. setParameters uses dForm instead.
     */
    @JsonIgnore
    private DateFormat dateForm = new SimpleDateFormat("yyyyMMddHHmm");

    private String srvcCd; // SRVC_CD
	private String applicationName; // CMPNT_CD
	private String serviceName; // SRVC_CLASS_NM
	private String operationName; // OPRTN_NM
    private ApplicationLogLevel defaultLogLevel; // LOG_LVL_CD
    /**
     * Each row holds four patterns, one per dot-separated address octet, and row i pairs with
     * applyLogLevels[i]. While it is empty, getAppliedLogLevel always falls back to
     * defaultLogLevel.
     */
    private Pattern[][] remoteAddrPatterns = new Pattern[0][0];
    private ApplicationLogLevel[] applyLogLevels = new ApplicationLogLevel[0];
    private boolean authCheck;
    private String auditLevelString;
    private boolean branSuspend;
    private boolean forcedTransactional;
    /**
     * Stays -1 until setParameters reads a non-negative TIMEOUT_SCND, which is stored in
     * milliseconds.
     */
    private int forcedTimeout = -1;
    private boolean trLock;
    private Date tranAvailalbeBegin;
    private Date tranAvailableEnd;
    private String tranAvailableBeginTime;
    private String tranAvailableEndTime;
	private String cmpntCd;
    
	/**
	 * Indexed by the numeric LOG_LVL_CD, so that code equals the enum ordinal.
	 */
	private static final ApplicationLogLevel[] LogEnum = ApplicationLogLevel.values();
	
    @Override
	public String getSrvcCd() {
		return srvcCd;
	}

	public void setSrvcCd(String srvcCd) {
		this.srvcCd = srvcCd;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getCmpntCd() {
		return cmpntCd;
	}

	@Override
	public String getTranAvailableBeginTime() {
		return tranAvailableBeginTime;
	}

	@Override
	public String getTranAvailableEndTime() {
		return tranAvailableEndTime;
	}

	@Override
	public ApplicationLogLevel getAppliedLogLevel(String remoteAddr) {
        if(!StringUtils.hasText(remoteAddr)) {
            return defaultLogLevel;
        }
        String[] addrTokens = StringUtils.tokenizeToStringArray(remoteAddr, ".");
        Pattern[] patterns;
        for ( int i=0; i<remoteAddrPatterns.length; i++ ) {
        	patterns = remoteAddrPatterns[i];
            if (patterns.length == 4 && patterns[0].matcher(addrTokens[0]).matches() && patterns[1].matcher(addrTokens[1]).matches() &&
            	patterns[2].matcher(addrTokens[2]).matches() && patterns[3].matcher(addrTokens[3]).matches()) {
                return applyLogLevels.length > i ? applyLogLevels[i] : null;
            }
        }
        return defaultLogLevel;
	}

	@Override
	public String getAuditLevelString(){
		return auditLevelString;
	}

	@Override
	public int getForcedTimeout() {
		return forcedTimeout;
	}

	@Override
	public Date getTranAvailalbeBegin() {
		return tranAvailalbeBegin;
	}

	@Override
	public Date getTranAvailableEnd() {
		return tranAvailableEnd;
	}

	@Override
	public Date getTranSuspendBegin() {
		return null;
	}

	@Override
	public Date getTranSuspendEnd() {
		return null;
	}

	@Override
	public boolean isAuthCheck() {
		return authCheck;
	}

	@Override
	public boolean isBranSuspend() {
		return branSuspend;
	}

	@Override
	public boolean isForcedTransactional() {
		return forcedTransactional;
	}

	@Override
	public boolean isTrLock() {
		return trLock;
	}

    @Override
	public void loadControlParameters(String srvcCd, String className, String operation) {
        loadControlParameters(CbbDataSourceUtils.getCbbDataSource(), srvcCd, className, operation);
	}

	/**
	 * When className and operation both have text, the three-part cache and the name query are
	 * used; otherwise the service-code cache and the code query. On a miss, defaults are applied
	 * before the row is read so fields the row does not cover keep default values. The instance is
	 * cached only after a successful read.
	 */
	public void loadControlParameters(DataSource datasource, String srvcCd, String className, String operation) {
		Assert.notNull(datasource, "datasource can not be null.");
		Assert.hasText(srvcCd, "trxCd can not be null or empty.");

       CbbControlParametersImpl cachedParameters = null;
        if(StringUtils.hasText(className) && StringUtils.hasText(operation)) {
           if ((cachedParameters = getDefaultCache(srvcCd, className, operation)) != null) {
				useCachedParams(cachedParameters);
				logger.debug("useCache{}, {}, {} , {}", srvcCd, className, operation, defaultLogLevel);
			} else {
				useDefaultParams(srvcCd);
				
				Connection con = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;
				try {
					con = datasource.getConnection();

					pstmt = con.prepareStatement(LOAD_CONTROL_PARAMS_BY_NAME_SQL);
					// For example, srvcCd "ABC1234" binds "ABC", so the code needs at least three
					// characters or substring throws.
					pstmt.setString(1, srvcCd.substring(0,3));
					pstmt.setString(2, className);
					pstmt.setString(3, operation);
					rset = pstmt.executeQuery();
					// No row means the service is unknown. The resulting ServiceNotFoundException
					// is caught below and wrapped like any other failure.
					if(!rset.next()) {
						throw new ServiceNotFoundException(srvcCd, srvcCd);
					}
					setParameters(rset);
            	} catch(Exception th) { 
                    logger.warn("load service control parameters for [{}/{}/{}/{}]is failed.", srvcCd, applicationName, serviceName ,operationName, th);
                    throw new IllegalArgumentException(th);
				} finally {
					// Closes resources in reverse order of opening. Close errors are ignored, so
					// one failing close neither stops the others nor replaces the original
					// exception.
					if(rset != null) {
						try{rset.close();}catch(Exception e){}
					}
					if(pstmt != null) {
						try{pstmt.close();}catch(Exception e){}
					}
					if(con != null) {
						try{con.close();}catch(Exception e){}
					}
				}
				// Hands this instance to the cache, and later loads with the same key copy from
				// it.
				putCache(this);
    			logger.debug("cachedControl {}, {}, {} , {}", srvcCd, className, operation, defaultLogLevel);
			}
		} else if ((cachedParameters = getSrvcCdCache(srvcCd)) != null) {
				useCachedParams(cachedParameters);
				logger.debug("useCache{}, {}, {} , {}", srvcCd, className, operation, defaultLogLevel);
		} else {
			useDefaultParams(srvcCd);	
			
			Connection con = null;
			PreparedStatement pstmt = null;
			ResultSet rset = null;
			try {
				con = datasource.getConnection();
				
				pstmt = con.prepareStatement(LOAD_CONTROL_PARAMS_SQL);
				pstmt.setString(1, srvcCd);
				rset = pstmt.executeQuery();
				if(!rset.next()) {
					throw new ServiceNotFoundException(srvcCd, srvcCd);
				}
				setParameters(rset);
        	} catch(Exception th) { 
                logger.warn("load service control parameters for [{}/{}/{}/{}]is failed.", srvcCd, applicationName, serviceName ,operationName, th);
                throw new IllegalArgumentException(th);
			} finally {
				if(rset != null) {
					try{rset.close();}catch(Exception e){}
				}
				if(pstmt != null) {
					try{pstmt.close();}catch(Exception e){}
				}
				if(con != null) {
					try{con.close();}catch(Exception e){}
				}
			}
			putCache(this);
			logger.debug("cachedControl {}, {}, {} , {}", srvcCd, className, operation, defaultLogLevel);
			}
		}

    protected CbbControlParametersImpl getSrvcCdCache(String srvcCd) {
        return DataCacheFactory.getParameterCache(srvcCd);
    }

    protected void putCache(CbbControlParametersImpl cp) {
        DataCacheFactory.setParameterCache(cp);
    }

    protected CbbControlParametersImpl getDefaultCache(String application, String service, String operation) {
        return DataCacheFactory.getParameterCache(application, service, operation);
	}

    protected ApplicationLogLevel getDefaultLogLevel() {
        return defaultLogLevel;
    }

    protected void setApplicationName(String applicationName) {
    	this.applicationName = applicationName;
	}

	protected void setServiceName(String serviceName) {
    	this.serviceName = serviceName;
	}

	protected void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	
    protected void setForcedTransactional(boolean forcedTransactional) {
        this.forcedTransactional = forcedTransactional;
    }
    
	protected void setParameters(ResultSet rset) throws SQLException, ParseException {
		this.srvcCd = rset.getString(1);
		cmpntCd = rset.getString(2);
		// The application name is derived from the component code rather than read directly.
		this.applicationName = cmpntCd + SERVICE_POSTFIX;
		
		serviceName =rset.getString(3);
		operationName = rset.getString(4);
		this.tranAvailalbeBegin = dForm.parse(rset.getString(5) + DATA_POSTFIX);
		
		// Service log level
		int logLvl = Integer.parseInt(rset.getString(6));
		if (logLvl < 8) {this.defaultLogLevel = LogEnum[logLvl];}
		int timeoutSecond = rset.getInt(7);
		// Converts seconds to milliseconds; for example, 30 becomes 30000. A negative value keeps
		// the -1 set by useDefaultParams.
		if (timeoutSecond >= 0) {
			this.forcedTimeout = rset.getInt(7) * 1000;
		}
		String txYn = rset.getString(8);
		// Any other value, including null, makes the service non-transactional.
		if("Y".equals(txYn)) {
			this.forcedTransactional = true;
		} else {
			this.forcedTransactional = false;
		}
		String startHms = rset.getString(9);
		// Only a six-character HHmmss value replaces the defaults "000000" and "235959"; anything
		// else keeps the whole-day window.
		if (startHms != null && startHms.length() == 6) {
			this.tranAvailableBeginTime = startHms;
		};
		String endHms = rset.getString(10);
		if (endHms != null && endHms.length() == 6) {
			this.tranAvailableEndTime = endHms;
		};
	}
	
	/**
	 * Empties the parameter cache for every service, not just this one.
	 */
	public void clearCache() {
		logger.debug("clearing control parameter cache");
		DataCacheFactory.clearParameterCache();
	}
	
	/**
	 * Uses the same key rule as loadControlParameters, so pass the arguments that were used to
	 * load the entry. The entry found is removed; if none is cached, the method only logs.
	 */
	public void clearCache(String srvcCd, String serviceName, String operationName) {
		logger.debug("clearing control parameter cache for {}", srvcCd);
		CbbControlParametersImpl p;
		if(StringUtils.hasText(serviceName) && StringUtils.hasText(operationName)) {
			p = getDefaultCache(srvcCd, serviceName, operationName);
		} else {
			p = getSrvcCdCache(srvcCd);
		}
		if(p != null) {
			DataCacheFactory.remveParameterCache(p);
		} else {
			logger.debug("p is null");
		}
	} 
	
	/**
	 * Copies every parameter field from the cached instance, but the logger and formatters are not
	 * copied. The two arrays are shared by reference.
	 */
	protected void useCachedParams(CbbControlParametersImpl cachedParams) {
		this.srvcCd = cachedParams.srvcCd;
		this.cmpntCd = cachedParams.cmpntCd;
		this.applicationName = cachedParams.applicationName;
		this.serviceName = cachedParams.serviceName;
		this.operationName = cachedParams.operationName;
		this.trLock = cachedParams.trLock;
		this.tranAvailalbeBegin = cachedParams.tranAvailalbeBegin;
		this.tranAvailableEnd = cachedParams.tranAvailableEnd;
		this.authCheck = cachedParams.authCheck;
		this.auditLevelString = cachedParams.auditLevelString;
		this.branSuspend = cachedParams.branSuspend;
		this.defaultLogLevel = cachedParams.defaultLogLevel;
		this.remoteAddrPatterns = cachedParams.remoteAddrPatterns;
		this.applyLogLevels = cachedParams.applyLogLevels;
		this.forcedTimeout = cachedParams.forcedTimeout;
		this.forcedTransactional = cachedParams.forcedTransactional;
		this.tranAvailableBeginTime = cachedParams.tranAvailableBeginTime;
		this.tranAvailableEndTime = cachedParams.tranAvailableEndTime;
	}

	/**
	 * Resets the fields a table row may not set: trLock, authCheck and branSuspend become false,
	 * the audit level becomes "N", the timeout is cleared, transactions are turned on and the time
	 * window covers the whole day. Names, cmpntCd, defaultLogLevel and the address pattern arrays
	 * keep their previous values.
	 */
	protected void useDefaultParams(String srvcCd) {
		this.srvcCd = srvcCd;
		
		this.trLock = false;

		try {
			synchronized(dateForm) {
				this.tranAvailalbeBegin = dateForm.parse("000101010101");
			}
			synchronized(dateForm) {
				this.tranAvailableEnd = dateForm.parse("999912302359");
			}
		} catch(Exception e){}
		this.authCheck = false;
		this.auditLevelString = "N";
		this.branSuspend = false;
		this.forcedTimeout = -1;
		// forcedTransactional 예외경우를 제외하면 무조건 Y
		this.forcedTransactional = true;
		this.tranAvailableBeginTime = "000000";
		this.tranAvailableEndTime = "235959";
	}

	@Override
	public ApplicationLogLevel getAppliedLogLevel(ContextHeader contextHeader) {
		// Returns null without consulting the header; the two link getters below also return null.
		return null;
	}

	@Override
	public String getLinkCtrlFqn() {
		return null;
	}

	@Override
	public String getLinkTrxTypeCd() {
		return null;
	}
}
