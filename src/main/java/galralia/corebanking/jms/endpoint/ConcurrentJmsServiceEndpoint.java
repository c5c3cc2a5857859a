/*
 * Handles JMS requests on an execution server. It reads a BytesMessage of fixed-length data and
 * turns it into a header and input object with FixedLengthDataRequestResolver. It then runs the
 * request through ServiceExecutor and, when a response message is given, writes a fixed-length
 * reply into it with FixedLengthDataResponseResolver. When the container has image logging on, the
 * raw request and reply bytes are copied into buffers as they stream and handed to the
 * RequestTrace. Any failure becomes a platform or service error reply built on the best header
 * available. Both entry points share one service method, and the no-reply entry passes a null
 * response so that nothing is written.
 */
package galralia.corebanking.jms.endpoint;

import bxm.common.util.StringUtils;
import bxm.container.ApplicationContainer;
import bxm.container.ServiceExecutor;
import bxm.inf.jms.JmsServiceEndpoint;
import bxm.request.CannotCreateImageLoggingException;
import bxm.request.ContextHeader;
import bxm.request.DefaultSystemHeader;
import bxm.request.EndpointResult;
import bxm.request.FixedLengthDataResponseResolver;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestTrace;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc 실행서버 JMS Service Endpoint Class.
 */
public class ConcurrentJmsServiceEndpoint extends JmsServiceEndpoint {
	private Logger logger = LoggerFactory.getLogger(ConcurrentJmsServiceEndpoint.class);
	/**
	 * Must be set before any message arrives; it supplies the image-logging flag, node, container
	 * and context names, and the trace data source.
	 */
	private ApplicationContainer container;
	/**
	 * Used to unmarshal each request header, and instantiated through its no-arg constructor to
	 * build headers for error replies.
	 */
	private Class<?> headerClass;
	/**
	 * Stays null when instantiation fails, and every trace step then checks for null and is
	 * skipped.
	 */
	private RequestTrace requestTrace;
	/**
	 * One encoding is used for both reading the request and writing the reply.
	 */
	private String encoding = "UTF-8";

	/**
	 * Both resolvers are created once per endpoint and shared by every call.
	 */
	private FixedLengthDataRequestResolver requestResolver = new FixedLengthDataRequestResolver();
	private FixedLengthDataResponseResolver responseResolver = new FixedLengthDataResponseResolver();

	/**
	 * 컨텍스트 컨테이너 클래스 설정.
	 * 
	 * @param container 컨텍스트 컨테이너 클래스.
	 */
	public void setApplicationContainer(ApplicationContainer container) {
		this.container = container;
	}

	/**
	 * 통신시 데이타 인코딩 설정.
	 * 
	 * @param encoding 데이타 인코딩.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * 서비스 요청 헤더 클래스 설정.
	 * 
	 * @param headerClass 서비스 요청 헤더 클래스.
	 */
	public void setHeaderClass(Class<? extends ContextHeader> headerClass) {
		this.headerClass = headerClass;
	}
	
	/**
	 * 요청, 응답 추적 설정.
	 * 
	 * @param requestTraceClass 요청, 응답 추적시 필요한 RequestTraceClass.
	 */
	public void setRequestTraceClass(Class<? extends RequestTrace> requestTraceClass) {
		try {
			// Requires a public no-arg constructor; a failure is only logged and leaves the
			// previous trace in place.
			requestTrace = requestTraceClass.newInstance();
		} catch (Exception e) {
			logger.warn("Request trace impl has not prepared.", e);
		}
	}
	
	/**
	 * JMS 요청 처리 메소드 -무응답 <br>
	 * 		JMS를 통해 도착한 요청에 대해 서비스를 수행한다.
	 * 
	 * @param request 요청.
	 */
	public void onMessageNoReply(Message request) {
		// The null response sets skipResponse, so the service still runs but no reply is written.
		this.service(request, null);
	}

	/**
	 * JMS 요청 처리 메소드 -응답 <br>
	 * 		JMS를 통해 도착한 요청에 대해 서비스를 수행하고, 결과를 응답 메시지에 기록한다.
	 * 
	 * @param request 요청.
	 * @param response 응답.
	 */
	public void onMessageReply(Message request, Message response) {
		this.service(request, response);
	}

