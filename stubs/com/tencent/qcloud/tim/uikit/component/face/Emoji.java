// Stand-in for TUIKit: one face. This customised kit also carries a url (server faces); the app keeps the face's server id in filter.
package com.tencent.qcloud.tim.uikit.component.face;

import java.io.Serializable;

public class Emoji implements Serializable {
    private String desc;
    private String filter;
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
