/*
 * Binds a feed of posts (TieZiBean) into rows that show the author, a title with tappable links,
 * the date, an image grid, liker avatars and a comment list. User actions do not act directly:
 * they post EventBus events such as TieziLongClickEvent, GoUserPageEvent, ImageShowEvent,
 * DeletePinglunEvent and PinglunCommentEvent for other code to handle. Owner checks compare
 * against UserCenter.userBean, read once per bind. updatePinglun swaps one post's comments in
 * dataList and then refreshes on the UI thread, so getView redraws the row from the new data.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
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
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.DianzanBean;
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.DeletePinglunEvent;
import com.raldelia.jiaoyou.android.event.GoUserPageEvent;
import com.raldelia.jiaoyou.android.event.ImageShowEvent;
import com.raldelia.jiaoyou.android.event.PinglunCommentEvent;
import com.raldelia.jiaoyou.android.event.TieziLongClickEvent;
import com.raldelia.jiaoyou.android.usercenter.UserCenter;
import com.raldelia.jiaoyou.android.view.LikePopupWindow;
import com.raldelia.jiaoyou.android.view.PileLayout;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class MainAdapter extends BaseAdapter {
    /**
     * When true, every row hides the more button and shows the logged-in user's nickname and
     * avatar in place of the post's user_info. The caller sets it before the list is shown.
     */
    public boolean isMy;

    public MainAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        RichText.initCacheDir(mContext);
        // Rows follow the view-holder pattern: a recycled view keeps its holder in its tag, so
        // lookups run only on first inflation. Every branch below must therefore reset what an
        // earlier post may have set.
        if (view == null) {
            view = View.inflate(mContext, R.layout.list_main_item, null);
            viewHolder = new ViewHolder();
            viewHolder.userNameTv = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.imagesGv = (GridView) view.findViewById(R.id.gv_images);
            viewHolder.moreBtn = (ViewGroup) view.findViewById(R.id.btn_more);
            viewHolder.pinglunLl = (LinearLayout) view.findViewById(R.id.ll_pinglun);
            viewHolder.pinglunRl = (ViewGroup) view.findViewById(R.id.rl_pinglun);
            viewHolder.pileLayout = (PileLayout) view.findViewById(R.id.pile_layout);
            viewHolder.dianzanRl = (ViewGroup) view.findViewById(R.id.rl_zan);
            viewHolder.pinglunMain = (ViewGroup) view.findViewById(R.id.rl_pinglun_main);
            viewHolder.pinglunMain = (ViewGroup) view.findViewById(R.id.rl_pinglun_main);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

       // The current user is read once per bind and captured by the listeners below. A null value
       // makes every owner check fail, so long presses then do nothing.
       final UserBean userBean = UserCenter.userBean;

        viewHolder.pinglunMain.setVisibility(View.GONE);
        final TieZiBean item = (TieZiBean) dataList.get(position);

            // A long press on the row posts TieziLongClickEvent only when the current user's uid
            // equals the post's uid. It returns true in every case, so the press is consumed
            // either way.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (userBean == null || !userBean.uid.equals(item.uid)) {
                        return true;
                    }

                    EventBus.getDefault().post(new TieziLongClickEvent(item));
                    return true;
                }
            });

        if (StringUtils.isEmpty(item.title)) {
            viewHolder.contentTv.setVisibility(View.GONE);
        } else {
            viewHolder.contentTv.setVisibility(View.VISIBLE);

            // URLs in the title become tappable, and the touch listener is needed for the
            // ClickableSpans to receive taps inside the TextView.
            viewHolder.contentTv.setText(getTitleSpannable(item.title));
            viewHolder.contentTv.setOnTouchListener(TextLinkTouchListener.getInstance());
        }

        if (!StringUtils.isEmpty(item.in_date)) {
            viewHolder.dateTv.setText(DateUtils.mmddhhmm(item.in_date));
        }

        // Without user_info the name, avatar and click listeners are all cleared, so a recycled
        // row cannot show or link to the previous post's author. Name and avatar clicks post
        // GoUserPageEvent with the author's uid.
        if (item.user_info != null) {
            if (!StringUtils.isEmpty(item.user_info.nickname)) {
                viewHolder.userNameTv.setText(item.user_info.nickname);
            } else {
                viewHolder.userNameTv.setText("");
            }
            viewHolder.userNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new GoUserPageEvent(item.user_info.uid));
                }
            });
            if (!StringUtils.isEmpty(item.user_info.face)) {
                Glide.with(mContext).load(item.user_info.face).into(viewHolder.avatarIv);
            } else {
                Glide.with(mContext).clear(viewHolder.avatarIv);
            }

            viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new GoUserPageEvent(item.user_info.uid));
                }
            });
        } else {
            viewHolder.userNameTv.setText("");
            viewHolder.userNameTv.setOnClickListener(null);
            Glide.with(mContext).clear(viewHolder.avatarIv);
            viewHolder.avatarIv.setOnClickListener(null);
        }

        if (!StringUtils.isEmpty(item.pic)) {
            viewHolder.pinglunMain.setVisibility(View.VISIBLE);
            viewHolder.imagesGv.setVisibility(View.VISIBLE);
            viewHolder.imagesGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (userBean == null || !userBean.uid.equals(item.uid)) {
                        return true;
                    }

                    EventBus.getDefault().post(new TieziLongClickEvent(item));
                    return true;
                }
            });
            // pic is a comma-separated list. "a.jpg,b.jpg" gives two cells, and tapping cell 1
            // posts ImageShowEvent(item, 1), indexing the same order. A fresh MainImagesAdapter is
            // built on every bind.
            String[] pics = item.pic.split(",");
            MainImagesAdapter mainImagesAdapter = new MainImagesAdapter(mContext);
            viewHolder.imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    EventBus.getDefault().post(new ImageShowEvent(item, i));
                }
            });
            viewHolder.imagesGv.setAdapter(mainImagesAdapter);
            mainImagesAdapter.addDatas(Arrays.asList(pics));

        } else {
            viewHolder.imagesGv.setVisibility(View.GONE);
        }


        // 判断是否是我自己，如果是则隐藏更多按钮
        if (isMy) {
            viewHolder.moreBtn.setVisibility(View.GONE);
            // This replaces the name and avatar set from user_info above, and only when the user's
            // own value is non-empty.
            if (userBean != null) {
                if (!StringUtils.isEmpty(userBean.nickname)) {
                    viewHolder.userNameTv.setText(userBean.nickname);
                }
                if (!StringUtils.isEmpty(userBean.face)) {
                    Glide.with(mContext).load(userBean.face).into(viewHolder.avatarIv);
                }
            }
        } else {
            viewHolder.moreBtn.setVisibility(View.VISIBLE);
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is anchored to the more button of the row that was tapped, through
                    // the holder copy captured for the listener.
                    new LikePopupWindow(mContext, 1,item).showPopupWindow(finalViewHolder.moreBtn);
                }
            });
        }

        // A post with an empty nid or nid "0" never shows the more button, whatever isMy is.
        if (StringUtils.isEmpty(item.nid) || item.nid.equals("0")) {
            viewHolder.moreBtn.setVisibility(View.GONE);
        }


        // Liker avatars are rebuilt from scratch. Without this clear, a recycled row would keep
        // the previous post's avatars plus the new ones.
        viewHolder.pileLayout.removeAllViews();
        boolean isNeedView = false;
        if (item.dianzai_list != null && item.dianzai_list.list != null && item.dianzai_list.list.size() > 0) {
            // 显示点赞
            viewHolder.dianzanRl.setVisibility(View.VISIBLE);
            viewHolder.pinglunMain.setVisibility(View.VISIBLE);
            isNeedView = true;

            // Each like adds one avatar to the pile, and tapping it posts GoUserPageEvent with
            // that liker's uid.
            for (final DianzanBean dianzanBean: item.dianzai_list.list) {
                ImageView imageView = (ImageView) View.inflate(mContext, R.layout.view_main_dianzan_item, null);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new GoUserPageEvent(dianzanBean.uid));
                    }
                });
                Glide.with(mContext).load(dianzanBean.face).into(imageView);
                viewHolder.pileLayout.addView(imageView);
            }
        } else {
            viewHolder.dianzanRl.setVisibility(View.GONE);

        }
        //刷新评论列表
        if (item.pinglun_list != null && item.pinglun_list.size() > 0) {
            viewHolder.pinglunRl.setVisibility(View.VISIBLE);
            viewHolder.pinglunMain.setVisibility(View.VISIBLE);
            isNeedView = true;

            List<TextView> textViewList = new ArrayList<>();
            // Old comment rows are removed before rebuilding, for the same recycling reason as the
            // pile.
            viewHolder.pinglunLl.removeAllViews();
            viewHolder.pinglunLl.setVisibility(View.VISIBLE);
            for (final PinglunBean finalPinglunBean : item.pinglun_list) {
                // The line text is built as nickname, then "回复" plus nickname_b when there is a
                // reply target, then ": " and the content. For example, "A", "B" and "hi" give
                // "A回复B: hi", while without nickname_b they give "A: hi".
                StringBuffer stringBuffer = new StringBuffer();
                if (!StringUtils.isEmpty(finalPinglunBean.nickname)) {
                    stringBuffer.append(finalPinglunBean.nickname);
                }
                // nickname + 回复 + nickname_b + ": " + content
                if (!StringUtils.isEmpty(finalPinglunBean.nickname_b)) {
                    stringBuffer.append("回复");
                    stringBuffer.append(finalPinglunBean.nickname_b);
                }

                stringBuffer.append(": ").append(finalPinglunBean.content);

                View view1 = View.inflate(mContext, R.layout.view_pinglun_item, null);
                TextView textView = (TextView) view1.findViewById(R.id.tv_pl_content);
                textView.setText(getSpannable(stringBuffer.toString()));
                textView.setOnTouchListener(TextLinkTouchListener.getInstance());

                viewHolder.pinglunLl.addView(view1);
                // A long press asks for deletion only on the current user's own comment; it needs
                // a logged-in user and a non-empty comment uid. The press is consumed in all
                // cases.
                view1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (finalPinglunBean == null || userBean == null) {
                            return true;
                        }
                        if (StringUtils.isEmpty(finalPinglunBean.uid)) {
                            return true;
                        }
                        if (finalPinglunBean.uid.equals(userBean.uid)) {
                            EventBus.getDefault().post(new DeletePinglunEvent(finalPinglunBean));
                        }
                        return true;
                    }
                });

                // Tapping a comment posts PinglunCommentEvent with that comment.
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.log("1111");
                        EventBus.getDefault().post(new PinglunCommentEvent(finalPinglunBean));
                    }
                });


            }

        } else {
            viewHolder.pinglunRl.setVisibility(View.GONE);
        }
        // The block holding likes and comments ends up visible only when there are likes or
        // comments. An image list alone makes it visible above, but it is hidden again here.
        if (!isNeedView) {
            viewHolder.pinglunMain.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Finds the post whose nid matches pinglunBean.nid, replaces its comment list, and refreshes
     * the list. With an empty dataList nothing happens. If no nid matches, nothing is updated.
     */
    public void updatePinglun(PinglunBean pinglunBean, final List<PinglunBean> pinglunBeanList) {
        TieZiBean tieZiBean = null;
        // This is a linear scan, and the first post whose nid equals the comment's nid is the one
        // updated.
        for (int i = 0; i < dataList.size(); i++) {
            TieZiBean bean = (TieZiBean) dataList.get(i);
            if (bean.nid.equals(pinglunBean.nid)){
                tieZiBean = bean;
                break;
            }

        }

        // The refresh is posted through runOnUiThread, so this method can be called off the main
        // thread. That cast requires mContext to be an Activity.
        if (tieZiBean != null) {

            tieZiBean.isNeedUpdate = !tieZiBean.isNeedUpdate;

            // Setting the list to null makes getView hide the comment section for that post.
            if (pinglunBeanList != null && pinglunBeanList.size() > 0) {
                tieZiBean.pinglun_list = pinglunBeanList;
            } else {
                // 表示已经没有评论信息了 ，需要删除
                tieZiBean.pinglun_list = null;
            }

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

    }
    /**
     * Holds one row's view references. It is stored with setTag on first inflation and read back
     * on recycling.
     */
    class ViewHolder {
        ImageView avatarIv;
        TextView userNameTv;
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


    // 给文本进行正则 变色和设置
    private Spannable getTitleSpannable(final String content) {
        // Each Patterns.WEB_URL match in the title gets a ClickableSpan over exactly its start–end
        // range, which opens that matched text in goWebView, plus a colour span over the same
        // range. For "see example.com", only "example.com" becomes tappable. The click casts
        // mContext to BaseActivity.
        Pattern mPattern = Patterns.WEB_URL;
        Matcher matcher = mPattern.matcher(content);
        StringBuffer sbr = new StringBuffer();
        int start = 0, index = 0;
        SpannableString actionStr = new SpannableString(content);

        while (matcher.find()) {
            final String finalStr = matcher.group();
            sbr.append(content.substring(start, matcher.start()))  // 先拼接匹配之前的文本
            ;
            index = matcher.start();
            start = matcher.end();
            String matchedIndex = matcher.group();

            actionStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity)mContext).goWebView(finalStr);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Link text is drawn without an underline, so only the colour span sets it
                    // apart.
                    ds.setUnderlineText(false);//不显示下划线
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            actionStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0681d0")),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return actionStr;

    }

    /**
     * Works like getTitleSpannable on a comment line, and also colours the names before the first
     * colon. In "A回复B: hi" the colon is at index 4, so "A回复B" is coloured. getView always appends
     * ": ", so the colon is always found.
     */
    private Spannable getSpannable(final String content) {
        Pattern mPattern = Patterns.WEB_URL;
        Matcher matcher = mPattern.matcher(content);
        StringBuffer sbr = new StringBuffer();
        int start = 0, index = 0;
        SpannableString actionStr = new SpannableString(content);

        while (matcher.find()) {
            final String finalStr = matcher.group();
            sbr.append(content.substring(start, matcher.start()))  // 先拼接匹配之前的文本
            ;
            index = matcher.start();
            start = matcher.end();
            String matchedIndex = matcher.group();

            actionStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LogUtils.log("sadasd");
                    ((BaseActivity)mContext).goWebView(finalStr);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//不显示下划线
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            actionStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0681d0")),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 冒号前的昵称部分着色
        actionStr.setSpan(new ForegroundColorSpan(Color.parseColor("#426789")), 0, content.indexOf(":")
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return actionStr;

    }
}
