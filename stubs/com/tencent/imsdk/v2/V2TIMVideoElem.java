// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    private final String videoPath, videoType, snapshotPath, videoUUID, snapshotUUID;
    private final int duration;
    V2TIMVideoElem(String videoPath, String videoType, int duration, String snapshotPath) {
        this(videoPath, videoType, duration, snapshotPath, uuid(), uuid());
    }
    private V2TIMVideoElem(String videoPath, String videoType, int duration, String snapshotPath, String vu, String su) {
        this.videoPath = videoPath; this.videoType = videoType; this.duration = duration; this.snapshotPath = snapshotPath;
        this.videoUUID = vu; this.snapshotUUID = su;
    }
    public String getVideoPath() { return videoPath; }
    public String getVideoType() { return videoType; }
    public String getVideoUUID() { return videoUUID; }
    public int getVideoSize() { return (int) sizeOf(videoPath); }
    public int getDuration() { return duration; }
    public String getSnapshotPath() { return snapshotPath; }
    public String getSnapshotUUID() { return snapshotUUID; }
    public int getSnapshotSize() { return (int) sizeOf(snapshotPath); }
    public int getSnapshotWidth() { return dim(true); }
    public int getSnapshotHeight() { return dim(false); }
    private int dim(boolean width) {
        try {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(snapshotPath, o);
            return Math.max(width ? o.outWidth : o.outHeight, 0);
        } catch (Throwable t) {
            return 0;
        }
    }
    public void getVideoUrl(V2TIMValueCallback<String> callback) { url(videoPath, callback); }
    public void getSnapshotUrl(V2TIMValueCallback<String> callback) { url(snapshotPath, callback); }
    public void downloadVideo(String path, V2TIMDownloadCallback callback) { download(videoPath, path, callback); }
    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) { download(snapshotPath, path, callback); }
    V2TIMElem copy() { return new V2TIMVideoElem(videoPath, videoType, duration, snapshotPath, videoUUID, snapshotUUID); }
}
