/*
 * BaseEvent that stores its constructor argument in data; the parameter is typed PinglunBean, so
 * data holds a PinglunBean.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.PinglunBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class PinglunCommentEvent extends BaseEvent {
    public PinglunCommentEvent(PinglunBean huifuBean) {
        data = huifuBean;
    }
}
