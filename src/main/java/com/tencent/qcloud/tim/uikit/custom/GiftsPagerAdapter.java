/*
 * Splits the gift list into pages of eight, each a new four-column GridView backed by a
 * GiftsGridViewAdapter over that page's slice. Tapping a cell combines the page number stored in
 * the grid's tag with the cell position into an index in the full list and posts it as a
 * SendLiwuEvent to the default EventBus. Each page creation also posts a reset of the pager's
 * height to the value read at construction.
 */
package com.tencent.qcloud.tim.uikit.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qcloud.tim.uikit.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftsPagerAdapter extends PagerAdapter {

    private final List<LiwuBean> mLiwuList;

    private final int ITEM_COUNT_PER_GRID_VIEW = 8;
    private final int COLUMN_COUNT = 4;
    private final Context mContext;
    private final ViewPager mViewPager;
    private final int mGridViewCount;
    private int actionWidth;
    private int actionHeight;

    public GiftsPagerAdapter(ViewPager viewPager, List<LiwuBean> liwuBeans) {
        mContext = viewPager.getContext();
        // The list is copied, so later changes to the caller's list do not shift the page slices.
        mLiwuList = new ArrayList<>(liwuBeans);
        mViewPager = viewPager;
        // The pages keep the height that the layout gives the pager.
        actionHeight = viewPager.getLayoutParams().height;
        // Ceiling division: 17 gifts give (17+7)/8 = 3 pages, 16 give 2, and an empty list gives 0
        // pages.
        mGridViewCount = (liwuBeans.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;
    }

    @Override
    public int getCount() {
        return mGridViewCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // For page 2 of 17 gifts, toIndex is 24 and is clamped to 17, so the slice is 16 to 17 and
        // holds one gift.
        int toIndex = (position + 1) * ITEM_COUNT_PER_GRID_VIEW;
        toIndex = toIndex > mLiwuList.size() ? mLiwuList.size() : toIndex;
        List<LiwuBean> sublist = mLiwuList.subList(position * ITEM_COUNT_PER_GRID_VIEW, toIndex);

        GridView gridView = new GridView(mContext);

        gridView.setNumColumns(COLUMN_COUNT);
        gridView.setAdapter(new GiftsGridViewAdapter(mContext, sublist));

        if (mLiwuList.size() >= 4) {
            gridView.setNumColumns(COLUMN_COUNT);
            // Posting runs the height reset later on the UI thread instead of inside
            // instantiateItem.
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
                    lp.height = actionHeight;
                    mViewPager.setLayoutParams(lp);
                }
            });
        } else {
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
                    lp.height = actionHeight;
                    mViewPager.setLayoutParams(lp);
                }
            });
        }

        gridView.setSelector(R.color.transparent);
        // The spacings are raw pixels, not dp, so the visible gaps vary with screen density.
        gridView.setHorizontalSpacing(80);
        gridView.setVerticalSpacing(60);
        gridView.setGravity(Gravity.CENTER);
        // the page index is kept in the tag to turn a cell position into a list index
        gridView.setTag(position);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's position parameter hides the page position, so the page number
                // has to come from the tag.
                Integer index = (Integer) parent.getTag();
                // For example, cell 3 on page 2 gives 2 * 8 + 3 = 19.
                index = index * ITEM_COUNT_PER_GRID_VIEW + position;
                EventBus.getDefault().post(new SendLiwuEvent(index));

            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself, so the page object and its view are the
        // same instance.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt.
        return POSITION_NONE;
    }

}
