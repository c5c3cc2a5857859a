/* Stand-in for the host framework's fixed-length response writer, written from how this project's code calls it. */
package bxm.request;

import bxm.dft.request.DefaultFixedLengthDataResponseResolver;

import java.io.OutputStream;

/**
 * Writes a resolved response as fixed-length data, in the layout of
 * {@link DefaultFixedLengthDataResponseResolver}.
 */
public class FixedLengthDataResponseResolver {

    private final DefaultFixedLengthDataResponseResolver resolver = new DefaultFixedLengthDataResponseResolver();

    public void resolveFldResponse(ResolvedRequest request, ResolvedResponse response, OutputStream outStream,
            String encoding) throws Exception {
        resolver.resolveFldResponse(request, response, outStream, encoding);
    }
}
