/* Stand-in for the host framework's fixed-length response writer, written from how this project's code calls it. */
package bxm.request;

import java.io.OutputStream;

/**
 * Writes a resolved response as fixed-length data.
 */
public class FixedLengthDataResponseResolver {

    public void resolveFldResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        // Fixed-length marshalling is not provided by this stand-in yet.
    }
}
