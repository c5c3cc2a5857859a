/*
 * Wraps each endpoint request with per-transaction setup and field-level encryption and masking.
 * Health-check requests are answered directly and end there. Other requests get their HTTP session
 * attached to the header, and every string field of OMM request data, nested ones included, is
 * encrypted. In preProcess a fresh system-common record, the service control parameters and an
 * empty message list are placed in the header's data containers. On a successful result the OMM
 * response fields are decrypted and masked by field name; any other result goes to insertErrorLog,
 * which writes an application error log row.
 */
package galralia.corebanking.service.endpoint;

import galralia.corebanking.context.control.CbbControlParameters;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.request.CbbTrxLogTrace;
import galralia.corebanking.security.CryptorFactory;
import galralia.corebanking.service.endpoint.masking.MaskingFactory;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.container.EndpointContext;
import bxm.container.EndpointContextTrace;
import bxm.dft.context.DefaultMessage;
import bxm.dft.context.impl.DefaultSystemCommonImpl;
import bxm.dft.request.HealthCheckResponseResolver;
import bxm.instance.context.control.EnableDomainControlParameters;
import bxm.omm.predict.FieldInfo;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.EnableDomainContextHeader;
import bxm.request.EndpointMessageType;
import bxm.request.EndpointResult;
import bxm.request.RequestInterceptor;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CbbRequestInterceptor implements RequestInterceptor {

	private Logger logger = LoggerFactory.getLogger(CbbRequestInterceptor.class);
	
	
	@Override
	public boolean afterResolvingRequest(ResponseResolver responseResolver, OutputStream outStream,
			EndpointMessageType messageType, String encoding, 
			ResolvedRequest request) throws Throwable {
		
		// Only the health-check branch sets this to true; normal requests return false.
		boolean processEnded = false;
		
		if(request.healthCheckTran) {
			logger.trace("Health Check MessageType [{}], HealthCheckResponseResolver [{}]", messageType, (responseResolver instanceof HealthCheckResponseResolver));
			
			// With any other resolver type nothing is written to the output stream, yet the
			// request still ends as a health check.
			if(responseResolver instanceof HealthCheckResponseResolver ) {
				((HealthCheckResponseResolver) responseResolver).resolveHealthCheckResponse(request, outStream, encoding);
			}
			
			logger.trace("health check request processing ended.");
			
			processEnded = true;
			
		}else {
			EndpointContext endpointContext = EndpointContextTrace.getEndpointContext();
			
			HttpServletRequest httpServletRequest = endpointContext.getHttpServletRequest();
			if(httpServletRequest != null) {
				ContextHeader cheader = request.header;
				// getSession(true) creates a session when the request has none, so the reference
				// stored below always points at a session.
				HttpSession session = httpServletRequest.getSession(true);
				// Only a weak reference goes into the header's data container, so the header does
				// not by itself keep the session reachable, and readers must allow get() to return
				// null.
				WeakReference<HttpSession> wrSession = new WeakReference<HttpSession>(session);
				cheader.getDataContainer().put("__HTTP_SESSION__", wrSession);
			}
			
			// Only OMM request data is encrypted; any other payload type passes through unchanged.
			if(request.requestData !=null && request.requestData instanceof IOmmObject)  {
				encryptOmm((IOmmObject)request.requestData);
			}
		
		}
		
		return processEnded;
	}
	
	/**
	 * Encrypts every string field of the OMM object, descending into nested OMM objects.
	 */
	private void encryptOmm(IOmmObject resultOmm)  {
		// The object must also implement FieldInfo, or this cast throws ClassCastException.
		FieldInfo resultFieldInfo = (FieldInfo)resultOmm;
		
		List<String> fieldNames = resultFieldInfo.getFieldNames();
		for(String fieldName : fieldNames) {
			Object value = resultOmm.get(fieldName);
			
			// Null values fail the instanceof test and are left as they are; the cryptor is looked
			// up by field name for each value.
			if(value instanceof String) {
				String valueStr = (String)value;
				
				String enctyptedStr = CryptorFactory.getCryptor(fieldName).encrypt(valueStr);
				
				resultOmm.set(fieldName, enctyptedStr);
				
				
			}else if(value instanceof IOmmObject) {
				// Nested OMM objects are changed in place under the same rules; values of other
				// types, such as numbers, are not touched.
				encryptOmm((IOmmObject)value);
			}
		}
	}

	@Override
	public void preProcess(ResolvedRequest request) throws Exception {
		logger.debug("CbbRequestInterceptor preProcess");

		// The header must be a CbbServiceHeaderImpl, or this cast throws ClassCastException before
		// any setup runs.
		CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl)request.header;
		
		// A new record is created for every request; its fields are filled at the end of this
		// method, once the control parameters are known.
		DefaultSystemCommonImpl systemCommon = new DefaultSystemCommonImpl();
		sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SYSTEM_COMM, systemCommon);
		
		CbbControlParameters controls = null;
		
		// A uuid that is null, empty or only whitespace is replaced with a newly generated initial
		// GUID; a supplied one is kept.
		if(!StringUtils.hasText(request.header.getUuid())) {
			request.header.setUuid(CbbGuidGenUtils.generateInitialGuid());
		}
		
		// Parameters already in the ONE_DEPTH scope are reused, so loading happens only when none
		// were stored.
		controls = (CbbControlParameters)((CbbServiceHeaderImpl)request.header).getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		
		if(controls == null) {
			CbbServiceHeaderImpl cheader = (CbbServiceHeaderImpl)request.header;
			
			// Otherwise a fresh parameter instance comes from the application and is loaded by the
			// header's transaction code, with null for the other two arguments.
			controls = (CbbControlParameters)request.application.getControlParameterIntance();
			
			if((controls instanceof EnableDomainControlParameters) && (cheader instanceof EnableDomainContextHeader) ) {
				
				controls.loadControlParameters(cheader.getTransactionCode(), null, null);
				
			}else {
				controls.loadControlParameters(cheader.getTransactionCode(), null, null);
			}
			// The loaded parameters go into the ONE_DEPTH scope, where the lookup above reads them.
			cheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SVC_PARAM, controls);
		}

		// The origin transaction code and timeout come from the control parameters, so these calls
		// must follow the loading above.
		systemCommon.setOrgnGlobId(sheader.getGuid());
		systemCommon.setOrgnTrxCd(controls.getSrvcCd());
		systemCommon.setOrgnTimeout(controls.getForcedTimeout());
		systemCommon.setEndpointStartedTime(request.requestTime);
		// Call depth and both call sequences start at zero, with ENDPOINT recorded as the caller.
		systemCommon.setLinkCallDepth(0);
		systemCommon.setCallerServiceName("ENDPOINT");
		systemCommon.setOrgnLinkCallSeq(0);
		systemCommon.setLinkCallSeq(0);
		systemCommon.setApplicationName(request.application.getApplicationName());
		systemCommon.setServiceName(request.service.getServiceName());
		systemCommon.setOperationName(request.serviceOperation.getOperationName());
		// Clearing the skip flag leaves the business-date check on.
		systemCommon.setBizDateCheckSkip(false);
		
		// The message list goes into the no-argument data container, not the ONE_DEPTH scope used
		// above.
		LinkedList<DefaultMessage> messages = new LinkedList<DefaultMessage>();
		sheader.getDataContainer().put(CbbDataContainerDefinition.BXM_SVC_EXEC_MSG, messages);
	}


	@Override
	public void postProcess(ResolvedRequest request, ResolvedResponse response) throws Exception {
		logger.debug("CbbRequestInterceptor postProcess");
	}
	
	@Override
	public void beforeResolvingResponse(ResolvedRequest request, ResolvedResponse response, Throwable th, DataSource datasource) throws Exception {
		// Only RETURN_OK counts as success, and the response body is changed only then and only
		// when it is an OMM object.
		if(response.endpointResult == EndpointResult.RETURN_OK) {
			
			//처리 성공
			if(response.responseData != null && response.responseData instanceof IOmmObject) {
	    		IOmmObject resultOmm = (IOmmObject)response.responseData;
	    		// The response header must be a CbbServiceHeaderImpl; its unmasking set decides
	    		// which fields are returned decrypted but unmasked.
	    		decryptAndMaskingOmm((CbbServiceHeaderImpl)response.header, resultOmm);
	    		
	    	}
			
			
			
		}else {
			//처리 실패
			//(RETURN_OK 외의 모든 경우 ERROR 처리)
			insertErrorLog(datasource, request, response, th);
		}
		
	}
	

	/**
	 * Decrypts every string field of the OMM object and masks it unless the field is in the header's unmasking set.
	 */
	private void decryptAndMaskingOmm(CbbServiceHeaderImpl header, IOmmObject resultOmm)  {
		FieldInfo resultFieldInfo = (FieldInfo)resultOmm;
		
		List<String> fieldNames = resultFieldInfo.getFieldNames();
		for(String fieldName : fieldNames) {
			Object value = resultOmm.get(fieldName);
			
			if(value instanceof String) {
				String valueStr = (String)value;
				
				// Each string is decrypted before masking, so the pattern sees the plain value.
				// Example: with an unmasking set holding only field A, A is returned decrypted,
				// while a string field B is decrypted and then passed through the masking pattern
				// for B.
				String decryptedStr = CryptorFactory.getCryptor(fieldName).decrypt(valueStr);
				
				if(header.getUnMaskingSet().contains(fieldName)) {
					resultOmm.set(fieldName, decryptedStr);
				}else {
					String maskedValue = MaskingFactory.getMaskingPattern(fieldName).maskValue(decryptedStr);
					
					resultOmm.set(fieldName, maskedValue);
				}
				
			}else if(value instanceof IOmmObject) {
				// Nested objects use the same header, so one unmasking set applies at every depth
				// and names are matched without any path prefix.
				decryptAndMaskingOmm(header, (IOmmObject)value);
			}
		}
	}

	@Override
	public void afterCompletion(ResolvedRequest request, ResolvedResponse response, Throwable th) throws Exception {
		logger.debug("CbbRequestInterceptor afterCompletion");
	}
	
	/**
	 * to log and adlog for customization
	 * @param datasource
	 * @param request
	 * @param response
	 * @param th
	 * @throws Exception
	 */
	protected void insertErrorLog(DataSource datasource, ResolvedRequest request, ResolvedResponse response, Throwable th) throws Exception {
		
		logger.debug("insertErrorLog started. response.endpointResult : {}, RETURN_OK : {}", response.endpointResult, EndpointResult.RETURN_OK);
		
		// Each guard below logs a warning and returns without writing, so a missing or foreign
		// request header never raises from here.
		if(request == null) {
			logger.warn("Fail to write error log. not enough infomation. ResolvedRequest Object is null. request [{}]", request);
			return;
		}
		
		if(request.header == null) {
			logger.warn("Fail to write error log. not enough infomation. Request System Header Object is null. request.header [{}]", request.header);
			return;
		}
		
		if (!(request.header instanceof CbbServiceHeaderImpl) ) {
			logger.warn("Fail to write error log. not enough infomation. Request System Header Class is invalid. request.header's class [{}]", request.header.getClass());
			return;
		}
		
		CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl)response.header;
		
		if(response.endpointResult !=  EndpointResult.RETURN_OK) {
			
			try {
				
				if(request != null && response != null) {
					CbbTrxLogTrace.insertAppLogEr(datasource, sheader, request.requestTime, response.elapsedTime, th);
				}else {
					logger.warn("Fail to write error log. not enough infomation. request [{}], response [{}]", request, response);
					
				}
			} catch (Throwable th1) {
				// Any Throwable from writing the log is caught and only logged, so a logging
				// failure does not propagate out of this method.
				logger.error("Error Log Insert Error!", th1);
			}
		}
	}

	@Override
	public void setResponseHeaderData(ResolvedResponse response) {
		CbbServiceHeaderImpl header = (CbbServiceHeaderImpl)response.header;
	}
}
