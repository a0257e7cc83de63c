/*
 * Shows TongChengBean items as rows of three and alternates between two layouts. addData appends
 * new items to the inherited items list and groups them into TongChengListBean rows kept in rows.
 * getCount and getView work from rows, so items and rows must be changed together through addData.
 * Tapping a photo posts a GoMessagePageEvent with that person's uid on the default EventBus.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.utils.TextHelper;
import com.raldelia.jiaoyou.android.bean.TongChengBean;
import com.raldelia.jiaoyou.android.bean.TongChengListBean;
import com.raldelia.jiaoyou.android.event.GoMessagePageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class TongChengAdapter extends ListAdapter2 {
    public TongChengAdapter(Context context) {
        super(context);
        // Field initializers run before the constructor body, so the null from the declaration
        // below is replaced here by an empty list.
        rows = new ArrayList<>();
    }

    private List<TongChengListBean> rows = null;

    @Override
    public void addData(List data) {
        // Null or empty data, or a null items list, changes nothing and skips the refresh.
        if (data != null && data.size() > 0 && items != null) {
            int start = items.size();
            for (int i = 0; i < data.size(); i++) {
                // Items already present by equals are skipped, so a repeated item neither appears
                // twice nor opens a row.
                if (!items.contains(data.get(i))) {
                    items.add(data.get(i));
                }
            }

            // group the newly added items into rows of three
            for (int i = start; i < items.size(); i++) {
                TongChengBean bean = (TongChengBean) items.get(i);
                // Grouping uses the absolute index in items, so an index divisible by three opens
                // a new row and any other index joins the last row. For example, with 4 items
                // already present and 3 added, start is 4: index 4 joins the row holding index 3,
                // index 5 completes it, and index 6 opens a new row. When start is not a multiple
                // of three, rows must already hold the row for index start minus 1.
                if (i % 3 != 0) {
                    TongChengListBean bean1 = rows.get(rows.size() - 1);
                    bean1.list.add(bean);
                } else {
                    TongChengListBean bean1 = new TongChengListBean();
                    rows.add(bean1);
                    bean1.list = new ArrayList<>();
                    bean1.list.add(bean);
                }
            }

            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // Counts rows of up to three, not individual items.
        return rows.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = 0;
        // Even positions use layout type 1 and odd positions use layout type 2; for example,
        // position 3 gets type 1, the second layout.
        if (position % 2 == 0) {
            type = 0;
        } else {
            type = 1;
        }

        if (type == 0) {
            // A new view is inflated on every call and any recycled view is dropped, so a row can
            // never keep the other layout.
            convertView = View.inflate(context, R.layout.list_tongcheng_type_1, null);
        } else {
            convertView = View.inflate(context, R.layout.list_tongcheng_type_2, null);
        }
        ViewHolder holder = new ViewHolder();
        convertView.setTag(holder);

        holder.photo1 = convertView.findViewById(R.id.iv_tongcheng1);
        holder.photo2 = convertView.findViewById(R.id.iv_tongcheng2);
        holder.photo3 = convertView.findViewById(R.id.iv_tongcheng3);

        holder.verifyIcon1 = convertView.findViewById(R.id.v_rengzheng1);
        holder.verifyIcon2 = convertView.findViewById(R.id.v_rengzheng2);
        holder.verifyIcon3 = convertView.findViewById(R.id.v_rengzheng3);

        // Both layouts must contain these ids; the title view is tv_title1 in either layout.
        holder.titleText = convertView.findViewById(R.id.tv_title1);

        holder.location1 = convertView.findViewById(R.id.tv_location1);
        holder.location2 = convertView.findViewById(R.id.tv_location2);
        holder.location3 = convertView.findViewById(R.id.tv_location3);

        TongChengListBean bean = rows.get(position);
        if (bean.list != null && bean.list.size() > 0) {
            // The first item fills slot one; on even positions it also supplies the title, written
            // as its age and nickname joined by "|", such as "25|nick".
            TongChengBean item = bean.list.get(0);
            if (!StringUtils.isEmpty(item.face)) {
                Glide.with(context).load(item.face).into(holder.photo1);
            }
            if (type == 0) {
                holder.titleText.setText(item.age + "|" + item.nickname);
            }

            holder.photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this slot's item, so the event carries that person's
                    // uid.
                    EventBus.getDefault().post(
                            new GoMessagePageEvent(item.uid)
                    );
                }
            });

            holder.location1.setText(TextHelper.formatDistance(item.juli));

        }
        // The second slot is filled only when the row holds at least two items.
        if (bean.list != null && bean.list.size() > 1) {
            TongChengBean item = bean.list.get(1);
            if (!StringUtils.isEmpty(item.face)) {
                Glide.with(context).load(item.face).into(holder.photo2);
            }
            holder.photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(
                            new GoMessagePageEvent(item.uid)
                    );
                }
            });
            holder.location2.setText(TextHelper.formatDistance(item.juli));
        }
        if (bean.list != null && bean.list.size() > 2) {
            TongChengBean item = bean.list.get(2);
            if (!StringUtils.isEmpty(item.face)) {
                Glide.with(context).load(item.face).into(holder.photo3);
            }
            // On odd positions the title comes from the third item, so an odd row with fewer than
            // three items keeps the layout's default title.
            if (type != 0) {
                holder.titleText.setText(item.age + "|" + item.nickname);
            }

            holder.photo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(
                            new GoMessagePageEvent(item.uid)
                    );
                }
            });

            holder.location3.setText(TextHelper.formatDistance(item.juli));
        }

        return convertView;
    }

    /**
     * Holds the views of one freshly inflated row; getView builds a new holder every time and
     * never reads it back from the tag.
     */
    public class ViewHolder {
        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;

        public View verifyIcon1;
        public View verifyIcon2;
        public View verifyIcon3;

        public TextView titleText;

        public TextView location1;
        public TextView location2;
        public TextView location3;
    }
}
