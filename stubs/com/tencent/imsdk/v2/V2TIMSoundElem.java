// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path, uuid;
    private final int duration;
    V2TIMSoundElem(String path, int duration) { this(path, duration, uuid()); }
    private V2TIMSoundElem(String path, int duration, String uuid) {
        this.path = path; this.duration = duration; this.uuid = uuid;
    }
    public String getPath() { return path; }
    public String getUUID() { return uuid; }
    public int getDuration() { return duration; }
    public void downloadSound(String path, V2TIMDownloadCallback callback) { download(this.path, path, callback); }
    V2TIMElem copy() { return new V2TIMSoundElem(path, duration, uuid); }
}
