/*
 * Runs one chat screen, either one-to-one or group, on top of the IM UI kit's ChatLayout, and adds
 * red packets, paid gifts with SVGA animations, WeChat-number exchange and server-stored custom
 * emoji. On creation it reads a ChatInfo from its arguments, registers on EventBus, fires HTTP
 * requests whose callbacks later fill the shared fields partnerBean, selfDetail, giftList and
 * emojiList, and then wires buttons and listeners on the layout. Other widgets reach back into the
 * fragment through EventBus events handled by the @Subscribe methods. Pickers, the camera,
 * forwarding, member selection and the red-packet screen report back through onActivityResult,
 * dispatched by request code. Because the loaders finish asynchronously, a user action can run
 * before a field is filled, so several methods check those fields before use.
 */
package com.raldelia.jiaoyou.android.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.jetbrains.annotations.NotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.JuBaoActivity;
import com.raldelia.jiaoyou.android.activity.PayActivity;
import com.raldelia.jiaoyou.android.activity.SetRemarkActivity;
import com.raldelia.jiaoyou.android.activity.chat.bean.HongbaoCusMsgBean;
import com.raldelia.jiaoyou.android.activity.chat.bean.HongbaoGroupCusMsgBean;
import com.raldelia.jiaoyou.android.activity.chat.bean.LiwuCusMsgBean;
import com.raldelia.jiaoyou.android.activity.chat.hongbao.HongBaoActivity;
import com.raldelia.jiaoyou.android.activity.chat.liwu.LiwuEvent;
import com.raldelia.jiaoyou.android.activity.group.GroupInfoActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.BiaoqingBean;
import com.raldelia.jiaoyou.android.bean.CustomMessageBean;
import com.raldelia.jiaoyou.android.bean.CustomPayloadBean;
import com.raldelia.jiaoyou.android.bean.ExchangeWechatBean;
import com.raldelia.jiaoyou.android.bean.HongbaoBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.UserDetail;
import com.raldelia.jiaoyou.android.event.ExchangeWechatCancelEvent;
import com.raldelia.jiaoyou.android.event.ExchangeWechatOkEvent;
import com.raldelia.jiaoyou.android.event.RflashCoinEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.DelCustomFaceAlertView;
import com.raldelia.jiaoyou.android.view.ExchangeWechatAlert;
import com.raldelia.jiaoyou.android.view.GiftAlert;
import com.raldelia.jiaoyou.android.view.PlainAlertView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.custom.AddCustomFaceByMsgEvent;
import com.tencent.qcloud.tim.uikit.custom.AddCustomFaceEvent;
import com.tencent.qcloud.tim.uikit.custom.ChongZhiEvent;
import com.tencent.qcloud.tim.uikit.custom.LiwuBean;
import com.tencent.qcloud.tim.uikit.custom.SendLiwuEvent;
import com.tencent.qcloud.tim.uikit.custom.ShowDeleteCustomFaceEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.SendCustomFaceEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;
import com.tencent.qcloud.tim.uikit.modules.forward.ForwardSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.forward.base.ConversationBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// Chat fragment
public class ChatFragment extends BaseFragment {
    private static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Request code for the image-only picker opened by openImagePicker. Its result is uploaded and
     * registered as a custom emoji, not sent as a chat message. That is why it stays distinct from
     * 1011 and 1012, which onActivityResult treats as media to send into the chat.
     */
    public static final int REQUEST_PICK_IMAGE = 1014;

    private View rootView;
    private TitleBarLayout titleBar;

    /**
     * Assigned only in initView, so it stays null when onCreateView returned early for missing
     * arguments or a missing ChatInfo. The lifecycle callbacks check it for null for that reason.
     */
    public ChatLayout chatLayout;
    /**
     * Conversation descriptor read from the "chatInfo" argument. Its type picks the group or
     * one-to-one path, and its id is the target for most requests and for the title-bar screens.
     */
    private ChatInfo chatInfo;

    /**
     * Fixed once in onCreateView. It selects the red-packet endpoint and message type, whether the
     * gift action and WeChat button appear, and where the title bar's right button leads.
     */
    private boolean isGroupChat;

    /**
     * Own profile from the my_info request. It stays null until that request succeeds, and its
     * wechat_no must be non-empty before an exchange request or a reply with both numbers can be
     * sent.
     */
    private UserDetail selfDetail;
    /**
     * The other side's profile, loaded with the conversation id as target_uid. Its uid goes into
     * gift and exchange requests, and its is_blacklist flag drives isBlacklisted. The field stays
     * null until the request returns a user_info entry.
     */
    private UserBean partnerBean;
    private UserBean userBean;
    private boolean isReady;
    /**
     * Holds the messages chosen for forwarding between starting ForwardSelectActivity and
     * receiving its result under request code 101. The result handler reads it and returns early
     * when it is null or empty.
     */
    private List<MessageInfo> forwardMessages = null;
    /**
     * Gift catalogue from gift_list. The index carried by SendLiwuEvent points into this list, and
     * updateGiftPanel hands the list to the input layout.
     */
    private List<LiwuBean> giftList;

    private UserDetail partnerDetail;
    private List<BiaoqingBean> emojiList;
    private ExchangeWechatAlert exchangeWechatDialog;
    /**
     * Face picked for deletion by ShowDeleteCustomFaceEvent. deleteCustomEmoji reads it when it
     * builds the request and again in the success callback, so it must be non-null before the
     * dialog's delete button is pressed.
     */
    private Emoji selectedEmoji;
    /**
     * Static, so it keeps the last loaded remark across all instances of this fragment, not just
     * the current chat.
     */
    public static String friendRemark; // to remark
    /**
     * Forward mode passed back into forwardMessage for the messages stored in forwardMessages.
     */
    private int forwardMode;

