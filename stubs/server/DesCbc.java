/*
 * Part of the stand-in for the app's servers (see StubServer): the DES wrapping that the booking servers
 * (CharteredCar, InstantBus) put around their requests and answers, as the app's charteredcar.DesUtil and
 * utils.DesCbcUtil do it: DES/CBC/PKCS5Padding, IV 1..8, Base64, with the key the app holds for that server.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class DesCbc {

    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private DesCbc() {
    }

    static String encrypt(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** null when the text isn't DES under this key */
    static String decrypt(String key, String base64) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"), new IvParameterSpec(IV));
        return cipher;
    }
}
