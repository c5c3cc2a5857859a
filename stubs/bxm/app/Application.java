/* Stand-in for the host framework's deployed application, written from how this project's code calls it. */
package bxm.app;

import bxm.common.logging.ApplicationLogLevel;
import bxm.container.ApplicationContainer;
import bxm.instance.context.control.ControlParameters;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.service.Service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * An application deployed in a container: its name, class loader, services, data sources and the
 * objects cached on it for reuse (marshallers, JSON object mapper).
 */
public class Application {

    private String applicationName;
    private ApplicationContainer container;
    private ClassLoaderRef classLoaderRef;
    private IommFieldProperties iommFieldProperties;
    private ApplicationLogLevel logLevel;
    private volatile Object objectMapper;
    private Map<String, Service> services = new HashMap<String, Service>();
    private Map<String, ApplicationDataSource> dataSources = new HashMap<String, ApplicationDataSource>();
    private final Map<BxmMarshallerFactory.Marshaller, IBxmMarshaller> marshallers =
            new ConcurrentHashMap<BxmMarshallerFactory.Marshaller, IBxmMarshaller>();

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public ApplicationContainer getContainer() {
        return container;
    }

    public void setContainer(ApplicationContainer container) {
        this.container = container;
    }

    public ClassLoaderRef getClassLoaderRef() {
        return classLoaderRef;
    }

    public void setClassLoaderRef(ClassLoaderRef classLoaderRef) {
        this.classLoaderRef = classLoaderRef;
    }

    public IommFieldProperties getIommFieldProperties() {
        return iommFieldProperties;
    }

    public void setIommFieldProperties(IommFieldProperties iommFieldProperties) {
        this.iommFieldProperties = iommFieldProperties;
    }

    public ApplicationLogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(ApplicationLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * @return the object mapper cached on this application, or null when none is set yet
     */
    public Object getObjectMapper() {
        return objectMapper;
    }

    public void setObjectMapper(Object objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * @return the marshaller of the given kind cached on this application, or null
     */
    public IBxmMarshaller getMarshaller(BxmMarshallerFactory.Marshaller kind) {
        return marshallers.get(kind);
    }

    public void setMarshaller(BxmMarshallerFactory.Marshaller kind, IBxmMarshaller marshaller) {
        marshallers.put(kind, marshaller);
    }

    public void setServices(Map<String, Service> services) {
        this.services = services;
    }

    /**
     * @return the service registered under the name, or null when there is none
     */
    public Service lookupService(String serviceName) {
        return services.get(serviceName);
    }

    public void setDataSources(Map<String, ApplicationDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    /**
     * @return the data source the application declares under the name, or null
     */
    public ApplicationDataSource getDataSource(String name) {
        return dataSources.get(name);
    }

    /**
     * @return the data source of the container this application runs in
     */
    public DataSource getContainerDataSource() {
        return container == null ? null : container.getDataSoruce();
    }

    /**
     * @return a new control parameters instance of the container's configured kind
     */
    public ControlParameters getControlParameterIntance() {
        return container == null ? null : container.getControlParameterIntance();
    }
}
