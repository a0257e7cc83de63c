// Stand-in for TUIKit: adapter of the chat list. Position 0 is a header (so a row's data index is
// position - 1). Holders come from the registered TUIChatControllerListeners first (by message type),
// then the kit's own; custom rows are drawn by the listeners' bindCommonViewHolder.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER_COUNT = 1;
    public static final int MSG_TYPE_HEADER_VIEW = -99;
    private static final String TAG = "MessageListAdapter";

    private final List<MessageInfo> mDataSource = new ArrayList<>();
    private MessageLayout mRecycleView;

    public void setMessageLayout(MessageLayout layout) {
        mRecycleView = layout;
    }

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    /** Row at adapter position (1..size); null for the header or out of range. */
    public MessageInfo getItem(int position) {
        int i = position - HEADER_COUNT;
        return i >= 0 && i < mDataSource.size() ? mDataSource.get(i) : null;
    }

    public int indexOf(String msgId) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (msgId != null && msgId.equals(mDataSource.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public void addMessage(MessageInfo info) {
        mDataSource.add(info);
        notifyDataSetChanged();
        if (mRecycleView != null) {
            mRecycleView.scrollToEnd();
        }
    }

    public void addOlderMessages(List<MessageInfo> older) {
        mDataSource.addAll(0, older);
        notifyDataSetChanged();
    }

    public void removeMessage(MessageInfo info) {
        mDataSource.remove(info);
        notifyDataSetChanged();
    }

    public void updateMessage(MessageInfo info) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataSource.size() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo info = getItem(position);
        return info == null ? MSG_TYPE_HEADER_VIEW : info.getMsgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == MSG_TYPE_HEADER_VIEW) {
            // This stub's header row is a blank view one pixel high, whereas TUIKit's header row
            // shows a loading indicator while older messages load.
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            try {
                IBaseViewHolder h = l.createCommonViewHolder(parent, viewType);
                if (h instanceof RecyclerView.ViewHolder) {
                    return (RecyclerView.ViewHolder) h;
                }
            } catch (RuntimeException e) {
                TUIKitLog.w(TAG, "createCommonViewHolder " + viewType + ": " + e);
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter_item_content, parent, false);
        switch (viewType) {
            case MessageInfo.MSG_TYPE_TEXT:
            case MessageInfo.MSG_TYPE_IMAGE:
            case MessageInfo.MSG_TYPE_AUDIO:
            case MessageInfo.MSG_TYPE_VIDEO:
            case MessageInfo.MSG_TYPE_FILE:
            case MessageInfo.MSG_TYPE_CUSTOM_FACE:
            case MessageInfo.MSG_TYPE_TIPS:
                return new MessageTextHolder(view);
            default:
                return new MessageCustomHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageInfo msg = getItem(position);
        if (msg == null) {
            return;
        }
        if (holder instanceof MessageBaseHolder) {
            MessageBaseHolder base = (MessageBaseHolder) holder;
            base.setAdapter(this);
            base.setOnItemClickListener(mRecycleView == null ? null : mRecycleView.getOnItemClickListener());
            base.layoutViews(msg, position);
        }
        if (!(holder instanceof IBaseViewHolder)) {
            return;
        }
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            try {
                if (l.bindCommonViewHolder((IBaseViewHolder) holder, msg, position)) {
                    return;
                }
            } catch (RuntimeException e) {
                TUIKitLog.w(TAG, "bindCommonViewHolder " + msg.getMsgType() + ": " + e);
            }
        }
    }
}
