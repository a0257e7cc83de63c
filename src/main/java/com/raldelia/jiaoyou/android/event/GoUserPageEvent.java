/*
 * BaseEvent carrying one string in data, taken directly from the constructor argument.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class GoUserPageEvent extends BaseEvent {

    public GoUserPageEvent(String string) {
        data = string;
    }



}
