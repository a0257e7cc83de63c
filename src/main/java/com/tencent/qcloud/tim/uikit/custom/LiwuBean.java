/*
 * Public string fields only; the gift grid displays pic_url and worth.
 */
package com.tencent.qcloud.tim.uikit.custom;

public class LiwuBean {

    public String id;
    public String pid;
    public String title;
    public String file_url;
    public String worth;
    public String in_date;
    public String pic_url;

}
