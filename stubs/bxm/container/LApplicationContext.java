/* Stand-in for the host framework's static view of the running application context, written from how this project's code calls it. */
package bxm.container;

import bxm.app.Application;
import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.common.ServiceStatus;
import bxm.instance.NestedRuntimeException;
import bxm.service.Service;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.batch.core.scope.context.StepSynchronizationManager;

/**
 * Static access to what the code running on the current thread belongs to: its application, its
 * service context and the container around them.
 */
public final class LApplicationContext {

    private LApplicationContext() {
    }

    /**
     * @return the application current on this thread, or null
     */
    public static Application getCurrentApplicationContext() {
        return ApplicationContextTrace.getCurrentApplication();
    }

    /**
     * @return the object of the current application's service of that name: the beans are the
     *         services that the application's configuration names
     */
    public static Object getBean(String name) throws NestedRuntimeException {
        Application application = ApplicationContextTrace.getCurrentApplication();
        Service service = application == null ? null : application.lookupService(name);
        if (service == null) {
            throw new NestedRuntimeException("no bean named [" + name + "] is available.");
        }
        try {
            return service.getServiceInstance();
        } catch (ReflectiveOperationException e) {
            throw new NestedRuntimeException("bean [" + name + "] can not be created.", e);
        }
    }

    /**
     * @return the bean of the type, named by the type's simple name
     */
    public static <T> T getBean(Class<T> requiredType) throws NestedRuntimeException {
        Object bean = getBean(requiredType.getSimpleName());
        if (!requiredType.isInstance(bean)) {
            throw new NestedRuntimeException("no bean of type [" + requiredType.getName() + "] is available.");
        }
        return requiredType.cast(bean);
    }

    /**
     * @return the data source of the loaded container, or null when no container is loaded
     */
    public static DataSource getContainerDataSource() {
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        return container == null ? null : container.getDataSoruce();
    }

    /**
     * @return the system mode of the current service context, or null outside a service call
     */
    public static String getSystemMode() {
        Context context = ContextTrace.getCurrentContext();
        return context == null ? null : context.getSystemMode();
    }

    /**
     * @return the data container of the current request header, or null outside a service call
     */
    public static Map<Object, Object> getDataContainer() {
        Context context = ContextTrace.getCurrentContext();
        if (!(context instanceof ServiceTraceContextImpl)) {
            return null;
        }
        ServiceTraceContextImpl traceContext = (ServiceTraceContextImpl) context;
        return traceContext.getContextHeader() == null ? null : traceContext.getContextHeader().getDataContainer();
    }

    /**
     * Online code runs inside a loaded application container, outside a batch step.
     */
    public static boolean isOnlineContext() {
        return ApplicationContainerLoader.getCurrentApplicationContainer() != null && !isBatchContext();
    }

    /**
     * Batch code runs in a step of a batch job (the batch launcher's Spring Batch step), or without an
     * application container.
     */
    public static boolean isBatchContext() {
        return StepSynchronizationManager.getContext() != null
                || ApplicationContainerLoader.getCurrentApplicationContainer() == null;
    }

    /**
     * Records a new status, with its description, on the current service context.
     */
    public static void updateServiceStatus(ServiceStatus status, String description) {
        Context context = ContextTrace.getCurrentContext();
        if (context != null) {
            context.setCurrentStatus(status);
            context.setCurrentStatusDescription(description);
        }
    }
}
