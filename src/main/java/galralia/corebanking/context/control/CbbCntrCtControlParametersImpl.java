/*
 * Loads a service's control parameters, handling four fixed service codes specially. For those
 * codes, the application, service and operation names come from an in-memory map instead of the
 * database, and the service runs non-transactionally. Every other code is looked up in the shared
 * parameter cache by service code alone and, on a miss, read from the service table by that code.
 * Both paths fill this instance through the base class helpers and then store it in the cache, so
 * a later load for the same code copies from it instead of rebuilding.
 */
package galralia.corebanking.context.control;

import bxm.common.util.Assert;
import bxm.instance.ServiceNotFoundException;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbCntrCtControlParametersImpl extends CbbControlParametersImpl {
	// mappings for special treatment
	// key = srvc-cd
	// element[0] = application-name
	// element[1] = service-name
	// element[2] = operation-name
	HashMap<String, List<String>> ccSrvcCdMap = new HashMap<String, List<String>>();
    /**
     * Fills the map once per instance. Each list holds the application, service and operation
     * names in that order, and the load below reads them by index 0, 1 and 2.
     */
    public CbbCntrCtControlParametersImpl() {
    	super();
  		ccSrvcCdMap.put("BXCC1001A001", Arrays.asList("BxmCCMainMng", "SCC2001", "execCentercut"));
  		ccSrvcCdMap.put("BXCC1001A002", Arrays.asList("BxmCCMainMng", "SCC2002", "execCentercut"));
   		ccSrvcCdMap.put("BXCC1001A003", Arrays.asList("BxmCCOnExec", "SCC3001", "execOnline"));
   		ccSrvcCdMap.put("BXCC1001A004", Arrays.asList("BxmCCOnExec", "SCC3002", "execOnlineAndResponse"));
    }

    @JsonIgnore
    private Logger logger = LoggerFactory.getLogger(CbbCntrCtControlParametersImpl.class);

    @Override
	public void loadControlParameters(DataSource datasource, String srvcCd, String className, String operation) {
		Assert.notNull(datasource, "datasource can not be null.");
		Assert.hasText(srvcCd, "trxCd can not be null or empty.");

       CbbControlParametersImpl cachedParameters = null;
   		if ( ccSrvcCdMap.containsKey(srvcCd)) {
   			if ((cachedParameters = getSrvcCdCache(srvcCd)) != null) {
				useCachedParams(cachedParameters);
				logger.debug("useCache{}, {}", srvcCd ,getDefaultLogLevel());
			} else {
				// Defaults are applied first so fields the map does not supply keep their base
				// values. forcedTransactional is then turned off, overriding the default of true.
				// These codes never touch the database, although the datasource must still be
				// non-null.
				useDefaultParams(srvcCd);
            	setForcedTransactional(false);
        		logger.debug("C/C control parameter cache {}", srvcCd);
            	setSrvcCd(srvcCd);
        		List<String> list = ccSrvcCdMap.get(srvcCd);
        		String applicationName = list.get(0);
        		setApplicationName(applicationName);
        		String serviceName = list.get(1);
        		setServiceName(serviceName);
        		String operationName = list.get(2);
        		setOperationName(operationName);
        		
        		// cache them
        		putCache(this);
			}
		} else {
       		// For any other code, a cache miss reads the row by SRVC_CD. A missing row or any
       		// failure is rethrown as IllegalArgumentException, and nothing is cached.
       		if ((cachedParameters = getSrvcCdCache(srvcCd)) != null) {
    			useCachedParams(cachedParameters);
    			logger.debug("useCache{},{}", srvcCd, getDefaultLogLevel());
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
                    logger.warn("load service control parameters for [{}/{}/{}/{}]is failed.", srvcCd, getApplicationName(), getServiceName() ,getOperationName(), th);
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
   			}
    		logger.debug("cachedControl {}, {}, {} , {}", getApplicationName(), getServiceName(), getOperationName(), getDefaultLogLevel());
		}
	}

}
