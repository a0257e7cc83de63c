// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    private final String videoPath;
    V2TIMVideoElem(String videoPath) { this.videoPath = videoPath; }
    public String getVideoPath() { return videoPath; }
    V2TIMElem copy() { return new V2TIMVideoElem(videoPath); }
}
