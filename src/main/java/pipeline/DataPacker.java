package pipeline;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Packs a processor's options for upload: getData is the options as UTF-8 JSON, with the flag
 * "needOp" added.
 */
public class DataPacker {
    private final Map<String, Object> options;
    private final boolean needOp;

    public DataPacker(Map<String, Object> options, boolean needOp) {
        this.options = options;
        this.needOp = needOp;
    }

    public byte[] getData() {
        JSONObject o = new JSONObject();
        if (options != null) {
            // The options map is read on every call, so changes made to it later show up in the
            // next getData.
            o.putAll(options);
        }
        // Put after putAll, so a "needOp" key in the options is overwritten by the flag.
        o.put("needOp", needOp);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }
}
