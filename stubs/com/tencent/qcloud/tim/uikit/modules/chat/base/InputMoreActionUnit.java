// Stand-in for TUIKit: one entry of the input bar's "more" panel.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class InputMoreActionUnit {
    private int iconResId;
    private int titleId;
    private OnActionClickListener onClickListener;

    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public int getTitleId() { return titleId; }
    public void setTitleId(int titleId) { this.titleId = titleId; }
    public OnActionClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(OnActionClickListener onClickListener) { this.onClickListener = onClickListener; }

    public abstract class OnActionClickListener {
        public void onClick() {
        }
    }
}
