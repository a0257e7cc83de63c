/*
 * BaseEvent whose data holds the NewFansBean given to the constructor; handlers cast data back to
 * that type.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.NewFansBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class NewFansAcceptEvent extends BaseEvent{

    public NewFansAcceptEvent(NewFansBean newFansBean) {
        data = newFansBean;
    }
}
