package example.exm;

import galralia.corebanking.deferred.processor.CbbDeferredApTableReader;

import bxm.deferred.data.DeferredExecInfo;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.utils.DeferredBizDt;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The example's deferred beans: as the table reader, item n is a transfer of n thousand by "deferred-n" (a SEXM001In
 * record); as the business date bean (deferred.bizdt.bean=EXMvc,EXMDeferred), deferred work runs on the day before.
 */
public class EXMDeferred extends CbbDeferredApTableReader implements DeferredBizDt {

    @Override
    public IDeferredExecInfo getDeferredInputInfo(IDeferredMainInfo deferredMainInfo, long reaFromNo) {
        DeferredExecInfo info = (DeferredExecInfo) super.getDeferredInputInfo(deferredMainInfo, reaFromNo);
        // For procDataId 7 this gives "deferred-7" padded with spaces to 20 characters, then
        // "0000007000". That is 30 characters, matching the SEXM001In name (20) and amount (10)
        // lengths.
        info.setInputData(String.format("%-20s%010d", "deferred-" + info.getProcDataId(), 1000 * info.getProcDataId()));
        return info;
    }

    public String loadBizDt() {
        // BASIC_ISO_DATE gives eight digits (year, month, day) with no separators, one day before
        // the server's local date.
        return LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
