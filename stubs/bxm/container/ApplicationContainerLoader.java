/* Stand-in for the host framework's loader of the application container, written from how this project's code calls it. */
package bxm.container;

import bxm.DataSourceAware;
import bxm.SystemPostProcessor;
import bxm.SystemPreProcessor;
import bxm.app.Application;
import bxm.app.ApplicationClassLoader;
import bxm.app.ApplicationDataSource;
import bxm.app.ClassLoaderRef;
import bxm.app.IommFieldProperties;
import bxm.common.logging.ApplicationLogLevel;
import bxm.instance.message.MessageSource;
import bxm.service.Service;
import bxm.service.ServiceOperation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Boots the application container from its configuration (a properties file, found as a file or
 * else as a class path resource) and gives access to the container loaded in this process. Every
 * key can be overridden by a system property of the same name.
 */
public final class ApplicationContainerLoader {

    /** MySQL metadata from the driver, and || concatenating, as the project's SQL expects. */
    public static final String DB_OPTIONS = "?useMysqlMetadata=true&sessionVariables=sql_mode=CONCAT(@@sql_mode,',PIPES_AS_CONCAT')";

    private static volatile ApplicationContainer currentApplicationContainer;

    private ApplicationContainerLoader() {
    }

    /**
     * @return the loaded container, or null while none is loaded
     */
    public static ApplicationContainer getCurrentApplicationContainer() {
        return currentApplicationContainer;
    }

    public static void setCurrentApplicationContainer(ApplicationContainer container) {
        currentApplicationContainer = container;
    }

    /**
     * Creates the container that the configuration names and makes it the current one.
     */
    public static ApplicationContainer load(String configLocation) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Properties config = loadConfiguration(configLocation);
        ApplicationContainer container = new ApplicationContainer();
        container.setConfiguration(config);
        container.setFrameworkInstanceId(UUID.randomUUID().toString());
        container.setUUID(container.getFrameworkInstanceId());
        container.setName(config.getProperty("instance.name"));
        container.setNodeName(config.getProperty("node.name"));
        container.setContainerName(config.getProperty("container.name"));
        container.setContextName(config.getProperty("context.name"));
        container.setDomainId(config.getProperty("domain.id"));
        container.setSystemMode(config.getProperty("system.mode"));
        container.setImageLogging(Boolean.parseBoolean(config.getProperty("bxm.dft.system.output.image.logging", "false")));
        container.setRequestHeaderClassName(config.getProperty("request.header.class"));
        container.setRequestResolverClassName(config.getProperty("request.resolver.class"));
        container.setResponseResolverClassName(config.getProperty("response.resolver.class"));
        container.setRequestInterceptorClassName(config.getProperty("request.interceptor.class"));
        container.setRequestTraceClassName(config.getProperty("request.trace.class"));
        container.setExceptionResolverClassName(config.getProperty("exception.resolver.class"));
        container.setServiceExecutorInterceptorClassName(config.getProperty("service.executor.interceptor.class"));
        container.setControlParametersClassName(config.getProperty("control.parameters.class"));

        DataSource dataSource = lookupDataSource(config.getProperty("datasource.jndi"));
        container.setDataSource(dataSource);
        container.setMessageSource((MessageSource) create(config.getProperty("message.source.class"), loader, dataSource));
        container.setSystemPreProcessor(
                (SystemPreProcessor) create(config.getProperty("system.preprocessor.class"), loader, dataSource));
        List<SystemPostProcessor> postProcessors = new ArrayList<SystemPostProcessor>();
        for (String className : config.getProperty("system.postprocessor.classes", "").split(",")) {
            if (!className.trim().isEmpty()) {
                postProcessors.add((SystemPostProcessor) create(className.trim(), loader, dataSource));
            }
        }
        container.setSystemPostProcessors(postProcessors);

