/*
 * Common contract for the batch property enums: each constant yields its string through getValue.
 */
package galralia.corebanking.batch.enums;

public interface CbbBatchDefaultProperty {

    public String getValue();

}
