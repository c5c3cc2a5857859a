package galralia.corebanking.servicemanagement.utility.interfaces;

import galralia.corebanking.servicemanagement.enums.DstbSaveDscdEnum;

import bxm.omm.root.IOmmObject;

/**
 * The bean that the insert, update and delete methods of a woven Dso class call first.
 */
public interface DistributionUtil {

	/**
	 * Takes the woven Dso class, the kind of save, and the argument the Dso method was given.
	 */
	void distCatchUp(Class<?> dsoClass, DstbSaveDscdEnum dstbSaveDscd, IOmmObject argument);
}
