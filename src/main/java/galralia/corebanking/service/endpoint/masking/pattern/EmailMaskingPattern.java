/*
 * Implements MaskingPattern by logging at debug level and returning the given value untouched,
 * whatever its content, null and empty strings included.
 */
package galralia.corebanking.service.endpoint.masking.pattern;

import galralia.corebanking.service.endpoint.masking.MaskingPattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailMaskingPattern implements MaskingPattern {

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public String maskValue(String value) {
		logger.debug("skip");
		return value;
	}
	
}
