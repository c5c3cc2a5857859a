/*
 * Sends an OMM request to a remote service over pooled HTTP and returns the unmarshalled OMM
 * response. The two public entry points that take an InterfaceCfg look up the current service
 * header and application, make sure the application holds an OMM_FLD marshaller, build a header
 * for the interface, and delegate. The URL overload creates an executor for that URL and shuts it
 * down afterwards, while the executor overload uses the one it is given. The innermost overload
 * writes header, body and terminal bytes, parses the reply, and turns any I/O failure or non-OK
 * return code into a RemoteBusinessException.
 */
package galralia.corebanking.utils;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.context.impl.CbbMessage;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;

import bxm.app.Application;
import bxm.common.util.StreamUtils;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContextTrace;
import bxm.container.RemoteBusinessException;
import bxm.container.RemoteRequestHandler;
import bxm.container.RemoteResponseHandler;
import bxm.container.RemoteServiceHttpPooledExecutor;
import bxm.dft.app.DefaultRuntimeException;
import bxm.dft.common.config.DefaultConfig;
import bxm.dft.common.util.DefaultSystemUtils;
import bxm.dft.defs.MessageDefinitions;
import bxm.dft.inf.DefaultEisExecutionException;
import bxm.dft.inf.DefaultNotSupportedEISException;
import bxm.dft.inf.InterfaceCfg;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.root.IOmmObject;
import bxm.request.EndpointResult;
import bxm.request.RemoteServiceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * インタフェースユーティリティ
 */
public abstract class CbbInfUtils {

	private static Logger logger = LoggerFactory.getLogger(CbbInfUtils.class);

