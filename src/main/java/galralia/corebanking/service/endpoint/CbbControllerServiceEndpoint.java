/*
 * Runs a banking service call in the same process, from a context header and either a map or an
 * IOmmObject payload, and returns the same kind of value. A static initializer reads class names
 * from the application container and creates the shared handlers once, when the class loads.
 * doServiceInternal binds an endpoint context to the thread and resolves the request: control
 * parameters keyed by the transaction code name the application, service and operation, and a map
 * payload is converted to the operation's input type. It then executes the operation and converts
 * the result back to a map when the input was a map. Interceptor hooks run around each stage, and
 * the finally block removes the thread-bound context.
 */
package galralia.corebanking.service.endpoint;

import galralia.corebanking.context.control.CbbControlParameters;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.app.Application;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContainer;
import bxm.container.EndpointContext;
import bxm.container.EndpointContextImpl;
import bxm.container.EndpointContextTrace;
import bxm.container.GenericServiceExecutor;
import bxm.container.support.ApplicationContainerUtils;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.EndpointMessageType;
import bxm.request.EndpointResult;
import bxm.request.ExceptionResolver;
import bxm.request.GenericExceptionResolver;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestInterceptor;
import bxm.request.RequestResolver;
import bxm.request.RequestTrace;
import bxm.request.RequestTrace.MessageType;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;
import bxm.request.support.IOmmFieldType;
import bxm.service.Service;
import bxm.service.ServiceOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static state, so every thread calling doService shares the same resolver, interceptor
 * and exception resolver instances created in the static block.
 */
public class CbbControllerServiceEndpoint {
	
	private static Logger logger = LoggerFactory.getLogger(CbbControllerServiceEndpoint.class);
	/**
	 * Supplies the configured class names, the node, container and context names, and the
	 * application lookups used throughout.
	 */
	private static ApplicationContainer container;
	/**
	 * The concrete ContextHeader class, instantiated when no header can be recovered from a failed
	 * request.
	 */
	private static Class<?> headerClass;	
	/**
	 * Used only in resolveRequestMessage, where it is attached to an error request as its
	 * exception resolver if it also implements ExceptionResolver.
	 */
	private static RequestResolver requestResolver;
	private static ResponseResolver responseResolver;
	/**
	 * Null when the container names no interceptor class; every hook call below checks for null
	 * first.
	 */
	private static RequestInterceptor requestInterceptor;
	private static RequestTrace requestTrace;
	/**
	 * Falls back to GenericExceptionResolver when no class name is configured, and is passed into
	 * each ResolvedResponse built here.
	 */
	private static ExceptionResolver exceptionResolver;
	
	static{
		// initiate Service Endpoint Handler
		container = ApplicationContainerUtils.getApplicationContainer();
		
		// Each handler is loaded through the thread context class loader and built with its
		// no-argument constructor; a failure is logged, and the handlers not yet created stay
		// null.
		try{		
			headerClass = Thread.currentThread()
					.getContextClassLoader().loadClass(
							container.getRequestHeaderClassName());
			requestResolver = (RequestResolver) Thread
					.currentThread()
					.getContextClassLoader()
					.loadClass(container.getRequestResolverClassName())
					.newInstance();
			
			responseResolver = (ResponseResolver) Thread
					.currentThread()
					.getContextClassLoader()
					.loadClass(container.getResponseResolverClassName())
					.newInstance();
			// The response resolver is given the container's header field properties before any
			// request uses it.
			responseResolver.setHeaderFieldProperties(container.getHeaderFieldProperties());
			
			// A missing or blank interceptor class name leaves requestInterceptor null.
			if (StringUtils.hasText(container.getRequestInterceptorClassName())) {
				requestInterceptor = (RequestInterceptor) Thread
						.currentThread()
						.getContextClassLoader()
						.loadClass(container.getRequestInterceptorClassName())
						.newInstance();
			} 
			
			requestTrace = (RequestTrace) Thread
					.currentThread()
					.getContextClassLoader()
					.loadClass(container.getRequestTraceClassName())
					.newInstance();
				
			if (StringUtils.hasText(container.getExceptionResolverClassName())) {
				exceptionResolver = (ExceptionResolver) Thread
						.currentThread()
						.getContextClassLoader()
						.loadClass(container.getExceptionResolverClassName())
						.newInstance();		
			} else {
				exceptionResolver = new GenericExceptionResolver();
			}
		} catch (Throwable e) {
			logger.error("DefaultMapServiceEndpoint initialization is failed.", e);
		}
	}
	
