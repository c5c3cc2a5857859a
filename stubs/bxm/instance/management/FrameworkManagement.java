/* Stand-in for the host framework's management of a running instance over JMX, written from how this project's code calls it. */
package bxm.instance.management;

import bxm.container.ApplicationContainer;
import bxm.instance.context.control.CachedControlParameters;

import java.net.URL;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.loading.MLet;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The instance's MBean server, whose default domain is "JRF", exported by a JMX connector server on
 * 127.0.0.1, with the management bean registered under that domain and the instance's object name
 * properties. The application's classes can be created in it by name.
 */
@SuppressWarnings("removal")
public class FrameworkManagement implements FrameworkManagementMBean {

    public static final String DOMAIN = "JRF";

    private final ApplicationContainer container;
    private final ClassLoader loader;
    private MBeanServer server;
    private JMXConnectorServer connectorServer;

    private FrameworkManagement(ApplicationContainer container, ClassLoader loader) {
        this.container = container;
        this.loader = loader;
    }

    /**
     * Starts the management of the container on the port (0: a free one).
     */
    public static FrameworkManagement start(ApplicationContainer container, String objectNameProps, int port) throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        }
        FrameworkManagement management = new FrameworkManagement(container, Thread.currentThread().getContextClassLoader());
        management.server = MBeanServerFactory.createMBeanServer(DOMAIN);
        management.server.registerMBean(new MLet(new URL[0], management.loader), new ObjectName(DOMAIN + ":type=MLet"));
        management.server.registerMBean(management, new ObjectName(DOMAIN + ":" + objectNameProps));
        management.connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi://127.0.0.1:" + port), null, management.server);
        management.connectorServer.start();
        return management;
    }

    /**
     * @return the JMX service URL that reaches this instance
     */
    public String getServiceUrl() {
        return connectorServer.getAddress().toString();
    }

    public void stop() throws Exception {
        connectorServer.stop();
        MBeanServerFactory.releaseMBeanServer(server);
    }

    @Override
    public void clearControlParameterCache(String applicationName, String serviceName, String operationName) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            ((CachedControlParameters) container.getControlParameterIntance()).clearCache(applicationName, serviceName, operationName);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
