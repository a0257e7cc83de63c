package com.raldelia.jiaoyou.android.base.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a text whose characters are bytes (ISO-8859-1), e.g. the result of HmacUtils.hmacSha1.
 */
public class ImageEncoder {

    public static String encodeBytesBase64(String bytes) {
        // Must be ISO-8859-1 to undo HmacUtils' byte-to-char mapping exactly.
        return Base64Utils.encode(bytes.getBytes(StandardCharsets.ISO_8859_1));
    }
}
