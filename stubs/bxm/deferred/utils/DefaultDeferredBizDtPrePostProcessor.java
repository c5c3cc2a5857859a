/* Stand-in for the host framework's default deferred business date pre/post processor, written from how this project's code calls it. */
package bxm.deferred.utils;

import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.request.ContextHeader;

/**
 * Hooks run around loading the business date of a deferred transaction. The defaults do nothing.
 */
public class DefaultDeferredBizDtPrePostProcessor {

    public void bizDtPreProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl, IDeferredMainInfo deferredMainInfo) {
    }

    public void errorBizDtPostProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl,
            IDeferredMainInfo deferredMainInfo, Exception exception) {
    }

    public void bizDtPostProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl, IDeferredMainInfo deferredMainInfo) {
    }
}
