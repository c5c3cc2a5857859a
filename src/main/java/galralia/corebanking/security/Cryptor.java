/*
 * Contract each field cryptor meets for outgoing and stored values.
 */
package galralia.corebanking.security;

public interface Cryptor {

	String encrypt(String value);

	String decrypt(String value);
}
