/* Stand-in for the host framework's application container, written from how this project's code calls it. */
package bxm.container;

import bxm.SystemPostProcessor;
import bxm.SystemPreProcessor;
import bxm.app.Application;
import bxm.instance.message.MessageSource;
import bxm.instance.context.control.ControlParameters;
import bxm.request.support.IOmmFieldType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Runtime configuration of a container: its names and system mode, the class names of the
 * request handling parts to instantiate, the container data source and the deployed
 * applications by name.
 */
public class ApplicationContainer {

    private String name;
    private String frameworkInstanceId;
    private String uuid;
    private String nodeName;
    private String containerName;
    private String contextName;
    private String domainId;
    private String systemMode;
    private boolean imageLogging;
    private String requestHeaderClassName;
    private String requestResolverClassName;
    private String responseResolverClassName;
    private String requestInterceptorClassName;
    private String requestTraceClassName;
    private String exceptionResolverClassName;
    private String serviceExecutorInterceptorClassName;
    private String controlParametersClassName;
    private Map<String, IOmmFieldType> headerFieldProperties;
    private DataSource dataSource;
    private Map<String, Application> applications = new HashMap<String, Application>();
    private Properties configuration = new Properties();
    private MessageSource messageSource;
    private SystemPreProcessor systemPreProcessor;
    private List<SystemPostProcessor> systemPostProcessors;

    /**
     * @return the setting of the container configuration, or null
     */
    public String getProperty(String key) {
        return configuration.getProperty(key);
    }

    public void setConfiguration(Properties configuration) {
        this.configuration = configuration;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public SystemPreProcessor getSystemPreProcessor() {
        return systemPreProcessor;
    }

    public void setSystemPreProcessor(SystemPreProcessor systemPreProcessor) {
        this.systemPreProcessor = systemPreProcessor;
    }

    public List<SystemPostProcessor> getSystemPostProcessors() {
        return systemPostProcessors;
    }

    public void setSystemPostProcessors(List<SystemPostProcessor> systemPostProcessors) {
        this.systemPostProcessors = systemPostProcessors;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrameworkInstanceId() {
        return frameworkInstanceId;
    }

    public void setFrameworkInstanceId(String frameworkInstanceId) {
        this.frameworkInstanceId = frameworkInstanceId;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(String systemMode) {
        this.systemMode = systemMode;
    }

    public boolean isImageLogging() {
        return imageLogging;
    }

    public void setImageLogging(boolean imageLogging) {
        this.imageLogging = imageLogging;
    }

    public String getRequestHeaderClassName() {
        return requestHeaderClassName;
    }

    public void setRequestHeaderClassName(String requestHeaderClassName) {
        this.requestHeaderClassName = requestHeaderClassName;
    }

    public String getRequestResolverClassName() {
        return requestResolverClassName;
    }

    public void setRequestResolverClassName(String requestResolverClassName) {
        this.requestResolverClassName = requestResolverClassName;
    }

    public String getResponseResolverClassName() {
        return responseResolverClassName;
    }

    public void setResponseResolverClassName(String responseResolverClassName) {
        this.responseResolverClassName = responseResolverClassName;
    }

    public String getRequestInterceptorClassName() {
        return requestInterceptorClassName;
    }

    public void setRequestInterceptorClassName(String requestInterceptorClassName) {
        this.requestInterceptorClassName = requestInterceptorClassName;
    }

    public String getRequestTraceClassName() {
        return requestTraceClassName;
    }

    public void setRequestTraceClassName(String requestTraceClassName) {
        this.requestTraceClassName = requestTraceClassName;
    }

    public String getExceptionResolverClassName() {
        return exceptionResolverClassName;
    }

    public void setExceptionResolverClassName(String exceptionResolverClassName) {
        this.exceptionResolverClassName = exceptionResolverClassName;
    }

    public String getServiceExecutorInterceptorClassName() {
        return serviceExecutorInterceptorClassName;
    }

    public void setServiceExecutorInterceptorClassName(String serviceExecutorInterceptorClassName) {
        this.serviceExecutorInterceptorClassName = serviceExecutorInterceptorClassName;
    }

    public String getControlParametersClassName() {
        return controlParametersClassName;
    }

    public void setControlParametersClassName(String controlParametersClassName) {
        this.controlParametersClassName = controlParametersClassName;
    }

    public Map<String, IOmmFieldType> getHeaderFieldProperties() {
        return headerFieldProperties;
    }

    public void setHeaderFieldProperties(Map<String, IOmmFieldType> headerFieldProperties) {
        this.headerFieldProperties = headerFieldProperties;
    }

    /**
     * @return the container data source
     */
    public DataSource getDataSoruce() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Creates a new, empty control parameters object of the configured class, loaded through the
     * thread's context class loader. Each call gives a fresh instance for the caller to load.
     */
    public ControlParameters getControlParameterIntance() {
        if (controlParametersClassName == null) {
            return null;
        }
        try {
            Class<?> type = Thread.currentThread().getContextClassLoader().loadClass(controlParametersClassName);
            return (ControlParameters) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create control parameters [" + controlParametersClassName + "].", e);
        }
    }

    public void setApplications(Map<String, Application> applications) {
        this.applications = applications;
    }

    /**
     * @return the application deployed under the name, or null when there is none
     */
    public Application lookupApplication(String applicationName) {
        return applications.get(applicationName);
    }

    /**
     * Looks up an application for a request from the given remote address.
     */
    public Application lookupApplication(String applicationName, String remoteAddr) {
        return lookupApplication(applicationName);
    }
}
