/*
 * HTTP servlet that buffers each request body, picks the message format from the URI suffix, and
 * hands the body, the response stream and request details to a framework service endpoint. init
 * must succeed first: it reads the shared container from the "framework-instance" context
 * attribute, builds the suffix table, initializes the endpoint and installs the container's
 * interceptor class on CbbServiceExecutor. For each request, service tags the logging MDC with the
 * process id and, for FLD bodies, the GUID and transaction code. It clears the MDC when done. The
 * suffix map, endpoint and encoding are set in init and only read afterward.
 */
package galralia.corebanking.web.endpoint;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.service.CbbServiceExecutor;

import bxm.common.util.LogUtils;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContainer;
import bxm.container.ServiceExecutorInterceptor;
import bxm.dft.common.util.DefaultSystemUtils;
import bxm.request.EndpointMessageType;
import bxm.request.InvalidRequestMessageException;
import bxm.service.endpoint.EndpointLimitExceededException;
import bxm.service.endpoint.GenericServiceEndpoint;
import bxm.service.endpoint.ServiceEndpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbHttpServiceEndpointMapping extends HttpServlet {
	private static final long serialVersionUID = 3421298328219273535L;
	private Logger logger = LoggerFactory.getLogger(CbbHttpServiceEndpointMapping.class);
	private ApplicationContainer container;
	/**
	 * Charset for decoding the FLD header fields, also passed to the endpoint; it defaults to
	 * UTF-8 and is replaced by the fld-encoding init parameter when that has text.
	 */
	private String fldEncoding = "UTF-8";
	/**
	 * Maps each message type to a URI pattern; the patterns end in different suffix letters, so a
	 * URI matches at most one of them.
	 */
	private Map<EndpointMessageType, Pattern> suffixs;
	private ServiceEndpoint serviceEndpoint;
	private ServiceExecutorInterceptor serviceExecutorInterceptor;

	@Override
	public void init() throws ServletException {
		super.init();
		container = (ApplicationContainer) getServletContext().getAttribute("framework-instance");
		// A null container is only logged here; the interceptor lookup below then throws inside
		// the try, which turns any failure into a ServletException so the servlet does not start.
		if (container == null) {
			getServletContext().log("framework instance preparation is failed.");
			logger.error("framework instance preparation is failed.");
		}
		String encodingParam = getServletConfig().getInitParameter("fld-encoding");
		if (StringUtils.hasText(encodingParam)) {
			fldEncoding = encodingParam;
		}
		try {
			suffixs = new HashMap<EndpointMessageType, Pattern>() {
				{
					put(EndpointMessageType.FLD, Pattern.compile("(.*)(.fld)$"));
					put(EndpointMessageType.BINARY, Pattern.compile("(.*)(.bin)$"));
					put(EndpointMessageType.JSON, Pattern.compile("(.*)(.json)$"));
					put(EndpointMessageType.SERIALIZED_OBJ, Pattern.compile("(.*)(.obj)$"));
					put(EndpointMessageType.XML, Pattern.compile("(.*)(.xml)$"));
				}
			};
			serviceEndpoint = new GenericServiceEndpoint();
			serviceEndpoint.init(container);

			// The interceptor class named by the container is loaded through the thread context
			// class loader and set through a static setter on CbbServiceExecutor.
			serviceExecutorInterceptor = (ServiceExecutorInterceptor) Thread.currentThread()
					.getContextClassLoader()
					.loadClass(container.getServiceExecutorInterceptorClassName())
					.newInstance();
			CbbServiceExecutor.setServiceExecutorInterceptor(serviceExecutorInterceptor);
		} catch (Throwable e) {
			getServletContext().log("HttpServiceEndpointMapping preparation is failed.", e);
			logger.error("HttpServiceEndpointMapping preparation is failed.", e);
			throw new ServletException("HttpServiceEndpointMapping preparation is failed.", e);
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		InputStream inStream = null;
		ByteArrayOutputStream bout = null;
		byte[] reqDatab = null;
		try {
			// The whole body is copied into memory in 4096-byte chunks so it can be inspected here
			// and handed on as a fresh stream.
			bout = new ByteArrayOutputStream();
			byte[] inputBuffer = new byte[4096];
			int readCnt = -1;
			while ((readCnt = request.getInputStream().read(inputBuffer)) != -1) {
				bout.write(inputBuffer, 0, readCnt);
				// An FLD body is read no further than past its limit, which is checked below.
				if (bout.size() > 2097152 && suffixs.get(EndpointMessageType.FLD).matcher(request.getRequestURI()).matches()) {
					// The size check runs after each write, so the buffer can end up to 4096 bytes
					// past 2097152; that still exceeds the limit, so the later FLD check rejects
					// it.
					break;
				}
			}
			bout.flush();
			reqDatab = bout.toByteArray();
			inStream = new ByteArrayInputStream(reqDatab);
		} finally {
			if (bout != null) {
				bout.close();
			}
		}
		
		
		// Creates the HTTP session up front; the JSON branch later reads its id to write the
		// session cookie.
		request.getSession(true);
		try {
			logger.trace("using init-param config fld-encoding [{}].", fldEncoding);
			logger.trace("request content length [{}], requestURI [{}].", request.getContentLength(), request.getRequestURI());
			/** 0. current Request Message Type is analysis */
			EndpointMessageType messageType = null;
			for (Map.Entry<EndpointMessageType, Pattern> requestPattern : suffixs.entrySet()) {
				if (requestPattern.getValue().matcher(request.getRequestURI()).matches()) {
					messageType = requestPattern.getKey();
					break;
				}
			}
			// A URI with none of the known suffixes is rejected before any MDC values are set.
			if (messageType == null) {
				throw new InvalidRequestMessageException("invalid request url");
			}
			// Only FLD bodies are size-checked here; every type is still given the same
			// 2097152-byte limit through setLimit below.
			if (messageType == EndpointMessageType.FLD && reqDatab.length > 2097152) {
				throw new EndpointLimitExceededException("endpoint input stream is over the limit", 2097152L);
			}
			
			// =============================================================
			// 현재 Thread 로 처리되는 JVM 프로세스를 로깅하기 위해 설정함.
			LogUtils.putPidAtMDC(DefaultSystemUtils.getPid());
			
			// =============================================================
			// 서버 동기 호출 Request FLD 일 경우에 현재 Request GUID 와 거래코드를 로깅하기 위해 설정함.
			String guid = null;
			String trxCd = null;
			// The FLD header is read at fixed offsets: bytes 8 to 47 give the 40-byte GUID and
			// bytes 48 to 59 the 12-byte transaction code. Bodies shorter than 60 bytes skip this
			// tagging.
			if(EndpointMessageType.FLD == messageType && reqDatab.length >= 60) {
				byte[] guidb=new byte[40];
				byte[] trxCdb=new byte[12];
				System.arraycopy(reqDatab, 8, guidb, 0, 40);
				System.arraycopy(reqDatab, 48, trxCdb, 0, 12);
				
				guid = new String(guidb, fldEncoding);
				trxCd = new String(trxCdb, fldEncoding);
	
				LogUtils.putGuidAtMDC(guid);
				LogUtils.putTrxCdAtMDC(trxCd);
				
				logger.trace("guid [{}], trxCd [{}]", guid, trxCd);
			}

			/** 1. set params */
			ServiceEndpoint.ServiceEndpointParameter sep = new ServiceEndpoint.ServiceEndpointParameter();
			sep.setInStream(inStream);
			sep.setOutStream(response.getOutputStream());
			sep.setMessageType(messageType);
			sep.setEncoding(fldEncoding);
			sep.setRemoteAddr(request.getRemoteAddr());
			sep.setLocale(request.getLocale());
			sep.setLimit(2097152L);
			sep.setHttpServletRequest(request);
			sep.setHttpServletResponse(response);
			if (EndpointMessageType.JSON == messageType) {
				response.setContentType("application/json; charset=utf-8");
				// Outside the test server, the session cookie is written by hand with Path set to
				// the context path, or / when that is empty, and marked secure and HttpOnly.
				if (! CbbApplicationContext.isTestServer()){
					String sessionid = request.getSession().getId();
					String cookiePath = StringUtils.hasText(request.getContextPath()) ? request.getContextPath() : "/";
					response.setHeader("SET-COOKIE", new StringBuilder(100).append("JSESSIONID=").append(sessionid).append("; Path=").append(cookiePath).append("; secure; HttpOnly").toString());
				}
				
			} else if (EndpointMessageType.FLD == messageType) {
				// An FLD body is also given to the endpoint as a separate byte-array copy,
				// alongside the stream built from the same bytes.
				int inputMsgSize = reqDatab.length;
				byte[] inputMsgb=new byte[inputMsgSize];
				System.arraycopy(reqDatab, 0, inputMsgb, 0, reqDatab.length);
				
				logger.trace("input size [{}],input byte[] : [{}]",inputMsgSize,  new String(inputMsgb, fldEncoding));
				sep.setInByteArray(inputMsgb);
			}
			
			serviceEndpoint.doService(sep);
		} catch (Throwable th) {
			logger.error("HttpServiceEndpointMapping Request processing is failed.", th);
			if (th instanceof ServletException) {
				throw (ServletException) th;
			}
			if (th instanceof IOException) {
				throw (IOException) th;
			}
			if (th instanceof RuntimeException) {
				throw (RuntimeException) th;
			}
			if (th instanceof Error) {
				throw (Error) th;
			}
			throw new UndeclaredThrowableException(th);
		} finally {
			// Clearing the MDC on every exit keeps the pid, GUID and transaction code from
			// carrying over to the next request handled on the same thread.
			LogUtils.clearMDC();
		}
	
	}
}
