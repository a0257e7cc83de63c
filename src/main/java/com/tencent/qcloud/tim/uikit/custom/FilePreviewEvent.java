/*
 * Event carrying one file path string, set through its constructor.
 */
package com.tencent.qcloud.tim.uikit.custom;

public class FilePreviewEvent {

    public String filePath;

    public FilePreviewEvent(String filePath){
        this.filePath=filePath;
    }

}
