/*
 * Identity cryptor: both methods return the given value exactly, null included. CryptorFactory
 * registers it for every type code and for its default entry.
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 개발시 사용하는 또는 security가 필요 없을경우 사용하는 Cryptor
 *
 */
public class SkipCryptor implements Cryptor {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public String encrypt(String value) {
		return value;
	}

	@Override
	public String decrypt(String value) {
		logger.debug("skip");
		return value;
	}
}
