/*
 * Turns a fixed-length byte stream into a ResolvedRequest. The header is unmarshalled first from
 * the stream and then filled in with a uuid, the remote address, and application, service and
 * operation names taken from control parameters keyed by the header's service code. Those names
 * select the application, service and operation, and the rest of the same stream is unmarshalled
 * into the operation's input type. Only fixed-length input is supported: the XML and
 * serialized-object variants throw IllegalStateException.
 */
package galralia.corebanking.jms.endpoint;

import galralia.corebanking.context.CbbApplicatonHandler;
import galralia.corebanking.context.CbbServiceHeader;
import galralia.corebanking.context.control.CbbControlParametersImpl;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.app.Application;
import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.container.ApplicationContainer;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.request.ContextHeader;
import bxm.request.InvalidRequestMessageException;
import bxm.request.RequestResolver;
import bxm.request.RequestTrace;
import bxm.request.ResolvedRequest;
import bxm.service.Service;
import bxm.service.ServiceOperation;

import java.io.InputStream;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see RequestResolver
 */
public class FixedLengthDataRequestResolver implements RequestResolver {
	private Logger logger = LoggerFactory.getLogger(FixedLengthDataRequestResolver.class);
	/**
	 * This header marshaller is created once per resolver and is separate from each application's
	 * own marshaller.
	 */
	private IBxmMarshaller hmarshaller = BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);

	@Override
	public ResolvedRequest resolveXmlRequest(Class<?> headerclass, InputStream inStream, String charset, ApplicationContainer container, String remoteAddr) throws Exception {
		throw new IllegalStateException("not supported");
	}

	@Override
	public ResolvedRequest resolveFldRequest(Class<?> headerclass, InputStream inStream, String encoding, ApplicationContainer container, String remoteAddr) throws Exception {
		Assert.notNull(headerclass, "headerClass can not be null.");

		ContextHeader cheader = null;
		Application application = null;
		Service service = null;
		ServiceOperation operation = null;
		Class<?> inputTypeClass = null;
		Object reqDataObj = null;

		try {
			// The header and body share one stream, so the header read leaves the stream
			// positioned for the body read further down.
			cheader = (ContextHeader) hmarshaller.unmarshal(headerclass, inStream, encoding);
		} catch (Exception th) {
			throw new InvalidRequestMessageException(th.getMessage(), th);
		}

		// A missing or blank uuid is replaced with a generated one.
		if(StringUtils.hasText(cheader.getUuid()) == false) {
			cheader.setUuid(CbbGuidGenUtils.generateInitialGuid());
		}
		
		/* 추가 설정 시작. */
		cheader.setRemoteAddr(remoteAddr);

		// These casts require the configured header class to implement CbbServiceHeader and
		// CbbApplicatonHandler and to be a CbbServiceHeaderImpl; otherwise a ClassCastException
		// propagates unwrapped.
		CbbServiceHeader cbbHeader = (CbbServiceHeader) cheader;
		CbbApplicatonHandler applicatonHandler = (CbbApplicatonHandler) cheader;
		CbbControlParametersImpl controlParams = (CbbControlParametersImpl) container.getControlParameterIntance();
		
		// The control parameters loaded for the service code supply the application, service and
		// operation names, which overwrite whatever the header carried.
		controlParams.loadControlParameters(cbbHeader.getSrvcCd(), null, null);
		applicatonHandler.setApplication(controlParams.getApplicationName());
		applicatonHandler.setService(controlParams.getServiceName());
		applicatonHandler.setOperation(controlParams.getOperationName());
		((CbbServiceHeaderImpl) cheader).setRequestTimeStamp(new Date());
		/* 추가 설정 끝. */
		
		logger.debug("request header [{}].", cheader);

		// The lookup uses the application name that was just set from the control parameters.
		application = container.lookupApplication(cheader.getApplication(), remoteAddr);

		// get marshaller for target application.
		IBxmMarshaller marshaller = null;
		// An application without an OMM_FLD marshaller gets a new one, which is cached on the
		// application for later requests.
		if ((marshaller = application.getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD)) == null) {
			marshaller = BxmMarshallerFactory.newInstance().getMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD);
			application.setMarshaller(BxmMarshallerFactory.Marshaller.OMM_FLD, marshaller);
		}

		service = application.lookupService(cheader.getService());
		operation = service.lookupOperation(cheader.getOperation());
		// The input type is loaded through the application's class loader so that classes
		// belonging to the application resolve.
		inputTypeClass = application.getClassLoaderRef().getClassLoader().loadClass(operation.getInputTypeName());
		try {
			// Only parse failures are wrapped as InvalidRequestMessageException; lookup and
			// class-loading failures above propagate unchanged.
			reqDataObj = marshaller.unmarshal(inputTypeClass, inStream, encoding);
		} catch (Exception th) {
			throw new InvalidRequestMessageException(th.getMessage(), th);
		}

		return new ResolvedRequest(application, service, operation, cheader, reqDataObj, encoding, remoteAddr, RequestTrace.MessageType.FLD);
	}

	@Override
	public ResolvedRequest resolveSerializedObjectRequest(Class<?> headerclass, InputStream inStream, ApplicationContainer container, String remoteAddr) throws Exception {
		throw new IllegalStateException("not supported");
	}

}
