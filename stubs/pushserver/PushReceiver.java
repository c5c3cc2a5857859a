/* Stand-in for the push server that receives what PushTcpManager sends, written from how PushClientBootstrap frames the messages. */
package pushserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Listens on push.server.ipaddr / push.server.port (default 127.0.0.1:9801) and reads each connection's frames:
 * a length of 4 characters in UTF-8, then that many bytes of message. Each message is printed and kept.
 */
public class PushReceiver implements AutoCloseable {

    private final ServerSocket server = new ServerSocket();
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

    public PushReceiver(String host, int port) throws IOException {
        server.bind(new InetSocketAddress(host, port));
        Thread acceptor = new Thread(this::accept, "push-receiver");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("push.server.ipaddr", "127.0.0.1");
        String port = System.getProperty("push.server.port", "9801");
        new PushReceiver(host, Integer.parseInt(port));
        System.out.println("push receiver listening on " + host + ":" + port);
        Thread.currentThread().join();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> read(socket), "push-connection").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket) {
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            byte[] length = new byte[4];
            while (true) {
                try {
                    in.readFully(length);
                } catch (EOFException e) {
                    return;
                }
                byte[] body = new byte[Integer.parseInt(new String(length, StandardCharsets.UTF_8).trim())];
                in.readFully(body);
                String message = new String(body, StandardCharsets.UTF_8);
                System.out.println("push message: " + message);
                messages.add(message);
            }
        } catch (IOException | NumberFormatException e) {
            System.out.println("push connection dropped: " + e);
        }
    }

    /** @return the next message received, or null when none comes within the time */
    public String poll(long millis) throws InterruptedException {
        return messages.poll(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
