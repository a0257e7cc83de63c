// Stand-in for TUIKit: the conversation list view (loadConversationNew/mAdapter/mNextSeq/isLoadFinished
// are this customised kit's). Scrolling to the end loads the next page.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;

public class ConversationListLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    public ConversationListAdapter mAdapter;
    public long mNextSeq = 0;
    public boolean isLoadFinished = false;
    private ILoadConversationCallback lastCallback;

    public ConversationListLayout(@NonNull Context context) {
        this(context, null);
    }

    public ConversationListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setItemAnimator(null);
        mAdapter = new ConversationListAdapter();
        super.setAdapter(mAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1) && !isLoadFinished
                        && !mAdapter.isLoading() && lastCallback != null) {
                    loadConversationNew(mNextSeq, lastCallback);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mAdapter.setOnItemLongClickListener(listener);
    }

    /** Loads the page that starts at nextSeq (0 = from the top); the callback fills the adapter. */
    public void loadConversationNew(long nextSeq, ILoadConversationCallback callback) {
        lastCallback = callback;
        mAdapter.setIsLoading(true);
        ConversationManagerKit.getInstance().loadConversation(nextSeq, callback);
    }
}