	/**
	 * A Map argument sets useMap, so the value returned is the map built by ommToMap, or null.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> doService(ContextHeader header, Map<String, Object> requestData)
			throws ControllerServiceEndpointException {
		return (Map<String, Object>) doServiceInternal(header, requestData);
	}
	
	/**
	 * An object argument is passed to the service unconverted and the service result is returned
	 * unchanged, so the result must be an IOmmObject or null for this cast to hold.
	 */
	public static IOmmObject doService(ContextHeader header, IOmmObject requestData)
			throws ControllerServiceEndpointException {
		return (IOmmObject) doServiceInternal(header, requestData);
	}
	
	/**
	 * Drives one request through resolve, intercept, execute and respond. Failures in resolution
	 * or execution become an error ResolvedResponse instead of being thrown, except ThreadDeath.
	 * Failures while building the response or in afterCompletion reach the caller as
	 * ControllerServiceEndpointException.
	 */
	protected static Object doServiceInternal(ContextHeader header, Object requestData)
			throws ControllerServiceEndpointException {		
		
		// 현재의 EndpointContext
		EndpointContext ec = new EndpointContextImpl();
		EndpointContextTrace.setEndpointContext(ec);

		// Start time for elapsedTime; resolveRequestMessage stamps its own time on the request, so
		// this value is written back after the start is logged.
		long reqTime = System.currentTimeMillis();
		ResolvedResponse resolvedResponse = null;
		// Created up front so the catch block always has a request to read a header from;
		// resolveRequestMessage fills it by copy on both success and failure.
		ResolvedRequest resolvedRequest = new ResolvedRequest(null, null,
				null, null, null, null,  null, MessageType.OBJ);
		Object result = null;
		boolean skipResponse = false;
		Throwable error = null;
		EndpointMessageType endpointMessageType = EndpointMessageType.OBJ;
		// Chooses conversion through mapToOmm and ommToMap for a Map; any other value, including
		// null, is passed through untouched.
		boolean useMap = requestData instanceof Map ? true : false;

		try {
			// On failure this has already copied an error request, carrying any recovered header,
			// into resolvedRequest before it rethrows.
			resolveRequestMessage(resolvedRequest, header, requestData, useMap);

			if (requestInterceptor != null) {
				// A true return vetoes the request: no service runs, and null comes back through
				// the finally block.
				skipResponse = requestInterceptor.afterResolvingRequest(
						responseResolver, null, endpointMessageType, null,
						resolvedRequest);
			}

			if (skipResponse) {
				return null;
			}

			logger.info(
					"service for request [{}] is started. START OF {}. Thread Name [{}].",
					resolvedRequest.header.getTransactionCode(),
					resolvedRequest.header.getTransactionCode(),
					Thread.currentThread().getName());
			logger.debug("current request trace {}/{}/{}/{}/{}/{}",
					header.getRemoteAddr(), resolvedRequest.header.getUuid(),
					resolvedRequest.header.getTransactionCode(),
					resolvedRequest.header.getApplication(),
					resolvedRequest.header.getService(),
					resolvedRequest.header.getOperation());

			resolvedRequest.nodeName = container.getNodeName();
			resolvedRequest.containerName = container.getContainerName();
			resolvedRequest.contextName = container.getContextName();
			// Restores the endpoint's own start time over the later time stamped during
			// resolution.
			resolvedRequest.requestTime = reqTime;

			if (requestInterceptor != null) {
				requestInterceptor.preProcess(resolvedRequest);
			}

			// The operation's return value becomes the raw response data, before any map
			// conversion.
			result = GenericServiceExecutor.execute(container, resolvedRequest);
			// No throwable is passed, so this response is marked RETURN_OK.
			resolvedResponse = newResolvedResponse(resolvedRequest.header,
					result, resolvedRequest.messageType, exceptionResolver);

			if (requestInterceptor != null && resolvedResponse != null) {				
				requestInterceptor.postProcess(resolvedRequest,
						resolvedResponse);
			}
		} catch (Throwable th) {
			logger.error("service for request is failed.", th);
			error = th;
			// Prefers the header already resolved, then the one carried by an
			// InvalidRequestMessageException, then a fresh default header, so the error response
			// gets a header whenever one can be made.
			ContextHeader cheader = (resolvedRequest != null
					&& resolvedRequest.header != null ? resolvedRequest.header
					: null);
			if (cheader == null && th instanceof InvalidRequestMessageException) {
				cheader = ((InvalidRequestMessageException) th)
						.getContextHeader();
			}
			if (cheader == null) {
				try {
					cheader = (ContextHeader) headerClass.newInstance();
				} catch (Exception e) {
					throw new ControllerServiceEndpointException(e.getMessage(), e);
				}
			}
			// endpointMessageType is never changed from OBJ, so the trace type here is OBJ. result
			// is null if execution threw, or holds the returned value if a later step such as
			// postProcess failed.
			resolvedResponse = newResolvedResponse(cheader, result,
					getRequestTraceMessageType(endpointMessageType),
					exceptionResolver, th);
			
			resolvedResponse.nodeName = container.getNodeName();
			resolvedResponse.containerName = container.getContainerName();
			resolvedResponse.contextName = container.getContextName();

			// ThreadDeath skips response building entirely; the wrapped exception thrown here is
			// replaced by the identical one thrown from the finally block.
			if (th instanceof ThreadDeath) {
				skipResponse = true;
				throw new ControllerServiceEndpointException(th.getMessage(), th);
			}
		} finally {
			// A veto or a ThreadDeath skips all response building, but the thread-bound context is
			// still removed; returning from finally would discard the ThreadDeath wrap, so it is
			// thrown again here.
			if (skipResponse) {
				EndpointContextTrace.removeEndpointContext();
				if (error instanceof ThreadDeath) {
					throw new ControllerServiceEndpointException(error.getMessage(), error);
				}
				return null;
			}
			// Covers request resolution, execution and any error handling measured from the start
			// of doServiceInternal; the response conversion below is not included.
			long elapsedTime = System.currentTimeMillis() - reqTime;
			resolvedResponse.elapsedTime = elapsedTime;
			try {
				// Receives the execution error, if any, and the container's data source before the
				// response data is converted.
				if (requestInterceptor != null) {
					requestInterceptor.beforeResolvingResponse(
							resolvedRequest, resolvedResponse, error, 
							container.getDataSoruce());
				}

				if (requestInterceptor != null) {				
					requestInterceptor.setResponseHeaderData(resolvedResponse);
				}

				logger.debug("service for request [{}] is ended. header [{}]",
						resolvedResponse.header.getTransactionCode(),
						resolvedResponse.header);

				// Converts the response data back to a map for map requests and leaves it as is
				// for object requests.
				resolveResponseMessage(resolvedRequest, resolvedResponse,
						endpointMessageType,useMap);
			} catch (Throwable th) {
				logger.error("build service reponse stream failed.", th);
				// Any failure in this block, including from the interceptor hooks, becomes the
				// caller-visible exception, yet the inner finally still logs the outcome and runs
				// afterCompletion.
				throw new ControllerServiceEndpointException(th.getMessage(), th);
			} finally {

				// Only a response built without a throwable carries RETURN_OK, so this picks the
				// normal or error log line.
				if (resolvedResponse.endpointResult == EndpointResult.RETURN_OK) {
					logger.info(
							"service for request [{}] is ended. elapsedTime [{}]. NORMAL END OF {}. Thread Name [{}]",
							resolvedResponse.header.getTransactionCode(),
							elapsedTime, resolvedResponse.header
									.getTransactionCode(), Thread
									.currentThread().getName());
				} else {
					logger.info(
							"service for request [{}] is ended. elapsedTime [{}]. ERROR END OF {}. Thread Name [{}]",
							resolvedResponse.header.getTransactionCode(),
							elapsedTime, resolvedResponse.header
									.getTransactionCode(), Thread
									.currentThread().getName());
				}

				if (requestInterceptor != null) {
					try {
						// Runs whether response building succeeded or not and receives the
						// execution error, if any.
						requestInterceptor.afterCompletion(resolvedRequest,
								resolvedResponse, error);
					} catch (Exception e) {
						throw new ControllerServiceEndpointException(e.getMessage(), e);
					}
				}
				// Unbinds the context set at the start so the thread no longer carries this
				// request.
				EndpointContextTrace.removeEndpointContext();
			}
		}

		// A map request gets a map back, or null when the operation declares no output type or
		// gave no output (as on failure). An object request gets the service result unchanged. An
		// interceptor veto returns null before this point.
		return (resolvedResponse.responseData);
	}
	
