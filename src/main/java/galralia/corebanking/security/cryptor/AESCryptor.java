/*
 * Reversible cryptor that keeps TwowayCryptor's behaviour and sets the key name to "1".
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

public class AESCryptor extends TwowayCryptor implements Cryptor {

    public AESCryptor() {
        setKeyName("1");//config default
    }

}
