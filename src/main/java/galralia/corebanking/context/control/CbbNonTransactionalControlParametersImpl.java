/*
 * Loads a service's control parameters from sv_srvc_m and keeps each loaded instance in two
 * process-wide caches, so later loads reuse it. When both a service name and an operation name are
 * given, the row is found by component code, service class name and operation name; otherwise it
 * is found by service code alone. On a cache miss the instance is first reset to defaults with
 * forced transaction processing off, then filled from the row and stored in both caches. A query
 * failure is logged and rethrown as IllegalArgumentException, and nothing is cached.
 */
package galralia.corebanking.context.control;

import bxm.common.logging.ApplicationLogLevel;
import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.instance.ServiceNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 서비스 제어파라메터 정보입니다.
 * 트랜잭션 처리를 하지 않고 싶을 때 사용하면 됩니다.
 */
@SuppressWarnings("serial")
public class CbbNonTransactionalControlParametersImpl extends CbbControlParametersImpl {
	private static final String DATA_POSTFIX = "0000"; 
    private static final String SERVICE_POSTFIX="vc";
	private Logger logger = LoggerFactory.getLogger(CbbNonTransactionalControlParametersImpl.class);
	/**
	 * Static caches shared by all instances, one keyed by service code and one by
	 * "application.service.operation". Both hold the loaded instance itself, not a copy.
	 */
	private static Map<String, CbbNonTransactionalControlParametersImpl> cachedControlParametersBySrvcCd = 
    		Collections.synchronizedMap(new HashMap<String, CbbNonTransactionalControlParametersImpl>());
	private static Map<String, CbbNonTransactionalControlParametersImpl> cachedControlParametersByName = 
    		Collections.synchronizedMap(new HashMap<String, CbbNonTransactionalControlParametersImpl>());
	private ThreadSafeSimpleDateFormat dForm = new ThreadSafeSimpleDateFormat("yyyyMMddHHmm");
	private static final ApplicationLogLevel[] LogEnum = ApplicationLogLevel.values();

    /**
     * Returns ten columns, and the single row read is consumed by the inherited setParameters; it
     * is bound with the full service code.
     */
    protected static final String LOAD_CONTROL_PARAMS_SQL = "SELECT SRVC_CD,CMPNT_CD,SRVC_CLASS_NM,OPRTN_NM,APLY_START_DT,LOG_LVL_CD,TIMEOUT_SCND,TX_YN,TX_ABL_START_HMS,TX_ABL_END_HMS \n" +
            "FROM sv_srvc_m WHERE SRVC_CD = ?";
    
    /**
     * Bound in order with component code, service class name and operation name.
     */
    protected static final String LOAD_CONTROL_PARAMS_BY_NAME_SQL = "SELECT SRVC_CD,CMPNT_CD,SRVC_CLASS_NM,OPRTN_NM,APLY_START_DT,LOG_LVL_CD,TIMEOUT_SCND,TX_YN,TX_ABL_START_HMS,TX_ABL_END_HMS \n" +
            "FROM sv_srvc_m WHERE CMPNT_CD = ? AND SRVC_CLASS_NM = ? AND OPRTN_NM = ?";

