/* Stand-in for the host framework's service pre-processor hook, written from how this project's code calls it. */
package bxm;

import bxm.common.Context;
import bxm.instance.context.control.ControlParameters;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

/**
 * Hook run before a service operation: first decides whether the service may run at all, then
 * prepares the request.
 */
public interface SystemPreProcessor {

    boolean checkIfRunnableService(ControlParameters controlParameters);

    void preProcess(Context context, ContextHeader header, IOmmObject requestData) throws Exception;
}
