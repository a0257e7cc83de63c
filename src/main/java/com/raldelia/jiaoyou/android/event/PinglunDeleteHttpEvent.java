/*
 * BaseEvent carrying two values: the whole PinglunBean list in data and a single entry in
 * nowPinglun. A handler can act on that entry and then update the list it came from. Because
 * PinglunBean equality uses comment_id, list lookups with nowPinglun match by that id.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.PinglunBean;

import java.util.List;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class PinglunDeleteHttpEvent extends BaseEvent {
    public PinglunBean nowPinglun;
    public PinglunDeleteHttpEvent(PinglunBean nowPinglun, List<PinglunBean> mPinglunList) {
        this.data = mPinglunList;
        this.nowPinglun = nowPinglun;
    }
}