	@Override
    public void loadControlParameters(DataSource datasource, String srvcCd, String serviceName, String operationName) {
        Assert.notNull(datasource, "datasource can not be null.");
        Assert.hasText(srvcCd,"trxCd can not be null or empty.");
        CbbNonTransactionalControlParametersImpl cachedParameters = null;
        // Both names need text for the name path; if either is null or blank, the service-code
        // path runs and the names appear only in log output.
        if(StringUtils.hasText(serviceName) && StringUtils.hasText(operationName)) {
        	// The lookup key is built from srvcCd, while the store below uses getKey, built from
        	// the names the loaded row sets; with the not-registered fallback the two are equal,
        	// e.g. ABC1234.AcctSvc.inquire.
        	if ((cachedParameters = cachedControlParametersByName.get(srvcCd+"."+serviceName+"."+operationName)) != null)	{ 
            	useCachedParams(cachedParameters);
            	logger.debug("useCache{}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
        	} else {
                useNonTransactionalDefaultParams(srvcCd);
        		
                Connection con = null;
                PreparedStatement pstmt = null;
                ResultSet rset = null;
                
                try {
        			con = datasource.getConnection();
        			pstmt = con.prepareStatement(LOAD_CONTROL_PARAMS_BY_NAME_SQL);
        			// Component code is the first three characters, e.g. ABC1234 gives ABC; a
        			// shorter code makes substring throw inside the try, so it surfaces as
        			// IllegalArgumentException.
        			pstmt.setString(1, srvcCd.substring(0, 3));
        			pstmt.setString(2, serviceName);
        			pstmt.setString(3, operationName);
        			rset = pstmt.executeQuery();
        			if (rset.next()) {
                		setParameters(rset);
        			} else {
        				//admin에서 등록안된 경우... test임
        				logger.debug("test control parameter cache {},{}",srvcCd, serviceName);
        				// On this path a missing row is not an error: the instance takes the
        				// call's own names, with the service code as application name, and is
        				// still cached.
        				setSrvcCd(srvcCd);
        				super.setApplicationName(srvcCd);
        				super.setServiceName(serviceName);
        				super.setOperationName(operationName);
        			}
        		} catch(Exception th){
                    logger.warn("load service control parameters for [{}/{}/{}/{}]is failed." , srvcCd,getApplicationName(),getServiceName(),getOperationName(),th);
        			throw new IllegalArgumentException(th);
                } finally {
                	// Closed in reverse order of opening; close errors are swallowed so they
                	// cannot replace the result or an exception already in flight.
                	if (rset != null) try {rset.close();} catch(Exception ignore) {}
                	if (pstmt != null) try {pstmt.close();} catch(Exception ignore) {}
                    if (con != null) try {con.close();} catch(Exception ignore) {}
                }

        		// The get above and these puts are separate calls, so two threads that miss
        		// together may both query, and the later put replaces the earlier entry.
        		cachedControlParametersBySrvcCd.put(getSrvcCd(), this);
            	cachedControlParametersByName.put(getKey(this), this);
            	logger.debug("cachedControl {}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
        	}
        } else {
        	if ((cachedParameters = cachedControlParametersBySrvcCd.get(srvcCd)) != null)	{
            	useCachedParams(cachedParameters);
            	logger.debug("useCache{}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
        	} else {
                useNonTransactionalDefaultParams(srvcCd);
        		
                Connection con = null;
                PreparedStatement pstmt = null;
                ResultSet rset = null;
                
                try {
        			con = datasource.getConnection();
        			pstmt = con.prepareStatement(LOAD_CONTROL_PARAMS_SQL);
        			pstmt.setString(1, srvcCd);
        			rset = pstmt.executeQuery();
        			// Unlike the name path, a missing row is an error here:
        			// ServiceNotFoundException is thrown inside the try and reaches the caller
        			// wrapped in IllegalArgumentException.
        			if (rset.next()) {
                		setParameters(rset);
        			} else {
        				//not found data
        				throw new ServiceNotFoundException(srvcCd, srvcCd);
        			}
        		} catch(Exception th){
                    logger.warn("load service control parameters for [{}/{}/{}/{}]is failed." , srvcCd,getApplicationName(),getServiceName(),getOperationName(),th);
        			throw new IllegalArgumentException(th);
                } finally {
                	if (rset != null) try {rset.close();} catch(Exception ignore) {}
                	if (pstmt != null) try {pstmt.close();} catch(Exception ignore) {}
                    if (con != null) try {con.close();} catch(Exception ignore) {}
                }
        		
            	//캐시에 넣기
        		cachedControlParametersBySrvcCd.put(getSrvcCd(), this);
            	// Same dotted format as getKey, built from the loaded names rather than the
            	// arguments.
            	cachedControlParametersByName.put(getApplicationName()+"."+getServiceName()+"."+getOperationName(), this);
            	logger.debug("cachedControl {}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
        	}
        }
    }
	
	/**
	 * Joins application, service and operation names with dots, e.g. ABC.AcctSvc.inquire.
	 */
	private String getKey(CbbNonTransactionalControlParametersImpl p) {
		return p.getApplicationName()+"."+p.getServiceName()+"."+p.getOperationName();
	}

	/**
	 * Every cache miss in this class starts here: the inherited defaults are applied first, then
	 * forced transaction processing is switched off.
	 */
	private void useNonTransactionalDefaultParams(String srvcCd) {
		useDefaultParams(srvcCd);
		setForcedTransactional(false);
	}
}
