/*
 * Stand-in for the app's backend (see TribeServer): the account server's side of the app's
 * utils.crypto.Encryptor. The phone and the SMS code arrive as Base64 of a 16-byte IV followed by
 * AES-128/CBC/PKCS5Padding ciphertext under the key the two sides share; this turns them back.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Decryptor {
    private static final byte[] KEY = "zalnetro-tribe-k".getBytes(StandardCharsets.US_ASCII);

    private Decryptor() {
    }

    /** The plain text, or null when the value is not something Encryptor made. */
    static String decrypt(String value) {
        try {
            byte[] all = Base64.getDecoder().decode(value.trim());
            if (all.length < 32) return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
