/*
 * Builds a new trace context for a deferred service run. It creates an instance of the request
 * type's header class and fills it with a local address and a fixed deferred user id. It then
 * wraps the header in a new trace context with a fresh initial GUID and STARTED status, and
 * registers that context on the current thread. Finally it switches the context to RUNNING and
 * returns it. postDeferredRun does nothing.
 */
package galralia.corebanking.centercut.deferred;

import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.app.Application;
import bxm.common.ContextTrace;
import bxm.common.ServiceStatus;
import bxm.common.logging.ApplicationLogLevel;
import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.DeferredRun;
import bxm.instance.FrameworkInstance;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

public class CbbCcutDeferredRun implements DeferredRun {
	@Override
	public ServiceTraceContextImpl preDeferredRun(FrameworkInstance frameworkInstance, Application application,
			ServiceTraceContextImpl serviceTraceContextImpl, String deferredServiceName, String deferredOperationName) throws Exception {
		ApplicationLogLevel logLevel = application.getLogLevel();
		// The header class is found by name through the thread's context class loader. It needs a
		// public no-arg constructor and must implement ContextHeader, or the cast fails.
		ContextHeader cHeader = (ContextHeader) ((Thread.currentThread().getContextClassLoader()).loadClass(frameworkInstance.getInstanceContext().getRequestType().getHeaderClassName()) .newInstance());
		cHeader.setRemoteAddr("localhost");
		((IOmmObject)cHeader).set("userId", "deferredProcessor");
		// The passed-in trace context is discarded and replaced by a newly built one.
		serviceTraceContextImpl = new ServiceTraceContextImpl(CbbGuidGenUtils.generateInitialGuid(),
				application.getApplicationName(), deferredServiceName, deferredOperationName, logLevel, 
				cHeader.getUserId(), cHeader.getRemoteAddr(),
				ServiceStatus.STARTED, System.currentTimeMillis(), -1L, -1L, frameworkInstance.getName(),
				frameworkInstance.getContainerName(), frameworkInstance.getContainerName(),
				frameworkInstance.getSystemMode());
		serviceTraceContextImpl.setContextHeader(cHeader);
		serviceTraceContextImpl.setMessageSource(frameworkInstance.getMessageSource());
		serviceTraceContextImpl.setDomainId("DEFAULT");
		// The context is registered on the thread first and only then marked RUNNING.
		ContextTrace.setLocalContext(serviceTraceContextImpl);
		serviceTraceContextImpl.setCurrentStatus(ServiceStatus.RUNNING);
		
        return serviceTraceContextImpl;
	}

	@Override
	public void postDeferredRun() {
		
	}
}
