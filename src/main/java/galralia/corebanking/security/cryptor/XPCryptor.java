/*
 * TwowayCryptor subclass that only sets key name "1", so values pass through unchanged.
 */
package galralia.corebanking.security.cryptor;

import galralia.corebanking.security.Cryptor;

public class XPCryptor extends TwowayCryptor implements Cryptor {

    public XPCryptor() {
        setKeyName("1");//config default
    }

}
