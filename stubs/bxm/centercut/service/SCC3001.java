/* Stand-in for the host framework's center-cut process service (application BxmCCOnExec), written from how this project's code calls it. */
package bxm.centercut.service;

import bxm.centercut.dto.SCC300101In;
import bxm.centercut.dto.SCC300101Out;
import bxm.centercut.inf.ICcutExecutor;
import bxm.centercut.inf.ICcutMainControl;
import bxm.centercut.inf.ICcutProcProcessor;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;
import bxm.omm.root.IOmmObject;

import java.nio.charset.StandardCharsets;

/**
 * The process part of a center-cut (BXCC1001A003): for each record of a node's share, the input of
 * ONLINE_INPUT_DTO made from its bytes, the pre-processor, the online transaction ONLINE_TRX_CD
 * through the container, the post-processor. A record that fails is counted and the next one goes
 * on.
 */
public class SCC3001 {

    public SCC300101Out execOnline(SCC300101In in) throws Exception {
        return run(in, false);
    }

    protected SCC300101Out run(SCC300101In in, boolean withResponses) throws Exception {
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        ICcutMainControl control = SCC2001.create("ccut.main.control.class");
        control.loadCcutMainParameter(container.getDataSoruce(), container.getDomainId(), in.getCcId());
        ICcutProcProcessor processor = SCC2001.create("ccut.proc.processor.class");
        ICcutExecutor executor = SCC2001.create("ccut.executor.class");
        SCC300101Out out = new SCC300101Out();
        out.setTotalCount(in.getRecords().size());
        for (String record : in.getRecords()) {
            try {
                IOmmObject request = processor.createOnlineRequest(control.getOnlineInputDto(), record.getBytes(StandardCharsets.UTF_8));
                processor.preProcess(control, request);
                IOmmObject response = executor.executeOnline(control.getOnlineTrxCd(), request);
                processor.postProcess(control, request, response);
                out.setSuccessCount(out.getSuccessCount() + 1);
                if (withResponses) {
                    out.getResponses().add(response);
                }
            } catch (Exception e) {
                out.setErrorCount(out.getErrorCount() + 1);
            }
        }
        return out;
    }
}
