/*
 * BaseEvent that stores the given TieZiBean in data for the handler to read back.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.TieZiBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class PinglunTieZiEvent extends BaseEvent {

    public PinglunTieZiEvent(TieZiBean data) {
        this.data = data;
    }

}
