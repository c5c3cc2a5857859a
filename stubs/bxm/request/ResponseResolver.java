/* Stand-in for the host framework's response resolver contract, written from how this project's code calls it. */
package bxm.request;

import bxm.request.support.IOmmFieldType;

import java.io.OutputStream;
import java.util.Map;

/**
 * Writes a resolved response (header followed by data) to an output stream.
 */
public interface ResponseResolver {

    void resolveFldResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception;

    void resolveSerializedObjectResponse(ResolvedRequest request, ResolvedResponse response,
            OutputStream outStream) throws Exception;

    void resolveXmlResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception;

    /**
     * @param props field descriptions of the header class, by field name
     */
    void setHeaderFieldProperties(Map<String, IOmmFieldType> props);
}
