/*
 * Exercises the cryptor classes, CryptUtils and every masking pattern on literal values. It also
 * tests the two factories on a cm_std_atr_m row written here, and the log lines that masking and
 * decrypting produce. The AES and DES keys come from system properties set in a static block,
 * which runs before any test touches CryptUtils. Only the factory test needs a database, and it
 * sets the data source itself.
 */
package galralia.corebanking.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import galralia.corebanking.frm.app.CbbRuntimeException;
import galralia.corebanking.security.cryptor.AESCryptor;
import galralia.corebanking.security.cryptor.EtcCryptor;
import galralia.corebanking.security.cryptor.IDCryptor;
import galralia.corebanking.security.cryptor.MD5Cryptor;
import galralia.corebanking.security.cryptor.PasswordCryptor;
import galralia.corebanking.security.cryptor.SHA1Cryptor;
import galralia.corebanking.security.cryptor.SHA2Cryptor;
import galralia.corebanking.security.cryptor.SkipCryptor;
import galralia.corebanking.security.cryptor.TripleDESCryptor;
import galralia.corebanking.security.cryptor.TwowayCryptor;
import galralia.corebanking.security.cryptor.XPCryptor;
import galralia.corebanking.service.endpoint.masking.MaskingFactory;
import galralia.corebanking.service.endpoint.masking.MaskingPattern;
import galralia.corebanking.service.endpoint.masking.pattern.*;
import galralia.corebanking.utils.CbbDataSourceUtils;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.container.ApplicationContainerLoader;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * The cryptors, CryptUtils and the masking patterns on values made here, and the factories' mapping of cm_std_atr_m codes.
 */
public class CryptorTest {

    static {
        System.setProperty("cbb.aes.key", "0123456789abcdef"); // before CryptUtils loads
        System.setProperty("cbb.des.key", "76543210");
    }

