/* Stand-in for the host framework's center-cut main service (application BxmCCMainMng), written from how this project's code calls it. */
package bxm.centercut.service;

import bxm.centercut.bean.CcutMainInput;
import bxm.centercut.dto.CcutMainNode;
import bxm.centercut.dto.SCC200101In;
import bxm.centercut.dto.SCC200101Out;
import bxm.centercut.dto.SCC300101In;
import bxm.centercut.dto.SCC300101Out;
import bxm.centercut.inf.ICcutExecutor;
import bxm.centercut.inf.ICcutMainControl;
import bxm.centercut.inf.ICcutMainPrePostProcessor;
import bxm.centercut.inf.ISysHeaderGenerator;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The main part of a center-cut (BXCC1001A001): loads its control rows, reads the records of its
 * data file, splits them over its nodes (a node takes NODE_PRCS_CNT records in turn, at least one)
 * and sends each node's share to the process service of PROC_TRX_CD (BXCC1001A003 when empty) at
 * the instance's cbb.self.url (the system property first), then adds up the counts. The hooks are the classes that the
 * container configuration names under ccut.*.
 */
public class SCC2001 {

    public SCC200101Out execCentercut(SCC200101In in) throws Exception {
        return run(in, "BXCC1001A003");
    }

    protected SCC200101Out run(SCC200101In in, String defaultProcTrxCd) throws Exception {
        ApplicationContainer container = ApplicationContainerLoader.getCurrentApplicationContainer();
        ICcutMainControl control = create("ccut.main.control.class");
        control.loadCcutMainParameter(container.getDataSoruce(), container.getDomainId(), in.getCcId());
        if (control.getCcId() == null) {
            throw new IllegalArgumentException("center-cut [" + in.getCcId() + "] is not found or not in use.");
        }
        List<String> records = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(in.getDataFile()), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                records.add(line);
            }
        }
        CcutMainInput mainInput = new CcutMainInput(in, records);
        ICcutMainPrePostProcessor processor = create("ccut.main.processor.class");
        ISysHeaderGenerator headerGenerator = create("ccut.header.generator.class");
        ICcutExecutor executor = create("ccut.executor.class");
        String procTrxCd = control.getProcTrxCd() == null || control.getProcTrxCd().isEmpty() ? defaultProcTrxCd
                : control.getProcTrxCd();
        SCC200101Out status = new SCC200101Out();
        status.setCcId(control.getCcId());
        status.setTotalCount(records.size());
        try {
            processor.preProcess(mainInput, control);
            for (Map.Entry<Integer, List<String>> share : split(records, control.getNodeMap()).entrySet()) {
                SCC300101In request = new SCC300101In();
                request.setCcId(control.getCcId());
                request.setNodeNo(share.getKey());
                request.setRecords(share.getValue());
                SCC300101Out result = executor.executeCcutProcess(System.getProperty("cbb.self.url", container.getProperty("cbb.self.url")),
                        headerGenerator.createSystemHeader(container.getDomainId(), procTrxCd, control), request);
                status.setSuccessCount(status.getSuccessCount() + result.getSuccessCount());
                status.setErrorCount(status.getErrorCount() + result.getErrorCount());
            }
            processor.postProcess(mainInput, control, status);
        } catch (Exception e) {
            processor.onException(mainInput, control, status);
            throw e;
        }
        return status;
    }

    private static Map<Integer, List<String>> split(List<String> records, Map<Integer, CcutMainNode> nodes) {
        List<Integer> turns = new ArrayList<Integer>();
        for (CcutMainNode node : new TreeMap<Integer, CcutMainNode>(nodes).values()) {
            for (int i = 0; i < Math.max(1, node.getNodePrcsCnt()); i++) {
                turns.add(node.getNodeNo());
            }
        }
        Map<Integer, List<String>> shares = new TreeMap<Integer, List<String>>();
        for (int i = 0; i < records.size(); i++) {
            Integer nodeNo = turns.get(i % turns.size());
            if (!shares.containsKey(nodeNo)) {
                shares.put(nodeNo, new ArrayList<String>());
            }
            shares.get(nodeNo).add(records.get(i));
        }
        return shares;
    }

    /**
     * @return a new object of the class that the container configuration names under the key
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(String key) throws ReflectiveOperationException {
        String className = ApplicationContainerLoader.getCurrentApplicationContainer().getProperty(key);
        return (T) Thread.currentThread().getContextClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
    }
}
