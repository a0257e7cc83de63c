package pipeline;

import java.util.List;
import java.util.Map;

/** Base of a frame processor: collects frame results T and packs them with its packer. */
public abstract class BaseProcessor<T> {
    /** The processor's settings (a face processor keeps its ProcessorConfig here). */
    public Object config;
    public DataPacker packer;

    public BaseProcessor() {
    }

    /**
     * Subclasses turn the collected frames and the params into the bytes to upload.
     */
    public abstract byte[] pack(List<T> frames, Map<String, Object> params);

    /** The packer's data, or null without a packer. */
    public byte[] getData() {
        // This returns only what the packer holds, never the frames given to pack.
        return packer == null ? null : packer.getData();
    }

    public abstract boolean isReady();
}
