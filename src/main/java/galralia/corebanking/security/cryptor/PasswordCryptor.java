/*
 * One-way cryptor for passwords: encrypt returns the 96-character lowercase hex SHA-384 of the
 * value, while decrypt returns its input unchanged and logs it at debug level.
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordCryptor implements Cryptor {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public String encrypt(String value) {
		logger.debug("encrypt SHA-384 for password {}");
		return DigestUtils.sha384Hex(value);
	}

	@Override
	public String decrypt(String value) {
		logger.debug("skip password {}", value);
		return value;
	}
}
