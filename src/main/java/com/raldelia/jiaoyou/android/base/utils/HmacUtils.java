package com.raldelia.jiaoyou.android.base.utils;

import java.nio.charset.StandardCharsets;

/**
 * HMAC-SHA1 under the app's request key, as text whose characters are the HMAC's bytes
 * (ISO-8859-1), so ImageEncoder.encodeBytesBase64 gives the same "str_server" as
 * Base64Utils.encode(HMACSHA1.HmacSHA1Encrypt(..)).
 */
public class HmacUtils {

    public static String hmacSha1(String text) {
        // ISO-8859-1 maps each byte to one char, so the bytes survive the round trip; UTF-8 would
        // not.
        return new String(HMACSHA1.HmacSHA1Encrypt(text), StandardCharsets.ISO_8859_1);
    }
}
