/* Stand-in for the host framework's default deferred table processor, written from how this project's code calls it. */
package bxm.deferred.processor;

import bxm.common.util.StringUtils;
import bxm.container.LApplicationContext;
import bxm.deferred.data.DeferredExecInfo;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.IDeferredWorkInfo;

/**
 * Takes the next deferred item after a number: from the table reader bean that the work item names
 * (a DefaultDeferredApTableReader of the current application), or, without one, an item with no
 * input of its own.
 */
public class DefaultDeferredApTableProcessor {

    public DefaultDeferredApTableProcessor() {
    }

    public IDeferredExecInfo getApTableProcess(IDeferredMainInfo deferredMainInfo, IDeferredWorkInfo deferredWorkInfo, int procNum) {
        return callApTableReaderBean(deferredMainInfo, procNum);
    }

    public IDeferredExecInfo callApTableReaderBean(IDeferredMainInfo deferredMainInfo, long procDataId) {
        if (StringUtils.isEmpty(deferredMainInfo.getTableReaderBeanNm())) {
            return new DeferredExecInfo(procDataId + 1, null);
        }
        DefaultDeferredApTableReader reader = (DefaultDeferredApTableReader) LApplicationContext.getBean(deferredMainInfo.getTableReaderBeanNm());
        return reader.getDeferredInputInfo(deferredMainInfo, procDataId);
    }
}
