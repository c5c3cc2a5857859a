/* Stand-in for the host framework's reader of a remote response body, written from how this project's code calls it. */
package bxm.container;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ResponseHandler;

/**
 * Turns the HTTP response of a remote service call into a result, reading the body from its
 * stream.
 *
 * @param <T> type of the result
 */
public interface RemoteResponseHandler<T> extends ResponseHandler<T> {

    T receiveFrom(InputStream inStream) throws IOException;
}
