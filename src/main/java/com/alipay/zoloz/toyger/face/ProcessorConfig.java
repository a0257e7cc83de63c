package com.alipay.zoloz.toyger.face;

import java.util.HashMap;
import java.util.Map;

/** Settings of a FaceProcessor: the first frame's index and the options packed with its data. */
public class ProcessorConfig {
    public int frameIndex;
    /**
     * Starts as an empty map, so options can be added without a null check.
     */
    public Map<String, Object> options = new HashMap<String, Object>();
}
