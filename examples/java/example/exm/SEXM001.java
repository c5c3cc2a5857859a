package example.exm;

import galralia.corebanking.config.CbbConfig;
import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.frm.app.BizApplicationException;
import galralia.corebanking.messagepush.PushQueueManager;
import galralia.corebanking.messagepush.PushTcpManager;
import galralia.corebanking.service.CbbInternalServiceExecutor;
import galralia.corebanking.service.CbbRemoteServiceExecutor;
import galralia.corebanking.utils.CbbInfUtils;

import bxm.dft.inf.InterfaceCfg;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The example service: a transfer pays a fee of one in a hundred. The call operations run the
 * service whose code is the input's name, with the input's amount, and return its output; describe
 * shows what the request data API answers.
 */
public class SEXM001 {
    private static final Logger LOG = LoggerFactory.getLogger(SEXM001.class);

    public SEXM001Out transfer(SEXM001In in) throws BizApplicationException {
        if (in.getAmount() <= 0) {
            throw new BizApplicationException("EXME0001", new Object[] { in.getAmount() });
        }
        LOG.info("transfer of " + in.getAmount() + " from " + in.getName());
        SEXM001Out out = new SEXM001Out();
        out.setName(in.getName());
        out.setFee(in.getAmount() / 100);
        out.setTotal(in.getAmount() + out.getFee());
        return out;
    }

    public SEXM001Out callInternal(SEXM001In in) throws BizApplicationException {
        CbbApplicationContext.setCbbExtendDataContainerItem("caller", "callInternal");
        SEXM001Out out = CbbInternalServiceExecutor.execute(in.getName(), in);
        out.setName(CbbApplicationContext.getCbbExtendDataContainerItem("caller") + "/" + out.getName());
        return out;
    }

    public SEXM001Out describe(SEXM001In in) {
        LOG.info("describe for " + in.getName());
        CbbApplicationContext.addErrorMessage(new BizApplicationException("EXME0001", new Object[] { in.getAmount() }));
        int errors = CbbApplicationContext.getErrorMessageCount();
        CbbApplicationContext.clearErrorMessage();
        SEXM001Out out = new SEXM001Out();
        out.setName("online=" + CbbApplicationContext.isOnline() + ",batch=" + CbbApplicationContext.isBatch()
                + ",test=" + CbbApplicationContext.isTestServer() + ",bean=" + (CbbApplicationContext.getBean("SEXM001") == this)
                + ",db=" + CbbApplicationContext.getDBVendorType() + ",errors=" + errors + "/"
                + CbbApplicationContext.getErrorMessageCount() + ",depth=" + CbbApplicationContext.getCurrentServiceCallDepth());
        return out;
    }

    public SEXM001Out save(SEXM001In in) {
        SEXM001Out out = new SEXM001Out();
        out.setName(new ExmDso().insertTransfer(in));
        return out;
    }

    public SEXM001Out callAsync(SEXM001In in) throws Exception {
        return CbbInternalServiceExecutor.<SEXM001In, SEXM001Out>executeAsyncForWait(in.getName(), in, 5000L).get();
    }

    public SEXM001Out callRemoteJson(SEXM001In in) throws Exception {
        return CbbRemoteServiceExecutor.executeSelfUrlJson(in.getName(), in, SEXM001Out.class).getResponseItem();
    }

    public SEXM001Out callRemoteFld(SEXM001In in) throws Exception {
        InterfaceCfg cfg = new InterfaceCfg();
        cfg.setTrxCd(in.getName());
        return CbbInfUtils.executeRemoteService(new URL(CbbConfig.get("cbb.self.url").replace(".json", ".fld")),
                in, cfg, SEXM001Out.class, "UTF-8");
    }

    /** Pushes the input's name to the push server, framed by its length in 4 digits. */
    public SEXM001Out pushTcp(SEXM001In in) throws BizApplicationException {
        String name = in.getName();
        PushTcpManager.getInstance().sendMessage(name == null ? null : String.format("%04d", name.getBytes(StandardCharsets.UTF_8).length) + name);
        return new SEXM001Out();
    }

    /** Pushes the input's name to the cloud queues, or by JMS. */
    public SEXM001Out pushQueue(SEXM001In in) throws BizApplicationException {
        PushQueueManager.getInstance().sendMessage(in.getName());
        return new SEXM001Out();
    }
}
