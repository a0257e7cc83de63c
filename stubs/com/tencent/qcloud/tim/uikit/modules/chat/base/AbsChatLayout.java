// Stand-in for TUIKit: the chat screen's view: title bar, @-notice line, message list, input bar.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsChatLayout extends LinearLayout {

    public interface onForwardSelectActivityListener {
        void onStartForwardSelectActivity(int mode, List<MessageInfo> msgIds);
    }

    protected TitleBarLayout mTitleBar;
    protected TextView mAtInfoLayout;
    protected MessageLayout mMessageLayout;
    protected InputLayout mInputLayout;
    protected MessageListAdapter mAdapter;
    protected ChatInfo mChatInfo;
    protected ChatManagerKit mChatManager;
    private onForwardSelectActivityListener mForwardSelectActivityListener;

    public AbsChatLayout(Context context) {
        this(context, null);
    }

    public AbsChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mAtInfoLayout = findViewById(R.id.chat_at_text_view);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        mAdapter = new MessageListAdapter();
        mMessageLayout.setAdapter(mAdapter);
    }

    public void initDefault() {
        mTitleBar.getLeftGroup().setVisibility(VISIBLE);
        mTitleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        mMessageLayout.setEmptySpaceClickListener(() -> {
            mInputLayout.hideSoftInput();
            mInputLayout.hideInputMoreLayout();
        });
        mMessageLayout.setLoadMoreMessageHandler(() -> {
            if (mChatManager != null) {
                mChatManager.loadChatMessages(null);
            }
        });
        mMessageLayout.setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(android.view.View view, int position, MessageInfo messageInfo) {
                mMessageLayout.showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(android.view.View view, int position, MessageInfo messageInfo) {
            }
        });
        mMessageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            // The copy action does nothing in this stub, whereas TUIKit's chat layout copies a
            // text message's content to the clipboard.
            @Override
            public void onCopyClick(int position, MessageInfo msg) {
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo msg) {
                if (mChatManager != null) {
                    mChatManager.deleteMessage(position, msg);
                }
            }

            @Override
            public void onForwardMessageClick(int position, MessageInfo msg) {
                if (mForwardSelectActivityListener != null) {
                    mForwardSelectActivityListener.onStartForwardSelectActivity(0, new ArrayList<>(Collections.singletonList(msg)));
                }
            }
        });
        mAtInfoLayout.setVisibility(GONE);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        String title = chatInfo.getToRemark() != null && !chatInfo.getToRemark().isEmpty() ? chatInfo.getToRemark() : chatInfo.getChatName();
        mTitleBar.setTitle(title == null ? chatInfo.getId() : title, ITitleBarLayout.POSITION.MIDDLE);
        mInputLayout.setChatInfo(chatInfo);
        if (mChatManager != null) {
            mChatManager.destroyChat();
        }
        mAdapter.getDataSource().clear();
        mChatManager = new ChatManagerKit(chatInfo, mAdapter);
        mChatManager.loadChatMessages(null);
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public TextView getAtInfoLayout() {
        return mAtInfoLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        if (mChatManager == null) {
            return;
        }
        mChatManager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    public void setForwardSelectActivityListener(onForwardSelectActivityListener listener) {
        mForwardSelectActivityListener = listener;
    }

    public void exitChat() {
        AudioPlayer.getInstance().stopPlay();
        if (mChatManager != null) {
            mChatManager.destroyChat();
        }
        mInputLayout.setDraft();
    }
}