    @Test
    public void cryptorsGiveBackTheirInputOrItsDigest() throws Exception {
        // For each two-way cryptor, including SkipCryptor, decrypting what it encrypted must give
        // back the input.
        for (Cryptor twoway : new Cryptor[] { new AESCryptor(), new EtcCryptor(), new IDCryptor(), new TripleDESCryptor(), new XPCryptor(),
                new TwowayCryptor(), new SkipCryptor() }) {
            assertEquals("9410-1234", twoway.decrypt(twoway.encrypt("9410-1234")));
        }
        // digests of "abc" (FIPS 180 and RFC 1321 test vectors)
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5Cryptor().encrypt("abc"));
        // Digests are compared as lowercase hex: 40 characters for SHA1 and 64 for SHA2.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new SHA1Cryptor().encrypt("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", new SHA2Cryptor().encrypt("abc"));
        // PasswordCryptor's output is 96 hex characters, a 48-byte digest.
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
                new PasswordCryptor().encrypt("abc"));
        // Decrypting with a digest cryptor returns the given text unchanged.
        assertEquals("abc", new SHA2Cryptor().decrypt("abc"));

        String des = CryptUtils.encryptDES("9410-1234");
        // The ciphertext must differ from the plain text and still round-trip.
        assertNotEquals("9410-1234", des);
        assertEquals("9410-1234", CryptUtils.decryptDES(des));
        String aes = CryptUtils.encryptAES("9410-1234");
        assertNotEquals("9410-1234", aes);
        assertEquals("9410-1234", CryptUtils.decryptAES(aes));
        // encryptSHA1 returns Base64 text, unlike the hex of SHA1Cryptor; isValidDataSHA1 accepts
        // the matching input and rejects "abd".
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", CryptUtils.encryptSHA1("abc"));
        assertTrue(CryptUtils.isValidDataSHA1("abc", "qZk+NkcGgWq6PiVxeFDCbJzQ2J0="));
        assertFalse(CryptUtils.isValidDataSHA1("abd", "qZk+NkcGgWq6PiVxeFDCbJzQ2J0="));
        try {
            // An unknown algorithm name must throw CbbRuntimeException; reaching fail means the
            // call returned instead.
            CryptUtils.encrypt("abc", "NO-SUCH-DIGEST");
            fail();
        } catch (CbbRuntimeException e) {
            // refused
        }
    }

    @Test
    public void cryptUtilsEncryptWithTheKeysOfTheSettings() throws Exception {
        // The bare JCE name "AES" means ECB with PKCS5 padding in the standard provider, which
        // CryptUtils has to match for this decryption to work.
        Cipher aes = Cipher.getInstance("AES");
        // The key is the 16 bytes of the cbb.aes.key value set above, so a CryptUtils that ignored
        // the property would fail here.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        assertEquals("9410-1234", new String(aes.doFinal(Base64.decodeBase64(CryptUtils.encryptAES("9410-1234")))));
        // Uses the 8 bytes of cbb.des.key as a single-DES key; in both cases the CryptUtils output
        // is Base64-decoded before decrypting.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("76543210".getBytes(), "DES"));
        assertEquals("9410-1234", new String(des.doFinal(Base64.decodeBase64(CryptUtils.encryptDES("9410-1234")))));
    }

    @Test
    public void factoriesMapEveryCodeToSkipAndPatternsPassValuesThrough() throws Exception {
        // Points CbbDataSourceUtils at the container's APPNXA data source so the factories can
        // read cm_std_atr_m.
        CbbDataSourceUtils.setDataSource(ApplicationContainerLoader.lookupDataSource("java:comp/env/APPNXA"));
        // Deleting first lets the insert succeed when the test is rerun.
        CbbWebTestServer.update("DELETE FROM cm_std_atr_m WHERE atrbt_nm = 'i13CardNbr'");
        CbbWebTestServer.update("INSERT INTO cm_std_atr_m VALUES ('i13CardNbr', '04', '02', '01')");
        // Both the row written above and a name with no row map to SkipCryptor.
        assertTrue(CryptorFactory.getCryptor("i13CardNbr") instanceof SkipCryptor);
        assertTrue(CryptorFactory.getCryptor("i13Unknown") instanceof SkipCryptor);
        assertTrue(MaskingFactory.getMaskingPattern("i13CardNbr") instanceof SkipMaskingPattern);
        assertTrue(MaskingFactory.getMaskingPattern("i13Unknown") instanceof SkipMaskingPattern);
        // Every pattern must return the card number unchanged.
        for (MaskingPattern pattern : new MaskingPattern[] { new AccountNbrMaskingPattern(), new AddressMaskingPattern(),
                new BirthdayMaskingPattern(), new CardNbrMaskingPattern(), new DriveLicenseNbrMaskingPattern(), new EmailMaskingPattern(),
                new IPAddressMaskingPattern(), new MobileMaskingPattern(), new NameMaskingPattern(), new PassportNbrMaskingPattern(),
                new PhoneMaskingPattern(), new SecurityNbrMaskingPattern(), new SkipMaskingPattern() }) {
            assertEquals("4111-1111-1111-1111", pattern.maskValue("4111-1111-1111-1111"));
        }
    }

    @Test
    public void maskingAndDecryptingLogNoCardNumber() {
        List<String> logged = new ArrayList<>();
        // Collects each rendered message of the logger below and its descendants.
        AppenderSkeleton capture = new AppenderSkeleton() {
            protected void append(LoggingEvent event) { logged.add(event.getRenderedMessage()); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        };
        Logger logger = Logger.getLogger("galralia.corebanking");
        // Saved so the finally block can restore it; null means the level was inherited.
        Level level = logger.getLevel();
        logger.setLevel(Level.DEBUG);
        logger.addAppender(capture);
        try {
            new CardNbrMaskingPattern().maskValue("4111-1111-1111-1111");
            new SkipMaskingPattern().maskValue("4111-1111-1111-1111");
            new SkipCryptor().decrypt("4111-1111-1111-1111");
            new AESCryptor().decrypt("4111-1111-1111-1111");
        } finally {
            logger.removeAppender(capture);
            logger.setLevel(level);
        }
        // Each of the four calls must log exactly once, and no line may contain the card digits.
        assertEquals(4, logged.size());
        for (String line : logged) {
            assertFalse(line, line.contains("4111"));
        }
    }
}
