/*
 * Stand-in for com.tool.crypto.KeyUtil of the cloud-card vendor's tool jar (not served): the AES key that the
 * card data stored on the phone is encrypted with. It holds no key: one random 16-character key is made per
 * process, so what is stored can be read back while the app runs and not after a restart.
 */
package com.tool.crypto;

import java.security.SecureRandom;

public class KeyUtil {

    private static String aesKey;

    public String getAesKey() {
        return key();
    }

    private static synchronized String key() {
        if (aesKey == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            aesKey = sb.toString();
        }
        return aesKey;
    }
}
