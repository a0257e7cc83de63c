package com.raldelia.jiaoyou.android.event;

import net.BaseEvent;

/**
 * Carries a string in data.
 */
public class GoUserPageEvent extends BaseEvent {

    public GoUserPageEvent(String string) {
        data = string;
    }



}
