package galralia.corebanking.servicemanagement.enums;

/**
 * The kind of save a woven Dso method makes.
 */
public enum DstbSaveDscdEnum {
	/**
	 * DistributionUtil.distCatchUp receives one of these with each save.
	 */
	CREATE, DELETE, UPDATE
}
