// Stand-in for TUIKit: marker for a chat "more" action.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}
