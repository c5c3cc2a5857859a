/* Stand-in for the host framework's web application start-up listener, written from how this project's code calls it. */
package bxm.service.endpoint.http;

import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;
import bxm.dft.common.util.DefaultSystemUtils;
import bxm.inf.jms.JmsListenerContainer;
import bxm.instance.config.RegistrationJdbcRepository;
import bxm.instance.management.FrameworkManagement;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Boots the container from the web application's {@code config-location} context parameter, puts
 * it into the servlet context as {@code framework-instance}, starts its management over JMX (port:
 * setting {@code jmx.port}, 0 for a free one) and registers this instance in BXM_RUNTIME_INSTANCE
 * with the management URL, domain and object name properties (the row goes at shutdown), then starts
 * the JMS listener container.
 */
public class HttpServiceEndpointContextListener implements ServletContextListener {

    private static final String INSERT_INSTANCE = "INSERT INTO BXM_RUNTIME_INSTANCE (BXM_INSTANCE_ID, BXM_INSTANCE_NM,"
            + " BXM_INSTANCE_PID, DOMAIN_ID, MNG_OBJ_PROPS, MNG_SVC_URL, MNG_OBJ_DOMAIN) VALUES (?, ?, ?, ?, ?, ?, ?)";

    private ApplicationContainer container;
    private FrameworkManagement management;

    private JmsListenerContainer jmsListenerContainer;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();
        try {
            ApplicationContainer container = ApplicationContainerLoader.load(servletContext.getInitParameter("config-location"));
            String objectNameProps = "Context=" + container.getContextName() + ",Container=" + container.getContainerName()
                    + ",Runtime=" + container.getName() + "@" + container.getNodeName();
            management = FrameworkManagement.start(container, objectNameProps, Integer.parseInt(container.getProperty("jmx.port")));
            try (Connection conn = container.getDataSoruce().getConnection();
                    PreparedStatement pstmt = conn.prepareStatement(INSERT_INSTANCE)) {
                pstmt.setString(1, container.getFrameworkInstanceId());
                pstmt.setString(2, container.getName());
                pstmt.setString(3, DefaultSystemUtils.getPid());
                pstmt.setString(4, container.getDomainId());
                pstmt.setString(5, objectNameProps);
                pstmt.setString(6, management.getServiceUrl());
                pstmt.setString(7, FrameworkManagement.DOMAIN);
                pstmt.executeUpdate();
            }
            servletContext.setAttribute("framework-instance", container);
            this.container = container;
            jmsListenerContainer = JmsListenerContainer.start(container);
        } catch (Exception e) {
            servletContext.log("container start-up failed.", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        try {
            if (container != null) {
                RegistrationJdbcRepository.clearInstanceInfos(container.getDataSoruce(), container.getFrameworkInstanceId());
            }
            if (management != null) {
                management.stop();
            }
        } catch (Exception e) {
            sce.getServletContext().log("instance shut-down failed.", e);
        }
        ApplicationContainerLoader.setCurrentApplicationContainer(null);
        try {
            if (jmsListenerContainer != null) {
                jmsListenerContainer.stop();
            }
        } catch (Exception e) {
            sce.getServletContext().log("JMS listener container stop failed.", e);
        }
    }
}
