/*
 * Renders the main feed of posts: author, date, text, an image grid, liker avatars and a flattened
 * comment thread. Interaction leaves the adapter through the default EventBus: long-pressing a
 * post, tapping a grid image and tapping a comment post TieziLongClickEvent, ImageShowEvent and
 * PinglunCommentEvent. The more button opens a LikePopup and long-pressing a comment opens a
 * DeletePinglunPopup. mainArea, the block under the text, is hidden at the start of each bind and
 * shown again by whichever of images, likes or comments are present. Comments are rebuilt on each
 * bind as escaped HTML strings, with each top-level comment followed by its replies.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.base.utils.TextHelper;
import com.raldelia.jiaoyou.android.bean.DianzanBean;
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.event.ImageShowEvent;
import com.raldelia.jiaoyou.android.event.PinglunCommentEvent;
import com.raldelia.jiaoyou.android.event.TieziLongClickEvent;
import com.raldelia.jiaoyou.android.view.DeletePinglunPopup;
import com.raldelia.jiaoyou.android.view.LikePopup;
import com.raldelia.jiaoyou.android.view.PileLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 首页-帖子列表
 */
public class TieziAdapter extends ListAdapter2<TieZiBean> {

    /**
     * When true, the more button is hidden and gets no listener; callers set it before the list
     * binds.
     */
    public boolean hideMore; // 是否隐藏更多按钮

    public TieziAdapter(Context context) {
        super(context);
    }

    /**
     * Both static accessors return the adapter's context; the popups created inside click
     * listeners take their context from them.
     */
    public static Context getHostContext(TieziAdapter adapter) {
        return adapter.context;
    }

    public static Context getCommentContext(TieziAdapter adapter) {
        return adapter.context;
    }

    /**
     * Holder cached in the row tag; likeLayout and commentLayout are refilled with freshly
     * inflated children on each bind.
     */
    public class TieziViewHolder {
        public TextView date; //日期
        public TextView content; //文本内容
        public TextView username; //用户名
        public ImageView avatar; //头像
        public GridView images; //相片宫格视图

        public ViewGroup mainArea;

        public ViewGroup moreButton;

        public LinearLayout commentLayout;
        public ViewGroup commentContainer; // 整个评论外层容器布局

        public PileLayout likeLayout;
        public ViewGroup likeContainer; // 整个点赞外层容器布局
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final TieziViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.list_main_item, null);
            viewHolder = new TieziViewHolder();
            viewHolder.username = contentView.findViewById(R.id.tv_username);
            viewHolder.avatar = contentView.findViewById(R.id.iv_avatar);
            viewHolder.content = contentView.findViewById(R.id.tv_content);
            viewHolder.date = contentView.findViewById(R.id.tv_date);
            viewHolder.images = contentView.findViewById(R.id.gv_images);

            viewHolder.moreButton = contentView.findViewById(R.id.btn_more);
            viewHolder.commentLayout = contentView.findViewById(R.id.ll_pinglun);

            viewHolder.commentContainer = contentView.findViewById(R.id.rl_pinglun);
            viewHolder.likeLayout = contentView.findViewById(R.id.pile_layout);
            viewHolder.likeContainer = contentView.findViewById(R.id.rl_zan);

            viewHolder.mainArea = contentView.findViewById(R.id.rl_pinglun_main);

