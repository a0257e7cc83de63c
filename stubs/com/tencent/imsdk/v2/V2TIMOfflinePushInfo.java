// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title, desc, sound;
    private byte[] ext;
    private boolean disablePush;
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getDesc() { return desc; }
    public void setExt(byte[] ext) { this.ext = ext; }
    public byte[] getExt() { return ext; }
    public void setIOSSound(String sound) { this.sound = sound; }
    public void setAndroidOPPOChannelID(String channelID) {}
    public void disablePush(boolean disable) { this.disablePush = disable; }
    public boolean isDisablePush() { return disablePush; }
}
