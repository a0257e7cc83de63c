package com.raldelia.jiaoyou.android.event;

import net.BaseEvent;

/**
 * Carries the url in data.
 */
public class ShowVideoEvent extends BaseEvent{

    public ShowVideoEvent(String url) {
        data = url;
    }
}
