/*
 * Subclass of CustomMessageBean that adds only its own serialization version id.
 */
package com.raldelia.jiaoyou.android.activity.chat;

import com.raldelia.jiaoyou.android.bean.CustomMessageBean;

public class ChatCustomMessageBean extends CustomMessageBean {
    private static final long serialVersionUID = 2405010515737402114L;
}
