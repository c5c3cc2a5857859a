package example.exm;

import galralia.corebanking.servicemanagement.enums.DstbSaveDscdEnum;

import bxm.omm.root.IOmmObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The application's DistributionUtil bean: logs each save that a woven Dso method makes. */
public class DistributionUtil implements galralia.corebanking.servicemanagement.utility.interfaces.DistributionUtil {

    private static final Logger logger = LoggerFactory.getLogger(DistributionUtil.class);

    /**
     * A null dsoClass or argument throws NullPointerException before anything is logged. Only the
     * argument's "name" item is shown.
     */
    public void distCatchUp(Class<?> dsoClass, DstbSaveDscdEnum dstbSaveDscd, IOmmObject argument) {
        logger.info("distCatchUp {} {} {}", dsoClass.getName(), dstbSaveDscd, argument.get("name"));
    }
}
