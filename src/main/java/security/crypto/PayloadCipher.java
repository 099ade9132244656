/*
 * Turns a text into Base64 cipher text and back under a key derived from a long; encrypt and
 * decrypt share one cipher builder, so the same long opens what it sealed.
 */
package security.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the user-centre payloads: AES-128/CBC keyed by the MD5 of the number's decimal text;
 * the text is Base64 of a random 16-byte IV followed by the cipher text.
 */
public class PayloadCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(long key, String text) {
        try {
            // A fresh random IV per call, so equal texts encrypt differently; decrypt reads it
            // back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(UTF8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(long key, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16));
            // Decrypts everything after the 16-byte IV; a wrong key or altered text that breaks
            // the padding raises a GeneralSecurityException and so comes out as
            // IllegalStateException.
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, long key, byte[] iv) throws GeneralSecurityException {
        // The key is the 16-byte MD5 digest of the long's decimal text, e.g. 42 hashes the two
        // bytes of "42"; 16 bytes give AES-128.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(Long.toString(key).getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
