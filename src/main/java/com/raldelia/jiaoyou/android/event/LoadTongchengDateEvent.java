package com.raldelia.jiaoyou.android.event;

import net.BaseEvent;

/**
 * Signal only; carries no data.
 */
public class LoadTongchengDateEvent extends BaseEvent {

    public LoadTongchengDateEvent(){

    }

}
