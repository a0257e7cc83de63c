// Stand-in for TUIKit: a row whose content a custom draw listener supplies.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** Replaces the bubble's content with view. */
    void addMessageContentView(View view);
}