        Map<String, Application> applications = new HashMap<String, Application>();
        for (String applicationName : config.getProperty("applications", "").split(",")) {
            if (!applicationName.trim().isEmpty()) {
                Application application = loadApplication(container, applicationName.trim(), config, loader);
                applications.put(application.getApplicationName(), application);
            }
        }
        container.setApplications(applications);
        setCurrentApplicationContainer(container);
        return container;
    }

    /**
     * Reads the container configuration, each key overridden by a system property of the same name.
     */
    public static Properties loadConfiguration(String configLocation) throws IOException {
        Properties config = new Properties();
        try (InputStream in = open(configLocation, Thread.currentThread().getContextClassLoader())) {
            config.load(in);
        }
        for (String key : config.stringPropertyNames()) {
            if (System.getProperty(key) != null) {
                config.setProperty(key, System.getProperty(key));
            }
        }
        return config;
    }

    /**
     * The data source bound under the JNDI name, or, in a start without JNDI (a runner or a tool), the
     * MariaDB data source of the cbb.db.* settings, with the session options of WEB-INF/jetty-env.xml.
     */
    public static DataSource lookupDataSource(String jndiName) throws Exception {
        try {
            return (DataSource) new InitialContext().lookup(jndiName);
        } catch (NamingException e) {
            MariaDbDataSource dataSource = new MariaDbDataSource(
                    System.getProperty("cbb.db.url", "jdbc:mariadb://127.0.0.1:3306/test") + DB_OPTIONS);
            dataSource.setUser(System.getProperty("cbb.db.user", "root"));
            dataSource.setPassword(System.getProperty("cbb.db.password", ""));
            return dataSource;
        }
    }

    private static InputStream open(String location, ClassLoader loader) throws IOException {
        if (new java.io.File(location).isFile()) {
            return new FileInputStream(location);
        }
        InputStream in = loader.getResourceAsStream(location.startsWith("/") ? location.substring(1) : location);
        if (in == null) {
            throw new IOException("container configuration [" + location + "] is not found.");
        }
        return in;
    }

    private static Object create(String className, ClassLoader loader, DataSource dataSource) throws Exception {
        Object instance = loader.loadClass(className).getDeclaredConstructor().newInstance();
        if (instance instanceof DataSourceAware) {
            ((DataSourceAware) instance).setDataSource(dataSource);
        }
        return instance;
    }

    /**
     * An application is a name and its service classes: a service's operations are its public
     * methods, their input and output types the parameter and return types.
     */
    private static Application loadApplication(ApplicationContainer container, String applicationName,
            Properties config, ClassLoader loader) throws Exception {
        Application application = new Application();
        application.setApplicationName(applicationName);
        application.setContainer(container);
        loader = new ApplicationClassLoader(loader, config, applicationName);
        application.setClassLoaderRef(new ClassLoaderRef(loader));
        application.setIommFieldProperties(new IommFieldProperties(loader));
        application.setLogLevel(ApplicationLogLevel.valueOf(config.getProperty("application." + applicationName + ".log.level", "INFO")));
        Map<String, ApplicationDataSource> dataSources = new HashMap<String, ApplicationDataSource>();
        dataSources.put("CBB", new ApplicationDataSource("CBB", container.getDataSoruce()));
        application.setDataSources(dataSources);
        Map<String, Service> services = new HashMap<String, Service>();
        for (String className : config.getProperty("application." + applicationName + ".services", "").split(",")) {
            if (className.trim().isEmpty()) {
                continue;
            }
            Class<?> serviceClass = loader.loadClass(className.trim());
            Map<String, ServiceOperation> operations = new HashMap<String, ServiceOperation>();
            for (Method method : serviceClass.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())) {
                    operations.put(method.getName(), new ServiceOperation(method));
                }
            }
            services.put(serviceClass.getSimpleName(), new Service(serviceClass.getSimpleName(), operations, serviceClass));
        }
        application.setServices(services);
        return application;
    }
}
