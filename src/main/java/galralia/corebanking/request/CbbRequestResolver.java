/*
 * Routes each request format to its own resolver and adds nothing of its own. Fixed-length,
 * serialized-object and XML requests go to the default resolvers, and JSON requests go to a
 * CbbJsonResolver. Each delegate is created once per instance and reused for every call. JSON
 * responses cannot be written here.
 */
package galralia.corebanking.request;

import bxm.container.ApplicationContainer;
import bxm.dft.request.DefaultFixedLengthDataRequestResolver;
import bxm.dft.request.DefaultSerializedRequestResolver;
import bxm.dft.request.DefaultXmlRequestResolver;
import bxm.request.JsonMessageResolver;
import bxm.request.RequestResolver;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbRequestResolver implements RequestResolver, JsonMessageResolver {

	private Logger logger = LoggerFactory.getLogger(CbbRequestResolver.class);
	/**
	 * Each delegate is fixed at construction; changing a format's handling means replacing the
	 * matching field.
	 */
	private RequestResolver fixedLengthDataRequestResolver = new DefaultFixedLengthDataRequestResolver();
	private RequestResolver serializedDataRequestResolver =  new DefaultSerializedRequestResolver();
	private RequestResolver xmlDataRequestResolver = new DefaultXmlRequestResolver();
	private JsonMessageResolver jsonDataRequestResolver = new CbbJsonResolver();
	

	@Override
	public ResolvedRequest resolveFldRequest(Class<?> headerClass, InputStream inStream, String charSet,
			ApplicationContainer container, String remoteAddr) throws Exception{
		return this.fixedLengthDataRequestResolver.resolveFldRequest(headerClass, inStream, charSet, container, remoteAddr);
	}
    
	@Override 
	public ResolvedRequest resolveSerializedObjectRequest(Class<?> headerClass, InputStream inStream,
			ApplicationContainer container, String remoteAddr) throws Exception{
		return this.serializedDataRequestResolver.resolveSerializedObjectRequest(headerClass, inStream, container, remoteAddr);
	}
	
	@Override
	public ResolvedRequest resolveXmlRequest(Class<?> headerClass, InputStream inStream, String charSet,
			ApplicationContainer container, String remoteAddr) throws Exception {
		return this.xmlDataRequestResolver.resolveXmlRequest(headerClass, inStream, charSet, container, remoteAddr);
	}

	@Override
	public ResolvedRequest resolveJsonRequest(Class<?> headerClass, InputStream inStream,
			ApplicationContainer container, String remoteAddr) throws Exception {
		// The header class, stream, container and remote address are passed through untouched, so
		// the header-then-data rules of CbbJsonResolver apply here too.
		return this.jsonDataRequestResolver.resolveJsonRequest(headerClass, inStream, container, remoteAddr);
	}

	@Override
	public void resolveJsonResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream)
			throws Exception {
		// Writing a JSON response through this class always fails, even though its JSON delegate
		// can write one.
		throw  new   UnsupportedOperationException("Not supported by current resolver");
	}
}
