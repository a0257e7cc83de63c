// Stand-in for TUIKit: marker for an item shown in the chat list (MessageInfo implements it).
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseInfo {
}
