/* Stand-in for the host framework's writer of a remote request body, written from how this project's code calls it. */
package bxm.container;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the body of a remote service request.
 */
public interface RemoteRequestHandler {

    void writeTo(OutputStream outStream) throws IOException;
}