	/**
	 * Resolves the request into the given resolvedRequest. On failure the
	 * resolvedRequest is filled with an error request and the cause is rethrown.
	 */
	protected static void resolveRequestMessage(ResolvedRequest resolvedRequest,
			ContextHeader header, Object requestData, boolean useMap)
			throws Throwable {
		ResolvedRequest localResolvedRequest = null;
		// Set to OBJ before anything can throw, so an error request always records OBJ.
		MessageType resolvedMessageType = MessageType.FLD;

		try {
			resolvedMessageType = MessageType.OBJ;
			// resolveMvcRequest builds a fresh request, and copy moves its fields into the
			// caller's object so the caller keeps its own reference.
			localResolvedRequest = resolveMvcRequest(headerClass, 
					container, header, requestData, useMap);
			resolvedRequest.copy(localResolvedRequest);			
		} catch (Throwable th) {
			logger.error("Resolving request is failed. ", th);

			// An InvalidRequestMessageException may carry the partly filled header, with its GUID
			// and any names looked up; otherwise a default header is instantiated.
			ContextHeader cheader = (th instanceof InvalidRequestMessageException ? ((InvalidRequestMessageException) th)
					.getContextHeader() : null);

			if (cheader == null) {
				logger.debug("Request header object is null. Header object is created now with default value.");
				cheader = (ContextHeader) headerClass.newInstance();
			}

			logger.debug("header isErrorMessageProcessed() [{}]",
					cheader.isErrorMessageProcessed());

			// create ResolvedRequest with error mesage.
			try {
				// When the request resolver also implements ExceptionResolver, it is attached to
				// the error request along with the throwable.
				if (requestResolver instanceof ExceptionResolver) {
					localResolvedRequest = new ResolvedRequest(null, null, null,
							cheader, null, null, null, resolvedMessageType, null, th,
							(ExceptionResolver) requestResolver);
				} else {
					localResolvedRequest = new ResolvedRequest(null, null, null,
							cheader, null, null, null, resolvedMessageType, null, th, null);
				}
				resolvedRequest.copy(localResolvedRequest);
			} catch (Throwable th2) {
				logger.error("ResolvedRequest creation failed!!", th2);
			}
			throw th;
		} finally {
			// Stamps the node, container and context names and the current time on both the
			// success and failure paths.
			resolvedRequest.nodeName = container.getNodeName();
			resolvedRequest.containerName = container.getContainerName();
			resolvedRequest.contextName = container.getContextName();
			resolvedRequest.requestTime = System.currentTimeMillis();
		}
		// Reached only when resolution succeeded.
		logger.trace(" request data [{}].", resolvedRequest.requestData);
	}
	
