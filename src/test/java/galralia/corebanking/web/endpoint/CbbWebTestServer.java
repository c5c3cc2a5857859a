/*
 * Runs the web application under src/main/webapp in an embedded Jetty, either in this JVM through
 * start or in a child JVM through startInOtherJvm, which launches this class's main, and gives
 * tests an HTTP POST helper and JDBC helpers against DB_URL. The child prints "port=N" once Jetty
 * is up, and the parent reads its output until that line to learn the port. stop ends the child by
 * closing its standard input, which ends main's read loop. Either start path must run before post,
 * because post uses the port it sets.
 */
package galralia.corebanking.web.endpoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of src/main/webapp in an embedded Jetty, and the machine's MariaDB, for the tests.
 */
public class CbbWebTestServer {

    /**
     * Passed to the child as -Dcbb.db.url, so both JVMs and the update and count helpers use the
     * same database.
     */
    public static final String DB_URL = System.getProperty("cbb.db.url", "jdbc:mariadb://127.0.0.1:3306/test");

    private Server server;
    private int port;
    /**
     * Set only by startInOtherJvm; stop uses it to choose between stopping the local Jetty and
     * ending the child.
     */
    private Process process;

    /**
     * The other instance: started in a JVM of its own, prints its port and stops when its input closes.
     */
    public static void main(String[] args) throws Exception {
        CbbWebTestServer server = new CbbWebTestServer();
        server.start();
        System.out.println("port=" + server.port());
        // read gives -1 only at end of input, which comes when the parent closes the pipe, so this
        // blocks until then and discards any bytes read.
        while (System.in.read() >= 0) {
        }
        server.stop();
        // Exits even while other non-daemon threads are still running.
        System.exit(0);
    }

    /**
     * Starts the web application in another JVM with this JVM's class path and the settings (-Dkey=value).
     */
    public void startInOtherJvm(String... settings) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dcbb.db.url=" + DB_URL));
        command.addAll(Arrays.asList(settings));
        command.add(CbbWebTestServer.class.getName());
        // Merging stderr into stdout lets one reader see the child's log lines and the port line.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Output before the port line is echoed; if the child exits without printing it, line is
        // null and the parse below throws a NullPointerException.
        while ((line = out.readLine()) != null && !line.startsWith("port=")) {
            System.out.println(line);
        }
        // Skips the five characters of "port=", so "port=41234" gives 41234.
        port = Integer.parseInt(line.substring(5));
        // Keeps reading the child's output so the child is not blocked by a full pipe; as a daemon
        // thread it does not keep this JVM alive.
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.setDaemon(true);
        drain.start();
    }

    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the connector once the
        // server has started.
        server = new Server(0);
        // Adds Jetty's env and plus configurations so that the web application's JNDI environment
        // entries and resource references are processed.
        Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
                EnvConfiguration.class.getName(), PlusConfiguration.class.getName());
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Classes are looked up in this JVM's class path before the web application's own, so
        // tests and the web application share them.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public int port() {
        return port;
    }

    public void stop() throws Exception {
        if (process == null) {
            server.stop();
            return;
        }
        // Closing the child's input makes main's read return -1, so the child stops Jetty and
        // exits; it is destroyed if it has not ended within 30 seconds.
        process.getOutputStream().close();
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroy();
        }
    }

    public HttpResponse<byte[]> post(String path, byte[] body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    public static int update(String sql, Object... params) throws Exception {
        // Opens a new connection as root with an empty password on each call, and binds the params
        // in order to the 1-based placeholders.
        try (Connection con = DriverManager.getConnection(DB_URL, "root", "");
                PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    public static int count(String sql, Object... params) throws Exception {
        try (Connection con = DriverManager.getConnection(DB_URL, "root", "");
                PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Reads the first column of the first row only, as for SELECT COUNT(*); if the
                // query returns no row, getInt throws an SQLException.
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
