/*
 * Static helpers for reversible DES and AES string encryption and for Base64-encoded message
 * digests. Both cipher keys are fixed once, when the class initialises. They come from the system
 * properties cbb.des.key and cbb.aes.key, or from built-in fallbacks. Each encrypt call turns text
 * into bytes, runs a freshly built cipher and Base64-encodes the result, and each decrypt call
 * undoes those steps in reverse order. isValidDataSHA1 checks a stored value by recomputing it
 * through encryptSHA1 and encrypt.
 */
package galralia.corebanking.security;

import galralia.corebanking.frm.app.CbbRuntimeException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class CryptUtils {
	
	/**
	 * A full transformation string, so the DES cipher always runs in ECB mode with PKCS5 padding.
	 * Ciphertext length is the plaintext byte count rounded up to the next multiple of 8; for
	 * example, 5 bytes become 8 and 8 bytes become 16.
	 */
	private static final String DES = "DES/ECB/PKCS5Padding";
	private static final String SHA1 = "SHA-1";
	private static final String UTF_8 = "UTF-8";
	private static final String AES = "AES";
	private static final String AES_KEY = "cbb.aes.key";
	private static final String DES_KEY = "cbb.des.key";
	private static final byte[] AESKeyValue = { (byte) 'P', (byte) 'L', (byte) 'A', (byte) 'C', (byte) 'E', (byte) 'H', (byte) 'O', (byte) 'L',
			(byte) 'D', (byte) 'E', (byte) 'R', (byte) '_', (byte) 'K', (byte) 'E', (byte) 'Y', (byte) '!' };

	/**
	 * When cbb.aes.key is set, its bytes in the platform default charset become the key. A length
	 * other than 16, 24 or 32 bytes is not caught here; it fails only when cipherAES initialises
	 * the cipher.
	 */
	private static final Key key = new SecretKeySpec(System.getProperty(AES_KEY) == null ? AESKeyValue : System.getProperty(AES_KEY).getBytes(), AES);
	
	/**
	 * Also feeds the DES fallback key: when cbb.des.key is unset, the 19-character decimal text of
	 * this number supplies the key bytes.
	 */
	private static final long serialVersionUID = 3375943073346699334L;

	private static SecretKey secretKey;

	static {
		// DESKeySpec uses only the first 8 bytes and rejects shorter input. Any failure is
		// rethrown unchecked, which aborts class initialisation and leaves every method of this
		// class unusable.
		try {
			DESKeySpec dk = new DESKeySpec(System.getProperty(DES_KEY, new Long(serialVersionUID).toString()).getBytes());
			SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
			secretKey = kf.generateSecret(dk);
		}
		catch (Exception e) {
			throw new CbbRuntimeException("AABXME3000", "DESKeySpec Error");
		}
	}

	public static String encryptDES(String plainText) throws Exception {
		String encryptedValue = null;
		try {
			byte[] encrypted = cipherDES(plainText.getBytes(), Cipher.ENCRYPT_MODE);
			encryptedValue = new String(Base64.encodeBase64(encrypted));
		} catch (InvalidKeyException ike) {
			throw new CbbRuntimeException("AABXME3000", "The information of the private key may be broken.");
		} catch (IllegalBlockSizeException ibse) {
			throw new CbbRuntimeException("AABXME3000", "The length of data is unjust.");
		}
		
		return encryptedValue;
	}
	
	/**
	 * Only key and block-size failures are wrapped. A BadPaddingException from a wrong key or
	 * altered ciphertext propagates as a checked exception.
	 */
	public static String decryptDES(String encryptedData) throws Exception {
		byte[] decryptValue;
		try {
			byte[] decordedValue = Base64.decodeBase64(encryptedData);
			decryptValue = cipherDES(decordedValue, Cipher.DECRYPT_MODE);
			return new String(decryptValue);
		} catch (InvalidKeyException ike) {
			throw new CbbRuntimeException("AABXME3000", "The information of the private key may be broken.");
		} catch (IllegalBlockSizeException ibse) {
			throw new CbbRuntimeException("AABXME3000", "The length of data is unjust.");
		}

	}
	
	private static byte[] cipherDES(byte[] passBytes, int mode) throws Exception {
		// A new Cipher is built for each call because Cipher objects hold state and are not
		// thread-safe. This lets these static methods run concurrently.
		Cipher c =Cipher.getInstance(DES);
		c.init(mode, secretKey);
		return c.doFinal(passBytes);
	}
	
	public static String encryptAES(String plainText) throws Exception {

		byte[] encVal = cipherAES(plainText.getBytes(), Cipher.ENCRYPT_MODE);
		String encryptedValue = new String(Base64.encodeBase64(encVal));

		return encryptedValue;
	}
	
	public static String decryptAES(String encryptedData) throws Exception {
		byte[] decordedValue = Base64.decodeBase64(encryptedData);
		byte[] decValue = cipherAES(decordedValue, Cipher.DECRYPT_MODE);

		return new String(decValue);
	}
	
	private static byte[] cipherAES(byte[] passBytes, int mode) throws Exception {
		// Only the algorithm name is given, so mode and padding are the provider's defaults.
		Cipher c = Cipher.getInstance(AES);
		c.init(mode, key);
		return c.doFinal(passBytes);
	}
	
	/**
	 * Computes a one-way digest rather than a cipher. The UTF-8 bytes are hashed with the named
	 * MessageDigest and the digest is Base64-encoded; for example, SHA-1 yields 20 bytes, which
	 * become 28 characters ending in one '='.
	 */
	public static String encrypt(String plainText, String algorithm) throws Exception {
		MessageDigest msgDigest = null;
		String hashValue = null;

		try {
			msgDigest = MessageDigest.getInstance(algorithm);
			msgDigest.update(plainText.getBytes(UTF_8));
			byte rawByte[] = msgDigest.digest();
			hashValue = new String(Base64.encodeBase64(rawByte));
		} catch (NoSuchAlgorithmException nsae) {
			throw new CbbRuntimeException("AABXME3000", "No Such Algorithm Exists");
		} catch (UnsupportedEncodingException uee) {
			throw new CbbRuntimeException("AABXME3000", "The Encoding Is Not Supported");
		}
		
		return hashValue;

	}
	
	/**
	 * Any exception, including one caused by a null argument, yields false. The match is exact, so
	 * the stored value must be the same Base64 text that encryptSHA1 produces.
	 */
	public static boolean isValidDataSHA1(String plainText, String encryptedData) {
		try
		{
			return encryptedData.equals(encryptSHA1(plainText));
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public static String encryptSHA1(String plainText) throws Exception {
		return encrypt(plainText, SHA1);
	}
	
	private CryptUtils() {
		
	}
}
