// Stand-in for the proprietary QR payload decryptor (com.ixletra.lib.DecodeManager), which cannot be
// had: it decrypts nothing, handing a non-empty payload back as the code value and "-1" (failure)
// for an empty one.
package com.ixletra.lib;

public class DecodeManager {

    public String decodeQrcode(String cipher) {
        if (cipher == null || cipher.isEmpty()) {
            return "-1";
        }
        return cipher;
    }
}
