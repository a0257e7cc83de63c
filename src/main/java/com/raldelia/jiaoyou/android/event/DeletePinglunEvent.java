/*
 * BaseEvent whose data holds the PinglunBean passed in; since data is shared by all events,
 * handlers cast it back to PinglunBean.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.PinglunBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class DeletePinglunEvent extends BaseEvent {
    public DeletePinglunEvent(PinglunBean pinglunBean) {
        data = pinglunBean;
    }
}