	/**
	 * 指定URLのリモートサービスを実行する。
	 */
	public static <R extends IOmmObject, S extends IOmmObject> S executeRemoteService(URL serviceUrl, R requestData,
			InterfaceCfg cfg, Class<S> requiredType, String encoding) throws RemoteBusinessException {

		// システムヘッダを取得する
		CbbServiceHeaderImpl currentHeader = (CbbServiceHeaderImpl) CbbApplicationContext.getCurrentServiceHeader();
		// Both checks run before anything is sent; a missing header or application fails fast with
		// IllegalStateException.
		if (currentHeader == null) {
			throw new IllegalStateException("current system header not found.");
		}

		Application currentApplication = ApplicationContextTrace.getCurrentApplication();
		if (currentApplication == null) {
			throw new IllegalStateException("current Application not found.");
		}

		IBxmMarshaller marshaller = null;
		// The OMM_FLD marshaller is created only when the application has none and is then stored
		// on it, so later calls on the same application reuse it.
		if ((marshaller = currentApplication.getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD)) == null) {
			marshaller = BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
			currentApplication.setMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD, marshaller);
		}

		final CbbServiceHeaderImpl sheader = createInfSysHeader(currentHeader, cfg);

		return executeRemoteService(serviceUrl, marshaller, sheader, requestData, requiredType, encoding);

	}

	public static <H, R extends IOmmObject, S extends IOmmObject> S executeRemoteService(
			RemoteServiceHttpPooledExecutor<H> executor, R requestData, InterfaceCfg cfg, Class<S> requiredType,
			String encoding) throws RemoteBusinessException {
		// システムヘッダを取得する
		CbbServiceHeaderImpl currentHeader = (CbbServiceHeaderImpl) CbbApplicationContext.getCurrentServiceHeader();
		if (currentHeader == null) {
			throw new IllegalStateException("current system header not found.");
		}

		Application currentApplication = ApplicationContextTrace.getCurrentApplication();
		if (currentApplication == null) {
			throw new IllegalStateException("current Application not found.");
		}

		// OmmMarshallerを取得する
		IBxmMarshaller marshaller = null;
		if ((marshaller = currentApplication.getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD)) == null) {
			marshaller = BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
			currentApplication.setMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD, marshaller);
		}

		final CbbServiceHeaderImpl sheader = createInfSysHeader(currentHeader, cfg);
		// Unlike the URL overload, this path never shuts the executor down; the caller that
		// supplied it keeps ownership of it.
		return executeRemoteService(executor, marshaller, sheader, requestData, requiredType, encoding);

	}

	public static <R extends IOmmObject, S extends IOmmObject> S executeRemoteService(URL serviceUrl,
			final IBxmMarshaller marshaller, final CbbServiceHeaderImpl header, final R requestData,
			Class<S> requiredType, final String encoding) throws RemoteBusinessException {

		// execution
		RemoteServiceHttpPooledExecutor<CbbServiceHeaderImpl> executor = new RemoteServiceHttpPooledExecutor<CbbServiceHeaderImpl>(
				serviceUrl, marshaller, 0);
		// shutdown runs in finally, so the executor made for this one call is released whether the
		// call returns or throws.
		try {
			return executeRemoteService(executor, marshaller, header, requestData, requiredType, encoding);
		} finally {
			if (executor != null)
				executor.shutdown();
		}
	}

	public static <H, R extends IOmmObject, S extends IOmmObject> S executeRemoteService(
			RemoteServiceHttpPooledExecutor<H> executor, final IBxmMarshaller marshaller,
			final CbbServiceHeaderImpl header, final R requestData, Class<S> requiredType, final String encoding)
			throws RemoteBusinessException {

		try {
			// Shared by both anonymous handlers: receiveFrom records the header, body or any
			// exception on it, and the code after execute reads them back.
			final RemoteServiceResponse<S> response = new RemoteServiceResponse<S>();

			// execution
			executor.execute(new RemoteRequestHandler() {
				public void writeTo(OutputStream outStream) throws IOException {
					// request data
					ByteArrayOutputStream bout = null;
					try {
						// The body is marshalled into memory first, so predictMessageLength runs
						// before the header is written; on the wire the order is header, body
						// (left out when it has zero bytes), then the terminal bytes.
						bout = new ByteArrayOutputStream();
						bout.reset();
						marshaller.marshal(requestData, bout, encoding);
						byte[] reqDatab = bout.toByteArray();

						// update session header
						header.predictMessageLength();

						// write header
						int dataLength = reqDatab.length;
						int terminalLength = MessageDefinitions.TERMINAL_BYTES.length;
						marshaller.marshal(header, outStream, encoding);

						// write request data
						if (reqDatab.length > 0)
							outStream.write(reqDatab);

						// write terminal char
						outStream.write(MessageDefinitions.TERMINAL_BYTES);
						outStream.flush();
					} catch (Exception e) {
						// Any marshalling failure is rethrown as IOException, the only checked
						// exception writeTo may throw.
						throw new IOException(e);
					} finally {
						if (bout != null)
							try {
								bout.close();
							} catch (Exception ee) {
							}
					}
				}
			}, new RemoteResponseHandler<S>() {
				@Override
				public S handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					HttpEntity resEntity = response.getEntity();
					if (resEntity == null) {
						return null;
					} else {
						try {
							return receiveFrom(resEntity.getContent());
						} finally {
							// consume runs in finally, so the entity content is fully read and its
							// stream closed even when parsing fails.
							EntityUtils.consume(resEntity);
						}
					}
				}

				@SuppressWarnings({ "resource", "unchecked" })
				@Override
				public S receiveFrom(InputStream inStream) throws IOException {
					try {
						// The whole reply is read into memory; the header is unmarshalled from the
						// front, and everything left in the stream is then treated as the body.
						byte[] bytes = StreamUtils.getBytes(inStream);
						ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
						CbbServiceHeaderImpl resHeader = null;

						resHeader = (CbbServiceHeaderImpl) marshaller.unmarshal(CbbServiceHeaderImpl.class, bais, encoding);
						response.setResponseHeader(resHeader);

						ByteArrayOutputStream outputStream = null;
						try {
							outputStream = new ByteArrayOutputStream();
							byte[] readbuff = new byte[1024];
							int readlen = 0;
							int totallen = 0;
							// Copies every byte after the header in 1024-byte chunks and counts
							// them in totallen, which isExistResponseData uses to detect an empty
							// reply.
							while ((readlen = bais.read(readbuff)) != -1) {
								outputStream.write(readbuff, 0, readlen);
								totallen += readlen;
							}

							if (CbbInfUtils.isExistResponseData(outputStream, totallen)) {

								// read body
								S responseData = (S) marshaller.unmarshal(requiredType, outputStream.toByteArray(), encoding);
								response.setResponseItem(responseData);
							}

						} finally {
							try {
								outputStream.close();
							} catch (Exception e) {
								/* ignore */ }
							StreamUtils.tryClose(new Closeable[] { bais });
						}

						// read end_flag
						byte[] terminalBytes = new byte[MessageDefinitions.TERMINAL_BYTES.length];
						bais.read(terminalBytes);
					} catch (Exception e) {
						// Exceptions are kept on the response instead of thrown, so the handler
						// returns whatever body was set (or null) and the caller decides after
						// execute.
						response.setThrowable(e);
					}

					return response.getResponseItem();
				}
			});
			if (response.getThrowable() != null) {
				throw new IOException(response.getThrowable());
			}
			// A reply counts as successful only with a header whose return code equals RETURN_OK's
			// code string; a missing header or any other code becomes an IOException.
			if (response.getResponseHeader() == null || !EndpointResult.RETURN_OK.codeString()
					.equals(response.getResponseHeader().getReturnCode())) {
				StringBuffer errMessage = new StringBuffer();
				if (response.getResponseHeader() != null) {
					CbbServiceHeaderImpl rheader = (CbbServiceHeaderImpl) response.getResponseHeader();
					StringWriter swriter = new StringWriter();
					PrintWriter writer = new PrintWriter(swriter, true);
					List<CbbMessage> msgs = rheader.getErrorMessages();
					// Each CbbMessage is printed on its own line of the error text; with no
					// messages the text is empty.
					if (msgs != null && msgs.size() > 0) {
						for (CbbMessage msg : msgs) {
							writer.println(msg);
						}
					}
					errMessage.append(swriter.toString());
				} else {
					errMessage.append("can not resolve response header.");
				}
				throw new IOException(errMessage.toString());
			}

			return response.getResponseItem();
		} catch (IOException e) {
			// Every IOException from this method, including the ones raised above, is logged and
			// wrapped as a RemoteBusinessException with RETURN_PLATFORM_ERROR.
			logger.error("remote business exception occurred.", e);
			throw new RemoteBusinessException(EndpointResult.RETURN_PLATFORM_ERROR, "remote service execution failed.",
					e);
		}
	}

	/**
	 * Both the system mode and the system id must have text, or a DefaultRuntimeException with
	 * code BXME30000 is thrown before any header is built.
	 */
	private static CbbServiceHeaderImpl createInfSysHeader(CbbServiceHeaderImpl currentHeaderImpl, InterfaceCfg cfg) {

		String systemMode = DefaultSystemUtils.getSystemMode();
		if (!StringUtils.hasText(systemMode)) {
			throw new DefaultRuntimeException("BXME30000", " system-mode of bxm-bxmonline-instance.xml is null.");
		}

		// NodeNo
		String hostname = DefaultSystemUtils.getHostname();
		String nodeno = DefaultSystemUtils.getNodeNo(hostname);
		// SysId
		String sysId = DefaultConfig.get("bxm.dft.system.sys.id");
		if (!StringUtils.hasText(sysId)) {
			throw new DefaultRuntimeException("BXME30000", "bxm.dft.system.sys.id is null.");
		}

		// Starting from the current header's copy(), the header gets a fresh GUID with blanks
		// replaced by '0', the service code from cfg's transaction code, and the channel only when
		// cfg gives one with text; otherwise the copied channel stays.
		CbbServiceHeaderImpl systemHeader = currentHeaderImpl.copy();

		systemHeader.setGuid(CbbGuidGenUtils.generateInitialGuid());// インタフェースのGUID。
		systemHeader.setSrvcCd(cfg.getTrxCd());
		if (StringUtils.hasText(cfg.getChlType())) {
			systemHeader.setChnlDscd(cfg.getChlType());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Send SystemHeader is created. [{}]", systemHeader);
		}
		return systemHeader;
	}

	/**
	 * コンテンツがENDの「ZZ」かどうかを判断するメソッド
	 */
	private static boolean isExistResponseData(ByteArrayOutputStream outputStream, int totallen) {
		// ※サーバーのレスポンスデータが何もない場合、電文にパラメータZZのみ返却
		if (totallen == 2 && "ZZ".equals(new String(outputStream.toByteArray()))) {
			// For example, a body of exactly the two bytes 'Z','Z' gives false and nothing is
			// unmarshalled, while three bytes such as "ZZZ" give true.
			return false;
		}
		return true;
	}

	/**
	 * EAIインタフェース実行。
	 * <p>
	 * 現在は何も実行せず、常にnullを返す。
	 * </p>
	 *
	 * @param requestData
	 *            リクエストデータ
	 * @param cfg
	 *            サービス構成情報
	 * @param requiredType
	 *            レスポンス結果の型
	 * @return 処理結果
	 */
	public static <T extends IOmmObject, S extends IOmmObject> S executeInterfaceEai(T requestData, InterfaceCfg cfg,
			Class<S> requiredType)
			throws DefaultEisExecutionException, DefaultNotSupportedEISException {
		return null;
	}

}
