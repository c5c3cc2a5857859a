/*
 * Turns a JSON request stream into a ResolvedRequest and writes a ResolvedResponse back as JSON.
 * The request must be one top-level object. Its first nested object is read as the service header,
 * and that header's service code picks, through control parameters, the application, service and
 * operation. Any nested objects after it are read as the operation's input type, using the
 * application's own ObjectMapper. The mapper is created and stored on the application if absent,
 * so requests and responses share it. The control parameters travel in the header's data container
 * under BXM_SVC_PARAM, and the response reads them back from there.
 */
package galralia.corebanking.request;

import galralia.corebanking.context.control.CbbControlParametersImpl;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.app.Application;
import bxm.common.util.ClassUtils;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContainer;
import bxm.dft.request.HealthCheckResponseResolver;
import bxm.request.EndpointResult;
import bxm.request.InvalidRequestMessageException;
import bxm.request.JsonMessageResolver;
import bxm.request.RequestTrace;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.service.Service;
import bxm.service.ServiceOperation;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  class CbbJsonResolver implements JsonMessageResolver, HealthCheckResponseResolver {
	
	/**
	 * Used only for debug output of the input class name and the resolved locale.
	 */
	private Logger logger = LoggerFactory.getLogger(CbbJsonResolver.class);
	/**
	 * Parser and generator factory for the envelope and header; application data is bound with
	 * each application's own mapper instead.
	 */
	private ObjectMapper containerMapper = new ObjectMapper();
	
	@Override
	public void resolveHealthCheckResponse(ResolvedRequest request, OutputStream outStream, String encoding) throws Exception {
	}
	
	public CbbJsonResolver() {
		containerMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		// Keeps the caller's output stream open when the generator is closed in
		// resolveJsonResponse, so the caller still owns it.
		containerMapper.getFactory().disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
	}
	
	/**
	 * read until header, allocate request header instance by class name
	 * read until after header, allocate data  instance by class name
	 */
	@Override
	public ResolvedRequest resolveJsonRequest(Class<?> headerClass, InputStream inStream,
			ApplicationContainer container, String remoteAddr) throws Exception {
		CbbServiceHeaderImpl cheader = null;
		Application application = null;
		Service service = null;
		ServiceOperation operation = null;
		Class<?> inputTypeClass = null;
		CbbControlParametersImpl controlParams = null;
		String inputTypeName = null;
		Object reqDataObj = null;
		ObjectMapper dataMapper = null;
		JsonParser parser =null;
		try {
			parser = containerMapper.getFactory().createParser(inStream);
			JsonToken token = parser.nextToken(); //START_OBJECT
			if (token == JsonToken.START_OBJECT) {
				token  = parser.nextToken();//FIELD_NAME
				if(token==JsonToken.FIELD_NAME) {
					while((token  = parser.nextToken())!=null) {
						if(token==JsonToken.START_OBJECT) {
							if(cheader == null) {
								try {
									// The header must be the first nested object, because the data
									// type below depends on the operation it resolves; after
									// readValueAs the parser sits on the header's END_OBJECT.
									cheader = (CbbServiceHeaderImpl)parser.readValueAs(headerClass);
								} catch(Throwable t) {
									throw new InvalidRequestMessageException(t.getMessage(), t);
								}
								// Blank GUIDs get a fresh one, and the connection's remote address
								// fills in only when the header carries none.
								if(!StringUtils.hasText(cheader.getGuid())){
									cheader.setGuid(CbbGuidGenUtils.generateInitialGuid());
								}
								if(!StringUtils.hasText(cheader.getRemoteAddr())) {
									cheader.setRemoteAddr(remoteAddr);
								}
								//control parameter load
								controlParams = (CbbControlParametersImpl)container.getControlParameterIntance();
								// Service code is the lookup key; the loaded parameters supply the
								// three names used below to walk container, application, service
								// and operation.
								controlParams.loadControlParameters(cheader.getSrvcCd(), null, null);
								//setup vo
								cheader.setApplication(controlParams.getApplicationName());
                                cheader.setService(controlParams.getServiceName());
                                cheader.setOperation(controlParams.getOperationName());
								application = container.lookupApplication(cheader.getApplication());
								service  = application.lookupService(cheader.getService());
								operation = service.lookupOperation(cheader.getOperation());
							} else { //data handle
								//data mapping
								inputTypeName = operation.getInputTypeName();
								logger.debug("Input Class name : {}", inputTypeName);
								if(StringUtils.hasLength(inputTypeName)) {
									// Loaded through the application's class loader so that types
									// packaged with the application resolve; an empty type name
									// means no data object is bound.
									inputTypeClass = application.getClassLoaderRef().getClassLoader().loadClass(inputTypeName);
								}else {
									inputTypeClass = null;
								}
								// if exist ,load at  application 
								if((dataMapper = (ObjectMapper) application.getObjectMapper()) == null) {
									dataMapper = new ObjectMapper();
									dataMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
									application.setObjectMapper(dataMapper);
								}
								// Swaps the codec so readValueAs uses the application's mapper and
								// its settings, not containerMapper.
								parser.setCodec(dataMapper);
								try {
									if(inputTypeClass != null) {
										reqDataObj = parser.readValueAs(inputTypeClass);
									}else {
										reqDataObj = null;
									}
								}catch(Throwable t) {
									throw new InvalidRequestMessageException(t.getMessage(), cheader, t);
								}
						    
							}
							// Field names, scalars and END_OBJECT tokens fall through the loop
							// unread; only nested objects are consumed.
							continue;
						}
					}
				} else {
					throw  new   InvalidRequestMessageException("invalid request message. not started startobject");
				}
				
			} else {
				throw  new   InvalidRequestMessageException("invalid request message. not started startobject");
			}
			//set transaction locale
			if(StringUtils.hasLength(cheader.getLngCd())) {
				// The language code becomes a language-only locale, for example "en" gives Locale
				// "en" with no country.
				Locale locale = new Locale(cheader.getLngCd());
				cheader.setLocale(locale);
				logger.debug("Header LangCd [{}], locale [{}]", cheader.getLngCd(), locale);
			}
			cheader.setRequestTimeStamp(new Date());
			// Stored here so stages holding only the header, such as resolveJsonResponse, can get
			// the loaded control parameters back.
			cheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SVC_PARAM,controlParams);
			ResolvedRequest resolvedRequest = new ResolvedRequest(application, service, operation, cheader, reqDataObj, RequestTrace.MessageType.JSON);
			resolvedRequest.trxCode = cheader.getTransactionCode();
			return resolvedRequest;
		} catch(InvalidRequestMessageException irme) {
			throw irme;
		} catch(Exception e) {
			throw new InvalidRequestMessageException("invalid request message", cheader, e);
		} finally {
			if(parser != null) {
				try {
					// Close errors are swallowed so they cannot hide the result or the exception
					// already thrown.
					parser.close();
				}catch(IOException  ignore) {}
				
			}
		}
	}

	@Override
	public void resolveJsonResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream)
			throws Exception {
		CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl)response.header;
		JsonGenerator generator = null;
		// Retrieves the control parameters stored during request resolution under the same key.
		CbbControlParametersImpl impl = (CbbControlParametersImpl)sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		try {
			generator = containerMapper.getFactory().createGenerator(outStream, JsonEncoding.UTF8);
			generator.writeStartObject();
			//------------------
			// write Header 
			//----------------
			generator.writeObjectField("header", sheader);

			//------------------
			// write data
			//------------------
			if( EndpointResult.RETURN_OK == response.getEndpointResult()) {
				
				//If exist response object
				if( response.responseData != null ) {
					ObjectMapper dataMapper = null;
					// Same lazy create-and-store as in request resolution, so both directions
					// share one mapper per application.
					if((dataMapper = (ObjectMapper) request.application.getObjectMapper()) == null) {
						dataMapper = new ObjectMapper();
						dataMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
						request.application.setObjectMapper(dataMapper);
					}
					generator.setCodec(dataMapper);
					// The field name is ClassUtils.getShortName of the data's class, so the output
					// is {"header": ..., "<that name>": ...}.
					generator.writeObjectField(ClassUtils.getShortName(response.responseData.getClass()), response.responseData);
				}
			}
			generator.writeEndObject();
			// Flushed before close because close does not close outStream.
			generator.flush();
		} finally {
			if(generator != null) {
				try {
					generator.close();
				}catch(Exception ignore) {
				}
			}
		}
	}
}
