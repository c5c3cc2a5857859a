/*
 * Writes service responses in the format the request arrived in by handing each call to a
 * dedicated resolver. Fixed-length, serialized and XML output go to the framework's default
 * resolvers, and JSON output goes to CbbJsonResolver. Header field properties are shared with the
 * three non-JSON resolvers only. This resolver does not accept JSON requests.
 */
package galralia.corebanking.request;

import bxm.container.ApplicationContainer;
import bxm.dft.request.DefaultFixedLengthDataResponseResolver;
import bxm.dft.request.DefaultSerializedResponseResolver;
import bxm.dft.request.DefaultXmlResponseResolver;
import bxm.dft.request.HealthCheckResponseResolver;
import bxm.request.JsonMessageResolver;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;
import bxm.request.ResponseResolver;
import bxm.request.support.IOmmFieldType;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ResponseResolver.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CbbResponseResolver implements ResponseResolver, JsonMessageResolver, HealthCheckResponseResolver {
	
	@SuppressWarnings("unused")
	private Logger logger = LoggerFactory.getLogger(CbbResponseResolver.class);
	
    // Fixed-length resolver; it also handles health-check replies when it implements
    // HealthCheckResponseResolver.
    private ResponseResolver fixedLengthDataResponseResolver = new DefaultFixedLengthDataResponseResolver();
    private ResponseResolver serializedDataResponseResolver = new DefaultSerializedResponseResolver();
    private ResponseResolver xmlDataResponseResolver = new DefaultXmlResponseResolver();
    
    // JSON 응답은 CbbJsonResolver 에 위임한다.
    private JsonMessageResolver jsonDataResponseResolver = new CbbJsonResolver();

    /**
     * @param request request
     * @param response response
     * @param outStream outStream
     * @param encoding encoding
     * @throws Exception Exception
     */
    public void resolveFldResponse(
    		ResolvedRequest request, 
    		ResolvedResponse response,
    		OutputStream outStream,
    		String encoding) throws Exception {
    	// Writes through the fixed-length resolver using the caller's encoding.
    	fixedLengthDataResponseResolver.resolveFldResponse(request, response, outStream, encoding);
    }
    
    /**
     * @param request request
     * @param response response
     * @param outStream outStream
     * @throws Exception Exception
     */
    public void resolveSerializedObjectResponse(
    		ResolvedRequest request, 
    		ResolvedResponse response,
    		OutputStream outStream) throws Exception {
    	serializedDataResponseResolver.resolveSerializedObjectResponse(request, response, outStream);
    }
    
    /**
     * @param request request
     * @param response response
     * @param outStream outStream
     * @param encoding encoding
     * @throws Exception Exception
     */
    public void resolveXmlResponse(
    		ResolvedRequest request, 
    		ResolvedResponse response,
    		OutputStream outStream, 
    		String encoding) throws Exception {
    	xmlDataResponseResolver.resolveXmlResponse(request, response, outStream, encoding);
    }
    
    /**
     * @param props props
     */
    public void setHeaderFieldProperties(Map<String, IOmmFieldType> props) {
    	// The same map goes to all three non-JSON resolvers; the JSON resolver does not receive
    	// it.
    	fixedLengthDataResponseResolver.setHeaderFieldProperties(props);
    	serializedDataResponseResolver.setHeaderFieldProperties(props);
    	xmlDataResponseResolver.setHeaderFieldProperties(props);
    }

    /**
     * Health Check request handler.
     * Fld resolver 가 이 기능을 지원하면 호출한다.
     * .
     * @param request         request
     * @param outStream       outStream
     * @param encoding        encoding
     * @throws Exception      Exception
     */
    public void resolveHealthCheckResponse(ResolvedRequest request, OutputStream outStream, String encoding) throws Exception {
       // When the fixed-length resolver does not support health checks, nothing is written to the
       // stream and no error is raised.
       if (fixedLengthDataResponseResolver instanceof HealthCheckResponseResolver) {
          ((HealthCheckResponseResolver)fixedLengthDataResponseResolver).resolveHealthCheckResponse(request, outStream, encoding);
       }
    }
    
	@Override
	public ResolvedRequest resolveJsonRequest(
			Class<?> headerClass, 
			InputStream inStream, 
			ApplicationContainer container, 
			String remoteAddr)
			throws Exception {
		// Parsing JSON requests is not handled by this response-side resolver, so any call fails.
		throw new UnsupportedOperationException("Not supported by current resolver");
	}
	
	@Override
	public void resolveJsonResponse(
			ResolvedRequest request,
			ResolvedResponse response, 
			OutputStream outStream) throws Exception {
		// Output for JSON goes through CbbJsonResolver rather than the framework defaults.
		this.jsonDataResponseResolver.resolveJsonResponse(request, response, outStream);
	}
}