	/**
	 * 한 서비스 수행 및 일련의 동작을 관장.
	 * 
	 * @param request 요청.
	 * @param response 응답.
	 */
	private void service(Message request, Message response) {
		// The single start time feeds both requestTime and the elapsed time measured in finally.
		final long now = System.currentTimeMillis();
		ResolvedRequest resolvedRequest = null;
		ResolvedResponse resolvedResponse = null;
		Object result = null;
		ThreadDeath death = null;
		boolean skipResponse = response == null ? true : false;

		try {
			// request capture.
			if (request instanceof BytesMessage == false) {
				throw new InvalidRequestMessageException("current message is not BytesMessage.");
			}

			// REMOTE_ADDR_PROPERTYNAME is inherited; a missing or blank address rejects the
			// message before any bytes are read.
			String remoteAddr = request.getStringProperty(REMOTE_ADDR_PROPERTYNAME);
			if (!StringUtils.hasText(remoteAddr)) {
				throw new InvalidRequestMessageException("current message has not REMOTE_ADDR_PROPERY.");
			}

			final BytesMessage reqMessage = (BytesMessage) request;
			final ByteArrayOutputStream rimageBuffer = container.isImageLogging() ? new ByteArrayOutputStream() : null;
			// JMS failures, including reading past the end of the body, are wrapped as IOException
			// so the stream keeps the InputStream contract; with image logging, each byte read is
			// also copied into rimageBuffer.
			final InputStream requestStream = !container.isImageLogging() ? new InputStream() {
				public int read() throws IOException {
					try {
						return reqMessage.readUnsignedByte();
					} catch (JMSException e) {
						throw new IOException(e);
					}
				}
			} : new InputStream() {
				public int read() throws IOException {
					try {
						int c = reqMessage.readUnsignedByte();
						if (c > -1) {
							rimageBuffer.write(c);
						}
						return c;
					} catch (JMSException e) {
						throw new IOException(e);
					}
				}
			};

			logger.debug("using config encoding [{}].", encoding);
			resolvedRequest = requestResolver.resolveFldRequest(headerClass, requestStream, encoding, container, remoteAddr);
			// A header that carries no locale gets the JVM default locale.
			if (resolvedRequest.header.getLocale() == null) {
				resolvedRequest.header.setLocale(Locale.getDefault());
			}
			resolvedRequest.nodeName = container.getNodeName();
			resolvedRequest.containerName = container.getContainerName();
			resolvedRequest.contextName = container.getContextName();
			resolvedRequest.requestTime = now;
			// The trace receives only the bytes the resolver actually consumed; a false return
			// aborts with CannotCreateImageLoggingException, which the catch below handles like
			// any other failure.
			if (container.isImageLogging() && this.requestTrace != null) {
				if(!this.requestTrace.traceLargeRequestMessage(container.getDataSoruce(), resolvedRequest, rimageBuffer.toByteArray())) {
					throw new CannotCreateImageLoggingException("invalid request");
				}
			}

			// execute service.
			result = ServiceExecutor.execute(container, resolvedRequest);
			resolvedResponse = new ResolvedResponse(resolvedRequest.header, result, EndpointResult.RETURN_OK, resolvedRequest.messageType);
		} catch (Throwable th) {
			logger.error("service for request [{}] is failed.", new Object[] { request, th });

			// resolve error response.
			ContextHeader cheader = (resolvedRequest != null && resolvedRequest.header != null) ? resolvedRequest.header : null;
			try {
				if (cheader == null) {
					cheader = (ContextHeader) headerClass.newInstance();
				}
			} catch (Exception e) {
			}
			if (cheader == null) {
				cheader = new DefaultSystemHeader();
			}

			// RuntimeException and Error map to a platform error, and any other throwable, which
			// is a checked exception, maps to a service error; without a parsed request, the
			// message type falls back to FLD.
			if (th instanceof RuntimeException || th instanceof Error) {
				resolvedResponse = new ResolvedResponse(cheader, result, EndpointResult.RETURN_PLATFORM_ERROR, th, (resolvedRequest != null ? resolvedRequest.messageType : RequestTrace.MessageType.FLD));
			} else {
				resolvedResponse = new ResolvedResponse(cheader, result, EndpointResult.RETURN_SERVICE_ERROR, th, (resolvedRequest != null ? resolvedRequest.messageType : RequestTrace.MessageType.FLD));
			}
			resolvedResponse.nodeName = container.getNodeName();
			resolvedResponse.containerName = container.getContainerName();
			resolvedResponse.contextName = container.getContextName();

			// ThreadDeath is an Error, so a platform-error response was built, but it is marked to
			// be skipped and the ThreadDeath is rethrown.
			if (th instanceof ThreadDeath) {
				skipResponse = true;
				death = (ThreadDeath) th;
				throw death;
			}
		} finally {
			// process elapsed time.
			long elapsedTime = System.currentTimeMillis() - now;
			// The elapsed time covers resolution, tracing and execution, but not writing the
			// reply.
			resolvedResponse.elapsedTime = elapsedTime;
			logger.debug("service for request [{}] is ended. [{}]", request, elapsedTime);

			// response capture.
			final ByteArrayOutputStream imageBufferForStream = container.isImageLogging() ? new ByteArrayOutputStream() : null;
			// A null response casts to null, which is harmless because the skip path below never
			// writes through it.
			final BytesMessage resMessageForStream = (BytesMessage) response;
			final OutputStream targetStream = !container.isImageLogging() ? new OutputStream() {
				public void write(int b) throws IOException {
					try {
						resMessageForStream.writeByte((byte) b);
					} catch (JMSException e) {
						throw new IOException(e);
					}
				}
			} : new OutputStream() {
				public void write(int b) throws IOException {
					try {
						resMessageForStream.writeByte((byte) b);
						imageBufferForStream.write(b);
					} catch (JMSException e) {
						throw new IOException(e);
					}
				}
			};

			// skip writing the response when no reply is expected.
			if (skipResponse) {
				// The return inside finally would discard the ThreadDeath thrown from catch, so it
				// is rethrown explicitly before returning.
				try {
					targetStream.close();
				} catch (Exception e) {
				}
				if (death != null) {
					throw death;
				}
				return;
			}

			// If building the reply fails, the bytes already written are cleared and a platform
			// error reply with a fresh header is written in their place.
			try {
				// The trace step runs after the resolver so that the buffer holds the exact bytes
				// written to the message.
				responseResolver.resolveFldResponse(resolvedRequest, resolvedResponse, targetStream, encoding);
				if (container.isImageLogging() && this.requestTrace != null) {
					this.requestTrace.traceLargeResponseMessage(container.getDataSoruce(), resolvedRequest, resolvedResponse, imageBufferForStream.toByteArray());
				}
				targetStream.flush();
				targetStream.close();
			} catch (Exception e) {
				logger.error("build service response stream failed.", e);

				// The fallback reply uses a fresh header and a null result, so nothing from the
				// failed response is reused.
				ContextHeader cheader = null;
				try {
					cheader = (ContextHeader) headerClass.newInstance();
				} catch (Exception ne) {
				}
				if (cheader == null) {
					cheader = new DefaultSystemHeader();
				}
				resolvedResponse = new ResolvedResponse(cheader, null, EndpointResult.RETURN_PLATFORM_ERROR, e, (resolvedRequest != null ? resolvedRequest.messageType : RequestTrace.MessageType.FLD));

				try {
					// clearBody drops the partly written bytes and returns the message to write
					// mode, and the image buffer is reset to match it.
					resMessageForStream.clearBody();
					if (container.isImageLogging()) {
						imageBufferForStream.reset();
					}
					responseResolver.resolveFldResponse(resolvedRequest, resolvedResponse, targetStream, encoding);
					if (container.isImageLogging() && this.requestTrace != null) {
						this.requestTrace.traceLargeResponseMessage(container.getDataSoruce(), resolvedRequest, resolvedResponse, imageBufferForStream.toByteArray());
					}
					targetStream.flush();
					targetStream.close();
				} catch (Exception ne) {
					// A second failure is only logged, and the message keeps whatever the second
					// attempt wrote.
					logger.error("build service response stream failed.", ne);
				}
			}
		}
	}


}
