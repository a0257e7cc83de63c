// Stand-in for the zoloz "toyger" face SDK's per-frame info (which camera took the frame).
package com.alipay.zoloz.toyger;

public class FrameInfo {
    /** 0 Pano, 1 Dark, 2 Depth, 3 SLIR, 4 Nano. */
    public int cameraType;
}
