// Stand-in for TUIKit: a plug-in that turns custom IM messages into rows of the chat list.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TUIChatControllerListener {
    List<IBaseAction> onRegisterMoreActions();

    /** Returns an info (a MessageInfo subclass) for a message it knows, else null. */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    /** Returns a holder (a MessageBaseHolder subclass) for a view type it knows, else null. */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /** Returns true when it has drawn the row. */
    boolean bindCommonViewHolder(IBaseViewHolder baseViewHolder, IBaseInfo baseInfo, int position);
}
