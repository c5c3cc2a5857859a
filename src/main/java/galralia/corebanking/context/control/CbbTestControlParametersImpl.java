/*
 * Loads a service's control parameters from sv_srvc_m by the same two lookup paths as
 * CbbNonTransactionalControlParametersImpl, but leaves transaction forcing at the inherited
 * default and hands cache reads and writes to the inherited getDefaultCache, getSrvcCdCache and
 * putCache. With both names present, the row is found by component code, service class name and
 * operation name, and a missing row falls back to the call's own names. With either name absent,
 * the row is found by service code and a missing row is an error. A query failure is logged and
 * rethrown as IllegalArgumentException before anything is cached.
 */
package galralia.corebanking.context.control;

import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.instance.ServiceNotFoundException;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbTestControlParametersImpl extends CbbControlParametersImpl
{
	/**
	 * Excluded from Jackson serialization of this object.
	 */
	@JsonIgnore
	private Logger logger = LoggerFactory.getLogger(CbbTestControlParametersImpl.class);

	@Override
	public void loadControlParameters(DataSource datasource, String srvcCd, String serviceName, String operationName)
	{
		Assert.notNull(datasource, "datasource can not be null.");
		Assert.hasText(srvcCd, "trxCd can not be null or empty.");
		CbbControlParametersImpl cachedParameters = null;
		if (StringUtils.hasText(serviceName) && StringUtils.hasText(operationName))
		{
			if ((cachedParameters = getDefaultCache(srvcCd,serviceName,operationName)) != null)
			{
				useCachedParams(cachedParameters);
				logger.debug("useCache{}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
			}
			else
			{
				// Inherited defaults only; nothing in this class switches off transaction forcing.
				useDefaultParams(srvcCd);

				Connection con = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;

				try
				{
					con = datasource.getConnection();
					pstmt = con.prepareStatement("SELECT SRVC_CD, CMPNT_CD, SRVC_CLASS_NM, OPRTN_NM, APLY_START_DT, LOG_LVL_CD, TIMEOUT_SCND, TX_YN, TX_ABL_START_HMS, TX_ABL_END_HMS\n"
							+ "FROM sv_srvc_m WHERE CMPNT_CD = ? AND SRVC_CLASS_NM = ? AND OPRTN_NM = ?");
					// First three characters as component code, e.g. ABC1234 gives ABC; a shorter
					// code throws inside the try and surfaces as IllegalArgumentException.
					pstmt.setString(1, srvcCd.substring(0, 3));
					pstmt.setString(2, serviceName);
					pstmt.setString(3, operationName);
					rset = pstmt.executeQuery();
					if (rset.next())
					{
						setParameters(rset);
					}
					else
					{
						// admin에서 등록안된 경우... test임
						logger.debug("test control parameter cache {},{}", srvcCd, serviceName);
						// An unregistered operation is tolerated: the arguments become the names,
						// with the service code as application name, and the result is still
						// cached.
						setSrvcCd(srvcCd);
						setApplicationName(srvcCd);
						setServiceName(serviceName);
						setOperationName(operationName);
					}
				}
				catch (Exception th)
				{
					// The throw skips putCache, so a failed load is never cached and the next call
					// queries again.
					logger.warn("load service control parameters for [{}/{}/{}/{}]is failed." , srvcCd, getApplicationName(), getServiceName(), getOperationName(), th);
					throw new IllegalArgumentException(th);
				}
				finally
				{
					// Resources are closed in reverse order of opening, ignoring close errors so
					// the pending result or exception is kept.
					if (rset != null)
					{
						try
						{
							rset.close();
						}
						catch (Exception ignore)
						{
						}
					}
					if (pstmt != null)
					{
						try
						{
							pstmt.close();
						}
						catch (Exception ignore)
						{
						}
					}
					if (con != null)
					{
						try
						{
							con.close();
						}
						catch (Exception ignore)
						{
						}
					}
				}

				putCache(this);
				logger.debug("cachedControl {}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
			}
		}
		else
		{
			// Service-code path, taken when either name is null or blank; the names then appear
			// only in log output.
			if ((cachedParameters = getSrvcCdCache(srvcCd)) != null)
			{
				useCachedParams(cachedParameters);
				logger.debug("useCache{}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
			}
			else
			{
				useDefaultParams(srvcCd);

				Connection con = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;

				try
				{
					con = datasource.getConnection();
					pstmt = con.prepareStatement("SELECT SRVC_CD, CMPNT_CD, SRVC_CLASS_NM, OPRTN_NM, APLY_START_DT, LOG_LVL_CD, TIMEOUT_SCND, TX_YN, TX_ABL_START_HMS, TX_ABL_END_HMS\n"
							+ "FROM sv_srvc_m WHERE SRVC_CD = ?");
					pstmt.setString(1, srvcCd);
					rset = pstmt.executeQuery();
					// A missing row throws ServiceNotFoundException inside the try, so the caller
					// sees it wrapped in IllegalArgumentException.
					if (rset.next())
					{
						setParameters(rset);
					}
					else
					{
						// not found data
						throw new ServiceNotFoundException(srvcCd, srvcCd);
					}
				}
				catch (Exception th)
				{
					logger.warn("load service control parameters for [{}/{}/{}/{}]is failed." , srvcCd, getApplicationName(), getServiceName(), getOperationName(), th);
					throw new IllegalArgumentException(th);
				}
				finally
				{
					if (rset != null)
					{
						try
						{
							rset.close();
						}
						catch (Exception ignore)
						{
						}
					}
					if (pstmt != null)
					{
						try
						{
							pstmt.close();
						}
						catch (Exception ignore)
						{
						}
					}
					if (con != null)
					{
						try
						{
							con.close();
						}
						catch (Exception ignore)
						{
						}
					}
				}

				// 캐시에 넣기
				putCache(this);
				logger.debug("cachedControl {}, {}, {} , {}", srvcCd, serviceName, operationName, getDefaultLogLevel());
			}
		}
	}
}
