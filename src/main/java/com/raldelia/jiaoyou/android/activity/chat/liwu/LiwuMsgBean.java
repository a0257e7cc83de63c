/*
 * Target of the JSON parse of the custom data of a gift message, holding description and data
 * strings.
 */
package com.raldelia.jiaoyou.android.activity.chat.liwu;

import com.raldelia.jiaoyou.android.bean.CustomMessageBean;

public class LiwuMsgBean extends CustomMessageBean {

    private static final long serialVersionUID = 8785736772534225136L;

    public String description;
    public String data;
}
