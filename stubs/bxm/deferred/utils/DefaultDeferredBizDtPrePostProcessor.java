/* Stand-in for the host framework's default deferred business date pre/post processor, written from how this project's code calls it. */
package bxm.deferred.utils;

import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.container.DeferredContainer;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

/**
 * Hooks run around loading the business date of a deferred transaction: the pre-processor puts the
 * date that the deferred utilities load into the header's transaction date (txDt).
 */
public class DefaultDeferredBizDtPrePostProcessor {

    public void bizDtPreProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl, IDeferredMainInfo deferredMainInfo) {
        ((IOmmObject) cHeader).set("txDt", DeferredContainer.getDeferredUtils().loadBizDt());
    }

    public void errorBizDtPostProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl,
            IDeferredMainInfo deferredMainInfo, Exception exception) {
    }

    public void bizDtPostProcessor(ContextHeader cHeader, ServiceTraceContextImpl serviceTraceContextImpl, IDeferredMainInfo deferredMainInfo) {
    }
}
