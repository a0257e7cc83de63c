package util;

import com.alibaba.fastjson.JSON;

/** Turns a bean into JSON text (its public fields and getters), e.g. a log event to send. */
public final class ObjectSerializer {
    private ObjectSerializer() {
    }

    public static String serialize(Object o) {
        // With fastjson's default settings, fields that are null are left out.
        return JSON.toJSONString(o);
    }
}
