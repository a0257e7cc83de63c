/*
 * Carries a LiwuCusMsgBean as the EventBus event posted when a gift row is clicked.
 */
package com.raldelia.jiaoyou.android.activity.chat.liwu;

import com.raldelia.jiaoyou.android.activity.chat.bean.LiwuCusMsgBean;

public class LiwuEvent {
    public LiwuCusMsgBean bean;

    public LiwuEvent(LiwuCusMsgBean bean) {
        this.bean = bean;
    }
}
