/*
 * Holds two strings, url and path, with no logic.
 */
package com.raldelia.jiaoyou.android.bean;

public class UploadBean {
    public String url;
    public String path;
}