    /**
     * Inflates the layout and, when the arguments hold a ChatInfo, sets the screen up. With no
     * arguments, or no ChatInfo, it returns the bare layout without listeners, and chatLayout
     * stays null. The loaders are only started here; their results land in fields later, after
     * initView has already wired the controls that read them.
     */
    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return rootView;
        }
        // EventBus throws when the same subscriber registers twice, so the check lets a recreated
        // view pass through safely. The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ChatInfo chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        this.chatInfo = chatInfo;
        if (chatInfo == null) {
            return rootView;
        }
        // Only type 2 counts as a group. Every other value, including type 1, takes the one-to-one
        // path.
        isGroupChat = chatInfo.getType() == 2;
        if(!isGroupChat){
            // Sent only for one-to-one chats, with the ChatInfo's recId. The call returns at once
            // when that id is empty.
            showNewFriend(chatInfo.recId);
        }
        loadSelfDetail();
        loadPartnerBean();
        loadGiftList();
        loadEmojiList();
        if(!isGroupChat){
            loadFriendRemark();
        }
        // Must run after this.chatInfo is set, because initView passes it to the layout and reads
        // its type and id for the title-bar and action setup.
        initView();
        // Initialises the shared SVGA parser with the activity before any gift animation asks
        // shareParser to decode a file.
        SVGAParser.Companion.shareParser().init(getActivity());
        return rootView;
    }

    /**
     * Turns server emoji records into kit Emoji objects and hands them to FaceManager. The server
     * id is stored in the filter field because deleteCustomEmoji later reads it back from there as
     * the "id" parameter. An empty list produces an empty call.
     */
    private void addCustomEmojis(List<BiaoqingBean> bqList){
        List<Emoji> emojis = new ArrayList<>();
        for(BiaoqingBean bq : bqList){
            Emoji emoji = new Emoji();
            emoji.setUrl(bq.url);
            // emoji id 放到 filter 属性
            emoji.setFilter(bq.id);
            emojis.add(emoji);
        }
        FaceManager.addCusFaces(emojis);
    }


    /**
     * Registers a picture URL on the server as one of the user's custom emoji, then shows it in
     * the face panel. Relative paths are first prefixed with AppConfig.BASE_URL, so
     * "/upload/a.png" becomes BASE_URL + "/upload/a.png". A value starting with "http", which also
     * matches "https", is sent as is.
     */
    private void addCustomEmoji(String url){

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=add_emotion");
        if(!url.startsWith("http")){
          url = AppConfig.BASE_URL + url;
        }
        request.addParam("url", url);
        request.setDataClass(BiaoqingBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if(response.code == 200){
                    BiaoqingBean bqBean = (BiaoqingBean) response.data;
                    Emoji emoji = new Emoji();
                    emoji.setUrl(bqBean.url);
                    emoji.setFilter(bqBean.id);
                    // If the face fragment has not been created yet, the new face cannot be added
                    // to it, so the whole list is fetched again and pushed into FaceManager
                    // instead.
                    if(chatLayout.getInputLayout().mFaceFragment == null){
                        loadEmojiList(); // 相当于刷新表情
                        return;
                    }else{
                        chatLayout.getInputLayout().mFaceFragment.addCustomFace(emoji);
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Builds a video message from a local file. It reads the duration and takes the first sync
     * frame at or after time 0 as the snapshot, saving it as a bitmap under "JCamera". It returns
     * null when no frame can be taken or when any step throws, and the caller then aborts the
     * send.
     */
    private MessageInfo createVideoMessage(String videoFileName) {
        MessageInfo info;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoFileName);

            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            if (bitmap == null) {
                TUIKitLog.e(TAG, "buildVideoMessage() bitmap is null");
                return null;
            }

            String videoSnapshotPath = FileUtil.saveBitmap("JCamera", bitmap);

            // Long.valueOf throws NumberFormatException when the duration metadata is missing or
            // not numeric. The catch below turns that into a null result.
            info = MessageInfoUtil.buildVideoMessage(videoSnapshotPath, videoFileName, bitmap.getWidth(), bitmap.getHeight(),
                    Long.valueOf(duration));
            return info;
        } catch (Exception e) {
            TUIKitLog.e(TAG, "MediaMetadataRetriever exception " + e);
            return null;
        } finally {
            // Runs on every path, including both early null returns, so the retriever is released
            // each time. A failure while releasing is only printed.
            try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Returns false while the partner profile has not loaded or when its flag is 0. For any other
     * flag value it shows the blacklist toast itself and returns true.
     */
    private boolean isBlacklisted(){
        if(partnerBean == null){
            return false;
        }

        if(partnerBean.is_blacklist == 0){
            return false;
        }

        ToastUtil.toastShortMessage("您已经把对方拉黑或被对方拉黑");
        return true;
    }

    /**
     * Asks the server to delete the selected face, using the id kept in its filter field. Toasts
     * and the loading indicator are turned off, so a failure is silent and the face stays in the
     * panel. Only a 200 code removes it locally.
     */
    private void deleteCustomEmoji(){
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=del_emotion");
        request.addParam("id", selectedEmoji.getFilter());
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if(response.code == 200){
                    if(response.code == 200){
                        delCustomFace(selectedEmoji);
                        return;
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
        request.send();
    }

    /**
     * Charges for the gift on the server first. Only after a 200 code does it send the gift chat
     * message, close the more-input panel and post RflashCoinEvent so the balance reloads. It
     * reads partnerBean.uid, so the partner profile must already be loaded.
     */
    private void sendGift(LiwuBean gift) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=send_gift");
        request.addParam("target_uid", partnerBean.uid);
        request.addParam("id", gift.id);
        request.setDataClass(LiwuBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    sendGiftMessage(gift);
                    chatLayout.getInputLayout().hideInputMoreLayout();
                    EventBus.getDefault().post(new RflashCoinEvent());
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Collapses the group's @ entries into one type by recording whether any entry mentions the
     * user and whether any mentions everyone. For example, [AT_ME, AT_ALL] sets both flags and
     * yields AT_ALL_AT_ME, and [AT_ALL_AT_ME] alone does the same. A null or empty list, or a list
     * with only other types, yields AT_TYPE_UNKNOWN.
     */
    private int computeAtInfoType(List<V2TIMGroupAtInfo> v2TIMGroupAtInfoList) {
        int atAllCount = 0;
        int atMeCount = 0;

        if (v2TIMGroupAtInfoList == null || v2TIMGroupAtInfoList.isEmpty()) {
            return V2TIMGroupAtInfo.AT_TYPE_UNKNOWN;
        }
        for (V2TIMGroupAtInfo info : v2TIMGroupAtInfoList) {
            if (info.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ME) {
                atMeCount = 1;
                continue;
            }
            if (info.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL) {
                atAllCount = 1;
                continue;
            }
            if (info.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME) {
                atAllCount = 1;
                atMeCount = 1;
                continue;
            }
        }

        if (atAllCount != 0 && atMeCount != 0) {
            return V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME;
        } else if (atAllCount != 0) {
            return V2TIMGroupAtInfo.AT_TYPE_AT_ALL;
        } else if (atMeCount != 0) {
            return V2TIMGroupAtInfo.AT_TYPE_AT_ME;
        } else {
            return V2TIMGroupAtInfo.AT_TYPE_UNKNOWN;
        }
    }

    /**
     * Builds the exchange dialog once, from initView, and reuses it for every tap of the WeChat
     * button. OK dismisses the dialog whether or not sendWechatExchangeRequest passed its checks
     * and actually sent anything.
     */
    private void initExchangeWechatDialog() {
        exchangeWechatDialog = new ExchangeWechatAlert(getActivity());
        exchangeWechatDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeWechatDialog.dismiss();
            }
        });

        exchangeWechatDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWechatExchangeRequest();
                exchangeWechatDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the user's custom emoji in one page of up to 1000 entries and pushes them into
     * FaceManager. It runs at start-up and again from addCustomEmoji when the face fragment does
     * not exist yet.
     */
    private void loadEmojiList() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=emotion_list");
        request.addParam("page_size", "1000");
        request.setDataClass(BiaoqingBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if(response.code == 200){
                    emojiList = response.list;
                    addCustomEmojis(emojiList);
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Reads my_coin as a string into the shared UserSession user, then asks updateCoinDisplay to
     * show it. It runs on every resume and on every RflashCoinEvent.
     */
    private void loadCoinBalance() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=qianbao_info");
        request.addClass("my_coin", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    String coin=  (String)response.dataMap.get("my_coin");
                    UserSession.user.my_coin = coin;
                    updateCoinDisplay();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Plays the animation for a received gift. The gift message carries only the gift title, in
     * description, so the title is sent to gift_info to get the file_url of the animation. A null
     * bean or an empty title does nothing.
     */
    private void fetchAndPlayGift(LiwuCusMsgBean bean) {

        if(bean == null || StringUtils.isEmpty(bean.description)){
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=gift_info");
        request.addParam("title", bean.description);

        request.setDataClass(LiwuBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    LiwuBean gift = (LiwuBean) response.data;
                    playSvgaFromUrl(gift.file_url);
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Silently loads the friend remark for one-to-one chats. It stores the remark both in the
     * static friendRemark and in chatInfo.
     */
    private void loadFriendRemark() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=haoyou_info");
        request.addParam("target_uid", chatInfo.getId());
        request.setShowErrorToast(false);
        request.setShowLoading(false);
        request.setDataClass(UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    UserBean friend = (UserBean) response.data;
                    friendRemark = friend.to_remark;
                    // set remark
                    chatInfo.setToRemark(friendRemark);
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * giftList stays null until this request succeeds with a 200 code. Any gift action before that
     * sees no list.
     */
    private void loadGiftList() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=gift_list");
        request.addParam("page_size", "1000");
        request.setDataClass(LiwuBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    giftList = response.list;
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Notifies the server about the chat partner and ignores the response. Toasts and the loading
     * indicator are turned off, and an empty id sends nothing.
     */
    private void showNewFriend(String friendId) {
        if(StringUtils.isEmpty(friendId)){
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=show_new_friend");
        request.addParam("friend_id", friendId);
        request.setShowErrorToast(false);
        request.setShowLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Does not check response.code. Any response whose dataMap holds a user_info entry replaces
     * partnerBean, and a missing entry keeps the previous value.
     */
    private void loadPartnerBean() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.addParam("target_uid", chatInfo.getId());
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                UserBean userBean = (UserBean) response.dataMap.get("user_info");
                if (userBean != null) {
                    partnerBean = userBean;
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Stores the member_detail entry as the user's own profile on a 200 code. Errors are silent
     * because toasts and loading are off.
     */
    private void loadSelfDetail() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=my_info");
        request.setShowErrorToastAndLoading(false);
        request.addClass("member_detail", UserDetail.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    JSON.parseObject(response.rawBody);
                    UserDetail detail = (UserDetail) response.dataMap.get("member_detail");
                    selfDetail = detail;
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Claims a group red packet for this group. The outcome comes from the "state" and "info"
     * fields of the raw JSON body, not from the HTTP wrapper. State 1 sends a fixed text message
     * into the chat and posts RflashCoinEvent. The server's info text is toasted for every 200
     * response, whether or not the claim succeeded.
     */
    private void receiveGroupHongbao(String hongbaoId) {

        if (StringUtils.isEmpty(hongbaoId)) {
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=receive_hongbao_m");
        request.addParam("hongbao_id", hongbaoId);
        request.addParam("group_id", chatInfo.getId());


        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    JSONObject obj = (JSONObject) JSON.parse(response.rawBody);
                    int state = obj.getInteger("state");
                    String info = obj.getString("info");
                    if (state == 1) {
                        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage("已领取红包");
                        chatLayout.sendMessage(messageInfo, false);
                        EventBus.getDefault().post(new RflashCoinEvent());
                    }
                    ToastUtil.toastShortMessage(info);

                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Private-chat counterpart of receiveGroupHongbao, sent without a group id and with error
     * toasts off. Here the info text is toasted only when state is not 1, while state 1 sends the
     * fixed text message and refreshes the coin balance.
     */
    private void receivePrivateHongbao(String hongbaoId) {

        if (StringUtils.isEmpty(hongbaoId)) {
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=receive_hongbao");
        request.addParam("hongbao_id", hongbaoId);
        request.addClass("member", UserBean.class);


        request.setShowErrorToast(false);

        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    JSONObject obj = (JSONObject) JSON.parse(response.rawBody);
                    int state = obj.getInteger("state");
                    String info = obj.getString("info");
                    if (state == 1) {
                        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage("已领取红包");
                        chatLayout.sendMessage(messageInfo, false);
                        EventBus.getDefault().post(new RflashCoinEvent());
                    } else {
                        ToastUtil.toastShortMessage(info);
                        return;
                    }


                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    /**
     * Declines an exchange by sending a custom message with status 3, message type 100005 and the
     * partner's uid. It reads partnerBean.uid without a check, so the partner profile must already
     * be loaded.
     */
    private void sendWechatExchangeCancel() {
        ExchangeWechatBean bean = new ExchangeWechatBean();
        bean.uid = this.partnerBean.uid;
        bean.status = 3;

        MessageInfo info = MessageInfoUtil.buildCustomMessage(JSON.toJSONString(bean));
        info.setMsgType(100005);
        chatLayout.sendMessage(info, false);
    }

    /**
     * Checks three things in order before offering to swap numbers: the partner profile is loaded,
     * isBlacklisted says no, and the user's own wechat_no is set. It then sends a custom message
     * with status 1, message type 100003 and the user's own number. The number is what
     * sendWechatNumbers later reads back from such a message.
     */
    private void sendWechatExchangeRequest() {
        if (this.partnerBean == null) {
            return;
        }
        if(isBlacklisted()){
            ToastUtil.toastShortMessage("您已被对方拉黑");
            return;
        }

        if (selfDetail == null || StringUtils.isEmpty(selfDetail.wechat_no)) {
            ToastUtil.toastLongMessage("请先设置微信号");
            return;
        }

        ExchangeWechatBean bean = new ExchangeWechatBean();
        bean.uid = this.partnerBean.uid;
        bean.wechat = selfDetail.wechat_no;
        bean.status = 1; // exchange
        MessageInfo info = MessageInfoUtil.buildCustomMessage(JSON.toJSONString(bean));
        info.setMsgType(100003);
        chatLayout.sendMessage(info, false);
        LogUtils.printLog("222" + "xxx");

    }

    /**
     * Sends the red packet that HongBaoActivity returned in its result. A null bean sends nothing.
     * Private payloads carry the id and title only.
     */
    private void sendHongbaoMessage(HongbaoBean hongbao) {
        if (hongbao == null) {
            return;
        }
        MessageInfo info;
        String jsonStr;
        if (!isGroupChat) { // private hongbao
            HongbaoCusMsgBean bean = new HongbaoCusMsgBean();
            bean.hongbao_id = hongbao.id;
            bean.title = hongbao.title;
            jsonStr = JSON.toJSONString(bean);
        } else {
            HongbaoGroupCusMsgBean bean = new HongbaoGroupCusMsgBean();
            bean.hongbao_id = hongbao.id;
            bean.title = hongbao.title;
            bean.group_id = chatInfo.getId();
            jsonStr = JSON.toJSONString(bean);
        }


        // The coin amount goes in as the custom message data, with the JSON payload and the
        // "hongbao" tag ("hongbao_m" in a group). Only group payloads carry group_id, and the
        // message type also depends on whether this is a group chat.
        info = MessageInfoUtil.buildCustomMessage(hongbao.coin, jsonStr, isGroupChat ? "hongbao_m" : "hongbao");
        // The extra holds a fixed bracketed label, separate from the JSON payload and the coin
        // data.
        info.setExtra("[红包]");
        if (isGroupChat) {
            info.setMsgType(30023);
        } else {
            info.setMsgType(30020);
        }
        chatLayout.sendMessage(info, false);

    }

    /**
     * Sends a gift message whose data is the gift picture URL and whose description is the gift
     * title, tagged "gift". The title is the same key fetchAndPlayGift later sends to gift_info to
     * find the animation.
     */
    private void sendGiftMessage(LiwuBean liwu) {
        LiwuCusMsgBean bean = new LiwuCusMsgBean();
        bean.data = liwu.pic_url;
        bean.description = liwu.title;
        MessageInfo info = MessageInfoUtil.buildCustomMessage(bean.data, bean.description, "gift");
        info.setExtra("[礼物]");
        LogUtils.printLog(JSON.toJSONString(info));
        info.setMsgType(20001);

        chatLayout.sendMessage(info, false);

    }

    /**
     * Answers an accepted exchange. It parses the selected request message's custom data as an
     * ExchangeWechatBean to get the partner's number, then sends one text message listing both
     * numbers, for example "<own nickname>的微信号: <own number>" followed by a new line and "<partner
     * nickname>的微信号: <partner number>". It needs the user's own number and a loaded partnerBean.
     */
    private void sendWechatNumbers(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }
        String selfWechat = selfDetail == null ? null : selfDetail.wechat_no;
        if (StringUtils.isEmpty(selfWechat)) {
            ToastUtil.toastShortMessage("您还没有设置微信号");
            return;
        }
        V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
        byte[] data = customElem.getData();
        String customData = new String(data);
        // 选中的消息
        JSONObject object = JSON.parseObject(customData);
        ExchangeWechatBean exchangeWechatBean = JSON.toJavaObject(object, ExchangeWechatBean.class);
        String partnerWechat = exchangeWechatBean.wechat;
        String txt = UserSession.user.nickname + "的微信号: " + selfWechat + "\n" + this.partnerBean.nickname + "的微信号: " + partnerWechat;
        MessageInfo info = MessageInfoUtil.buildTextMessage(txt);
        chatLayout.sendMessage(info, false);
    }

    /**
     * Creates a fresh dialog on each request. Delete dismisses the dialog first and then sends the
     * delete request for selectedEmoji.
     */
    private void showDeleteCustomEmojiDialog() {
        // remove customface
        DelCustomFaceAlertView delCustomFaceAlertView = new DelCustomFaceAlertView(getActivity());

        delCustomFaceAlertView.show();
        delCustomFaceAlertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCustomFaceAlertView.dismiss();
            }
        });

        delCustomFaceAlertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCustomFaceAlertView.dismiss();
                deleteCustomEmoji();
            }
        });
    }

    private List<V2TIMMessage> toTimMessages(List<MessageInfo> messages) {
        if (messages == null || messages.isEmpty()) return null;
        List<V2TIMMessage> res = new ArrayList<>();
        for (int i = 0; i < messages.size(); ++i) {
            V2TIMMessage e = messages.get(i).getTimMessage();
            res.add(e);
        }
        return res;
    }

    private void showReceiveHongbaoDialog(String hongbaoId) {
        if (StringUtils.isEmpty(hongbaoId)) {
            return;
        }
        PlainAlertView alertView = new PlainAlertView(getActivity());
        ((TextView) alertView.findViewById(R.id.tv_alert_title)).setText("您确定要接受红包吗？");

        alertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupChat) {
                    receiveGroupHongbao(hongbaoId);
                } else {
                    receivePrivateHongbao(hongbaoId);
                }
                alertView.dismiss();
            }
        });

        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                alertView.show();
            }
        });
    }

    /**
     * Asks for confirmation before charging for a gift; a null gift shows nothing. Showing goes
     * through runOnUiThread, so it works whichever thread EventBus used to deliver the event.
     */
    private void showSendGiftDialog(LiwuBean gift) {
        if (gift == null) {
            return;
        }
        PlainAlertView alertView = new PlainAlertView(getActivity());
        ((TextView) alertView.findViewById(R.id.tv_alert_title)).setText("您确定要赠送这个礼物吗？");

        alertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(gift);
                alertView.dismiss();
            }
        });

        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                alertView.show();
            }
        });
    }

    /**
     * Hands the input layout the current giftList and the cached coin balance, then opens the gift
     * panel. The values are read at click time, so until loadGiftList succeeds the list passed in
     * is null.
     */
    private void updateGiftPanel() {
        chatLayout.getInputLayout().setGiftList(giftList);
        chatLayout.getInputLayout().setCoin(UserSession.user.my_coin);
        chatLayout.getInputLayout().showGiftLayout();
    }

    /**
     * Dereferences the face fragment without a check, so the face panel must already exist.
     */
    private void delCustomFace(Emoji emoji) {
        chatLayout.getInputLayout().mFaceFragment.delCustomFace(emoji);
    }

    /**
     * Shows the gift dialog at once and starts the animation only when the asynchronous URL decode
     * completes; an empty URL does nothing. The onFinished callback dismisses the dialog when
     * playback ends. A malformed URL only prints a stack trace.
     */
    private void playSvgaFromUrl(String fileUrl) {
        if(StringUtils.isEmpty(fileUrl)){
            return;
        }

        GiftAlert giftAlert = new GiftAlert(getActivity());
        SVGAImageView svgaImageView = (SVGAImageView) giftAlert.findViewById(R.id.svgView);
        SVGAParser parser = SVGAParser.Companion.shareParser();
        try {
            parser.decodeFromURL(new URL(fileUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    LogUtils.printLog("onComplete");
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.startAnimation();
                }
                @Override
                public void onError() {
                    LogUtils.printLog("onComplete");

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
            }
            @Override
            public void onFinished() {
                giftAlert.dismiss();
            }
            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {
            }
        });

        giftAlert.show();
    }

    private void playLocalSvgaAnimation(int resId) {

        GiftAlert giftAlert = new GiftAlert(getActivity());
        SVGAImageView svgaImageView = (SVGAImageView) giftAlert.findViewById(R.id.svgView);

        SVGAParser parser = SVGAParser.Companion.shareParser();
        parser.decodeFromAssets("6s00.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                LogUtils.printLog("onComplete");
                svgaImageView.setVideoItem(svgaVideoEntity);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.printLog("onComplete");

            }
        });

        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                giftAlert.dismiss();
            }

            @Override
            public void onRepeat() {

            }
        });

        giftAlert.show();

    }

    /**
     * Opens the kit's camera screen after checkPermissions passes for code 524288, which there
     * means storage plus CAMERA. Results come back through the static CameraActivity.mCallBack
     * rather than through the intent result. A String is an image file path, and anything else is
     * read as an Intent of video extras, where missing sizes and duration default to 0.
     */
    private void startCapture() {
        TUIKitLog.i(TAG, "startCapture");
        if (!checkPermissions(524288)) {
            TUIKitLog.i(TAG, "startCapture checkPermission failed");
            return;
        }
        Intent intent = new Intent(getContext(), CameraActivity.class);
        int cameraType = 259;
        intent.putExtra("camera_type", cameraType);

        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                MessageInfo info = null;
                if (data instanceof String) { // image
                    Uri uri = Uri.fromFile(new File(data.toString()));
                    info = MessageInfoUtil.buildImageMessage(uri, true);
                } else { //video
                    Intent i = (Intent) data;
                    String videoFileName = i.getStringExtra("camera_video_path");
                    String videoSnapshotPath = i.getStringExtra("camera_image_path");
                    int width = i.getIntExtra("image_width", 0);
                    int height = i.getIntExtra("image_height", 0);
                    long duration = i.getLongExtra("video_time", 0);
                    info = MessageInfoUtil.buildVideoMessage(videoSnapshotPath, videoFileName, width, height, duration);
                }
                // Sent through the input layout's message handler, like the picker path, and then
                // the keyboard is hidden.
                chatLayout.getInputLayout().mMessageHandler.sendMessage(info);
                hideSoftKeyboard();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        startActivityForResult(intent, 1012);
    }

    /**
     * Wires the chat layout, and must run after chatInfo is set. initDefault comes before
     * setChatInfo, and the exchange dialog is built here so the WeChat button always has one to
     * show.
     */
    private void initView() {
        chatLayout = rootView.findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        initExchangeWechatDialog();
        // 设置聊天会话配置
        chatLayout.setChatInfo(chatInfo);
        final InputLayout inputLayout = chatLayout.getInputLayout();
        chatLayout.getMessageLayout().setEmptySpaceClickListener(new MessageLayout.OnEmptySpaceClickListener() {
            // A tap on empty message space closes every input surface: the keyboard, the
            // more-input panel, the soft input and the voice button.
            @Override
            public void onClick() {
                hideSoftKeyboard();
                inputLayout.hideInputMoreLayout();
                inputLayout.hideSoftInput();
                inputLayout.mSendAudioButton.setVisibility(View.GONE);
            }
        });
        inputLayout.findViewById(R.id.btn_exchange_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeWechatDialog.show();
            }
        });

        View sendFaceButton = inputLayout.findViewById(R.id.face_btn);
        sendFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatLayout.getInputLayout().showFaceViewGroup();
            }
        });

        // Both buttons are replaced with this fragment's handlers, so pictures and videos go
        // through openMediaPicker and startCapture and return into onActivityResult or the camera
        // callback.
        inputLayout.mSendPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaPicker();
            }
        });

        inputLayout.mSendCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });
        if (isGroupChat) {
            inputLayout.findViewById(R.id.v_div1).setVisibility(View.VISIBLE);
        }
        // custom more actions
        InputMoreActionUnit action = new InputMoreActionUnit() {
        };
        action.setIconResId(R.drawable.icon_hongbao);
        action.setTitleId(R.string.str_hongbao);
        action.setOnClickListener(action.new OnActionClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), HongBaoActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // The result under request code 10028 carries the created red packet, which
                // onActivityResult sends with sendHongbaoMessage.
                startActivityForResult(intent, 10028);
            }
        });
        inputLayout.addAction(action);
        // The gift action is added only in one-to-one chats, because sendGift needs a single
        // target uid from partnerBean.
        if (!isGroupChat) {
            InputMoreActionUnit action2 = new InputMoreActionUnit() {
            };
            action2.setIconResId(R.drawable.icon_liwu);
            action2.setTitleId(R.string.str_liwu);
            action2.setOnClickListener(action2.new OnActionClickListener() {
                @Override
                public void onClick() {
                    updateGiftPanel();
                }
            });

            inputLayout.addAction(action2);
        }

        if (isGroupChat) {
            inputLayout.findViewById(R.id.btn_exchange_wechat).setVisibility(View.GONE);
        } else {
            inputLayout.findViewById(R.id.btn_exchange_wechat).setVisibility(View.VISIBLE);
        }

        titleBar = chatLayout.getTitleBar();
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftIcon(R.mipmap.icon_return);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Type 1 makes the title bar's right button open the friend profile, and group chats open
        // GroupInfoActivity. For any other type no right-click handler is set here.
        if (chatInfo.getType() == 1) {
            titleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MyApplication.getInstance(), FriendProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", chatInfo);
                    startActivity(intent);
                }
            });
        }

        // navigate to group detail info activity
        if (isGroupChat) {
            chatLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                    intent.putExtra("group_id", chatInfo.getId());
                    startActivity(intent);
                }
            });
        }


        // 转发消息点击设置
        chatLayout.setForwardSelectActivityListener(new AbsChatLayout.onForwardSelectActivityListener() {
            @Override
            public void onStartForwardSelectActivity(int mode, List<MessageInfo> messages) {
                // Mode and messages are kept in fields because the target conversations arrive
                // later, in onActivityResult under request code 101.
                forwardMode = mode;
                forwardMessages = messages;
                Intent startIntent = new Intent(MyApplication.getInstance(), ForwardSelectActivity.class);
                startIntent.putExtra("forward_mode", mode);
                startActivityForResult(startIntent, 101);
            }
        });

        // 消息内容区域点击事件监听
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }
                // Opens the sender's profile with a ChatInfo that carries only the sender's user
                // id.
                ChatInfo info = new ChatInfo();
                info.setId(messageInfo.getFromUser());
                Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("content", info);
                startActivity(intent);
            }
        });

        // 开始群选人
        chatLayout.getInputLayout().setStartActivityListener(new InputLayout.OnStartActivityListener() {
            @Override
            public void onStartGroupMemberSelectActivity() {
                Intent intent = new Intent(MyApplication.getInstance(), StartGroupMemberSelectActivity.class);
                // Builds a GroupInfo copy with only the id and the name of the current chat. The
                // chosen member comes back under request code 1 with result code 3, and
                // onActivityResult inserts it into the input text.
                ChatInfo chatInfo = new GroupInfo();
                chatInfo.setId(ChatFragment.this.chatInfo.getId());
                chatInfo.setChatName(ChatFragment.this.chatInfo.getChatName());
                intent.putExtra("groupInfo", chatInfo);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void updateAtInfoLayout() {
        int atInfoType = computeAtInfoType(chatInfo.getAtInfoList());
        switch (atInfoType) {
            case V2TIMGroupAtInfo.AT_TYPE_AT_ME:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(MyApplication.getInstance().getString(R.string.ui_at_me));
                break;
            case V2TIMGroupAtInfo.AT_TYPE_AT_ALL:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(MyApplication.getInstance().getString(R.string.ui_at_all));
                break;
            case V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(MyApplication.getInstance().getString(R.string.ui_at_all_me));
                break;
            case V2TIMGroupAtInfo.AT_TYPE_UNKNOWN:
            default:
                chatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break;
        }
    }


    /**
     * The isAdded check skips the update once the fragment is detached, when getActivity could be
     * null. Posting to the UI thread lets the update work from whichever thread runs the response
     * callback.
     */
    private void updateCoinDisplay() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    chatLayout.getInputLayout().setCoin(UserSession.user.my_coin);
                }
            });
        }
    }

    /**
     * exitChat is paired with the setChatInfo call in initView and is skipped when the view was
     * never initialised.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatLayout != null) {
            chatLayout.exitChat();
        }
    }

    /**
     * Paired with the register call in onCreateView, so no event reaches this fragment after its
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Saves the unsent text as a draft, marks the chat as not on screen for the chat manager, and
     * stops any voice message that is playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (chatLayout != null) {
            if (chatLayout.getInputLayout() != null) {
                chatLayout.getInputLayout().setDraft();
            }
            if (chatLayout.getChatManager() != null) {
                chatLayout.getChatManager().setChatFragmentShow(false);
            }
        }
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the chat as on screen again for the chat manager.
        if (chatLayout != null && chatLayout.getChatManager() != null) {
            chatLayout.getChatManager().setChatFragmentShow(true);
        }

        // A remark saved in SetRemarkActivity is applied to the title once and then cleared, so a
        // later resume keeps whatever title is current.
        if(!StringUtils.isEmpty(SetRemarkActivity.lastSavedRemark)){
           chatLayout.getTitleBar().setTitle(SetRemarkActivity.lastSavedRemark, ITitleBarLayout.POSITION.MIDDLE);
            SetRemarkActivity.lastSavedRemark = null;
        }

        ConversationManagerKit.getInstance().loadConversation(0, new ILoadConversationCallback() {
            @Override
            public void onSuccess(ConversationProvider dataSource, boolean isEnd, long nextSeq) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });

        // Reloads the coin balance on each resume, so a top-up made in another screen shows here.
        loadCoinBalance();
    }

    /**
     * Checks write and read storage access first for every code. Codes 4 and 5 need nothing more,
     * 524288 also needs CAMERA, 2 needs RECORD_AUDIO, and 3 needs both, while any other code
     * passes on storage alone. For example, checkPermissions(2) with storage granted and the
     * microphone denied returns false.
     */
    public boolean checkPermissions(int requestCode) {
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        if (requestCode == 5 || requestCode == 4) {
            return true;
        } else if (requestCode == 524288) {
            return PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA);
        } else if (requestCode == 2) {
            return PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        } else if (requestCode == 3) {
            return PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA) && PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        }
        return true;
    }

    /**
     * Uses the text input's window token to close the keyboard and then clears its focus, so the
     * keyboard does not reopen on its own.
     */
    public void hideSoftKeyboard() {
        TUIKitLog.i(TAG, "hideSoftInput");
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(chatLayout.getInputLayout().mTextInput.getWindowToken(), 0);
        chatLayout.getInputLayout().mTextInput.clearFocus();
    }

    public void openMediaPicker() {
        TUIKitLog.i(TAG, "startSendPhoto");
        if (!checkPermissions(4)) {
            TUIKitLog.i(TAG, "startSendPhoto checkPermission failed");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = {"image/*", "video/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        hideSoftKeyboard();
        startActivityForResult(intent, 1012);
    }

    /**
     * Same as openMediaPicker but limited to images, and its result returns under
     * REQUEST_PICK_IMAGE to become a custom emoji, not a message.
     */
    public void openImagePicker() {
        if (!checkPermissions(4)) {
            TUIKitLog.i(TAG, "startSendPhoto checkPermission failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = {"image/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        hideSoftKeyboard();
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Dispatches on request code. Code 1 with result 3 inserts a chosen group member; 101 with
     * result 101 forwards messages; 1011 and 1012 with RESULT_OK send picked media; 10028 sends a
     * red packet; REQUEST_PICK_IMAGE uploads a new emoji.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 3) {
            String selectUserId = data.getStringExtra("user_id_select");
            String selectUserName = data.getStringExtra("user_namecard_select");
            chatLayout.getInputLayout().updateInputText(selectUserName, selectUserId);
        } else if (requestCode == 101 && resultCode == 101) {
            if (data == null || forwardMessages == null || forwardMessages.isEmpty()) {
                return;
            }
            ArrayList<ConversationBean> selectList = data.getParcelableArrayListExtra("forward_select_conversation_key");
            if (selectList == null || selectList.isEmpty()) {
                return;
            }
            // Each selected conversation gets its own forwardMessage call. The title comes from
            // the current chat, not the target: for a group it is the group id plus the
            // forward_chats text, and otherwise the login user, and_text, the partner id and
            // forward_chats_c2c. isSelf marks a target equal to the current conversation.
            for (int i = 0; i < selectList.size(); i++) {
                boolean isGroup = selectList.get(i).getIsGroup() == 1;

                String id = selectList.get(i).getConversationID();
                String title;
                if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                    title = chatInfo.getId() + getString(R.string.forward_chats);
                } else {
                    title = V2TIMManager.getInstance().getLoginUser() + getString(R.string.and_text) + chatInfo.getId() + getString(R.string.forward_chats_c2c);
                }
                boolean isSelf = id != null && id.equals(chatInfo.getId());
                chatLayout.getChatManager().forwardMessage(forwardMessages, isGroup, id, title, forwardMode, isSelf, false, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.printLog("sendMessage onSuccess:");
                    }

                    @Override
                    public void onError(String module, int code, String desc) {
                        LogUtils.printLog("sendMessage fail:" + code + "=" + desc);
                    }
                });
            }

        } else if (requestCode == 1011 || requestCode == 1012) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri fileUri = data.getData();
            TUIKitLog.i(TAG, "onSuccess: " + data);
            if (TextUtils.isEmpty(fileUri.toString())) {
                TUIKitLog.e(TAG, "uri is empty");
                return;
            }
            // The MIME type is guessed from the file extension of the resolved path. For
            // "/x/clip.mp4" the extension "mp4" maps to a video type, so the video path is taken.
            // A path whose extension maps to nothing gives a null type and falls to the image
            // branch.
            String extension = MimeTypeMap.getFileExtensionFromUrl(FileUtil.getPathFromUri(fileUri));
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null && mimeType.contains("video")) {
                String videoPath = FileUtil.getPathFromUri(fileUri);
                MessageInfo info = createVideoMessage(videoPath);
                if (info == null) {
                    TUIKitLog.e(TAG, "start send video error data: " + data);
                    return;
                }
                // Without a message handler the built message is dropped without notice.
                if (chatLayout.getInputLayout().mMessageHandler != null) {
                    chatLayout.getInputLayout().mMessageHandler.sendMessage(info);
                    hideSoftKeyboard();
                }
            } else {
                MessageInfo info = MessageInfoUtil.buildImageMessage(fileUri, true);
                if (chatLayout.getInputLayout().mMessageHandler != null) {
                    chatLayout.getInputLayout().mMessageHandler.sendMessage(info);
                    hideSoftKeyboard();
                }
            }
        } else if (requestCode == 10028) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Reads the created red packet from the "hongbao" extra, then posts RflashCoinEvent so
            // the balance is reloaded.
            HongbaoBean hongbao = (HongbaoBean) data.getSerializableExtra("hongbao");
            sendHongbaoMessage(hongbao);
            // refresh coin display
            EventBus.getDefault().post(new RflashCoinEvent());

        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri selectedImageUri = data.getData();
            uploadImageFromUri(selectedImageUri);
        }
    }

    /**
     * Resolves the picked image to a file path, then reads and Base64-encodes it on a new thread
     * so the file read stays off the main thread. The data URL always says image/jpeg, whatever
     * the real format. On a 200 code the response data is the stored URL, which addCustomEmoji
     * then registers.
     */
    private void uploadImageFromUri(Uri selectedImageUri) {
        String selectedImagePath = FileUtil.getPathFromUri(selectedImageUri);
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=upload_pic");


        new Thread(new Runnable() {
            @Override
            public void run() {
                request.addParam("pic", "data:image/jpeg;base64," + JuBaoActivity.encodeFileToBase64(selectedImagePath));
                request.setCallback(new ApiRequest.Callback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if(response.code == 200){
                            String url = (String) response.data;
                            addCustomEmoji(url);
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                request.send();
            }
        }).start();
    }

    /**
     * Same upload as uploadImageFromUri, starting from a local path, and an empty path does
     * nothing. The request object is created on the calling thread but is filled and sent on the
     * worker thread.
     */
    private void uploadImageFromPath(String selectedImagePath){
        if(StringUtils.isEmpty(selectedImagePath)){
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=upload_pic");


        new Thread(new Runnable() {
            @Override
            public void run() {
                request.addParam("pic", "data:image/jpeg;base64," + JuBaoActivity.encodeFileToBase64(selectedImagePath));
                request.setCallback(new ApiRequest.Callback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if(response.code == 200){
                            String url = (String) response.data;
                            addCustomEmoji(url);
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                request.send();
            }
        }).start();
    }


    /**
     * Declining an exchange elsewhere in the UI arrives here and is answered with the status-3
     * message.
     */
    @Subscribe
    public void handExchangeWechatCancel(ExchangeWechatCancelEvent event) {
        sendWechatExchangeCancel();
    }

    @Subscribe
    public void handExchangeWechatOk(ExchangeWechatOkEvent event) {
        // The event's data must be the MessageInfo of the exchange request, because the cast and
        // the JSON parse in sendWechatNumbers expect it.
        MessageInfo info = (MessageInfo) event.data;
        sendWechatNumbers(info);
    }

    /**
     * Sends the tapped custom face, given by its URL, as a face message built from index 1 and
     * that URL; an empty URL is ignored.
     */
    @Subscribe
    public void handSendCustomFaceEvent(SendCustomFaceEvent event) {
        String url = event.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CustomMessageBean bean = new ChatCustomMessageBean();
        bean.conversationType = "C2C";
        CustomPayloadBean payload = new CustomPayloadBean();
        bean.payload = payload;
        payload.data = url;
        payload.index = "1";
        payload.extension = "face";
        bean.to = chatInfo.getId();

        String customStr = JSON.toJSONString(bean);
        MessageInfo info = MessageInfoUtil.buildCustomFaceMessage(1, url);

        chatLayout.sendMessage(info, false);

    }

    /**
     * Claims the red packet straight away, without the confirmation dialog. The endpoint is chosen
     * by this chat's type, not by the message's own group_id.
     */
    @Subscribe
    public void handleHongbaoClickEvent(HongbaoGroupMsgWrapper event) {
        HongbaoGroupCusMsgBean hb = event.hongbaoGroupMsg;
        if (isGroupChat) {
            receiveGroupHongbao(hb.hongbao_id);
        } else {
            receivePrivateHongbao(hb.hongbao_id);
        }
    }

    /**
     * A tap on a gift message plays its animation through the title lookup in fetchAndPlayGift.
     */
    @Subscribe
    public void handleLiwuEvent(LiwuEvent event) {
        LiwuCusMsgBean bean = event.bean;
        fetchAndPlayGift(bean);
    }

    /**
     * Saves a face from a chat message as a custom emoji. An image with a local path is uploaded
     * first, and otherwise the URL of the first image entry is registered directly. A custom-face
     * message's element data is read as the URL. Any other message's custom data is parsed as a
     * ChatCustomMessageBean for payload.data, and only that last branch catches and logs a parse
     * failure.
     */
    @Subscribe
    public void hanldAddCustomFaceByMsgEvent(AddCustomFaceByMsgEvent event) {
        MessageInfo info = event.msg;
        // image
        if(info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE){
            String imagePath = info.getDataPath();
           if(!StringUtils.isEmpty(imagePath)){ // local
               uploadImageFromPath(imagePath);
           }else{ // remote
               List<V2TIMImageElem.V2TIMImage> imageList =
                       info.getTimMessage().getImageElem().getImageList();
               if(imageList.size() > 0){
                   V2TIMImageElem.V2TIMImage image = imageList.get(0);
                   String url = image.getUrl();
                   addCustomEmoji(url);
               }
           }
        }else if(info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM_FACE){
            // faceUrl for custom face
           String faceUrl = new String(info.getTimMessage().getFaceElem().getData());
           addCustomEmoji(faceUrl);
        }else{
            V2TIMCustomElem customElem = info.getTimMessage().getCustomElem();
            String customStr = new String(customElem.getData());
            try {
                ChatCustomMessageBean bean = JSON.toJavaObject(JSON.parseObject(customStr), ChatCustomMessageBean.class);
                addCustomEmoji(bean.payload.data);
            }catch (Exception exp){
                LogUtils.printLog("invalid json: " + customStr + " " + exp.getMessage());
            }
        }
    }

    /**
     * Starts the image-only picker, whose result is uploaded and registered as a new custom emoji.
     */
    @Subscribe
    public void hanldAddCustomFaceEvent(AddCustomFaceEvent event) {
        openImagePicker();
    }

    /**
     * Opens the top-up screen; the balance shown here is reloaded on the next resume.
     */
    @Subscribe
    public void hanldChongZhiLiwu(ChongZhiEvent event) {
        Intent intent = new Intent(getActivity(), PayActivity.class);
        getActivity().startActivity(intent);
    }

    @Subscribe
    public void hanldSendLiwu(SendLiwuEvent event) {
        // The index must lie within giftList, which loadGiftList fills, before the confirmation
        // dialog is built.
        int index = event.index;
        LiwuBean gift = giftList.get(index);
        showSendGiftDialog(gift);
    }

    @Subscribe
    public void hanldShowDelCustomFaceEvent(ShowDeleteCustomFaceEvent event) {
        // A null emoji is ignored, and otherwise it is stored for deleteCustomEmoji before the
        // confirmation dialog opens.
        Emoji emoji = event.emoji;
        if (emoji == null) {
            return;
        }
        selectedEmoji = emoji;
        showDeleteCustomEmojiDialog();
    }


    /**
     * Reloads the balance whenever any sender posts RflashCoinEvent, including this fragment after
     * gifts and red packets.
     */
    @Subscribe
    public void reflashCoinEvent(RflashCoinEvent event) {
        loadCoinBalance();
    }

}
