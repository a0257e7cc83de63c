/*
 * Binds one post to a list row: a linkified title, a date, the author's name and avatar, either a
 * video thumbnail or a grid of images, a pile of like avatars, and inline comment rows. Most taps
 * and long presses post events to the default EventBus for the screen to handle. Link taps instead
 * call goWebView on the hosting BaseListActivity, and the more button opens a LikePopup. Rows are
 * recycled through ViewHolder, so each getView resets visibility, text and listeners before
 * applying the current post. updateComments replaces one post's comments, found by nid, and then
 * refreshes the list on the UI thread.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.TextHelper;
import com.raldelia.jiaoyou.android.bean.DianzanBean;
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.DeletePinglunEvent;
import com.raldelia.jiaoyou.android.event.GoUserPageEvent;
import com.raldelia.jiaoyou.android.event.ImageShowEvent;
import com.raldelia.jiaoyou.android.event.PinglunCommentEvent;
import com.raldelia.jiaoyou.android.event.ShowVideoEvent;
import com.raldelia.jiaoyou.android.event.TieziLongClickEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.LikePopup;
import com.raldelia.jiaoyou.android.view.PileLayout;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;
import videoutil.VideoThumbnailUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

public class TieziListAdapter extends ListAdapter2 {

    /**
     * Read on every getView call. When true, rows hide the more button and show the signed-in
     * user's name and face instead of the post's author.
     */
    public boolean isMyPage;

    public TieziListAdapter(Context context) {
        super(context);
    }

    /**
     * A comma means a list of images, so it is never treated as video. Otherwise the text after
     * the last dot is lowercased and checked for "mp4". "clip.MP4" gives "mp4", which returns
     * true, while "a.jpg,b.mp4" returns false. With no dot, lastIndexOf gives -1, so the whole
     * string is checked. The url must be non-null, which callers ensure with isEmpty first.
     */
    private boolean isVideoUrl(String url) {
        if (url.contains(",")){
            return false;
        }
        String temp = url.substring(url.lastIndexOf(".") + 1);
        if (temp.toLowerCase().contains("mp4")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used for comment bodies. Each Patterns.WEB_URL match gets a click span and a colour span
     * over the same range, and the characters of the text are left unchanged. A click writes a log
     * line and then opens the matched URL. The context must be a BaseListActivity, or the cast in
     * onClick fails.
     */
    private Spannable linkifyUrlsWithLog(final String text) {
        // 正则匹配 http / https / 纯域名
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        StringBuffer sb = new StringBuffer();
        int lastEnd = 0;
        final SpannableString spannableString = new SpannableString(text);

        while (matcher.find()) {

            // The matched text is captured as a final local so each span's click opens its own
            // URL, not the last one matched.
            final String url = matcher.group(); // 原始URL
            sb.append(text.substring(lastEnd, matcher.start()));

            int start = matcher.start();
            String finalUrl = matcher.group();

            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@androidx.annotation.NonNull View widget) {
                    LogUtils.printLog("sadasd");
                    ((BaseListActivity) context).goWebView(url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted right at either edge of the link is not
            // covered by it.
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#0681d0")),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            lastEnd = matcher.end();
        }

        return spannableString;
    }


    /**
     * 识别网页链接并处理
     * @param text，要识别网页链接的字符串
     * @return 处理之后的结果
     */
    private Spannable linkifyUrls(final String text) {
        // 正则匹配 http / https / 纯域名
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        StringBuffer sb = new StringBuffer();
        int lastEnd = 0;
        final SpannableString spannableString = new SpannableString(text);

        // Same span pairing as linkifyUrlsWithLog but with no logging on click. It is applied to
        // the post title.
        while (matcher.find()) {

            final String url = matcher.group(); // 原始URL
            sb.append(text.substring(lastEnd, matcher.start()));

            int start = matcher.start();
            String finalUrl = matcher.group();

            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@androidx.annotation.NonNull View widget) {
                    ((BaseListActivity) context).goWebView(url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#0681d0")),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            lastEnd = matcher.end();
        }

        return spannableString;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.zzhoujay.richtext.RichText.initCacheDir(context);

        ViewHolder holder;
        // A new row gets its child views looked up once and stored in a ViewHolder set as the
        // row's tag. Recycled rows read the holder back with getTag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_main_item, null);
            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.images = (GridView) convertView.findViewById(R.id.gv_images);
            holder.moreButton = (ViewGroup)convertView.findViewById(R.id.btn_more);
            holder.commentLayout = convertView.findViewById(R.id.ll_pinglun);
            holder.commentContainer = (ViewGroup)convertView.findViewById(R.id.rl_pinglun);
            holder.pileLayout = convertView.findViewById(R.id.pile_layout);
            holder.zanContainer = (ViewGroup) convertView.findViewById(R.id.rl_zan);
            holder.commentMainContainer = (ViewGroup) convertView.findViewById(R.id.rl_pinglun_main);
            holder.commentMainContainer = (ViewGroup) convertView.findViewById(R.id.rl_pinglun_main);

            holder.videoImage = (ImageView)convertView.findViewById(R.id.iv_video);
            holder.videoContainer = (ViewGroup)convertView.findViewById(R.id.rl_video);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // 在convertView将holder存储之后 再取出来使用


        final UserBean currentUser = UserSession.user;

        // Recycled rows may still show the previous post's sections. These start hidden, and later
        // branches turn them back on only when the current post has content for them.
        holder.commentMainContainer.setVisibility(View.GONE);

        holder.videoImage.setVisibility(View.GONE);

        // Every element of items must be a TieZiBean, or this cast fails.
        final TieZiBean tieZi = (TieZiBean) items.get(position);

        // The event is posted only when a user is signed in and their uid equals the post's uid.
        // The method returns true in every case, so the press is consumed even for other people's
        // posts.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (currentUser != null && currentUser.uid.equals(tieZi.uid)) {
                    EventBus.getDefault().post(new TieziLongClickEvent(tieZi));
                }
                return true;
            }
        });

        if (StringUtils.isEmpty(tieZi.title)) {
            holder.content.setVisibility(View.GONE);
        } else {
            // The shared TextLinkTouchListener is attached so touches on the title can reach the
            // click spans set by linkifyUrls.
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(linkifyUrls(tieZi.title));
            holder.content.setOnTouchListener(TextLinkTouchListener.getInstance());
        }



        // Shown again only in the video branch below, so image posts and posts without pictures
        // never show a stale video.
        holder.videoContainer.setVisibility(View.GONE);


        holder.date.setText("");
        if (!StringUtils.isEmpty(tieZi.in_date))
            holder.date.setText(DateUtils.formatDate(tieZi.in_date));

        // Name and avatar are cleared first, so a post without user info, name or face does not
        // keep what the recycled row showed before.
        holder.username.setText("");
        holder.username.setOnClickListener(null);
        Glide.with(context).clear(holder.avatar);
        holder.avatar.setOnClickListener(null);
        if (tieZi.user_info != null) {
            if (!StringUtils.isEmpty(tieZi.user_info.nickname))
                holder.username.setText(tieZi.user_info.nickname);
            holder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads uid from user_info when it is tapped, not when it is
                    // bound.
                    EventBus.getDefault().post(new GoUserPageEvent(tieZi.user_info.uid));
                }
            });
            if (!StringUtils.isEmpty(tieZi.user_info.face))
                Glide.with(context).load(tieZi.user_info.face).into(holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new GoUserPageEvent(tieZi.user_info.uid));
                }
            });
        }

        // pic holds either a single video URL or one or more comma-separated image paths, and
        // isVideoUrl chooses the branch.
        if (!StringUtils.isEmpty(tieZi.pic)) {
            if (isVideoUrl(tieZi.pic)) {
                holder.videoContainer.setVisibility(View.VISIBLE);
                holder.commentMainContainer.setVisibility(View.VISIBLE);
                holder.videoImage.setVisibility(View.VISIBLE);
                holder.images.setVisibility(View.GONE);

                // The thread finishes after getView returns; the bitmap is only applied if the
                // holder still shows the same video.
                final ViewHolder holderCopy = holder;
                // R.id.iv_video serves as the tag key. Binding the same ImageView to another video
                // overwrites this tag, so an older thread's result fails the equality check below.
                holder.videoImage.setTag(R.id.iv_video, tieZi.pic);
                // 在后台线程生成视频缩略图，再回到主线程显示
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Thumbnail extraction runs on a new thread for each bind, and the result
                        // is posted back with runOnUiThread. That requires the context to be an
                        // Activity.
                        final Bitmap bitmap = VideoThumbnailUtils.getVideoThumbnail(tieZi.pic);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tieZi.pic.equals(holderCopy.videoImage.getTag(R.id.iv_video))) {
                                    holderCopy.videoImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }).start();

                holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap passes the raw pic string, not a URL built with BASE_URL.
                        EventBus.getDefault().post(new ShowVideoEvent(tieZi.pic));
                    }
                });
            } else {


                holder.commentMainContainer.setVisibility(View.VISIBLE);
                holder.images.setVisibility(View.VISIBLE);

                // Long presses on grid cells repeat the row's owner check, so pressing on an image
                // still reports the post's own long press.
                holder.images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        if (currentUser != null && currentUser.uid.equals(tieZi.uid)) {
                            EventBus.getDefault().post(new TieziLongClickEvent(tieZi));
                        }
                        return true;
                    }
                });

                // For example, "a.jpg,b.jpg,c.jpg" gives three cells. A new ImageGridAdapter is
                // created on every bind, so no cell state carries over from a recycled row.
                String[] temp = tieZi.pic.split(",");
                ListAdapter2 imageAdapter = new ImageGridAdapter(context);

                holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // i is the tapped cell's index, which matches the order of the split pic
                        // string.
                        EventBus.getDefault().post(new ImageShowEvent(tieZi, i));
                    }
                });
                holder.images.setAdapter(imageAdapter);
                imageAdapter.setItems(Arrays.asList(temp));
            }

        } else {
            // The video container was already hidden above, so a post without pictures shows
            // neither media section.
            holder.images.setVisibility(View.GONE);
        }

        // This block runs after the author fields are set, so on one's own page the session user's
        // nickname and face replace the post's author details. When the session user has no
        // nickname or face, the post's author values stay.
        if (isMyPage) {
            holder.moreButton.setVisibility(View.GONE);
            if (currentUser != null) {
                if (!StringUtils.isEmpty(currentUser.nickname)) {
                    holder.username.setText(currentUser.nickname);
                }
                if (!StringUtils.isEmpty(currentUser.face))
                    Glide.with(context).load(currentUser.face).into(holder.avatar);
            }
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            // holder is not final, so a final copy is needed for the click listener to anchor the
            // popup on this row's button.
            final ViewHolder holderCopy = holder;
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikePopup likePopup = new LikePopup(context, 1, tieZi);
                    likePopup.showAt(holderCopy.moreButton);
                }
            });
        }


        // Checked after the isMyPage branch, so a post with an empty nid or nid "0" never shows
        // the more button, whatever the page.
        if (StringUtils.isEmpty(tieZi.nid) || tieZi.nid.equals("0")) {
            holder.moreButton.setVisibility(View.GONE);
        }



        // Cleared on every bind so a recycled row does not add like avatars on top of the previous
        // post's.
        holder.pileLayout.removeAllViews();

        // 点赞展示
        boolean isVisible = false;
        if (tieZi.dianzai_list != null && tieZi.dianzai_list.list != null && tieZi.dianzai_list.list.size() > 0) {
            isVisible = true;
            holder.zanContainer.setVisibility(View.VISIBLE);
            holder.commentMainContainer.setVisibility(View.VISIBLE);
            // Each like inflates its own avatar view. A tap opens that liker's page by uid.
            for (final DianzanBean zan : tieZi.dianzai_list.list) {
                ImageView iv = (ImageView) View.inflate(context, R.layout.view_main_dianzan_item, null);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new GoUserPageEvent(zan.uid));
                    }
                });
                Glide.with(context).load(zan.face).into(iv);
                holder.pileLayout.addView(iv);
            }
        } else {
            holder.zanContainer.setVisibility(View.GONE);
        }

        // 品论展示
        if (tieZi.pinglun_list != null && tieZi.pinglun_list.size() > 0) {
            isVisible = true;
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.commentMainContainer.setVisibility(View.VISIBLE);
            List<View> views = new ArrayList<>();
            // Old comment rows are removed only in this branch. With no comments, the container
            // holding them is hidden instead, so stale rows are never visible.
            holder.commentLayout.removeAllViews();
            holder.commentLayout.setVisibility(View.VISIBLE);
            for(final PinglunBean comment : tieZi.pinglun_list) {

                // The header is built as HTML and rendered with fromHtmlCompat. For a comment from
                // "A" replying to "B", it is "A <font color="black">回复</font> B". Without
                // nickname_b, it is just "A".
                StringBuffer sb = new StringBuffer();
                if (!StringUtils.isEmpty(comment.nickname)){
                    sb.append(comment.nickname);
                }
                if (!StringUtils.isEmpty(comment.nickname_b)) {
                    sb.append(" <font color=\"black\">回复</font> ");
                    sb.append(comment.nickname_b);
                }

                View commentItemView = View.inflate(context, R.layout.view_pinglun_item, null);
                TextView tv_pl_content = commentItemView.findViewById(R.id.tv_pl_content);
                // Comment bodies use the logging variant, so link taps here write a log line
                // before opening the page.
                tv_pl_content.setText(linkifyUrlsWithLog(comment.content));
                ImageView avatar = commentItemView.findViewById(R.id.iv_pinglun);

                if (!StringUtils.isEmpty(comment.face)) {
                    Glide.with(context).load(comment.face).into(avatar);
                }

                TextView username = commentItemView.findViewById(R.id.tv_pinglun_nickname);
                username.setText(TextHelper.fromHtmlCompat(sb.toString()));
                tv_pl_content.setOnTouchListener(TextLinkTouchListener.getInstance());

                holder.commentLayout.addView(commentItemView);

                commentItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Only the author of the comment can trigger a delete request. The press
                        // is consumed whether or not it is theirs.
                        if (comment != null && currentUser != null && !StringUtils.isEmpty(comment.uid)) {
                            if (comment.uid.equals(currentUser.uid)) {
                                EventBus.getDefault().post(new DeletePinglunEvent(comment));
                            }
                        }

                        return true;
                    }
                    // 进行删除
                });

                commentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a comment row posts a reply request carrying that comment.
                        EventBus.getDefault().post(new PinglunCommentEvent(comment));
                    }
                });
            }

        } else {
            holder.commentContainer.setVisibility(View.GONE);
        }

        // The lower section is hidden only when the post has no likes, no comments and no pic. Any
        // one of these keeps it visible.
        if (!isVisible && StringUtils.isEmpty(tieZi.pic)) {
            holder.commentMainContainer.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * The first post whose nid equals the old comment's nid is updated. The refresh is posted with
     * runOnUiThread, so this can be called from a background thread as long as the context is an
     * Activity.
     */
    public void updateComments(PinglunBean oldComment, List<PinglunBean> listItems) {
        TieZiBean item = null;
        // If no nid matches, item stays null and no post is updated.
        for (int i = 0; i < items.size(); i++) {
            TieZiBean bean = (TieZiBean) items.get(i);
            if (bean.nid.equals(oldComment.nid)) {
                item = bean;
                break;
            }
        }
        if (item != null) {
            // The flag is inverted rather than set, so its value changes on every update of the
            // same post.
            item.isNeedUpdate= !item.isNeedUpdate;
            // A null or empty list stores null, which makes getView hide the comment section for
            // that post.
            if (listItems != null && listItems.size() > 0)
                item.pinglun_list = listItems;
            else
                item.pinglun_list = null;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds one row's child views. It is stored as the row's tag so that recycled rows skip the
     * lookups.
     */
    public class ViewHolder {
        public TextView username;
        public TextView date;
        public ImageView avatar;
        public TextView content;
        public GridView images;
        public ViewGroup moreButton;
        public LinearLayout commentLayout;
        public ViewGroup commentContainer;
        public PileLayout pileLayout;
        public ViewGroup zanContainer;
        public ViewGroup commentMainContainer;

        public ImageView videoImage;
        public ViewGroup videoContainer;
        public ImageView playIcon;

    }
}
