/*
 * Turns each TieZiBean post in the inherited list into a row of the list_main_item layout, reusing
 * inflated rows through a ViewHolder kept in the row's tag. Each bind first hides the shared
 * pinglunMain section, then fills text and avatar and builds three optional parts: a picture grid,
 * a pile of DianzanBean avatars, and a flat list of PinglunBean entries with their replies. Each
 * of those three parts that has data turns pinglunMain back on. Taps and long presses either post
 * an event on the default EventBus or open a popup window anchored at the touched view.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.bean.DianzanBean;
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.event.ImageShowEvent;
import com.raldelia.jiaoyou.android.event.PinglunCommentEvent;
import com.raldelia.jiaoyou.android.event.TieziLongClickEvent;
import com.raldelia.jiaoyou.android.view.DeletepinglunPopupWindow;
import com.raldelia.jiaoyou.android.view.LikePopupWindow;
import com.raldelia.jiaoyou.android.view.PileLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAdapter extends BaseAdapter {

    /**
     * Read during every getView call: when true the more button is hidden for all rows, otherwise
     * it is shown with its popup; rows already on screen keep their state until they are bound
     * again.
     */
    public boolean isMy;

    public MyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so the layout is inflated and every child lookup
        // is done once and cached in the tag; recycled rows get the same holder back from getTag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_main_item, null);
            holder = new ViewHolder();
            holder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.imagesGv = (GridView) convertView.findViewById(R.id.gv_images);
            holder.moreBtn = (ViewGroup) convertView.findViewById(R.id.btn_more);
            holder.pinglunLl = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
            holder.pinglunRl = (ViewGroup) convertView.findViewById(R.id.rl_pinglun);
            holder.pileLayout = (PileLayout) convertView.findViewById(R.id.pile_layout);
            holder.dianzanRl = (ViewGroup) convertView.findViewById(R.id.rl_zan);
            holder.pinglunMain = (ViewGroup) convertView.findViewById(R.id.rl_pinglun_main);
            holder.pinglunMain = (ViewGroup) convertView.findViewById(R.id.rl_pinglun_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset before binding because a recycled row may still show it; only the pic, like and
        // comment branches below can make it visible again, so a post with none of them leaves it
        // hidden.
        holder.pinglunMain.setVisibility(View.GONE);
        // Every entry of the list must be a TieZiBean; any other type fails here with a
        // ClassCastException.
        final TieZiBean item = (TieZiBean) dataList.get(position);

        // The listener is set again on each bind so it captures this row's item, not the post the
        // recycled view showed before.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TieziLongClickEvent(item));
                return true;
            }
        });

        // Title, date, name and avatar are cleared when empty, so a recycled row does not keep
        // the previous post's values.
        if (!StringUtils.isEmpty(item.title)) {
            holder.contentTv.setText(item.title);
        } else {
            holder.contentTv.setText("");
        }

        if (!StringUtils.isEmpty(item.in_date)) {
            holder.dateTv.setText(DateUtils.mmddhhmm(item.in_date));
        } else {
            holder.dateTv.setText("");
        }

        if (item.user_info != null) {
            if (!StringUtils.isEmpty(item.user_info.nickname)) {
                holder.userNameTv.setText(item.user_info.nickname);
            } else {
                holder.userNameTv.setText("");
            }

            if (!StringUtils.isEmpty(item.user_info.face)) {
                Glide.with(mContext)
                        .load(item.user_info.face)
                        .into(holder.avatarIv);
            } else {
                // Clearing cancels any pending load for the view and empties it, so a recycled row
                // does not keep the previous user's face.
                Glide.with(mContext).clear(holder.avatarIv);
            }
        } else {
            holder.userNameTv.setText("");
            Glide.with(mContext).clear(holder.avatarIv);
        }

        if (!StringUtils.isEmpty(item.pic)) {
            holder.pinglunMain.setVisibility(View.VISIBLE);

            holder.imagesGv.setVisibility(View.VISIBLE);
            // Comma-separated URLs become grid cells, e.g. "a.jpg,b.jpg" gives two cells;
            // String.split drops trailing empty parts, so "a.jpg," gives one.
            String[] strings = item.pic.split(",");
            // A new adapter is made on every bind, and its data is added after it is attached to
            // the grid.
            MainImagesAdapter adapter = new MainImagesAdapter(mContext);

            holder.imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the tapped cell's index in the grid, not the row's, e.g.
                    // tapping the second picture posts index 1 with the whole post.
                    EventBus.getDefault().post(new ImageShowEvent(item, position));
                }
            });
            holder.imagesGv.setAdapter(adapter);
            adapter.addDatas(Arrays.asList(strings));

        } else {
            holder.imagesGv.setVisibility(View.GONE);
        }

        if (isMy){
            holder.moreBtn.setVisibility(View.GONE);
        }else {
            holder.moreBtn.setVisibility(View.VISIBLE);
            ViewHolder finalViewHolder = holder;
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets the post and is anchored at the more button of this row's
                    // holder.
                    new LikePopupWindow(mContext, 1, item).showPopupWindow(finalViewHolder.moreBtn);
                }
            });
        }

        // The pile is emptied on every bind, otherwise a recycled row would keep the avatars added
        // for an earlier post.
        holder.pileLayout.removeAllViews();
        // The holder, its list and a non-empty size are all required; if any check fails the like
        // area is hidden.
        if (item.dianzai_list != null && item.dianzai_list.list != null && item.dianzai_list.list.size() > 0) {
            holder.dianzanRl.setVisibility(View.VISIBLE);
            holder.pinglunMain.setVisibility(View.VISIBLE);

            for (DianzanBean zan : item.dianzai_list.list) {
                View view = View.inflate(mContext, R.layout.view_main_dianzan_item, null);
                // The root of view_main_dianzan_item is cast straight to ImageView, so that
                // layout's root must be an ImageView.
                ImageView iv = (ImageView) view;
                Glide.with(mContext)
                        .load(zan.face)
                        .into(iv);
                holder.pileLayout.addView(view);
            }
        } else {
            holder.dianzanRl.setVisibility(View.GONE);
        }


        if (item.pinglun_list != null && item.pinglun_list.size() > 0) {
            holder.pinglunRl.setVisibility(View.VISIBLE);
            holder.pinglunMain.setVisibility(View.VISIBLE);
            holder.pinglunLl.setVisibility(View.VISIBLE);
            // Flattens entries and their replies into one list in display order, e.g. A with
            // replies r1 and r2, then B, gives A, r1, r2, B; contains uses PinglunBean's equals to
            // skip repeats.
            List<PinglunBean> datas = new ArrayList<>();
            for (PinglunBean pinglunBean : item.pinglun_list) {
                if (!datas.contains(pinglunBean)) {
                    datas.add(pinglunBean);
                }

                String ownert = pinglunBean.nickname;
                // The message is rebuilt as HTML on every bind, overwriting the bean's field: the
                // nickname in a coloured font tag, then the content. This runs even for an entry
                // skipped as a repeat.
                pinglunBean.message = "<font color=\"#426789\">"+ownert + ": </font>" + pinglunBean.content;

                if (pinglunBean.huifu_list != null && pinglunBean.huifu_list.size() > 0) {
                    for (PinglunBean huifuBean : pinglunBean.huifu_list) {
                        String dateFromAt = huifuBean.nickname;
                        // A reply's message puts the replier's nickname, a fixed separator and the
                        // parent entry's nickname inside the coloured tag, then the reply content.
                        huifuBean.message ="<font color=\"#426789\">"+dateFromAt + "回复" + ownert + ": : </font>" + huifuBean.content;
                        if (!datas.contains(huifuBean)) {
                            datas.add(huifuBean);
                        }
                    }
                }
            }

            // Old comment views are removed first, so a recycled row does not show another post's
            // entries.
            holder.pinglunLl.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                PinglunBean pinglun = datas.get(i);
                View view = View.inflate(mContext, R.layout.view_pinglun_item, null);
                TextView contentTv = (TextView) view.findViewById(R.id.tv_pl_content);
                // The project's own StringUtils is written out in full because the imported
                // StringUtils is a different class; fromHtml turns the font tags into coloured
                // text.
                contentTv.setText(com.raldelia.jiaoyou.android.base.utils.StringUtils.fromHtml(pinglun.message));
                holder.pinglunLl.addView(view);

                PinglunBean finalPinglun = pinglun;
                View finalView = view;
                // A long press opens the delete popup for this entry anchored at its row; a plain
                // tap posts a PinglunCommentEvent for the same entry.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                       new DeletepinglunPopupWindow(mContext, finalPinglun).showPopupWindow(finalView);
                        return true;
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new PinglunCommentEvent(finalPinglun));
                    }
                });
            }
        } else {
            // Only the list is hidden here; its old child views stay until a later bind with
            // entries removes them.
            holder.pinglunLl.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Holds the child views found once per inflated row so later binds skip findViewById.
     */
    class ViewHolder {
        TextView userNameTv;
        ImageView avatarIv;
        TextView contentTv;
        TextView dateTv;
        GridView imagesGv;
        ViewGroup moreBtn;
        LinearLayout pinglunLl;
        ViewGroup pinglunRl;
        PileLayout pileLayout;
        ViewGroup dianzanRl;
        ViewGroup pinglunMain;
    }
}
