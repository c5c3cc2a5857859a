/* Stand-in for the host framework's service post-processor hook, written from how this project's code calls it. */
package bxm;

import bxm.common.Context;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

/**
 * Hook run after a service operation, on normal completion or on failure.
 */
public interface SystemPostProcessor {

    void postProcess(Context context, ContextHeader header, IOmmObject requestData, IOmmObject responseData)
            throws Exception;

    void onException(Context context, ContextHeader header, IOmmObject requestData, IOmmObject responseData,
            Throwable cause);
}
