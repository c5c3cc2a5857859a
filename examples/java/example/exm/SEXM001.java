package example.exm;

import galralia.corebanking.config.CbbConfig;
import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.defs.CbbDataContainerType;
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
 * shows what the request data API answers. cacheEntry and trData keep the amount under the input's
 * name: in the named data cache ("cache:key") and in the request's transaction data.
 */
public class SEXM001 {
    private static final Logger LOG = LoggerFactory.getLogger(SEXM001.class);

    public SEXM001Out transfer(SEXM001In in) throws BizApplicationException {
        // Zero and negative amounts are refused with EXME0001, which carries the rejected amount.
        if (in.getAmount() <= 0) {
            throw new BizApplicationException("EXME0001", new Object[] { in.getAmount() });
        }
        LOG.info("transfer of " + in.getAmount() + " from " + in.getName());
        SEXM001Out out = new SEXM001Out();
        out.setName(in.getName());
        // Integer division: an amount of 250 pays a fee of 2 for a total of 252, and any amount
        // below 100 pays no fee.
        out.setFee(in.getAmount() / 100);
        out.setTotal(in.getAmount() + out.getFee());
        return out;
    }

    public SEXM001Out callInternal(SEXM001In in) throws BizApplicationException {
        // Set before the call and read after it. Unless the called service replaces the item, the
        // returned name is "callInternal/" followed by the called output's name.
        CbbApplicationContext.setCbbExtendDataContainerItem("caller", "callInternal");
        SEXM001Out out = CbbInternalServiceExecutor.execute(in.getName(), in);
        out.setName(CbbApplicationContext.getCbbExtendDataContainerItem("caller") + "/" + out.getName());
        return out;
    }

    public SEXM001Out describe(SEXM001In in) {
        LOG.info("describe for " + in.getName());
        // One error is added and counted, then the list is cleared, so the name shows the count
        // before and after the clear.
        CbbApplicationContext.addErrorMessage(new BizApplicationException("EXME0001", new Object[] { in.getAmount() }));
        int errors = CbbApplicationContext.getErrorMessageCount();
        CbbApplicationContext.clearErrorMessage();
        SEXM001Out out = new SEXM001Out();
        // "bean=" is true only when the bean registered as SEXM001 is this very instance.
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
        // Every ".json" in cbb.self.url is replaced by ".fld"; a URL without ".json" is used
        // unchanged. An ill-formed URL throws MalformedURLException.
        return CbbInfUtils.executeRemoteService(new URL(CbbConfig.get("cbb.self.url").replace(".json", ".fld")),
                in, cfg, SEXM001Out.class, "UTF-8");
    }

    /** Pushes the input's name to the push server, framed by its length in 4 digits; an empty one goes unframed. */
    public SEXM001Out pushTcp(SEXM001In in) throws BizApplicationException {
        String name = in.getName();
        // The prefix counts UTF-8 bytes, not characters: "abc" is sent as "0003abc", and a
        // two-byte character counts 2. %04d only pads, so names over 9999 bytes get a longer
        // prefix. Null and empty names are sent as they are.
        PushTcpManager.getInstance().sendMessage(name == null || name.isEmpty() ? name : String.format("%04d", name.getBytes(StandardCharsets.UTF_8).length) + name);
        return new SEXM001Out();
    }

    /** Pushes the input's name to the cloud queues, or by JMS. */
    public SEXM001Out pushQueue(SEXM001In in) throws BizApplicationException {
        PushQueueManager.getInstance().sendMessage(in.getName());
        return new SEXM001Out();
    }

    /** amount above 0: save it; -1: clear the entry on every instance; below -1: clear all caches. */
    public SEXM001Out cacheEntry(SEXM001In in) {
        // The name must contain a colon. "acct:42" gives cache "acct" and key "42", and "a:b:c"
        // uses key "b". A name without a colon throws ArrayIndexOutOfBoundsException, and a null
        // name throws NullPointerException.
        String[] nameKey = in.getName().split(":");
        ExmCacheManager cache = new ExmCacheManager();
        // An amount of 0 changes nothing and only reads the entry back.
        if (in.getAmount() > 0) {
            cache.save(nameKey[0], nameKey[1], in.getAmount());
        } else if (in.getAmount() == -1) {
            cache.clearInstanceCache(nameKey[0], nameKey[1]);
        } else if (in.getAmount() < -1) {
            cache.clearCacheAll();
        }
        SEXM001Out out = new SEXM001Out();
        // Read after the change, so the output shows the entry and the cache's keys as they now
        // stand.
        out.setName(cache.get(nameKey[0], nameKey[1]) + " keys=" + cache.getAllKeysOfCacheName(nameKey[0]));
        return out;
    }

    /** amount above 0: put it under the request's guid; 0: read it; -1: remove it; below -1: remove the guid's data. */
    public SEXM001Out trData(SEXM001In in) {
        // The test for below -1 comes before the test for below 0, so -1 removes only the item. An
        // amount of 0 skips every branch and just reads.
        if (in.getAmount() > 0) {
            CbbApplicationContext.setCbbDataContainerItem(CbbDataContainerType.APP_SV, 1, in.getAmount(), true);
        } else if (in.getAmount() < -1) {
            CbbApplicationContext.clearTransactionCache();
        } else if (in.getAmount() < 0) {
            CbbApplicationContext.clearCbbDataContainerItem(CbbDataContainerType.APP_SV, 1);
        }
        SEXM001Out out = new SEXM001Out();
        // String.valueOf turns an absent item into the text "null".
        out.setName(String.valueOf(CbbApplicationContext.getCbbDataContainerItem(CbbDataContainerType.APP_SV, 1, true)));
        return out;
    }
}
