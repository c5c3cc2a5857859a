/* Stand-in for the host framework's center-cut start command, written from how this project's code calls it. */
package bxm.centercut;

import bxm.centercut.dto.SCC200101In;
import bxm.centercut.dto.SCC200101Out;
import bxm.centercut.inf.ICcutExecutor;
import bxm.centercut.inf.ICcutMainControl;
import bxm.centercut.inf.ISysHeaderGenerator;
import bxm.container.ApplicationContainerLoader;

import java.util.Properties;

/**
 * Asks the running instance at cbb.self.url for a center-cut run:
 * {@code CcutStarter <ccId> <dataFile> [BXCC1001A001|BXCC1001A002]}. It reads the container
 * configuration of the config-location setting (cbb-container.properties), checks the center-cut's
 * control rows, makes the system header and prints the counts that come back.
 */
public class CcutStarter {

    public static void main(String[] args) throws Exception {
        Properties config = ApplicationContainerLoader.loadConfiguration(System.getProperty("config-location", "cbb-container.properties"));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ICcutMainControl control = (ICcutMainControl) loader.loadClass(config.getProperty("ccut.main.control.class")).getDeclaredConstructor().newInstance();
        control.loadCcutMainParameter(ApplicationContainerLoader.lookupDataSource(config.getProperty("datasource.jndi")), config.getProperty("domain.id"), args[0]);
        if (control.getCcId() == null) {
            throw new IllegalArgumentException("center-cut [" + args[0] + "] is not found or not in use.");
        }
        ISysHeaderGenerator headerGenerator = (ISysHeaderGenerator) loader.loadClass(config.getProperty("ccut.header.generator.class")).getDeclaredConstructor().newInstance();
        ICcutExecutor executor = (ICcutExecutor) loader.loadClass(config.getProperty("ccut.executor.class")).getDeclaredConstructor().newInstance();
        SCC200101In request = new SCC200101In();
        request.setCcId(args[0]);
        request.setDataFile(new java.io.File(args[1]).getAbsolutePath());
        SCC200101Out out = executor.executeCcutMain(config.getProperty("cbb.self.url"),
                headerGenerator.createSystemHeader(config.getProperty("domain.id"), args.length > 2 ? args[2] : "BXCC1001A001", control), request);
        System.out.println("center-cut " + out.getCcId() + ": " + out.getTotalCount() + " records, " + out.getSuccessCount()
                + " done, " + out.getErrorCount() + " failed");
    }
}
