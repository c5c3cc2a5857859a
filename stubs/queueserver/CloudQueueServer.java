/* Stand-in for the cloud message-queue server that PushQueueManager reaches through the aliyun-sdk-mns client, written from the requests this code's calls make. */
package queueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Listens on cloud.queue.server.ipaddr / cloud.queue.server.port (default 127.0.0.1:9802) and answers
 * {@code POST /queues/<name>/messages} (a message put): it keeps the message body, as the client sent it, under
 * the queue's name, prints it, and answers with its message id and body MD5. Signatures are not checked.
 */
public class CloudQueueServer implements AutoCloseable {

    private static final Pattern PUT_MESSAGE = Pattern.compile("/queues/([^/]+)/messages");

    private final HttpServer server;
    private final Map<String, List<String>> queues = new ConcurrentHashMap<String, List<String>>();

    public CloudQueueServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/queues/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("cloud.queue.server.ipaddr", "127.0.0.1");
        String port = System.getProperty("cloud.queue.server.port", "9802");
        new CloudQueueServer(host, Integer.parseInt(port));
        System.out.println("cloud queue server listening on http://" + host + ":" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = PUT_MESSAGE.matcher(exchange.getRequestURI().getPath());
        String reply;
        int status;
        try (InputStream in = exchange.getRequestBody()) {
            // Any request other than a message put gets a 404 NotImplemented error in this stub,
            // including the receive, delete and queue-management calls that the real message
            // service answers.
            if (!"POST".equals(exchange.getRequestMethod()) || !matcher.matches()) {
                status = 404;
                reply = "<Error xmlns=\"http://mns.aliyuncs.com/doc/v1\"><Code>NotImplemented</Code><Message>"
                        + exchange.getRequestMethod() + " " + exchange.getRequestURI() + "</Message></Error>";
            } else {
                String body = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("MessageBody").item(0).getTextContent();
                // The queue is created on its first put in this stub, unlike the real message
                // service, which answers a put to a queue that does not exist with a QueueNotExist
                // error.
                queues.computeIfAbsent(matcher.group(1), name -> new CopyOnWriteArrayList<String>()).add(body);
                System.out.println("queue " + matcher.group(1) + " message: " + body);
                status = 201;
                reply = "<Message xmlns=\"http://mns.aliyuncs.com/doc/v1\"><MessageId>" + UUID.randomUUID()
                        + "</MessageId><MessageBodyMD5>" + HexFormat.of().withUpperCase()
                        .formatHex(MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8))) + "</MessageBodyMD5></Message>";
            }
        } catch (Exception e) {
            status = 400;
            reply = "<Error xmlns=\"http://mns.aliyuncs.com/doc/v1\"><Code>InvalidArgument</Code><Message>" + e
                    + "</Message></Error>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        exchange.getResponseHeaders().set("x-mns-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** @return the message bodies the queue has been given, in order */
    public List<String> messages(String queueName) {
        return queues.getOrDefault(queueName, new CopyOnWriteArrayList<String>());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
