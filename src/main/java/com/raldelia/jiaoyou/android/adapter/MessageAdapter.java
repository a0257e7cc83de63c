/*
 * Binds chat messages from the Tencent IM SDK into list rows. Each row becomes a left bubble
 * (received) or a right bubble (sent by the session user) holding text, an image, a voice clip or
 * an exchange request card. getView picks the side by comparing the sender with the session user,
 * then switches on the element type. Text rows get tappable URL spans and a long-press copy menu
 * through the shared popupWindow; image rows feed imagePaths so previewImage can page through the
 * images bound so far; voice rows play through AudioPlayer. Exchange card taps are posted to
 * EventBus, and the adapter context is cast to Activity and BaseListActivity.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.HiUserInfoActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.view.PictureConfigHelper;
import com.raldelia.jiaoyou.android.bean.ExchangeWechatBean;
import com.raldelia.jiaoyou.android.bean.MessageBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.ExchangeWechatCancelEvent;
import com.raldelia.jiaoyou.android.event.ExchangeWechatOkEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.AudioPlayer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class MessageAdapter extends ListAdapter2 {

    /**
     * Read once when the adapter is built; getView dereferences its uid for every row, so a
     * session user must exist before the list is bound.
     */
    private UserBean currentUser = UserSession.user;
    /**
     * One popup serves every row: built here with the copy-menu layout and as focusable, then
     * positioned again on each long press by showPopupMenu.
     */
    private PopupWindow popupWindow;
    /**
     * Original image URLs in the order image rows were first bound, not message order;
     * previewImage pages through them, and nothing in this class ever removes an entry.
     */
    private List<String> imagePaths;

    public MessageAdapter(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.view_message_pop_menu, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        imagePaths = new ArrayList<String>();
    }

    /**
     * Wraps every Patterns.WEB_URL match in a ClickableSpan over the same character range of a
     * copy of the text, so text outside URLs is untouched. Overriding updateDrawState without
     * calling super keeps the span's link color and underline from being applied, so links are
     * drawn like the surrounding text.
     */
    private Spannable buildLinkSpannable(String text) {
        final Matcher matcher = Patterns.WEB_URL.matcher(text);
        int finishIndex = 0;
        StringBuffer buffer = new StringBuffer();
        final SpannableString string = new SpannableString(text);
        while (matcher.find()) {
            final String url = matcher.group();
            buffer.append(text.substring(finishIndex, matcher.start()));
            matcher.start();
            matcher.group();
            finishIndex = matcher.end();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@androidx.annotation.NonNull View widget) {
                    ((BaseListActivity) context).goWebView(url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            string.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    /**
     * Builds the same clickable, non-underlined URL spans as buildLinkSpannable, and adds a
     * ForegroundColorSpan over each match so links are drawn in a fixed blue.
     */
    private Spannable buildColoredLinkSpannable(String text) {
        final Matcher matcher = Patterns.WEB_URL.matcher(text);
        int finishIndex = 0;
        StringBuffer buffer = new StringBuffer();
        final SpannableString string = new SpannableString(text);
        while (matcher.find()) {
            final String url = matcher.group();
            buffer.append(text.substring(finishIndex, matcher.start()));
            matcher.start();
            matcher.group();
            finishIndex = matcher.end();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@androidx.annotation.NonNull View widget) {
                    ((BaseListActivity) context).goWebView(url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            string.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#0681d0")), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    /**
     * Returns without action for an empty path or before any image row has been bound. The start
     * index is the position of path in imagePaths, left at 0 if it is absent; e.g. with [A, B, C]
     * a tap on B opens the viewer at page 1 of three. Images never scrolled into view are not in
     * the list, so they are not in the viewer.
     */
    private void previewImage(String path) {
        if (StringUtils.isEmpty(path) || imagePaths.size() == 0)
            return;

        List<LocalMedia> localList = new ArrayList<LocalMedia>();
        int index = 0;
        for (int i = 0; i < imagePaths.size(); i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imagePaths.get(i));
            localList.add(localMedia);
            if (imagePaths.get(i).equals(path))
                index = i;
        }
        // PictureSelector.create needs an Activity, so the context must be one; downloading from
        // the preview is turned off.
        PictureSelector.create((Activity) context)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(PictureConfigHelper.getConfig())
                .isNotPreviewDownload(true)
                .openExternalPreview(index, localList);
    }

    /**
     * Places the shared popup above the long-pressed view and wires its copy button to the text
     * given for that view.
     */
    private void showPopupMenu(View view, String value) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        int popWidth = popupWindow.getWidth();
        int viewWidth = view.getWidth();
        int xoffset = 0;

        // The view is nudged only when it is wider than the popup: half the width difference,
        // minus 40dp. E.g. widths of 400 and 200 px at density 2 give 100 - 80 = 20 px right of
        // the view's left edge.
        if (viewWidth > popWidth)
            xoffset = (viewWidth - popWidth) / 2 - DensityUtil.dip2px(40);

        // The y position is 50dp above the view's top in window coordinates, so the menu sits over
        // the bubble.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + xoffset, location[1] - DensityUtil.dip2px(50));
        // The listener is replaced on each show, so the button copies the value of the latest long
        // press, not one from an earlier row.
        popupWindow.getContentView().findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label; only the plain text goes on the primary clipboard.
                ClipData clipData = ClipData.newPlainText(null, value);
                cmb.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * 上一次显示的时候
     */
    private long lastShownTime;
    /**
     * Both time fields are overwritten for each bound row and read only within that same getView
     * call. They hold the row's timestamp and the previous row's timestamp, in seconds.
     */
    private long lastMessageTime;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and then reused; the holder in the view's tag saves
        // repeating the findViewById lookups on each bind.
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_message_item, null);
            holder = new MessageViewHolder();
            convertView.setTag(holder);
            holder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_left_avatar);
            holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_text);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_img);
            holder.leftContent = convertView.findViewById(R.id.rl_left_content);

            holder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_right_avatar);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_text);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_right_img);
            holder.rightContent = convertView.findViewById(R.id.rl_right_content);

            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);

            holder.leftMsgButton = (ViewGroup) convertView.findViewById(R.id.btn_left_msg);
            holder.leftVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_left_voice);
            holder.rightMsgButton = (ViewGroup) convertView.findViewById(R.id.btn_right_msg);
            holder.rightVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_right_voice);

            holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.rl_content);
            holder.exchangeWechatLayout = (ViewGroup) convertView.findViewById(R.id.rl_exchange_wechat);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Every optional part is hidden or reset first, since a recycled row may still show the
        // voice icon, bubble or exchange card of another message type.
        holder.leftVoiceIcon.setVisibility(View.GONE);
        holder.rightVoiceIcon.setVisibility(View.GONE);
        holder.rightMsgButton.setVisibility(View.GONE);
        holder.leftMsgButton.setVisibility(View.GONE);

        holder.exchangeWechatLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        // Items in dataList must be MessageBean instances; position also selects the previous
        // message for the time header.
        MessageBean bean = (MessageBean) dataList.get(position);
        lastMessageTime = bean.message.getTimestamp();
        // For position 0 the previous time is 0, so the first row shows a header whenever its
        // timestamp is above 600.
        lastShownTime = position > 0 ? ((MessageBean) dataList.get(position - 1)).message.getTimestamp() : 0;
        // Timestamps are in seconds, so 10 * 60 is a ten-minute gap; e.g. 1000 then 1700 shows a
        // header because 700 > 600. lastShownTime is taken from the previous message in the list,
        // so the header depends only on position, not on the order rows are bound.
        if (lastMessageTime - lastShownTime > 10 * 60) {
            // The timestamp is in seconds and formatTime takes milliseconds, hence the multiply by
            // 1000L.
            String dateText = DateUtils.formatTime(lastMessageTime * 1000L);
            holder.dateText.setText(dateText);
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

        // Rows sent by the session user go on the right. The side is stored on the bean as
        // isRight, which every later branch and the avatar code read.
        if (currentUser.uid.equals(bean.message.getSender())) {
            bean.isRight = true;
            holder.rightContent.setVisibility(View.VISIBLE);
            holder.leftContent.setVisibility(View.GONE);
        } else {
            bean.isRight = false;
            holder.rightContent.setVisibility(View.GONE);
            holder.leftContent.setVisibility(View.VISIBLE);
        }

        // 1: text, 3: image, 4: sound, 2: custom
        if (bean.message.getElemType() == 1) {
            // The view shows the text with URL spans, while the long press passes the raw string,
            // so a copy holds the plain text.
            final String text = bean.message.getTextElem().getText();
            if (bean.isRight) {
                holder.rightMsgButton.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(text);

                holder.rightText.setText(buildLinkSpannable(text));
                holder.rightText.setOnTouchListener(TextLinkTouchListener.getInstance());
                holder.rightImage.setVisibility(View.GONE);
                holder.rightText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopupMenu(v, text);
                        return true;
                    }
                });
            } else {
                holder.leftMsgButton.setVisibility(View.VISIBLE);
                holder.leftText.setVisibility(View.VISIBLE);
                holder.leftText.setText(text);

                holder.leftText.setText(buildLinkSpannable(text));
                holder.leftText.setOnTouchListener(TextLinkTouchListener.getInstance());
                holder.leftImage.setVisibility(View.GONE);
                holder.leftText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopupMenu(v, text);
                        return true;
                    }
                });
            }
        } else if (bean.message.getElemType() == 3) {
            bean.message.getImageElem();
            bean.message.getImageElem().getImageList();
            // The image list needs at least two entries, or get(1) throws. The second entry's URL
            // is loaded into the bubble and the first is kept for the full-size preview.
            String smallImagePath = bean.message.getImageElem().getImageList().get(1).getUrl();
            final String originalPath = bean.message.getImageElem().getImageList().get(0).getUrl();
            // The first bind of an image row appends its path; scrolling back over the same image
            // does not add it again.
            if (!imagePaths.contains(originalPath))
                imagePaths.add(originalPath);
            // With an empty thumbnail URL, no image is loaded and no preview listener is attached
            // for this row.
            if (!StringUtils.isEmpty(smallImagePath)) {
                if (bean.isRight) {
                    Glide.with(context).load(smallImagePath).into(holder.rightImage);
                    holder.rightMsgButton.setVisibility(View.GONE);
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewImage(originalPath);
                        }
                    });
                } else {
                    Glide.with(context).load(smallImagePath).into(holder.leftImage);
                    holder.leftMsgButton.setVisibility(View.GONE);
                    holder.leftImage.setVisibility(View.VISIBLE);
                    holder.leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewImage(originalPath);
                        }
                    });
                }
            }
        } else if (bean.message.getElemType() == 4) {
            // A sound element may have no local path; then a file named after its UUID under the
            // app's files directory is used. A download into that file starts only if it does not
            // exist yet, and playback below uses the same path without waiting for the download.
            V2TIMSoundElem soundElem = bean.message.getSoundElem();
            String filePath = soundElem.getPath();

            if (StringUtils.isEmpty(filePath)) {
                filePath = context.getFilesDir() + "/voice_" + soundElem.getUUID() + ".mp3";
                File download = new File(filePath);
                if (!download.exists()) {
                    soundElem.downloadSound(filePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.printLog("downloadSound onSuccess");
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            }

            if (bean.isRight) {
                holder.rightMsgButton.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.GONE);
                // A zero duration is shown as 1, so the label never reads 0''; e.g. 0 becomes
                // "1''" while 12 stays "12''".
                int dl = soundElem.getDuration();
                if (dl == 0)
                    dl = 1;
                holder.rightText.setText(dl + "''");
                holder.rightVoiceIcon.setVisibility(View.VISIBLE);
                // Final copies let the click listener capture this row's path and holder.
                final String _filePath = filePath;
                final MessageViewHolder _holder = holder;
                holder.rightMsgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The animated drawable is set as the background before being read back,
                        // so the cast to AnimationDrawable holds. Other players are stopped first
                        // so only one clip plays.
                        _holder.rightVoiceIcon.setBackgroundResource(R.drawable.audio_animation_right_list);

                        AudioPlayer.stopAll();
                        AnimationDrawable animationDrawable = (AnimationDrawable) _holder.rightVoiceIcon.getBackground();
                        animationDrawable.start();
                        AudioPlayer.play(context, _filePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // When playback ends, the icon goes back to a static frame and the
                                // player is released.
                                _holder.rightVoiceIcon.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                                AudioPlayer.release();
                            }
                        });
                    }
                });
            } else {
                holder.leftMsgButton.setVisibility(View.VISIBLE);
                holder.leftImage.setVisibility(View.GONE);
                int dl = soundElem.getDuration();
                if (dl == 0)
                    dl = 1;
                holder.leftText.setText(dl + "''");
                holder.leftVoiceIcon.setVisibility(View.VISIBLE);
                final String _filePath = filePath;
                final MessageViewHolder _holder = holder;
                holder.leftMsgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the sent side, using the left-hand animation and static frame.
                        _holder.leftVoiceIcon.setBackgroundResource(R.drawable.audio_animation_left_list);

                        AudioPlayer.stopAll();
                        AnimationDrawable animationDrawable = (AnimationDrawable) _holder.leftVoiceIcon.getBackground();
                        animationDrawable.start();
                        AudioPlayer.play(context, _filePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                _holder.leftVoiceIcon.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                                AudioPlayer.release();
                            }
                        });
                    }
                });
            }
        } else if (bean.message.getElemType() == 2) {
            // The custom data bytes are decoded with the platform default charset and parsed as
            // JSON into ExchangeWechatBean. Any failure is printed, and the row keeps the normal
            // content layout made visible above.
            byte[] customElemBytes = bean.message.getCustomElem().getData();

            String json = new String(customElemBytes);
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                ExchangeWechatBean exchangeBean = JSON.toJavaObject(jsonObject, ExchangeWechatBean.class);
                // From here the bubble area is hidden and the date row is reused as the notice
                // line, replacing any time header set earlier.
                holder.contentLayout.setVisibility(View.GONE);
                // For status 1, the sender's side gets a notice line, while the receiving side
                // gets the card with its two buttons and no date row.
                if (exchangeBean.status == 1) {
                    if (bean.isRight) {
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setText("发送了交换微信请求");
                    } else {
                        holder.dateText.setVisibility(View.GONE);
                        holder.exchangeWechatLayout.setVisibility(View.VISIBLE);
                        holder.exchangeWechatLayout.findViewById(R.id.btn_exchange_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons only post an event carrying this bean; acting on
                                // the request is left to whatever subscribes to those events.
                                EventBus.getDefault().post(new ExchangeWechatCancelEvent(bean));
                            }
                        });
                        holder.exchangeWechatLayout.findViewById(R.id.btn_exchange_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new ExchangeWechatOkEvent(bean));
                            }
                        });
                    }
                } else if (exchangeBean.status == 2) {
                    if (bean.isRight) {
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setText("你同意交换微信请求");
                    } else {
                        String nickName = bean.message.getNickName();

                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setText(nickName + "同意交换微信请求");
                    }
                } else if (exchangeBean.status == 3) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    if (bean.isRight) {
                        holder.dateText.setText("你拒绝了交换微信请求");
                    } else {
                        String nickName = bean.message.getNickName();
                        holder.dateText.setText(nickName + "拒绝了交换微信请求");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every row sets its avatar (or clears it when there is no face URL) and its click
        // handler, so a recycled row keeps nothing of the previous message.
        List<String> userIds = new ArrayList<String>();
        userIds.add(currentUser.uid);
        if (bean.isRight)
            userIds.add(bean.message.getUserID());
        else
            userIds.add(bean.message.getSender());

        // On sent rows the avatar opens the sender's profile, which by the side check is the
        // session user; on received rows it opens the profile for getUserID.
        if (bean.isRight) {
            if (!StringUtils.isEmpty(bean.message.getFaceUrl()))
                Glide.with(context).load(bean.message.getFaceUrl()).into(holder.rightAvatar);
            else
                Glide.with(context).clear(holder.rightAvatar);
            holder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = bean.message.getSender();
                    Intent intent = new Intent(context, HiUserInfoActivity.class);
                    intent.putExtra("uid", uid);
                    ((Activity) context).startActivity(intent);
                }
            });
        } else {
            if (!StringUtils.isEmpty(bean.message.getFaceUrl()))
                Glide.with(context).load(bean.message.getFaceUrl()).into(holder.leftAvatar);
            else
                Glide.with(context).clear(holder.leftAvatar);
            holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = bean.message.getUserID();
                    Intent intent = new Intent(context, HiUserInfoActivity.class);
                    intent.putExtra("uid", uid);
                    ((Activity) context).startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the view references found once per inflated row. Each left field has a right twin for
     * received and sent bubbles, and dateText serves as both the time header and the exchange
     * notice line.
     */
    public class MessageViewHolder {
        public ImageView leftAvatar;
        public TextView spareLeftText;
        public TextView leftText;
        public ImageView leftImage;
        public View leftContent;

        public ImageView rightAvatar;
        public TextView spareRightText;
        public TextView rightText;
        public ImageView rightImage;
        public View rightContent;

        public TextView dateText;
        public ViewGroup leftMsgButton;
        public ViewGroup rightMsgButton;
        public ImageView leftVoiceIcon;
        public ImageView rightVoiceIcon;
        public ViewGroup contentLayout;
        public ViewGroup exchangeWechatLayout;
    }
}
