/*
 * Splits the chat screen's emoji list into pager pages and builds each page as a seven-column
 * GridView only when the pager asks for it. Each page shows up to 27 emojis and then the delete
 * cell at index 27. A tap goes to the one registered OnEmojiClickListener, either as the emoji
 * text or as "del". The indicator is a separate step: setupIndicator draws one dot per page and
 * recolours the dots from the pager's page-change callback.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raldelia.jiaoyou.android.activity.MessageListActivity;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;

import java.util.Arrays;

/**
 * Emoji panel of the chat screen: the emojis of assets/emoji.json, 27 a page, in pages of 28 cells
 * (7 columns by 4 rows), each page a grid over EmojiAdapter. The 28th cell of a page is the delete
 * key, reported as "del"; a short last page is filled with blank cells up to it.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 28;

    private Context context;
    private String[] emojis;
    private OnEmojiClickListener onEmojiClickListener;

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);
    }

    public EmojiPagerAdapter(Context context) {
        this.context = context;
        // The context must be a MessageListActivity, because the list is loaded from that
        // activity. Any other context fails here with a ClassCastException. A null list becomes an
        // empty array, which gives zero pages.
        this.emojis = ((MessageListActivity) context).loadEmojiList();
        if (this.emojis == null) {
            this.emojis = new String[0];
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener;
    }

    @Override
    public int getCount() {
        // This is the ceiling of emojis.length / 27. For 60 emojis, (60 + 26) / 27 = 3 pages, and
        // the last page holds 6. For exactly 54, (54 + 26) / 27 = 2. For none, the result is 0.
        return (emojis.length + PAGE_SIZE - 2) / (PAGE_SIZE - 1);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        // For 60 emojis, page 2 starts at 54 and copies min(27, 6) = 6 entries. The cells after
        // them keep the empty string from the fill, so a tap on one of them passes "" to the
        // listener.
        int start = page * (PAGE_SIZE - 1);
        final String[] pageEmojis = new String[PAGE_SIZE];
        Arrays.fill(pageEmojis, "");
        System.arraycopy(emojis, start, pageEmojis, 0, Math.min(PAGE_SIZE - 1, emojis.length - start));
        GridView gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setAdapter(new EmojiAdapter(context, pageEmojis));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read when the tap happens, so a listener set after the page was
                // built still receives its taps.
                if (onEmojiClickListener == null) {
                    return;
                }
                // Position 27 is the delete cell whether or not the page is full, so it is
                // reported as "del" instead of as its array entry.
                if (position == PAGE_SIZE - 1) {
                    onEmojiClickListener.onEmojiClick("del");
                } else {
                    onEmojiClickListener.onEmojiClick(pageEmojis[position]);
                }
            }
        });
        container.addView(gridView);
        // The grid itself is the page key. isViewFromObject compares it by identity, and
        // destroyItem casts it back to a View.
        return gridView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Fills pointLayout with one dot per page and keeps the dot of the shown page highlighted.
     */
    public void setupIndicator(ViewPager viewPager, final LinearLayout pointLayout) {
        pointLayout.removeAllViews();
        // Each dot is 6 dp across, with 3 dp of margin on each side.
        int size = DensityUtils.dp2px(context, 6);
        for (int i = 0; i < getCount(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            pointLayout.addView(dot);
        }
        selectPoint(pointLayout, viewPager.getCurrentItem());
        // Each call adds one more listener to the pager, so listeners added by earlier calls keep
        // running as well.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(pointLayout, position);
            }
        });
    }

    private void selectPoint(LinearLayout pointLayout, int page) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // A new oval drawable is made for every dot on every page change, and the dot of the
            // shown page is darker than the rest. A page index beyond the dot count leaves every
            // dot light.
            drawable.setColor(i == page ? 0xFF666666 : 0xFFCCCCCC);
            pointLayout.getChildAt(i).setBackground(drawable);
        }
    }
}