            viewHolder.mainArea = contentView.findViewById(R.id.rl_pinglun_main);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (TieziViewHolder) contentView.getTag();
        }
        // Reset first so that a recycled row that showed images, likes or comments for another
        // post does not keep the area visible; the sections below turn it back on as needed.
        viewHolder.mainArea.setVisibility(View.GONE);
        final TieZiBean tieZi = items.get(position);
        // Replaced on every bind so that the event carries this position's post. Returning true
        // consumes the long press.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TieziLongClickEvent event = new TieziLongClickEvent(tieZi);
                EventBus.getDefault().post(event);
                return true;
            }
        });

        if (!StringUtils.isEmpty(tieZi.title)) {
            viewHolder.content.setText(tieZi.title); //文本内容
        }
        if (!StringUtils.isEmpty(tieZi.in_date)) {
            viewHolder.date.setText(DateUtils.formatDateString(tieZi.in_date)); //日期
        }
        if (tieZi.user_info != null) {
            if (!StringUtils.isEmpty(tieZi.user_info.nickname)) {
                viewHolder.username.setText(tieZi.user_info.nickname); //昵称
            }
            if (!StringUtils.isEmpty(tieZi.user_info.face)) {
                Glide.with(context).load(tieZi.user_info.face).into(viewHolder.avatar); //头像
            }
        }

        if (!StringUtils.isEmpty(tieZi.pic)) { //预览图
            viewHolder.mainArea.setVisibility(View.VISIBLE);
            viewHolder.images.setVisibility(View.VISIBLE);
            // pic is a comma-separated list: "a.jpg,b.jpg" yields two grid cells. The position
            // passed to ImageShowEvent is the index within that split list.
            String[] imageItems = tieZi.pic.split(",");
            // A new grid adapter is built for each bind, so a recycled row never shows images from
            // a previous post.
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context);
            viewHolder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageShowEvent imageShowEvent = new ImageShowEvent(tieZi, position);
                    EventBus.getDefault().post(imageShowEvent);
                }
            });
            viewHolder.images.setAdapter(imageGridAdapter); //配置九宫格
            imageGridAdapter.setData(Arrays.asList(imageItems));
        } else {
            viewHolder.images.setVisibility(View.GONE);
        }

        if (hideMore) {
            viewHolder.moreButton.setVisibility(View.GONE);
        } else {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() { //更多操作
                @Override
                public void onClick(View v) {
                    LikePopup popup = new LikePopup(getHostContext(TieziAdapter.this), 1, tieZi);
                    popup.showAt(viewHolder.moreButton);
                }
            });
        }

        //配置点赞头像
        viewHolder.likeLayout.removeAllViews();
        // likeLayout is emptied just above on each bind, so avatars do not pile up on recycled
        // rows. One ImageView is inflated per liker, in list order.
        if (tieZi.dianzai_list != null && tieZi.dianzai_list.list != null && tieZi.dianzai_list.list.size() > 0) {
            viewHolder.likeContainer.setVisibility(View.VISIBLE);
            viewHolder.mainArea.setVisibility(View.VISIBLE);
            for (DianzanBean dianzanBean : tieZi.dianzai_list.list) {
                ImageView likeImageView = (ImageView) View.inflate(context, R.layout.view_main_dianzan_item, null);
                Glide.with(context)
                        .load(dianzanBean.face)
                        .into(likeImageView);
                viewHolder.likeLayout.addView(likeImageView);
            }
        } else {
            viewHolder.likeContainer.setVisibility(View.GONE);
        }

        // 配置评论区
        if (tieZi.pinglun_list != null && tieZi.pinglun_list.size() > 0) {
            // commentContainer, commentLayout and mainArea are all shown, since any of them may
            // have been hidden by an earlier bind.
            viewHolder.commentContainer.setVisibility(View.VISIBLE);
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            viewHolder.mainArea.setVisibility(View.VISIBLE);

            // contains relies on PinglunBean.equals, so a bean already in the list is skipped. The
            // order is each top-level comment, then its replies, then the next comment.
            List<PinglunBean> pinglunList = new ArrayList<>();
            for (PinglunBean bean : tieZi.pinglun_list) {
                if (!pinglunList.contains(bean)) {
                    pinglunList.add(bean);
                }
                // message is rebuilt and overwritten on every bind. htmlText escapes user text, so
                // nickname "Bo" with content "a<b" becomes the colored "Bo: " label followed by
                // "a&lt;b".
                bean.message = "<font color=\"#426789\">" + htmlText(bean.nickname) + ": </font>" + htmlText(bean.content);

                // The parent's nickname is the reply target shown for every reply under this
                // comment.
                String otherNick = bean.nickname;
                List<PinglunBean> huifuList = bean.huifu_list;
                if (huifuList != null && huifuList.size() > 0) {
                    for (PinglunBean pinglunBean : huifuList) {
                        pinglunBean.message = "<font color=\"#426789\">" + htmlText(pinglunBean.nickname) + "回复" + htmlText(otherNick) + ": : </font>" + htmlText(pinglunBean.content);
                        if (!pinglunList.contains(pinglunBean)) {
                            pinglunList.add(pinglunBean);
                        }
                    }
                }
            }

            // Cleared before rebuilding so that a rebind does not add the comment views a second
            // time.
            viewHolder.commentLayout.removeAllViews();
            for (int i = 0; i < pinglunList.size(); i++) {
                final PinglunBean bean1 = pinglunList.get(i);
                View commentView = View.inflate(context, R.layout.view_pinglun_item, null);
                TextView tv_pl_nickname = commentView.findViewById(R.id.tv_pl_content);
                // fromHtmlCompat turns the font markup into colored text spans, so the name prefix
                // appears in the given colour.
                tv_pl_nickname.setText(TextHelper.fromHtmlCompat(bean1.message));
                viewHolder.commentLayout.addView(commentView);

                // Returning true consumes the long press, so the click listener below does not
                // also fire for it.
                commentView.setOnLongClickListener(new View.OnLongClickListener() { //长按弹出删除评论弹框
                    @Override
                    public boolean onLongClick(View v) {
                        new DeletePinglunPopup(getCommentContext(TieziAdapter.this), bean1).showAt(commentView);
                        return true;
                    }
                });

                // A tap posts the tapped comment so that a subscriber can start a reply to it.
                commentView.setOnClickListener(new View.OnClickListener() { // 点击回复评论
                    @Override
                    public void onClick(View v) {
                        PinglunCommentEvent event = new PinglunCommentEvent(bean1);
                        EventBus.getDefault().post(event);
                    }
                });
            }
        } else {
            viewHolder.commentLayout.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * String.valueOf turns null into "null" before htmlEncode escapes characters such as <, > and
     * &, so user text cannot inject markup into the HTML built above.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }
}
