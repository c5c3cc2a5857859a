/*
 * Single-method contract that turns a field value into its masked form.
 */
package galralia.corebanking.service.endpoint.masking;

public interface MaskingPattern {

	public String maskValue(String value);
}
