/*
 * Checks XmlEncryption's two value formats by decrypting them with the private half of a fresh
 * 2048-bit RSA key pair. Mode "0" gives the header, " 0 ", the header again, then the
 * RSA-encrypted value in Base64 on one line. Mode "1" gives the header and " 1 ", then the
 * RSA-encrypted AES key and the AES-encrypted value, each in Base64 and separated by the header.
 */
package com.symbol.emdk.wizard.core.dsd;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class XmlEncryptionTest {
    private static final String HEADER = "&amp;#127";

    @Test
    public void valuesAreEncryptedForTheKeyAsOneLineOfBase64() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());

        String rsaValue = new XmlEncryption().getEncryptValue("0", "secret-wifi-key", keys.getPublic());
        assertTrue(rsaValue.startsWith(HEADER + " 0 " + HEADER));
        assertFalse(rsaValue.contains("\n") || rsaValue.contains("\r"));
        // The Base64 after the prefix decrypts back to the original text.
        byte[] plain = rsa.doFinal(Base64.getDecoder().decode(rsaValue.substring((HEADER + " 0 " + HEADER).length())));
        assertEquals("secret-wifi-key", new String(plain, StandardCharsets.UTF_8));

        // 50 characters plus 300 'x's make 350 bytes, more than the 245 (256 - 11) that PKCS#1
        // padding lets one 2048-bit RSA block carry.
        String long_ = "a long value, longer than one RSA block can hold: " + new String(new char[300]).replace('\0', 'x');
        String aesValue = new XmlEncryption().getEncryptValue("1", long_, keys.getPublic());
        assertTrue(aesValue.startsWith(HEADER + " 1 "));
        String[] parts = aesValue.substring((HEADER + " 1 ").length()).split(HEADER);
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        assertEquals(long_, new String(aes.doFinal(Base64.getDecoder().decode(parts[1])), StandardCharsets.UTF_8));
    }
}
