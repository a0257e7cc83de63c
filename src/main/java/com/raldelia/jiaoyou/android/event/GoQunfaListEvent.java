/*
 * Payload-free BaseEvent; posting it is the whole signal, and data is left untouched.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class GoQunfaListEvent extends BaseEvent {
    public GoQunfaListEvent(){

    }
}
