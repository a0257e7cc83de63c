/*
 * Serves a fixed array of emoji strings to a grid or list. Each row's EmojiAppCompatTextView is
 * found once and kept in a holder stored as the view tag. A null array yields a count of zero and
 * an empty item. Position 27 is drawn from a drawable with an adjusted margin instead of as text.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.emoji.widget.EmojiAppCompatTextView;

import com.raldelia.jiaoyou.android.R;

/**
 * Custom Emoji Adapter
 */
public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private String[] emojis;

    public EmojiAdapter(Context context, String[] emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public String getItem(int position) {
        // Returns an empty string for a null array; any non-null array is indexed directly, so a
        // position outside its bounds throws.
        if (emojis == null) {
            return "";
        }
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are unique but not stable if the array changes.
        return position;
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the list never asks getView for a position.
        return emojis == null ? 0 : emojis.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder h;
        View v;
        if (convertView == null) {
            h = new EmojiViewHolder();
            v = View.inflate(context, R.layout.item_emoji, null);
            // The cast requires the tv_emoji view in item_emoji to be an EmojiAppCompatTextView.
            h.setEmojiText((EmojiAppCompatTextView) v.findViewById(R.id.tv_emoji));
            v.setTag(h);
        } else {
            v = convertView;
            h = (EmojiViewHolder) v.getTag();
        }

        //比较特殊，做下处理
        //删除表情
        if (position == 27){
            // The layout params are cast to FrameLayout.LayoutParams, so the text view's parent
            // must be a FrameLayout. The margin comes from R.dimen.dp12 converted to pixels.
            h.getEmojiText().setBackgroundResource(R.drawable.ic_emojis_delete);
            ((FrameLayout.LayoutParams)h.getEmojiText().getLayoutParams()).bottomMargin = (int)context.getResources().getDimension(R.dimen.dp12);
        } else{//表情
            // Every other position shows the emoji string as text, and the emoji widget handles
            // rendering it.
            h.getEmojiText().setText(getItem(position));
        }

        return v;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class EmojiViewHolder {
        private EmojiAppCompatTextView emojiText;

        public EmojiAppCompatTextView getEmojiText() {
            return emojiText;
        }

        /**
         * Returns the view it was given, which allows the assignment and its use to be written in
         * one expression.
         */
        public EmojiAppCompatTextView setEmojiText(EmojiAppCompatTextView emojiText) {
            this.emojiText = emojiText;
            return emojiText;
        }
    }
}
