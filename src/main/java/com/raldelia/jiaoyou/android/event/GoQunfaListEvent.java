package com.raldelia.jiaoyou.android.event;

import net.BaseEvent;

/**
 * Signal only; carries no data.
 */
public class GoQunfaListEvent extends BaseEvent {
    public GoQunfaListEvent(){

    }
}
