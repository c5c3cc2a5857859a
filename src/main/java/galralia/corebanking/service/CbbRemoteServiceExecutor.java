/*
 * Sends a service request as a JSON envelope over HTTP, either to another endpoint or to the
 * server's own URL, and decodes the reply into a header and a typed item. The URL overloads open a
 * new URLConnection per call and stream the body, while the String-URL overloads post a prebuilt
 * string through one lazily created, pooled CloseableHttpClient. Each call clears the header's
 * guid, writes {"header": ..., "<item short class name>": ...} with RequestJsonContentProducer,
 * then reads the reply, whose first nested object is the header whose return code decides success.
 * A failing return code becomes a RemoteBusinessException, carried inside ClientProtocolException
 * until the outer catch unwraps and rethrows it; other exceptions surface as
 * UndeclaredThrowableException.
 */
package galralia.corebanking.service;

import galralia.corebanking.config.CbbConfig;
import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.context.CbbMessageHandler;
import galralia.corebanking.context.impl.CbbMessage;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.common.util.ClassUtils;
import bxm.container.EndpointContext;
import bxm.container.EndpointContextTrace;
import bxm.container.RemoteBusinessException;
import bxm.container.RemoteContainerServiceExecutor;
import bxm.instance.NestedRuntimeException;
import bxm.request.ContextHeader;
import bxm.request.EndpointResult;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RemoteServiceResponse;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbRemoteServiceExecutor extends RemoteContainerServiceExecutor {
	private static Logger logger = LoggerFactory.getLogger(CbbRemoteServiceExecutor.class);

	private static PoolingHttpClientConnectionManager connectionManager = null;
	/**
	 * Pool-wide connection limit from cbb.http.pool.max, 50 when the key is absent; a present but
	 * non-numeric value makes Integer.parseInt throw during class initialization, so the class
	 * fails to load.
	 */
	private static final Integer CBB_HTTP_POOL_MAX = CbbConfig.get("cbb.http.pool.max") == null ? 50 : Integer.parseInt(CbbConfig.get("cbb.http.pool.max"));
	/**
	 * Default limit per route, 20 when cbb.http.route.max is absent; every request to the same
	 * host and port shares this limit.
	 */
	private static final Integer CBB_HTTP_ROUTE_MAX = CbbConfig.get("cbb.http.route.max") == null ? 20 : Integer.parseInt(CbbConfig.get("cbb.http.route.max"));

	/**
	 * When not configured, getSelfUrl derives this from the first request that needs it and keeps
	 * it for every later call.
	 */
	private static String selfUrl = CbbConfig.get("cbb.self.url");

	
	/***********************************************
	 * 업무TX내에서 본문 업무호출 (Json)
	 ***********************************************/
	// 현재 아키텍처에서 업무내부에서 호출하는 본문업무는 자기자신의 URL을 call하도록 전제
	public static <R, S> RemoteServiceResponse<S> executeSelfUrlJson(String srvcCd, R requestItem, Class<S> requiredType) throws IOException, RemoteBusinessException {
		// 현재의 전문헤더를 복사한다.
		@SuppressWarnings("unchecked")
		CbbServiceHeaderImpl cloneHeader = cloneServiceHeader(srvcCd);
		// Working on a clone leaves the current request's header untouched, both the new service
		// code and the guid that executeJson clears.
		return executeSelfUrlJson(cloneHeader, requestItem, requiredType);
	}

	public static <R, S, H> RemoteServiceResponse<S> executeSelfUrlJson(H header, R requestItem, Class<S> requiredType) throws IOException, RemoteBusinessException {
		// Self calls take the URLConnection path with the application data mapper; if cbb.self.url
		// is unset, a live endpoint context is needed on this thread.
		return executeJson(getSelfUrl(), header, requestItem, requiredType, CbbApplicationContext.getDataMapper());
	}

	public static <R> void executeSelfUrlJsonNoResponse(String srvcCd, R requestItem) throws IOException, RemoteBusinessException {
		// 현재의 전문헤더를 복사한다.
		@SuppressWarnings("unchecked")
		CbbServiceHeaderImpl cloneHeader = cloneServiceHeader(srvcCd);
		executeSelfUrlJsonNoResponse(cloneHeader, requestItem);
	}

	public static <R, H> void executeSelfUrlJsonNoResponse(H header, R requestItem) throws IOException, RemoteBusinessException {
		// Reuses the caller's header object as is, so its guid is cleared in place.
		executeJsonNoResponse(getSelfUrl(), header, requestItem);
	}

	/***********************************************
	 * 업무간 본문 업무호출 (Json) - HttpURLConnection 사용
	 ***********************************************/
	public static <R, S, H> RemoteServiceResponse<S> executeJson(URL serviceUrl, H header, R requestItem, Class<S> requiredType) throws IOException, RemoteBusinessException {
		// Same as the overload below, using the application-wide data mapper.
		return executeJson(serviceUrl, header, requestItem, requiredType, CbbApplicationContext.getDataMapper());
	}

	@SuppressWarnings("unchecked")
	public static <R, S, H> RemoteServiceResponse<S> executeJson(URL serviceUrl, H header, R requestItem, Class<S> requiredType, ObjectMapper mapper) throws IOException, RemoteBusinessException {
		// Kept null until opened so the finally block closes only what was actually obtained.
		URLConnection con = null;
		OutputStream outStream = null;
		InputStream inStream = null;

		// 본문호출하기 전에 guid를 항상 null로 설정한다.
		((CbbServiceHeaderImpl) header).setGuid(null);

		// The guid cast above runs outside the try, so a header that is not a CbbServiceHeaderImpl
		// fails with a bare ClassCastException that is neither logged nor wrapped.
		try {
			con = serviceUrl.openConnection();
			// With output enabled, an HttpURLConnection sends a POST once the output stream is
			// requested.
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("X-Requested-With", "XMLHttpRequest");

			// The body must be fully written before getInputStream, because requesting the input
			// stream sends the request and waits for the reply.
			outStream = con.getOutputStream();
			RequestJsonContentProducer<H, R> cp = new RequestJsonContentProducer<H, R>(new ServiceJsonContent<H, R>(header, requestItem), mapper);
			cp.writeTo(outStream);

			// For an HTTP error status an HttpURLConnection throws IOException here, so the body
			// is never parsed and the call ends as UndeclaredThrowableException.
			inStream = con.getInputStream();

			// The reply header is decoded as the runtime class of the request header, and the item
			// as requiredType.
			ServiceJsonContent<H, S> resContent = new ServiceJsonContent<H, S>((Class<H>) header.getClass(), requiredType);
			ResponseJsonContentHandler<H, S> responseHandler = new ResponseJsonContentHandler<H, S>(resContent, mapper);
			// Fills resContent in place; an error return code escapes from here as
			// ClientProtocolException.
			responseHandler.receiveFrom(inStream);

			RemoteServiceResponse<S> remoteResponse = new RemoteServiceResponse<S>((ContextHeader) resContent.cheader, resContent.item, null);
			return remoteResponse;
		} catch (Exception e) {
			// Logs every failure, including business errors that are rethrown unwrapped below.
			logger.error("remote serivce[{}] execution is faild.", serviceUrl, e);
			Throwable cause = null;
			// Only a RemoteBusinessException wrapped directly in ClientProtocolException, as the
			// response handler throws it, is rethrown as is. Every other failure surfaces as
			// UndeclaredThrowableException.
			if (e instanceof ClientProtocolException && (cause = ((ClientProtocolException) e).getCause()) != null && cause instanceof RemoteBusinessException) {
				throw (RemoteBusinessException) cause;
			}
			if (e instanceof NestedRuntimeException) {}
			// IOException, and NestedRuntimeException from reply parsing, both reach the caller
			// wrapped here.
			throw new UndeclaredThrowableException(e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception ignored) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}
			// disconnect may close the socket instead of leaving it open for keep-alive reuse.
			if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
		}
	}

	/**
	 * Same as the overload below, using the application-wide data mapper.
	 */
	public static <R, H> void executeJsonNoResponse(URL serviceUrl, H header, R requestItem) throws IOException, RemoteBusinessException {
		executeJsonNoResponse(serviceUrl, header, requestItem, CbbApplicationContext.getDataMapper());
	}

	@SuppressWarnings("unchecked")
	public static <R, H> void executeJsonNoResponse(URL serviceUrl, H header, R requestItem, ObjectMapper mapper) throws IOException, RemoteBusinessException {
		URLConnection con = null;
		OutputStream outStream = null;
		InputStream inStream = null;

		// 본문호출하기 전에 guid를 항상 null로 설정한다.
		((CbbServiceHeaderImpl) header).setGuid(null);

		// Same request steps as executeJson; only the reply handling differs.
		try {
			con = serviceUrl.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("X-Requested-With", "XMLHttpRequest");

			outStream = con.getOutputStream();
			RequestJsonContentProducer<H, R> cp = new RequestJsonContentProducer<H, R>(new ServiceJsonContent<H, R>(header, requestItem), mapper);
			cp.writeTo(outStream);

			inStream = con.getInputStream();

			// Only the reply header is decoded here; the item and the rest of the stream are never
			// read.
			JsonParser parser = null;
			try {
				parser = mapper.getFactory().createParser(inStream);
				// The reply must open with an object whose first token is a field name; an empty
				// body or a bare array fails here.
				if (parser.nextToken() != JsonToken.START_OBJECT || parser.nextToken() != JsonToken.FIELD_NAME) {
					throw new InvalidRequestMessageException("invalid request message. not started startobject");
				}

				H cheader = null;
				boolean headerRead = false;
				// Field names and scalar values are skipped; the first nested object is taken as
				// the header whatever its field name is.
				while (parser.nextToken() != null) {
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						if (!headerRead) { // header object 읽기
							try {
								cheader = (H) parser.readValueAs(header.getClass()); // 한번만 읽어야한다.
								headerRead = true;
							} catch (Throwable th) {
								logger.debug(th.getMessage(), th);
								throw new InvalidRequestMessageException(th.getMessage(), th);
							}
							if (true) { // 응답전문에 header가 있다는 의미
								// 응답전문의 반환코드값 검증
								boolean hasError = true;
								// Truncation by intValue decides the case: 0 means success, 1 or
								// an unparsable code gives RETURN_PLATFORM_ERROR, and any other
								// value, such as 2 or 2.7 (which becomes 2), gives
								// RETURN_SERVICE_ERROR.
								int returnCode = 1; // 반환코드를 해석할 수 없으면 시스템오류로 가정
								try {
									returnCode = (new BigDecimal(((ContextHeader) cheader).getReturnCode())).intValue();
									hasError = returnCode != 0;
								} catch (NumberFormatException ignored) {
								}
								if (hasError) {
									EndpointResult endpointResult = (returnCode == 1 ? EndpointResult.RETURN_PLATFORM_ERROR : EndpointResult.RETURN_SERVICE_ERROR);
									StringWriter sw = new StringWriter();
									PrintWriter pw = new PrintWriter(sw);
									logger.error("received error response: {}", ((ContextHeader) cheader).getTraceMessage());
									// Each error message goes on its own line, so two messages
									// produce a two-line text in the exception.
									for (CbbMessage message : ((CbbMessageHandler) cheader).getErrorMessages()) {
										pw.println(message.getMessage());
									}
									pw.flush();
									// Wrapping in ClientProtocolException lets this error pass the
									// inner catch unchanged, so the outer catch can unwrap it.
									throw new ClientProtocolException(new RemoteBusinessException(endpointResult, sw.toString())); // error message는 합쳐서 예외처리
								}
							}
						} else { // item이 있을때..
							// The second nested object is the item, which this variant does not
							// need, so parsing stops and the parser is closed unread.
							break;
						}
					}
				}

			} catch (ClientProtocolException e) {
				throw e;
			} catch (Throwable th) {
				// Anything else, including InvalidRequestMessageException, is folded into
				// NestedRuntimeException and then wrapped once more by the outer catch.
				throw new NestedRuntimeException(th.getMessage(), th);
			} finally {
				if (parser != null) {
					try {
						parser.close();
					} catch (IOException ignored) {
					}
				}
			}
		} catch (Exception e) {
			logger.error("remote serivce[{}] execution is faild.", serviceUrl, e);
			Throwable cause = null;
			if (e instanceof ClientProtocolException && (cause = ((ClientProtocolException) e).getCause()) != null && cause instanceof RemoteBusinessException) {
				throw (RemoteBusinessException) cause;
			}
			if (e instanceof NestedRuntimeException) {}
			throw new UndeclaredThrowableException(e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception ignored) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}
			if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
		}
	}
	
	/***********************************************
	 * 업무간 본문 업무호출 (Json) - CloseableHttpClient 사용
	 ***********************************************/
	public static PoolingHttpClientConnectionManager getConnManager() {
		// Created on first use and then shared by every String-URL call, so both limits apply
		// across all of them.
		if (connectionManager == null) {
			connectionManager = new PoolingHttpClientConnectionManager();
			connectionManager.setMaxTotal(CBB_HTTP_POOL_MAX);
			connectionManager.setDefaultMaxPerRoute(CBB_HTTP_ROUTE_MAX);
		}
		return connectionManager;
	}

	private static CloseableHttpClient httpClient = null;
	public static CloseableHttpClient getHttpClient() {
		if (httpClient == null) {
			// The client is built over the shared manager and never closed here, so pooled
			// connections are reused from call to call.
			httpClient = HttpClients.custom().setConnectionManager(CbbRemoteServiceExecutor.getConnManager()).build();
		}
		return httpClient;
	}
    
	@SuppressWarnings("unchecked")
	public static <R, S, H> RemoteServiceResponse<S> executeJson(String serviceUrl, H header, R requestItem, Class<S> requiredType, ObjectMapper mapper) throws IOException, RemoteBusinessException {
		CloseableHttpResponse response = null;
		
		((CbbServiceHeaderImpl) header).setGuid(null);

		try {
	        RequestJsonContentProducer<H, R> cp = new RequestJsonContentProducer<H, R>(new ServiceJsonContent<H, R>(header, requestItem), mapper);
	        
  	        // Posts to the URL string as given; the same JSON headers as the URLConnection path
  	        // are added.
  	        HttpPost httppost = new HttpPost(serviceUrl);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("Accept", "*/*");
            httppost.addHeader("X-Requested-With", "XMLHttpRequest");
            
            // The body is rendered into a string first, because StringEntity needs the whole
            // content up front.
            Writer writer = new StringWriter();
            cp.writeTo(writer);
            // UTF-8, as the stream variant writes it.
            HttpEntity entity = new StringEntity(writer.toString(), "UTF-8");
            httppost.setEntity(entity);
            
            // execute returns for any HTTP status, so an error page is still handed to the JSON
            // reader and usually fails there as an invalid message.
            response = getHttpClient().execute(httppost);
            
			ServiceJsonContent<H, S> resContent = new ServiceJsonContent<H, S>((Class<H>) header.getClass(), requiredType);
			ResponseJsonContentHandler<H, S> responseHandler = new ResponseJsonContentHandler<H, S>(resContent, mapper);
			// A reply with no entity makes getEntity return null, and the resulting
			// NullPointerException ends as UndeclaredThrowableException.
			responseHandler.receiveFrom(response.getEntity().getContent());

			RemoteServiceResponse<S> remoteResponse = new RemoteServiceResponse<S>((ContextHeader) resContent.cheader, resContent.item, null);
			return remoteResponse;
		} catch (Exception e) {
			logger.error("remote serivce[{}] execution is faild.", serviceUrl, e);
			Throwable cause = null;
			if (e instanceof ClientProtocolException && (cause = ((ClientProtocolException) e).getCause()) != null && cause instanceof RemoteBusinessException) {
				throw (RemoteBusinessException) cause;
			}
			if (e instanceof NestedRuntimeException) {}
			throw new UndeclaredThrowableException(e);
		} finally {
			if (response != null) {
				// Closing returns the connection to the pool; an IOException thrown by close is
				// not caught and reaches the caller directly.
				response.close();
			}
		}
	}

	/**
	 * Same as the overload below, using the application-wide data mapper.
	 */
	public static <R, H> void executeJsonNoResponse(String serviceUrl, H header, R requestItem) throws IOException, RemoteBusinessException {
		executeJsonNoResponse(serviceUrl, header, requestItem, CbbApplicationContext.getDataMapper());
	}

	@SuppressWarnings("unchecked")
	public static <R, H> void executeJsonNoResponse(String serviceUrl, H header, R requestItem, ObjectMapper mapper) throws IOException, RemoteBusinessException {		
		CloseableHttpResponse response = null;

		((CbbServiceHeaderImpl) header).setGuid(null);

		// Request building matches executeJson for String URLs; reply checking matches the
		// URLConnection variant.
		try {
			RequestJsonContentProducer<H, R> cp = new RequestJsonContentProducer<H, R>(new ServiceJsonContent<H, R>(header, requestItem), mapper);
  	        HttpPost httppost = new HttpPost(serviceUrl);
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("Accept", "*/*");
            httppost.addHeader("X-Requested-With", "XMLHttpRequest");
            
            Writer writer = new StringWriter();
            cp.writeTo(writer);
            HttpEntity entity = new StringEntity(writer.toString(), "UTF-8");
            httppost.setEntity(entity);
            // The reply header is checked the same way as in the URLConnection variant, and
            // parsing stops at the item.
            response = getHttpClient().execute(httppost);
            
            JsonParser parser = null;
            try {
				parser = mapper.getFactory().createParser(response.getEntity().getContent());
				if (parser.nextToken() != JsonToken.START_OBJECT || parser.nextToken() != JsonToken.FIELD_NAME) {
					throw new InvalidRequestMessageException("invalid request message. not started startobject");
				}

				H cheader = null;
				boolean headerRead = false;
				while (parser.nextToken() != null) {
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						if (!headerRead) { // header object 읽기
							try {
								cheader = (H) parser.readValueAs(header.getClass()); // 한번만 읽어야한다.
								headerRead = true;
							} catch (Throwable th) {
								logger.debug(th.getMessage(), th);
								throw new InvalidRequestMessageException(th.getMessage(), th);
							}
							if (true) { // 응답전문에 header가 있다는 의미
								// 응답전문의 반환코드값 검증
								boolean hasError = true;
								int returnCode = 1; // 반환코드를 해석할 수 없으면 시스템오류로 가정
								try {
									returnCode = (new BigDecimal(((ContextHeader) cheader).getReturnCode())).intValue();
									hasError = returnCode != 0;
								} catch (NumberFormatException ignored) {
								}
								if (hasError) {
									EndpointResult endpointResult = (returnCode == 1 ? EndpointResult.RETURN_PLATFORM_ERROR : EndpointResult.RETURN_SERVICE_ERROR);
									StringWriter sw = new StringWriter();
									PrintWriter pw = new PrintWriter(sw);
									logger.error("received error response: {}", ((ContextHeader) cheader).getTraceMessage());
									for (CbbMessage message : ((CbbMessageHandler) cheader).getErrorMessages()) {
										pw.println(message.getMessage());
									}
									pw.flush();
									throw new ClientProtocolException(new RemoteBusinessException(endpointResult, sw.toString())); // error message는 합쳐서 예외처리
								}
							}
						} else { // item이 있을때..
							break;
						}
					}
				}

			} catch (ClientProtocolException e) {
				throw e;
			} catch (Throwable th) {
				throw new NestedRuntimeException(th.getMessage(), th);
			} finally {
				if (parser != null) {
					try {
						parser.close();
					} catch (IOException ignored) {
					}
				}
			}			
		} catch (Exception e) {
			logger.error("remote serivce[{}] execution is faild.", serviceUrl, e);
			Throwable cause = null;
			if (e instanceof ClientProtocolException && (cause = ((ClientProtocolException) e).getCause()) != null && cause instanceof RemoteBusinessException) {
				throw (RemoteBusinessException) cause;
			}
			if (e instanceof NestedRuntimeException) {}
			throw new UndeclaredThrowableException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
	
	
    private static String getSelfUrl() {
    	if (selfUrl == null) {
	        EndpointContext endpointContext = EndpointContextTrace.getEndpointContext();
	    	HttpServletRequest httpServletRequest = endpointContext.getHttpServletRequest();
	            
	    	selfUrl = new StringBuilder("http://localhost:").append(httpServletRequest.getLocalPort()).append(httpServletRequest.getContextPath()).append(httpServletRequest.getServletPath()).toString();
	    	logger.debug("find selfUrl {}", selfUrl);
    	}
    	return selfUrl;
    }
    
    @SuppressWarnings("unchecked")
	private static CbbServiceHeaderImpl cloneServiceHeader(String srvcCd) {
		// Requires the current service header to be a CbbServiceHeaderImpl; only the service code
		// differs from the original.
		CbbServiceHeaderImpl cloneHeader = ((CbbServiceHeaderImpl) CbbApplicationContext.getCurrentServiceHeader()).clone();
    	cloneHeader.setSrvcCd(srvcCd);
    	return cloneHeader;
    }

	/**
	 * Writes the two-field request envelope, either to a Writer for the pooled client or as UTF-8
	 * bytes to a stream for URLConnection.
	 */
	static class RequestJsonContentProducer<H, R> implements ContentProducer {
		private ServiceJsonContent<H, R> content;
		private final ObjectMapper mapper;

		RequestJsonContentProducer(ServiceJsonContent<H, R> content, ObjectMapper mapper) {
			this.content = content;
			this.mapper = mapper;
		}
			
		public void writeTo(Writer writer) throws IOException {
			JsonGenerator generator = null;
			try {
				// The character encoding is left to the caller, which here is StringEntity with
				// UTF-8.
				generator = mapper.getFactory().createGenerator(writer);
				generator.writeStartObject();
				generator.writeObjectField("header", content.cheader);
				generator.setCodec(mapper);
				// The field name is the item's short class name, so an item of class
				// a.b.DepositReq is written under "DepositReq"; readers pick the item by position,
				// not by name, and a null item fails here.
				generator.writeObjectField(ClassUtils.getShortName(content.item.getClass()), content.item);
				generator.writeEndObject();
			} finally {
				if (generator != null) {
					try {
						// Closing flushes buffered output, which must happen before the caller
						// reads the writer's text; by default it also closes the target.
						generator.close();
					} catch (Exception ignored) {
					}
				}
			}
		}

		public void writeTo(OutputStream outStream) throws IOException {
			JsonGenerator generator = null;
			try {
				// Writes UTF-8 bytes straight onto the connection's output stream.
				generator = mapper.getFactory().createGenerator(outStream, JsonEncoding.UTF8);
				generator.writeStartObject();
				generator.writeObjectField("header", content.cheader);
				generator.setCodec(mapper);
				generator.writeObjectField(ClassUtils.getShortName(content.item.getClass()), content.item);
				generator.writeEndObject();
			} finally {
				if (generator != null) {
					try {
						generator.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}
	
	/**
	 * Decodes a reply into the shared ServiceJsonContent and returns its item; handleResponse
	 * adapts it to the HttpClient handler interface.
	 */
	static class ResponseJsonContentHandler<H, S> implements ResponseHandler<S> {

		public S handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			HttpEntity resEntity = response.getEntity();
			// No entity means no body to decode, so the result is null and content is left
			// unchanged.
			if (resEntity == null) {
				return null;
			}
			try {
				return receiveFrom(resEntity.getContent());
			} finally {
				// Consuming drains whatever is left of the entity, even after a parse failure.
				EntityUtils.consume(resEntity);
			}
		}
		
		
		
		
		/**
		 * Filled in place: callers read cheader and item from this object after receiveFrom
		 * returns.
		 */
		private ServiceJsonContent<H, S> content;
		private final ObjectMapper mapper;

		ResponseJsonContentHandler(ServiceJsonContent<H, S> content, ObjectMapper mapper) {
			this.content = content;
			this.mapper = mapper;
		}

		/**
		 * Returns the decoded item, or null when the reply has no item object or the required type
		 * is void.class.
		 */
		S receiveFrom(InputStream inStream) throws ClientProtocolException, IOException {
			S result = null;
			JsonParser parser = null;
			try {
				parser = mapper.getFactory().createParser(inStream);
				if (parser.nextToken() != JsonToken.START_OBJECT || parser.nextToken() != JsonToken.FIELD_NAME) {
					throw new InvalidRequestMessageException("invalid request message. not started startobject");
				}
				
				boolean headerRead = false;
				while (parser.nextToken() != null) {
					if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
						if (!headerRead) { // header object 읽기
							try {
								// The header type comes from content, which executeJson sets to
								// the request header's class.
								content.cheader = parser.readValueAs(content.requiredHeaderType); // 한번만 읽어야한다.
								headerRead = true;
								logger.debug("ddddddd ===> {}", content.cheader);
							} catch (Throwable th) {
								logger.debug(th.getMessage(), th);
								throw new InvalidRequestMessageException(th.getMessage(), th);
							}
							if (true) { // 응답전문에 header가 있다는 의미
								// 응답전문의 반환코드값 검증
								boolean hasError = true;
								int returnCode = 1; // 반환코드를 해석할 수 없으면 시스템오류로 가정
								try {
									returnCode = (new BigDecimal(((ContextHeader) content.cheader).getReturnCode())).intValue();
									hasError = returnCode != 0;
								} catch (NumberFormatException ignored) {
								}
								logger.debug("ddddddd returnCode===> {}", returnCode);
								if (hasError) { // 정상이 아닌경우
									logger.debug("ddddddd ===> error");
									EndpointResult endpointResult = (returnCode == 1 ? EndpointResult.RETURN_PLATFORM_ERROR : EndpointResult.RETURN_SERVICE_ERROR);
									StringWriter sw = new StringWriter();
									PrintWriter pw = new PrintWriter(sw);
									for (CbbMessage message : ((CbbMessageHandler) content.cheader).getErrorMessages()) {
										pw.println(message.getMessage());
									}
									pw.flush();
									// The business error travels wrapped in
									// ClientProtocolException so that callers catching it can
									// unwrap the original RemoteBusinessException.
									throw new ClientProtocolException(new RemoteBusinessException(endpointResult, sw.toString())); // error message는 합쳐서 예외처리
								}
							}
						} else { // item이 있을때..
							// void.class means the caller wants no item, so the object is skipped
							// and parsing continues past it.
							if (void.class != content.requiredItemType) {
								logger.debug("ddddddd ===> input");
								parser.setCodec(mapper);
								try {
									// Any later top-level object would be read again as the item
									// and replace this one.
									result = parser.readValueAs(content.requiredItemType);
								} catch (Throwable th) {
									logger.debug(th.getMessage(), th);
									throw new InvalidRequestMessageException(th.getMessage(), th);
								}
								content.item = result;
							}
						}
					}
				}
				
			} catch (ClientProtocolException e) {
				throw e;
			} catch (Throwable th) {
				throw new NestedRuntimeException(th.getMessage(), th);
			} finally {
				if (parser != null) {
					try {
						parser.close();
					} catch (IOException ignored) {
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Used in two roles: a request carries a header and an item, and a reply carries the types to
	 * decode, which receiveFrom then fills with values.
	 */
	static class ServiceJsonContent<H, T> {
		H cheader;
		T item;
		Class<H> requiredHeaderType;
		Class<T> requiredItemType;

		ServiceJsonContent() {}
		
		ServiceJsonContent(H header, T item) {
			this.cheader = header;
			this.item = item;
		}
		
		ServiceJsonContent(Class<H> headerType, Class<T> itemType) {
			this.requiredHeaderType = headerType;
			this.requiredItemType = itemType;
		}
	}
}
