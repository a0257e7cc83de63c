/*
 * Extends CustomMessageBean with one public note string; serialVersionUID pins its serialized
 * form.
 */
package com.raldelia.jiaoyou.android.activity.chat.hongbao;

import com.raldelia.jiaoyou.android.bean.CustomMessageBean;

public class HongbaoMsgBean extends CustomMessageBean {

    private static final long serialVersionUID = 6433966222569504884L;

    public String note;
}
