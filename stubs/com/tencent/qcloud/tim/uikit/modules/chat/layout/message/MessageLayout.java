// Stand-in for TUIKit: the chat's message list. Tapping empty space reports OnEmptySpaceClickListener;
// a long press shows the item pop menu (copy, delete, forward, and this customised kit's "add face").
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter;
import com.tencent.qcloud.tim.uikit.custom.AddCustomFaceByMsgEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {

    public interface OnEmptySpaceClickListener {
        void onClick();
    }

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    /**
     * Only copy, delete and forward callbacks exist in this stub; TUIKit's listener also has a
     * revoke callback, and its menu offers revoke for the user's own messages.
     */
    public interface OnPopActionClickListener {
        void onCopyClick(int position, MessageInfo msg);

        void onDeleteMessageClick(int position, MessageInfo msg);

        void onForwardMessageClick(int position, MessageInfo msg);
    }

    private OnEmptySpaceClickListener mEmptySpaceClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnLoadMoreHandler mHandler;
    private OnPopActionClickListener mOnPopActionClickListener;
    private PopupWindow mPopupWindow;

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setStackFromEnd(true);
        setLayoutManager(lm);
        setItemAnimator(null);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && mHandler != null) {
                    mHandler.loadMore();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && mEmptySpaceClickListener != null
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            mEmptySpaceClickListener.onClick();
        }
        return super.onTouchEvent(e);
    }

    public void setAdapter(MessageListAdapter adapter) {
        adapter.setMessageLayout(this);
        super.setAdapter(adapter);
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    public void setEmptySpaceClickListener(OnEmptySpaceClickListener listener) {
        mEmptySpaceClickListener = listener;
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public OnItemLongClickListener getOnItemClickListener() {
        return mOnItemLongClickListener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        mHandler = handler;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    /** Shows the pop menu for the message at data index index, next to view. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null) {
            return;
        }
        final List<PopMenuAction> actions = new ArrayList<>();
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            actions.add(action("复制", () -> {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                Object text = messageInfo.getTimMessage() != null && messageInfo.getTimMessage().getTextElem() != null
                        ? messageInfo.getTimMessage().getTextElem().getText() : messageInfo.getExtra();
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(text)));
                }
                if (mOnPopActionClickListener != null) {
                    mOnPopActionClickListener.onCopyClick(index, messageInfo);
                }
            }));
        }
        actions.add(action("删除", () -> {
            if (mOnPopActionClickListener != null) {
                mOnPopActionClickListener.onDeleteMessageClick(index, messageInfo);
            } else if (getAdapter() instanceof MessageListAdapter) {
                ((MessageListAdapter) getAdapter()).removeMessage(messageInfo);
            }
        }));
        actions.add(action("转发", () -> {
            if (mOnPopActionClickListener != null) {
                mOnPopActionClickListener.onForwardMessageClick(index, messageInfo);
            }
        }));
        int type = messageInfo.getMsgType();
        if (type == MessageInfo.MSG_TYPE_IMAGE || type == MessageInfo.MSG_TYPE_CUSTOM_FACE) {
            actions.add(action("添加到表情", () -> EventBus.getDefault().post(new AddCustomFaceByMsgEvent(messageInfo))));
        }
        View content = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_layout, null);
        ListView list = content.findViewById(R.id.pop_menu_list);
        PopMenuAdapter adapter = new PopMenuAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(actions);
        list.setOnItemClickListener((parent, v, position, id) -> {
            PopMenuAction a = actions.get(position);
            if (a.getActionClickListener() != null) {
                a.getActionClickListener().onActionClick(index, messageInfo);
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view == null ? this : view);
    }

    private static PopMenuAction action(String name, Runnable run) {
        PopMenuAction a = new PopMenuAction();
        a.setActionName(name);
        a.setActionClickListener((position, data) -> run.run());
        return a;
    }
}
