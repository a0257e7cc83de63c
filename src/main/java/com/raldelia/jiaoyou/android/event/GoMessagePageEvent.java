/*
 * BaseEvent carrying a uid string in data for the handler to act on.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class GoMessagePageEvent extends BaseEvent {
    public GoMessagePageEvent(String uid) {
        data = uid;
    }
}
