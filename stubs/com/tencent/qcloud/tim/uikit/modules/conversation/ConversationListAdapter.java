// Stand-in for TUIKit: adapter of the conversation list; position 0 is the search row, the
// conversations follow (so a row's data index is position - 1).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER_COUNT = 1;
    private static final int TYPE_HEADER = 101;
    private static final int TYPE_ITEM = 1;

    public List<ConversationInfo> mDataSource = new ArrayList<>();
    private boolean mIsLoading;
    private ConversationListLayout.OnItemClickListener mOnItemClickListener;
    private ConversationListLayout.OnItemLongClickListener mOnItemLongClickListener;

    public void setDataProvider(ConversationProvider provider) {
        mDataSource = provider == null ? new ArrayList<>() : provider.getDataSource();
        notifyDataSetChanged();
    }

    public void setIsLoading(boolean loading) {
        mIsLoading = loading;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public ConversationInfo getItem(int position) {
        int i = position - HEADER_COUNT;
        return i >= 0 && i < mDataSource.size() ? mDataSource.get(i) : null;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_COUNT ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_HEADER ? R.layout.conversation_search_adapter : R.layout.conversation_adapter;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final View v = holder.itemView;
        final ConversationInfo info = getItem(position);
        v.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, holder.getAdapterPosition(), info);
            }
        });
        v.setOnLongClickListener(view -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.OnItemLongClick(view, holder.getAdapterPosition(), info);
            }
            return true;
        });
        if (info == null) {
            return;
        }
        v.setBackgroundResource(info.isTop() ? R.color.conversation_top_color : android.R.color.transparent);
        ((TextView) v.findViewById(R.id.conversation_title)).setText(info.getTitle());
        String last = info.getLastMessage() == null || info.getLastMessage().getExtra() == null ? "" : info.getLastMessage().getExtra().toString();
        if (info.getDraft() != null && info.getDraft().getDraftText() != null) {
            last = "[草稿] " + info.getDraft().getDraftText();
        }
        ((TextView) v.findViewById(R.id.conversation_last_msg)).setText(last);
        ((TextView) v.findViewById(R.id.conversation_time)).setText(info.getLastMessageTime() == 0 ? ""
                : DateFormat.format("MM-dd HH:mm", info.getLastMessageTime() * 1000).toString());
        TextView unread = v.findViewById(R.id.conversation_unread);
        unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        ImageView icon = v.findViewById(R.id.conversation_icon);
        if (!info.getIconUrlList().isEmpty()) {
            Glide.with(v.getContext()).load(info.getIconUrlList().get(0)).into(icon);
        } else {
            icon.setImageResource(R.drawable.default_user_icon);
        }
    }
}
