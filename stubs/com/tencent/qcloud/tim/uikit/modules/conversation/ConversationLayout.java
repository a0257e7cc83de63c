// Stand-in for TUIKit: title bar + conversation list. The public mConversationList and
// loadConversationCallback are this customised kit's.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;

public class ConversationLayout extends RelativeLayout {
    private TitleBarLayout mTitleBarLayout;
    public ConversationListLayout mConversationList;
    /** When set, list loads report to it (it fills mConversationList.mAdapter itself). */
    public ILoadConversationCallback loadConversationCallback;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.conversation_layout, this);
        mTitleBarLayout = findViewById(R.id.conversation_title);
        mConversationList = findViewById(R.id.conversation_list);
    }

    public void initDefault() {
        mTitleBarLayout.setTitle("会话", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBarLayout.getLeftGroup().setVisibility(GONE);
        mConversationList.loadConversationNew(0, new ILoadConversationCallback() {
            @Override
            public void onSuccess(ConversationProvider provider, boolean isFinished, long nextSeq) {
                if (loadConversationCallback != null) {
                    loadConversationCallback.onSuccess(provider, isFinished, nextSeq);
                    return;
                }
                mConversationList.mAdapter.setDataProvider(provider);
                mConversationList.mAdapter.setIsLoading(false);
                mConversationList.isLoadFinished = isFinished;
                mConversationList.mNextSeq = nextSeq;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (loadConversationCallback != null) {
                    loadConversationCallback.onError(module, errCode, errMsg);
                    return;
                }
                mConversationList.mAdapter.setIsLoading(false);
            }
        });
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBarLayout;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    /** Pins or unpins (toggles) the conversation. */
    public void setConversationTop(ConversationInfo conversation, IUIKitCallBack callBack) {
        ConversationManagerKit.getInstance().setConversationTop(conversation, callBack);
        mConversationList.mAdapter.notifyDataSetChanged();
    }

    /** Deletes the conversation at index of the adapter's data source. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        java.util.List<ConversationInfo> data = mConversationList.mAdapter.mDataSource;
        if (index >= 0 && index < data.size() && data.get(index) == conversation) {
            data.remove(index);
        } else {
            data.remove(conversation);
        }
        ConversationManagerKit.getInstance().deleteConversation(conversation.getId(), conversation.isGroup());
        mConversationList.mAdapter.notifyDataSetChanged();
    }
}
