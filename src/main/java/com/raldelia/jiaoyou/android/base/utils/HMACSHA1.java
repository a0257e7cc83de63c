package com.raldelia.jiaoyou.android.base.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a text under the app's request key; with Base64Utils it makes the "str_server"
 * request parameter (base64 of the HMAC of "int_client").
 */
public class HMACSHA1 {
    /** The key shared with the server (a placeholder: the real one is not in the source). */
    public static final String KEY = "YOUR_HMAC_KEY";

    public static byte[] HmacSHA1Encrypt(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // Key and text are both taken as UTF-8 bytes; the server's side has to match.
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure becomes an unchecked exception; callers never get a null result.
            throw new IllegalStateException(e);
        }
    }
}
