/*
 * Base class for the reversible cryptors. encrypt and decrypt each log the configured key name at
 * debug level and return the value unchanged.
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwowayCryptor implements Cryptor {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private String keyName = "1";//Default key

    @Override
    public String encrypt(String value) {
        logger.debug("encrypt {}", keyName);

        return value;
    }

    @Override
    public String decrypt(String value) {
        logger.debug("decrypt {}", keyName);

        return value;
    }

    /**
     * The key name appears only in the two debug messages; it does not change the value either
     * method returns.
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
