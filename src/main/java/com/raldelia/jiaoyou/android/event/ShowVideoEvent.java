/*
 * BaseEvent carrying one url string in data.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class ShowVideoEvent extends BaseEvent{

    public ShowVideoEvent(String url) {
        data = url;
    }
}
