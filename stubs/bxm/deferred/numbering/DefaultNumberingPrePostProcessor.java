/* Stand-in for the host framework's default deferred numbering pre/post processor, written from how this project's code calls it. */
package bxm.deferred.numbering;

import bxm.deferred.data.IDeferredMainInfo;
import bxm.request.ContextHeader;

/**
 * Hooks run around the numbering service of a deferred transaction. The defaults do nothing.
 */
public class DefaultNumberingPrePostProcessor {

    public DefaultNumberingPrePostProcessor() {
    }

    public void numberingPreProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo) {
    }

    public void numberingErrorPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo, Exception exception) {
    }

    public void numberingPostProcessor(ContextHeader cHeader, IDeferredMainInfo deferredMainInfo) {
    }
}
