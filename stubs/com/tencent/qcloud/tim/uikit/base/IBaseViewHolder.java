// Stand-in for TUIKit: marker for a chat row holder (MessageBaseHolder implements it).
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