	/**
	 * Builds a ResolvedRequest from the header and payload. A failed header cast is wrapped in
	 * InvalidRequestMessageException without a header; failed lookups and map conversion are
	 * wrapped with the header, so the caller can reuse it for the error response.
	 */
	protected static ResolvedRequest resolveMvcRequest(Class<?> headerClass, ApplicationContainer container,
			ContextHeader header, Object requestData, boolean useMap)
			throws Exception {
		CbbServiceHeaderImpl cheader = null;
		Application application = null;
		Service service = null;
		ServiceOperation operation = null;

		Class<?> inputTypeClass = null;
		Object reqDataObj = null;
		CbbControlParameters controlParams = null;

		String inputTypeName = null;

		try {
			cheader = (CbbServiceHeaderImpl) header;
		} catch (Throwable th) {
			throw new InvalidRequestMessageException(th.getMessage(), th);
		}
		
		// A GUID supplied by the caller is kept; only a blank one is replaced by a newly generated
		// initial GUID.
		if (!StringUtils.hasText(cheader.getGuid())) {
            cheader.setGuid(CbbGuidGenUtils.generateInitialGuid());
		}

		logger.debug("request system header [{}].", cheader);
		
		try {
			controlParams = (CbbControlParameters)container.getControlParameterIntance();
			// The transaction code alone picks the target: the names from its control parameters
			// overwrite any application, service and operation the caller put in the header.
			controlParams.loadControlParameters(
					cheader.getTransactionCode(), null, null);
			
			cheader.setApplication(controlParams.getApplicationName());
			cheader.setService(controlParams.getServiceName());
			cheader.setOperation(controlParams.getOperationName());
			
			application = container.lookupApplication(cheader.getApplication());
			service = application.lookupService(cheader.getService());
			operation = service.lookupOperation(cheader.getOperation());			
		} catch (Throwable th) {
			logger.error(th.getMessage(), th);
			throw new InvalidRequestMessageException(th.getMessage(), cheader, th);
		}

		// An operation without an input type name takes no request body, so map data is dropped
		// and reqDataObj becomes null.
		inputTypeName = operation.getInputTypeName();
		if (StringUtils.hasLength(inputTypeName)) {
			inputTypeClass = application.getClassLoaderRef()
				.getClassLoader().loadClass(inputTypeName);
		} else {
			inputTypeClass = null;
		}

		// Object input is passed on as given, with no check against the input type.
		if (useMap) {
			logger.debug("request data type is map!");
			try {				
				if (inputTypeClass != null) {					
					reqDataObj = mapToOmm(requestData, inputTypeClass, application);					
				} else {
					reqDataObj = null;
				}
			} catch (Throwable th) {
				throw new InvalidRequestMessageException(th.getMessage(), cheader, th);
			}
		} else {
			reqDataObj = requestData;
		}	
		
		// Stores the control parameters in the header's one-depth data container under
		// BXM_SVC_PARAM, so they travel with the header into later stages.
		cheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH)
				.put(CbbDataContainerDefinition.BXM_SVC_PARAM,
						controlParams);	
		
