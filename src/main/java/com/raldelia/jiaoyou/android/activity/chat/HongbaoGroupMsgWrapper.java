/*
 * Holds one HongbaoGroupCusMsgBean in a public field, set through the constructor, so it travels
 * as a single object.
 */
package com.raldelia.jiaoyou.android.activity.chat;

import com.raldelia.jiaoyou.android.activity.chat.bean.HongbaoGroupCusMsgBean;

public class HongbaoGroupMsgWrapper {
    public HongbaoGroupCusMsgBean hongbaoGroupMsg;

    public HongbaoGroupMsgWrapper(HongbaoGroupCusMsgBean hongbaoGroupMsg) {
        this.hongbaoGroupMsg = hongbaoGroupMsg;
    }

}
