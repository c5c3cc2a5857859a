/* Stand-in for the host framework's endpoint request interceptor contract, written from how this project's code calls it. */
package bxm.request;

import java.io.OutputStream;

import javax.sql.DataSource;

/**
 * Hooks an endpoint calls around the execution of one request.
 */
public interface RequestInterceptor {

    /**
     * @return true when the request has been fully handled and no further processing or response
     *         is wanted
     */
    boolean afterResolvingRequest(ResponseResolver responseResolver, OutputStream outStream,
            EndpointMessageType messageType, String encoding, ResolvedRequest request) throws Throwable;

    void preProcess(ResolvedRequest request) throws Exception;

    void postProcess(ResolvedRequest request, ResolvedResponse response) throws Exception;

    void beforeResolvingResponse(ResolvedRequest request, ResolvedResponse response, Throwable th,
            DataSource datasource) throws Exception;

    void afterCompletion(ResolvedRequest request, ResolvedResponse response, Throwable th) throws Exception;

    void setResponseHeaderData(ResolvedResponse response);
}
