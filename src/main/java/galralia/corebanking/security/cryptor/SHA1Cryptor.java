/*
 * One-way cryptor: encrypt returns the 40-character lowercase hex SHA-1 of the value, while
 * decrypt returns its input unchanged and logs it at debug level.
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SHA1Cryptor implements Cryptor {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public String encrypt(String value) {
		logger.debug("encrypt SHA-1 {}");
		return DigestUtils.sha1Hex(value);
	}

	@Override
	public String decrypt(String value) {
		logger.debug("skip SHA-1 {}", value);
		return value;
	}
}
