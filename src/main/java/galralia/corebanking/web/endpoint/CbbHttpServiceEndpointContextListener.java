/*
 * On web application startup, lets the parent listener initialize first, then reads the container
 * it stores under the "framework-instance" context attribute. It logs the container's identity and
 * deletes runtime-instance rows that share this instance name, node and container but belong to a
 * different framework instance id. Failures are logged and do not stop startup.
 */
package galralia.corebanking.web.endpoint;

import bxm.container.ApplicationContainer;
import bxm.service.endpoint.http.HttpServiceEndpointContextListener;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

public class CbbHttpServiceEndpointContextListener extends HttpServiceEndpointContextListener {

	/**
	 * Keeps only rows whose framework instance id differs from the running one; the two LIKE
	 * filters narrow them to this node and this container by matching text inside MNG_OBJ_PROPS.
	 */
	private static final String DELETE_INSTANCE_V1 = "DELETE FROM BXM_RUNTIME_INSTANCE WHERE BXM_INSTANCE_ID <> ? "
			+ " AND BXM_INSTANCE_NM = ? "
			+ " AND MNG_OBJ_PROPS LIKE ?"
			+ //Node name
			" AND MNG_OBJ_PROPS LIKE ?"; //container name

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext servletContext = sce.getServletContext();
        String configLocation = servletContext.getInitParameter("config-location");
        System.out.println(configLocation);
		// The container attribute below is looked up only after the parent initialization has run;
		// if it is absent, the cleanup is skipped and only an error is logged.
		super.contextInitialized(sce);
		ApplicationContainer container = (ApplicationContainer) servletContext.getAttribute("framework-instance");
		if (container == null) {
			servletContext.log("# ERROR : CbbHttpServiceEndpointContextListener - container is null!! #");
		} else {
			servletContext.log(new StringBuilder(200).append("## ServiceEndpoint Context Listener ##")
					.append("  FrameworkInstanceId [").append(container.getFrameworkInstanceId())
					.append("] ContainerName [").append(container.getContainerName())
					.append("] InstanceName [").append(container.getName())
					.append(" ]Node Name [").append(container.getNodeName()).append("]").toString());

			// Any failure while getting the connection or running the delete is logged and
			// swallowed, so startup continues.
			try (Connection conn = container.getDataSoruce().getConnection();
					PreparedStatement pstmt = conn.prepareStatement(DELETE_INSTANCE_V1);){
				
				pstmt.setString(1, container.getFrameworkInstanceId());
				pstmt.setString(2, container.getName());
				// The wildcard is on the left only, so this matches properties that end with the
				// node name.
				pstmt.setString(3, new StringBuilder("%").append(container.getNodeName()).toString());
				// For container c1 this gives %,Container=c1,% so the name must sit between
				// commas, which keeps c1 from matching c10.
				pstmt.setString(4, new StringBuilder("%,Container=").append(container.getContainerName()).append(",%").toString());
				
				
				int rst = pstmt.executeUpdate();
				servletContext.log(new StringBuilder(100).append("# Clean Count : [").append(rst).append("] #").toString());
			} catch (Exception ex) {
				servletContext.log("# Clean Frm_Instance_Info ERROR : ", ex);
			}
		}
	} // end of contextInitialized
} // end of CbbHttpServiceEndpointContextListener class
