/* Stand-in for the host framework's pooled HTTP caller of remote services, written from how this project's code calls it. */
package bxm.container;

import bxm.omm.marshaller.IBxmMarshaller;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Posts request bodies to one remote service URL over pooled HTTP connections and hands each
 * response to a response handler.
 *
 * @param <H> type of the request header sent to the remote service
 */
public class RemoteServiceHttpPooledExecutor<H> {

    private final URL serviceUrl;
    private final PoolingHttpClientConnectionManager connectionManager;
    private final CloseableHttpClient httpClient;

    /**
     * @param serviceUrl URL the requests are posted to
     * @param marshaller marshaller of the messages, which the request and response handlers use
     * @param timeout connect and read timeout in milliseconds; 0 or less means no timeout
     */
    public RemoteServiceHttpPooledExecutor(URL serviceUrl, IBxmMarshaller marshaller, int timeout) {
        this.serviceUrl = serviceUrl;
        this.connectionManager = new PoolingHttpClientConnectionManager();
        RequestConfig.Builder config = RequestConfig.custom();
        if (timeout > 0) {
            config.setConnectTimeout(timeout).setSocketTimeout(timeout);
        }
        this.httpClient = HttpClients.custom()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(config.build())
                .build();
    }

    /**
     * Posts the body written by the request handler and returns what the response handler makes of
     * the response.
     */
    public <S> S execute(final RemoteRequestHandler requestHandler, RemoteResponseHandler<S> responseHandler)
            throws IOException {
        HttpPost post;
        try {
            post = new HttpPost(serviceUrl.toURI());
        } catch (URISyntaxException e) {
            throw new IOException("invalid service url [" + serviceUrl + "].", e);
        }
        post.setEntity(new EntityTemplate(requestHandler::writeTo));
        return httpClient.execute(post, responseHandler);
    }

    /**
     * Closes the client and its pooled connections.
     */
    public void shutdown() {
        try {
            httpClient.close();
        } catch (IOException ignored) {
            // the pool is closed below either way
        }
        connectionManager.shutdown();
    }
}
