/*
 * Encrypts a string with an RSA public key using PKCS#1 padding and returns one line of Base64
 * text, prefixed by the headerValue marker and a type digit. Type "0" RSA-encrypts the UTF-8 text
 * directly. Type "1" encrypts the text with a freshly generated 256-bit AES key, RSA-encrypts only
 * that key, and puts the marker between the two Base64 parts.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import java.util.Base64;

public class XmlEncryption {
	
	String headerValue = "&amp;#127";

	public String getEncryptValue(String inType, String text, PublicKey publicKey)
	{
		try {	
			Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
			 
			byte[] cleartext = text.getBytes("UTF-8");
			String encVal = "";
			if(inType.equals("0")){
				byte[] ciphertext = encryptCipher.doFinal(cleartext);
				encVal = Base64.getMimeEncoder().encodeToString(ciphertext);
				encVal = headerValue+" "+"0"+" "+headerValue+encVal;
			}
			else if(inType.equals("1")){
				KeyGenerator aesKeyGenerator  = KeyGenerator.getInstance("AES");
				aesKeyGenerator.init(256);
				SecretKey aesKey  = aesKeyGenerator.generateKey();
				Cipher aesCipher = Cipher.getInstance("AES");
				aesCipher.init(Cipher.ENCRYPT_MODE, aesKey);
				byte[] encodedParams = aesCipher.doFinal(cleartext);

				Base64.Encoder base64Encoder = Base64.getMimeEncoder();
				String parmEnc = base64Encoder.encodeToString(encodedParams);

				byte[] cipheredText = encryptCipher.doFinal(aesKey.getEncoded());
				encVal = base64Encoder.encodeToString(cipheredText);	
				encVal = headerValue+" "+"1"+" "+encVal+headerValue+parmEnc;
			}
			// MIME Base64 breaks lines every 76 characters, so the line breaks are stripped to
			// give one line. Any other inType yields an empty string, and any exception yields
			// null.
			return encVal.replaceAll("[\r\n]+", "").replaceAll("[\n]+", "");	

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