		ResolvedRequest resolvedRequest = new ResolvedRequest(application, service,
				operation, cheader, reqDataObj, null, null, MessageType.OBJ, null);
		resolvedRequest.trxCode = cheader.getTransactionCode();
	
		return resolvedRequest;
	}
	
	/**
	 * Builds inputTypeClass with its no-argument constructor and fills it by walking that class's
	 * field descriptors, not the map's keys. Map entries with no descriptor are ignored, and
	 * absent or null values leave the field unset. Nested maps, and maps inside lists, become
	 * instances of the descriptor's component type through recursion; other values are set
	 * unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static IOmmObject mapToOmm(Object requestData, Class<?> inputTypeClass, Application application) 
			throws Exception {
		logger.debug("input class name : [{}]", inputTypeClass.getName());						
		Map<String, Object> requestDataMap = (Map<String, Object>) requestData;
		IOmmObject reqOmmObject = (IOmmObject) inputTypeClass.newInstance();				
		Map<String, IOmmFieldType> fieldDescriptors = 
			application.getIommFieldProperties().getFieldDescriptors(inputTypeClass.getName());
		
		Iterator<Entry<String, IOmmFieldType>> iter = fieldDescriptors.entrySet().iterator();
		while(iter.hasNext()) {
			Entry<String, IOmmFieldType> entry = iter.next();
			String fieldName = entry.getKey();
			IOmmFieldType fieldTypeInfo = entry.getValue();		
			Object fieldValue = requestDataMap.get(fieldName);
			logger.trace("field name : [{}], type info : [{}], field value : [{}]", 
					entry.getKey(), entry.getValue(), fieldValue);
			
			if (fieldValue != null) {
				if (fieldValue instanceof List) {
					List<Object> resultFieldValues = new ArrayList<Object>();
					List<Object> listFieldValues = (List<Object>)fieldValue;
					for (Object listFieldValue : listFieldValues) {
						// For example, a list holding a map and the integer 5 becomes a list of
						// one component-type object built from that map, followed by 5.
						if (listFieldValue instanceof Map) {
							// The component class is loaded from the application's class loader
							// once per map element.
							Class<?> componentTypeClass = application.getClassLoaderRef()
								.getClassLoader().loadClass(fieldTypeInfo.getComponentType());
							logger.debug("componentTypeClass : [{}]", componentTypeClass.getName());	
							IOmmObject subObj = mapToOmm(listFieldValue, 
									componentTypeClass, application);
							resultFieldValues.add(subObj);
						} else {
							resultFieldValues.add(listFieldValue);
						}
					}
					// The field receives the newly built list, not the incoming one.
					reqOmmObject.set(fieldName, resultFieldValues);
				} else if (fieldValue instanceof Map) {
					Class<?> componentTypeClass = application.getClassLoaderRef()
							.getClassLoader().loadClass(fieldTypeInfo.getComponentType());
					logger.debug("componentTypeClass : [{}]", componentTypeClass.getName());			
					IOmmObject subObj = mapToOmm(fieldValue, 
							componentTypeClass, application);
					reqOmmObject.set(fieldName, subObj);
				} else {
					// Scalars are set as they are; this method does no type conversion.
					reqOmmObject.set(fieldName, fieldValue);
				}
			}
		}
		logger.debug("request Object : [{}]", reqOmmObject);
		return reqOmmObject;
	}
	
	/**
	 * Reverses mapToOmm: reads each described field from the response object and puts non-null
	 * values into a new HashMap, so null fields are left out rather than mapped to null. Nested
	 * objects, and objects inside lists, are converted through recursion, using each value's own
	 * runtime class to find descriptors.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IOmmObject> Map<String, Object> ommToMap(Object responseData, Class<?> outputTypeClass, Application application) 
			throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		
		// Object -> OmmObject 
		IOmmObject resOmmObject = (IOmmObject) responseData;
		Map<String, IOmmFieldType> fieldDescriptors = 
			application.getIommFieldProperties().getFieldDescriptors(outputTypeClass.getName());
		
		Iterator<Entry<String, IOmmFieldType>> iter = fieldDescriptors.entrySet().iterator();
		while(iter.hasNext()) {
			Entry<String, IOmmFieldType> entry = iter.next();
			String fieldName = entry.getKey();
			IOmmFieldType value = entry.getValue();		
			Object fieldValue = resOmmObject.get(fieldName);
			logger.trace("field name : [{}], type info : [{}], field value : [{}]", 
					entry.getKey(), entry.getValue(), fieldValue);
			
			// A top-level field that is null shows up to the caller as a missing key, never as a
			// key with a null value.
			if (fieldValue == null) {
				continue;
			}
			
			if (fieldValue instanceof List) {
				List<Object> resultFieldValues = new ArrayList<Object>();
				
				List<Object> listFieldValues = (List<Object>)fieldValue;
				for (Object listFieldValue : listFieldValues) {
					if (listFieldValue instanceof IOmmObject) {
						logger.debug("componentTypeClass : [{}]", listFieldValue.getClass().getName());	
						Map<String, Object> subMap = ommToMap(listFieldValue, 
								listFieldValue.getClass(), application);						
						resultFieldValues.add(subMap);
					} else {
						resultFieldValues.add(listFieldValue);
					}
				}
				result.put(fieldName, resultFieldValues);
			} else if (fieldValue instanceof IOmmObject) {
				Map<String, Object> subMap = ommToMap(fieldValue, 
						fieldValue.getClass(), application);
				result.put(fieldName, subMap);
			} else {
				result.put(fieldName, fieldValue);
			}
		}

		return result;
	}
	
	/**
	 * Overload for a successful outcome, marked RETURN_OK.
	 */
	protected static ResolvedResponse newResolvedResponse(
			ContextHeader cheader, Object result,
			RequestTrace.MessageType resolvedMessageType,
			ExceptionResolver exResolver) {
		return newResolvedResponse(cheader, result, resolvedMessageType, exResolver, null);
	}

	/**
	 * Picks the endpoint result from the throwable: none gives RETURN_OK, an unchecked exception
	 * or Error gives RETURN_PLATFORM_ERROR, and a checked exception gives RETURN_SERVICE_ERROR.
	 * For example, a NullPointerException from a service gives RETURN_PLATFORM_ERROR, while a
	 * ClassNotFoundException from loading the input type gives RETURN_SERVICE_ERROR.
	 */
	protected static ResolvedResponse newResolvedResponse(
			ContextHeader cheader, Object result,
			RequestTrace.MessageType resolvedMessageType,
			ExceptionResolver exResolver, Throwable th) {
		ResolvedResponse resolvedResponse = null;
		if (th == null) {
			resolvedResponse = new ResolvedResponse(cheader, result, EndpointResult.RETURN_OK, resolvedMessageType, exResolver);
		} else {
			if (th instanceof RuntimeException || th instanceof Error) {
				resolvedResponse = new ResolvedResponse(cheader, result, EndpointResult.RETURN_PLATFORM_ERROR, th,
						resolvedMessageType, exResolver);
			} else {
				resolvedResponse = new ResolvedResponse(cheader, result, EndpointResult.RETURN_SERVICE_ERROR, th,
						resolvedMessageType, exResolver);
			}
		}
		return resolvedResponse;
	}
	
	/**
	 * Logs a conversion failure before rethrowing it to doServiceInternal, where it is wrapped in
	 * ControllerServiceEndpointException.
	 */
	protected static void resolveResponseMessage(ResolvedRequest request, ResolvedResponse response,
			EndpointMessageType messageType, boolean useMap) throws Throwable {
		try {			
			resolveMvcResponse(request, response, messageType, useMap);
		} catch (Throwable th) {
			logger.error("Resolving response is failed. ", th);
			throw th;
		}
	}
	
	/**
	 * Rewrites response.responseData in place: a map request gets the ommToMap form of the result,
	 * or null when the operation names no output type, and an object request keeps the result as
	 * the service returned it.
	 */
	private static void resolveMvcResponse(ResolvedRequest request, ResolvedResponse response,
			EndpointMessageType messageType, boolean useMap) throws Throwable {	
		CbbServiceHeaderImpl cheader = null;
        Application application = null;
		Service service = null;
		ServiceOperation operation = null;
		Class<?> outputTypeClass = null;		
		Object resDataObj = null;					
		String outputTypeName = null;

		// The response header must be a CbbServiceHeaderImpl. Application, service and operation
		// are looked up again from the names written during request resolution; a response without
		// data, as of a request that failed before those names were set, has nothing to convert.
		cheader = (CbbServiceHeaderImpl) response.header;
		Object responseData = response.responseData;
		if (responseData == null) {
			return;
		}
		try {			
            application = container.lookupApplication(cheader.getApplication());
			service = application.lookupService(cheader.getService());
			operation = service.lookupOperation(cheader.getOperation());			
		} catch (Throwable th) {
			logger.error(th.getMessage(), th);
			throw th;
		}

		// An empty output type name means no map is produced, even when the service returned data.
		outputTypeName = operation.getOutputTypeName();
		
		if (StringUtils.hasLength(outputTypeName)) {			
			outputTypeClass = application.getClassLoaderRef()
					.getClassLoader().loadClass(outputTypeName);
		} else {			
			outputTypeClass = null;
		}
		
		if (useMap) {
			logger.debug("response data type is map!");		
			if (outputTypeClass != null && responseData != null) {	
				resDataObj = ommToMap(responseData, outputTypeClass, application);
			} else {
				resDataObj = null;
			}
		} else {
			resDataObj = responseData;
		}				
		
		if (logger.isTraceEnabled()) {
			logger.trace(" dto response data : [{}]", response.responseData);	
			logger.trace(" map response data : [{}]", resDataObj);
		}
		
		response.responseData = resDataObj;
	}
	
	/**
	 * Maps the endpoint message type onto the trace enum; BINARY becomes BIN, and any value not
	 * listed keeps FLD. doServiceInternal only ever passes OBJ, so it gets OBJ back.
	 */
	private static MessageType getRequestTraceMessageType(EndpointMessageType messageType) {
		MessageType resolvedMessageType = MessageType.FLD;
		switch (messageType) {
		case XML:
			resolvedMessageType = MessageType.XML;
			break;
		case FLD:
			resolvedMessageType = MessageType.FLD;
			break;
		case JSON:
			resolvedMessageType = MessageType.JSON;
			break;
		case BINARY:
			resolvedMessageType = MessageType.BIN;
			break;
		case SERIALIZED_OBJ:
			resolvedMessageType = MessageType.SERIALIZED_OBJ;
			break;
		case OBJ:
			resolvedMessageType = MessageType.OBJ;
			break;
		default:
			break;
		}
		return resolvedMessageType;
	}
}
