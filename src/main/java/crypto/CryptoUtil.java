package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption used by com.alipay.apmobilesecuritysdk.f.ConfigStore: AES-CBC under the SHA-256 of the
 * key, a fresh IV before each ciphertext, in Base64. The store's own key is not in the tree, so getKey()
 * gives a placeholder.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String getKey() {
        return "YOUR_CONFIG_STORE_KEY";
    }

    public static String encrypt(String key, String plain) throws Exception {
        // 16 bytes is one AES block. A fresh random IV per call makes the same text encrypt
        // differently each time.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The output is the IV followed by the ciphertext. For example, 5 bytes of text pad to 16,
        // giving 32 bytes and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        // The first 16 bytes are read back as the IV. Input shorter than 16 bytes throws.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // SHA-256 always yields 32 bytes, so any key string gives an AES-256 key.
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
