package com.raldelia.jiaoyou.android.event;

import net.BaseEvent;

/**
 * Carries the uid in data.
 */
public class GoMessagePageEvent extends BaseEvent {
    public GoMessagePageEvent(String uid) {
        data = uid;
    }
}
