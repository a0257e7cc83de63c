// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    private final String path, fileName, uuid;
    V2TIMFileElem(String path, String fileName) { this(path, fileName, uuid()); }
    private V2TIMFileElem(String path, String fileName, String uuid) { this.path = path; this.fileName = fileName; this.uuid = uuid; }
    public String getPath() { return path; }
    public String getFileName() { return fileName; }
    public String getUUID() { return uuid; }
    public int getFileSize() { return (int) sizeOf(path); }
    public void getUrl(V2TIMValueCallback<String> callback) { url(path, callback); }
    public void downloadFile(String path, V2TIMDownloadCallback callback) { download(this.path, path, callback); }
    V2TIMElem copy() { return new V2TIMFileElem(path, fileName, uuid); }
}
