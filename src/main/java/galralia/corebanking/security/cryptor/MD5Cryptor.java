/*
 * One-way cryptor: encrypt returns the 32-character lowercase hex MD5 of the value, while decrypt
 * returns its input unchanged and logs it at debug level.
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MD5Cryptor implements Cryptor {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public String encrypt(String value) {
		logger.debug("encrypt MD5 {}");
		return DigestUtils.md5Hex(value);
	}

	@Override
	public String decrypt(String value) {
		logger.debug("skip MD5 {}", value);
		return value;
	}
}
