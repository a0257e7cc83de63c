/*
 * Sends one text, image or video to every contact passed in the fragment arguments, and then
 * records that group send on the app server. The text path runs through sendText, and the image
 * and video path runs through the picker or camera, onActivityResult and sendImages. Each path
 * calls sendMessageTo once per contact, then starts a worker thread that polls shared counters
 * until every send succeeds or one fails. After that it posts the record with postQunfaMessage, or
 * it first uploads the picture with uploadPicture. onCreateView must read the arguments before
 * initView runs, because initView builds the recipient line from targetContacts and looks up the
 * chatLayout that every send path uses. The fragment also has chat lifecycle hooks, @-mention
 * banner logic, and WeChat-exchange handlers that build custom messages for chatInfo.
 */
package com.raldelia.jiaoyou.android.activity.me;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.V2IM.IMManager;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.ExchangeWechatBean;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.bean.MessageBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.UserDetail;
import com.raldelia.jiaoyou.android.event.ExchangeWechatCancelEvent;
import com.raldelia.jiaoyou.android.event.ExchangeWechatOkEvent;
import com.raldelia.jiaoyou.android.event.GoQunfaListEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.ExchangeWechatAlert;
import com.raldelia.jiaoyou.android.view.GiftAlert;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.custom.LiwuBean;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.forward.base.ConversationBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendQunfaFragment extends BaseFragment {

    private static final String TAG = SendQunfaFragment.class.getSimpleName();
    /**
     * Assigned only in initView. The lifecycle hooks check it for null because they can run before
     * or without a created view.
     */
    public ChatLayout chatLayout;
    private String groupNames;
    private List<FansBean>  fansList;
    /**
     * Comes from the "members" argument. It drives the recipient names, the per-contact send
     * loops, the target count that the worker threads poll against, and the comma-joined uid list
     * sent to the server.
     */
    private List<ContactItemBean> targetContacts;
    private TitleBarLayout titleBar;
    private View rootView2;
    private ChatInfo chatInfo;
    private UserDetail targetDetail;
    private UserDetail myDetail;
    private UserBean targetBean;
    private UserBean myBean;
    private boolean sendEnabled;

    private TextView titleView, namesView;

    private ExchangeWechatAlert confirmDialog;
    private List<LiwuBean> giftList;
    /**
     * Set by the 1012 branch of onActivityResult or by the camera callback through setImageUri. It
     * is read by sendImages and again later by uploadPicture, so it must not change between the
     * send and the upload.
     */
    private Uri imageUri;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Branches on the request code. Code 1 with result 3 inserts a picked @-mention into the
     * input. Code 101 with result 101 forwards forwardMessages to each conversation that was
     * chosen. Codes 1011 and 1012 send the picked media.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 3) {
            String userID = data.getStringExtra("user_id_select");
            String userName = data.getStringExtra("user_namecard_select");
            // updateInputText receives both the display name and the user id, so the input layout
            // can keep the id behind the visible name.
            chatLayout.getInputLayout().updateInputText(userName, userID);
        } else if (requestCode == 101 && resultCode == 101) {
            if (data != null) {
                // If forwardMessages is null or empty, the forward branch does nothing, even when
                // conversations were selected.
                if (forwardMessages != null && !forwardMessages.isEmpty()) {
                    ArrayList<ConversationBean> conversations = data.getParcelableArrayListExtra("forward_select_conversation_key");
                    if (conversations != null && !conversations.isEmpty()) {
                        for (int i = 0; i < conversations.size(); i++) {
                            boolean isGroup = conversations.get(i).getIsGroup() == 1;
                            String conversationID = conversations.get(i).getConversationID();
                            // In a chat of type 2 the title is the chat id followed by the
                            // forward_chats string. In any other chat it is the logged-in user,
                            // the and_text string, the chat id and the forward_chats_c2c string.
                            String title = chatInfo.getType() == 2 ? chatInfo.getId() + getString(R.string.forward_chats)
                                    : V2TIMManager.getInstance().getLoginUser() + getString(R.string.and_text)
                                    + chatInfo.getId() + getString(R.string.forward_chats_c2c);
                            // True only when the chosen conversation is the chat that is already
                            // open, which is how forwardMessage is told the target is the current
                            // conversation.
                            boolean selfConversation = conversationID != null && conversationID.equals(chatInfo.getId());
                            chatLayout.getChatManager().forwardMessage(forwardMessages, isGroup, conversationID, title, forwardType, selfConversation, false, new IUIKitCallBack() {
                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    LogUtils.printLog("sendMessage fail:" + errCode + "=" + errMsg);
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    LogUtils.printLog("sendMessage onSuccess:");
                                }
                            });
                        }
                    }
                }
            }
        }
        else if (requestCode == 1011 || requestCode == 1012) {
            // -1 is Activity.RESULT_OK. A cancelled pick returns here and leaves imageUri as it
            // was.
            if (resultCode != -1) {
                return;
            }
            // Both the gallery picker and the camera use request 1012. sendImages decides from the
            // returned Uri's type whether it is sent as an image or a video.
            imageUri = data.getData();
            sendImages();
        }
    }

    /**
     * Needs both storage permissions, because hasPermission(4) adds nothing beyond them. The
     * result comes back in the 1011/1012 branch of onActivityResult, which calls sendImages.
     */
    public void startSendPhoto() {
        TUIKitLog.i(TAG, "startSendPhoto");
        if (!hasPermission(4)) {
            TUIKitLog.i(TAG, "startSendPhoto checkPermission failed");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // setType accepts only one type, so the wildcard together with EXTRA_MIME_TYPES is what
        // lets the picker offer both images and videos.
        intent.setType("*/*");
        String[] mimeTypes = new String[]{"image/*", "video/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        hideSoftInput();
        startActivityForResult(intent, 1012);
    }


    /**
     * Every type first needs both write and read external storage. After that, types 4 and 5 need
     * nothing more, 524288 needs the camera, 2 needs audio recording, and 3 needs both camera and
     * audio. Any other value returns true. For example, hasPermission(3) with the camera granted
     * and audio denied returns false.
     */
    public boolean hasPermission(int type) {
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        if (type == 5 || type == 4) {
            return true;
        } else if (type == 524288) {
            return PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA);
        } else if (type == 2) {
            return PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        } else if (type == 3) {
            return PermissionUtils.checkPermission(this.getActivity(), Manifest.permission.CAMERA)
                    && PermissionUtils.checkPermission(this.getActivity(), Manifest.permission.RECORD_AUDIO);
        }
        return true;
    }

    public void hideSoftInput() {
        TUIKitLog.i(TAG, "hideSoftInput");
        // Uses the window token of the text input, so chatLayout must be set and the fragment must
        // be attached to a context.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatLayout.getInputLayout().mTextInput.getWindowToken(), 0);
        chatLayout.getInputLayout().mTextInput.clearFocus();
    }


    /**
     * Sends one MessageInfo as a one-to-one message to the contact's id, because the group id is
     * null, the priority is 0 and onlineUserOnly is false. A message whose status is 1 returns at
     * once without calling iuiKitCallBack. The callers count only callbacks, so a skipped send is
     * never counted.
     */
    public void sendMessageTo(MessageInfo messageInfo, ContactItemBean destChatInfo, boolean retry, IUIKitCallBack iuiKitCallBack) {

        if (messageInfo == null) {
            return;
        }

        // 1: sending
        int status = messageInfo.getStatus();
        if (status == 1) {
            return;
        }

        // Marks the message as the user's own and as read before it is sent.
        messageInfo.setSelf(true);
        // 展示已读
        messageInfo.setRead(true);


        // The offline push payload is an OfflineMessageContainerBean holding the message extra
        // text, the sender and the configured face URL. Gson serializes it, and its bytes become
        // the push ext.
        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        entity.content =  messageInfo.getExtra().toString();
        entity.sender = messageInfo.getFromUser();
        entity.faceUrl =  TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
        containerBean.entity = entity;
        String id = destChatInfo.getId();
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());
        V2TIMMessage message = messageInfo.getTimMessage();
        message.setExcludedFromUnreadCount(TUIKitConfigs.getConfigs().getGeneralConfig().isExcludedFromUnreadCount());
        message.setExcludedFromLastMessage(TUIKitConfigs.getConfigs().getGeneralConfig().isExcludedFromLastMessage());
        // sendMessage returns the message id synchronously. The success or error callback runs
        // later, and on success it sets status 2 and the server timestamp, or on error status 3.
        // The caller's callback runs before the status is updated.
        String msgId = V2TIMManager.getMessageManager().sendMessage(message, id, null, 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

                TUIKitLog.v(getLogTag(), "sendMessage onSuccess:" + v2TIMMessage.getMsgID());
                if (iuiKitCallBack != null) {
                    iuiKitCallBack.onSuccess(null);
                }
                // 2: sent
                messageInfo.setStatus(2);
                messageInfo.setMsgTime(v2TIMMessage.getTimestamp());

            }

            @Override
            public void onError(int code, String desc) {

                TUIKitLog.v(getLogTag(), "sendMessage fail:" + code + "=" + desc);
                if (iuiKitCallBack != null) {
                    iuiKitCallBack.onError(getLogTag(), code, desc);
                }
                // 3: send failed
                messageInfo.setStatus(3);

            }

            @Override
            public void onProgress(int i) {

            }
        });

        TUIKitLog.i(TAG, "sendMessage msgID:" + msgId);
        // Each call overwrites the id. When the same MessageInfo is sent to several contacts, it
        // ends up holding the id of the last send.
        messageInfo.setId(msgId);

    }


    /**
     * Wires the screen. The back button finishes the activity, the recipient summary is filled in,
     * and the chat title bar and message list are hidden. The more, WeChat and voice controls are
     * hidden, and the capture, picture, send and emoji buttons are bound to this fragment's own
     * send paths.
     */
    private void initView() {


        rootView2.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleView = rootView2.findViewById(R.id.tv_send_title);
        namesView = rootView2.findViewById(R.id.tv_send_names);

        // Each contact shows its remark, or else its nickname, or else its id, joined by "; ". For
        // example, a contact with remark A, one with only nickname B and one with neither and id
        // 42 give "A; B; 42", and the title states the count, here 3.
        if (targetContacts!=null && targetContacts.size()>0) {
            StringBuffer tmpNamesSb = new StringBuffer();
            for (int i=0;i<targetContacts.size();i++) {
                ContactItemBean contactItemBean = targetContacts.get(i);
                if (!StringUtils.isEmpty(contactItemBean.getRemark())) {
                    tmpNamesSb.append(contactItemBean.getRemark());
                } else if (!StringUtils.isEmpty(contactItemBean.getNickname())) {
                    tmpNamesSb.append(contactItemBean.getNickname());
                } else {
                    tmpNamesSb.append(contactItemBean.getId());
                }

                if (i!=targetContacts.size()-1) {
                    tmpNamesSb.append("; ");
                }
            }
            namesView.setText(tmpNamesSb.toString());
            titleView.setText("你将发消息给"+targetContacts.size()+"位朋友: ");
        }

        // Must be looked up before any of the input-layout wiring below, all of which goes through
        // chatLayout.
        chatLayout = rootView2.findViewById(R.id.chat_layout);



        chatLayout.getTitleBar().setVisibility(View.GONE);
        // 消息列表
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        // Only the input bar stays visible. The empty-space listener is still attached to this
        // hidden list further down.
        messageLayout.setVisibility(View.GONE);

        initConfirmDialog();


        chatLayout.getTitleBar().setTitle("群发助手", ITitleBarLayout.POSITION.MIDDLE);
        titleBar = chatLayout.getTitleBar();

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftIcon(R.mipmap.icon_return);

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 底部窗口点击事件
        final InputLayout inputLayout = chatLayout.getInputLayout();

        // 更多

        inputLayout.mMoreInputButton.setVisibility(View.GONE);
        inputLayout.findViewById(R.id.btn_exchange_wechat).setVisibility(View.GONE);
        inputLayout.findViewById(R.id.voice_input_switch).setVisibility(View.GONE);

        // 拍摄
        inputLayout.mSendCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerCapture(SendQunfaFragment.this);
            }
        });
        inputLayout.findViewById(R.id.v_div2).setVisibility(View.VISIBLE);


        // 照片
        inputLayout.mSendPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendPhoto();
            }
        });

        // 发送文字
        inputLayout.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerSendText(SendQunfaFragment.this);
            }
        });


        // Collapses the keyboard, the more panel and the audio button together, so that no input
        // panel is left open.
        messageLayout.setEmptySpaceClickListener(new MessageLayout.OnEmptySpaceClickListener() {
            @Override
            public void onClick() {
                hideSoftInput();
                inputLayout.hideInputMoreLayout();
                inputLayout.hideSoftInput();
                inputLayout.mSendAudioButton.setVisibility(View.GONE);
            }
        });

        inputLayout.findViewById(R.id.face_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendQunfaFragment.this.chatLayout.getInputLayout().showFaceViewGroup();
            }
        });

    }

    /**
     * Turns the @-mention type of chatInfo into banner text. Type 0, or any type not listed, hides
     * the banner.
     */
    private void updateAtInfo() {
        List<V2TIMGroupAtInfo> atInfoList = chatInfo.getAtInfoList();
        int atType = getAtInfoType(atInfoList);
        switch (atType) {
            case 1:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(MyApplication.getInstance().getString(R.string.ui_at_me));
                break;
            case 2:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(MyApplication.getInstance().getString(R.string.ui_at_all));
                break;
            case 3:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(MyApplication.getInstance().getString(R.string.ui_at_all_me));
                break;
            default:
                chatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break;
        }
    }

    // 0: none, 1: @me, 2: @all, 3: @all and @me
    private int getAtInfoType(List<V2TIMGroupAtInfo> atInfoList) {
        // Flags add up over the whole list, so one @me entry plus one @all entry gives 3, the same
        // as a single entry of AT_ALL_AT_ME. Entries with any other type are ignored.
        if (atInfoList == null || atInfoList.isEmpty()) {
            return 0;
        } else {
            boolean atMe = false;
            boolean atAll = false;
            for (V2TIMGroupAtInfo info: atInfoList) {
                if (info.getAtType() == V2TIMGroupAtInfo.V2TIM_AT_ME) {
                    atMe = true;
                } else if (info.getAtType() == V2TIMGroupAtInfo.V2TIM_AT_ALL) {
                    atAll = true;
                } else if (info.getAtType() == V2TIMGroupAtInfo.V2TIM_AT_ALL_AT_ME) {
                    atMe = true;
                    atAll = true;
                }
            }
            if (atMe && atAll) {
                return 3;
            } else if (atMe) {
                return 1;
            } else if (atAll) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatLayout != null) {
            if (chatLayout.getChatManager() != null) {
                chatLayout.getChatManager().setChatFragmentShow(true);
            }
        }
    }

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

        // 页面不可见时，关闭音频播放
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        audioPlayer.stopPlay();
    }

    @Override
    public void onDestroy() {
        // exitChat runs only if the view was created, because chatLayout is assigned in initView.
        super.onDestroy();
        if (chatLayout != null) {
            chatLayout.exitChat();
        }
    }


    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it returns the
     * underlying message of each MessageInfo in the same order.
     */
    private List<V2TIMMessage> toTimMessages(List<MessageInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return null;
        }

        List<V2TIMMessage> messages = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            MessageInfo info = infos.get(i);
            V2TIMMessage message = info.getTimMessage();
            messages.add(message);
        }
        return messages;
    }

    /**
     * Reads the duration and the first sync frame at or after time 0, saves that frame as the
     * snapshot under "JCamera", and builds a video message with the frame's width and height. Any
     * exception returns null, including a missing duration that makes Long.valueOf throw. For
     * example, a three-second clip reports "3000", which becomes the duration 3000.
     */
    private MessageInfo buildVideoMessage(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Bitmap firstFrame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            if (firstFrame == null) {
                TUIKitLog.e(TAG, "buildVideoMessage() bitmap is null");
                return null;
            }
            String snapshotPath = FileUtil.saveBitmap("JCamera", firstFrame);
            return MessageInfoUtil.buildVideoMessage(snapshotPath, videoPath, firstFrame.getWidth(), firstFrame.getHeight(), Long.valueOf(duration));
        } catch (Exception e) {
            TUIKitLog.e(TAG, "MediaMetadataRetriever exception " + e);
            return null;
        } finally {
            // Runs on success, on failure and on early return, so the retriever is always
            // released. An error during release is only printed.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null and carry "members" as a serializable List of
        // ContactItemBean. initView reads targetContacts right after this.
        rootView2 = inflater.inflate(R.layout.fragment_send_qunfa, container, false);
        groupNames = getArguments().getString("names");
        targetContacts = (List<ContactItemBean>) getArguments().getSerializable("members");
        initView();

        return rootView2;
    }

    /**
     * EventBus handler. event.data must be a MessageBean or the cast throws, and a null data value
     * is dropped by sendWechatCancel.
     */
    @Subscribe
    public void handExchangeWechatCancel(ExchangeWechatCancelEvent event)  {

        sendWechatCancel( (MessageBean) event.data );

    }
    @Subscribe
    public void handExchangeWechatOk(ExchangeWechatOkEvent event)  {

        sendWechatOk( (MessageBean) event.data );

    }

    /**
     * Needs myDetail with a WeChat number, otherwise it shows a toast and returns. The peer's
     * number is parsed from the JSON in the custom element of the incoming message. A text
     * containing both nicknames and both numbers is then sent to chatInfo's id.
     */
    private void sendWechatOk(MessageBean msg) {

        if (msg==null) {
            return ;
        }

        String myWechat = myDetail.wechat_no;
        if (StringUtils.isEmpty(myWechat)) {
            ToastUtil.toastShortMessage("您还没有设置微信号");
            return;
        }

        // The incoming message must carry a custom element, because its data bytes are read as the
        // JSON of an ExchangeWechatBean.
        byte[] data = msg.message.getCustomElem().getData();

        JSONObject jsonObjectWechat = JSON.parseObject(new String(data));
        ExchangeWechatBean beanWechat = JSON.toJavaObject(jsonObjectWechat, ExchangeWechatBean.class);
        String targetWechat = beanWechat.wechat;

        UserBean userBean = UserSession.user;

        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(userBean.nickname+"的微信号: "+myWechat +"\n"+targetBean.nickname+"的微信号: "+targetWechat);

        chatLayout.getChatManager();

        V2TIMManager.getMessageManager().sendMessage(message, chatInfo.getId(), null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.printLog("send  text  Message error error code ="+ code + " desc = " + desc);
            }
            @Override
            public void onProgress(int progress) {
                LogUtils.printLog( "" +progress);
            }
            @Override
            public void onSuccess(V2TIMMessage message) {

            }
        });
    }
    /**
     * Replies to an exchange event with a custom message holding the user's own uid and status 3,
     * serialized as JSON bytes. sendWechatExchange uses status 1 for the request, so the statuses
     * differ between the two.
     */
    private void sendWechatCancel(MessageBean msg) {

        if (msg==null) {
            return ;
        }

        ExchangeWechatBean bean = new ExchangeWechatBean();
        bean.uid = UserSession.user.uid;
        bean.status = 3;

        String s = JSON.toJSONString(bean);
        byte[] data = s.getBytes();

        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data);
        V2TIMManager.getMessageManager().sendMessage(message, chatInfo.getId(), null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.printLog("send  text  Message error error code ="+ code + " desc = " + desc);
            }
            @Override
            public void onProgress(int progress) {
                LogUtils.printLog( "" +progress);
            }
            @Override
            public void onSuccess(V2TIMMessage message) {

            }
        });


    }

    /**
     * Static entry point so the anonymous click listener can reach the private sendText.
     */
    public static void triggerSendText(SendQunfaFragment that) {
        that.sendText();
    }

    /**
     * Rejects empty input with a toast, clears the field, and builds one text message that is
     * reused for every contact. It shows the loading indicator and sends to each contact. The
     * worker thread below then decides between the failure toast and the server record.
     */
    private void sendText() {
        String s = chatLayout.getInputLayout().mTextInput.getText().toString();
        if (StringUtils.isEmpty(s)) {
            ToastUtil.toastShortMessage("内容不能为空");
            return;
        }
        chatLayout.getInputLayout().mTextInput.setText("");
        chatLayout.getInputLayout().mTextInput.clearFocus();

        final MessageInfo msg = MessageInfoUtil.buildTextMessage(s);

        showLoading();

        // 遍历目标集合
        final int[] countDownLatch = {0};
        final boolean[] sendFailed = {false};
        for (ContactItemBean contactItemBean : targetContacts) {


            sendMessageTo(msg, contactItemBean, false, new IUIKitCallBack() {
                @Override
                public void onError(String module, int errCode, String errMsg) {
                    sendFailed[0] = true;
                    LogUtils.printLog("error success");

                }
                @Override
                public void onSuccess(Object data) {
                    countDownLatch[0]++;
                    LogUtils.printLog("mChatLayout success");
                }
            });

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread polls every 50 ms and moves on once the success count equals
                // the number of target contacts, or stops if any send fails. Only onSuccess
                // increments the counter, so the server-side record is posted only after every
                // recipient has confirmed.
                while (!sendFailed[0] && countDownLatch[0] < getTargetContacts(SendQunfaFragment.this).size()) {

                    try {
                        Thread.currentThread().sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                if (sendFailed[0]) {
                    finishFailedSend();
                    return;
                }

                // The original text s, not the cleared input, is what gets recorded with the type
                // "TIMTextElem".
                triggerSendQunfa(SendQunfaFragment.this, "TIMTextElem", s);

            }
        }).start();


    }

    /**
     * Sends one image or video message built from imageUri to every contact, using the same
     * counter and polling scheme as sendText. On full success it uploads the picture instead of
     * recording text.
     */
    private void sendImages() {
        if (imageUri == null) {
            ToastUtil.toastShortMessage("内容不能为空");
            return;
        }
        chatLayout.getInputLayout().mTextInput.setText("");
        chatLayout.getInputLayout().mTextInput.clearFocus();

        // A content type beginning with "video/" selects buildVideoMessage on the file path. Any
        // other type, or null, builds an image message from the Uri.
        String mimeType = getContext().getContentResolver().getType(imageUri);
        final MessageInfo msg = mimeType != null && mimeType.startsWith("video/")
                ? buildVideoMessage(FileUtil.getPathFromUri(imageUri))
                : MessageInfoUtil.buildImageMessage(imageUri, true);
        // This is reached when building the video message fails, for example when no frame could
        // be read. In that case nothing has been sent and the loading indicator was never shown.
        if (msg == null) {
            ToastUtil.toastShortMessage("发送失败");
            return;
        }

        showLoading();

        // 遍历目标集合
        final int[] countDownLatch = {0};
        final boolean[] sendFailed = {false};
        for (ContactItemBean contactItemBean : targetContacts) {


            sendMessageTo(msg, contactItemBean, false, new IUIKitCallBack() {
                @Override
                public void onError(String module, int errCode, String errMsg) {
                    sendFailed[0] = true;
                    LogUtils.printLog("error success");

                }
                @Override
                public void onSuccess(Object data) {
                    countDownLatch[0]++;
                    LogUtils.printLog("mChatLayout success");
                }
            });

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!sendFailed[0] && countDownLatch[0] < getTargetContacts(SendQunfaFragment.this).size()) {

                    try {
                        Thread.currentThread().sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // Any failure stops here. Otherwise every contact has confirmed, and only then
                // does the upload start, which is what leads to postQunfaMessage.
                if (sendFailed[0]) {
                    finishFailedSend();
                    return;
                }
                triggerUpload(SendQunfaFragment.this);

            }
        }).start();


    }


    /**
     * The worker threads call this, so the loading and toast calls are posted to rootView2 to run
     * on the UI thread.
     */
    private void finishFailedSend() {
        rootView2.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.toastShortMessage("发送失败");
            }
        });
    }

    private void scanFans() {

        String s = chatLayout.getInputLayout().mTextInput.getText().toString();
        StringUtils.isEmpty(s);

        for (FansBean fansBean:fansList) {


        }

    }

    /**
     * Shows the gift dialog at once while the SVGA file decodes asynchronously from the URL.
     * Playback starts on decode, and the dialog dismisses itself when the animation finishes. A
     * decode error only logs.
     */
    private void showSvgaDialog(String svganame) throws MalformedURLException {

        GiftAlert gift = new GiftAlert(getActivity());

        SVGAImageView svgaView = gift.findViewById(R.id.svgView);



        SVGAParser.Companion.shareParser().decodeFromURL(new URL(svganame), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity videoItem) {
                LogUtils.printLog("onComplete");
                svgaView.setVideoItem(videoItem);
                svgaView.startAnimation();
            }
            @Override
            public void onError() {
                LogUtils.printLog("onComplete");
            }
        });

        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }
            @Override
            public void onFinished() {
                gift.dismiss();

            }
            @Override
            public void onStep(int frame, double percentage) {

            }
            @Override
            public void onRepeat() {

            }
        });


        gift.show();
    }

    /**
     * Read only by the forward branch of onActivityResult. While it is null or empty, forwarding
     * does nothing.
     */
    private List<MessageInfo> forwardMessages = null;
    private int forwardType;
    /**
     * Needs camera and storage permission through hasPermission(524288). CameraActivity returns
     * the captured file path through its static mCallBack, and the path is wrapped as a file Uri,
     * stored in imageUri and sent with sendImages. An error from the camera is ignored.
     */
    private void startCapture() {
        TUIKitLog.i(TAG, "startCapture");
        if (!hasPermission(524288)) {
            TUIKitLog.i(TAG, "startCapture checkPermission failed");
            return;
        }
        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.putExtra("camera_type", 257);
        // mCallBack is a static field, so this callback and the fragment it captures stay
        // referenced until another caller replaces it.
        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Uri uri = Uri.fromFile(new File(data.toString()));
                setImageUri(SendQunfaFragment.this, uri);

                triggerSendImage(SendQunfaFragment.this);

            }




            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        startActivityForResult(intent, 1012);
    }

    public static void triggerCapture(SendQunfaFragment that) {
        that.startCapture();
    }

    public static void triggerSendImage(SendQunfaFragment that) {
        that.sendImages();
    }

    /**
     * Static setters and triggers such as this let the anonymous callbacks reach private state.
     * This one also returns the Uri it stored.
     */
    public static Uri setImageUri(SendQunfaFragment that, Uri uri) {
        return that.imageUri = uri;
    }

    public static void triggerUpload(SendQunfaFragment that) {
        that.uploadPicture();
    }

    /**
     * Returns the raw list. The worker threads call size() on it in every polling pass, so it must
     * not be null once a send starts.
     */
    public static List getTargetContacts(SendQunfaFragment that) {
        return that.targetContacts;
    }

    public static void triggerSendQunfa(SendQunfaFragment that, String type, String content) {
        that.postQunfaMessage(type, content);
    }

    /**
     * The OK button starts the WeChat exchange and then dismisses the dialog. Cancel only
     * dismisses it.
     */
    private void initConfirmDialog() {
        confirmDialog = new ExchangeWechatAlert(getActivity());
        confirmDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerExchangeWechat(SendQunfaFragment.this);
                SendQunfaFragment.getConfirmDialog(SendQunfaFragment.this).dismiss();
            }
        });
        confirmDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendQunfaFragment.getConfirmDialog(SendQunfaFragment.this).dismiss();
            }
        });
    }

    public static ExchangeWechatAlert getConfirmDialog(SendQunfaFragment that) {
        return that.confirmDialog;
    }

    /**
     * Fetches the target user's info for chatInfo's id with error toasts and loading turned off.
     * It stores the result in targetBean only when it is non-null, and errors are ignored.
     */
    private void loadTargetUser() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.addParam("target_uid", chatInfo.getId());
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String tips) {
            }

            @Override
            public void onSuccess(HttpResponse response) {

                UserBean detail = (UserBean) response.objects.get("user_info");
                if (detail!=null) {
                    setTargetBean(SendQunfaFragment.this, detail);

                }

            }
        });
        request.send();
    }

    /**
     * Stores the member detail only on code 200, and the value stored may still be null.
     * sendWechatOk and sendWechatExchange read myDetail.wechat_no without a null check.
     */
    private void loadMyInfo() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=my_info");
        request.setShowErrorToastAndLoading(false);
        request.addClass("member_detail", UserDetail.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String tips) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code==200) {
                    UserDetail detail = (UserDetail) response.objects.get("member_detail");
                    setMyDetail(SendQunfaFragment.this, detail);

                }
            }
        });
        request.send();
    }

    public static UserDetail setMyDetail(SendQunfaFragment that, UserDetail detail) {

        return that.myDetail = detail;
    }
    public static UserBean setTargetBean(SendQunfaFragment that, UserBean detail) {

        return that.targetBean = detail;
    }

    public static void triggerExchangeWechat(SendQunfaFragment that) {
        that.sendWechatExchange();
    }

    /**
     * Stops without a message when targetDetail is null, when the peer is blocked, or when the
     * user's own WeChat number is empty. Otherwise it sends a custom message with status 1
     * carrying the target's uid and WeChat number through chatLayout.
     */
    private void sendWechatExchange() {


        if (targetDetail==null) {
            return ;
        }

        if (isBlockedByPeer()) {
            ToastUtil.toastShortMessage("您已被对方拉黑");
            return ;
        }

        if (StringUtils.isEmpty(myDetail.wechat_no)) {
            ToastUtil.toastLongMessage("请先设置微信号");
            return ;
        }

        ExchangeWechatBean bean = new ExchangeWechatBean();
        bean.uid = targetBean.uid;
        bean.wechat = targetDetail.wechat_no;
        bean.status = 1;

        String s = JSON.toJSONString(bean);
        byte[] data = s.getBytes();

        MessageInfo msg = MessageInfoUtil.buildCustomMessage(s);

        chatLayout.sendMessage(msg, false);
        LogUtils.printLog("222xxx");

    }

    /**
     * Returns false when myBean is null. Otherwise it returns true, after showing a toast, only
     * when targetBean.is_blacklist is nonzero.
     */
    private boolean isBlockedByPeer() {

        if (myBean==null) {
            return false;
        }

        if (targetBean.is_blacklist==0) {
            return false;
        } else {
            ToastUtil.toastShortMessage("您已经把对方拉黑或被对方拉黑");
            return true;
        }


    }

    /**
     * Joins the contact ids with commas, for example "7,12,30" for three contacts, and posts them
     * with the content and message type. On code 200 it hides the loading indicator, shows a
     * success toast, posts GoQunfaListEvent and finishes the activity.
     */
    private void postQunfaMessage(String type, String content) {
        StringBuffer tmpUids = new StringBuffer();
        for (int i=0;i<targetContacts.size();i++) {
            tmpUids.append(targetContacts.get(i).getId());
            if (i!=targetContacts.size()-1) {
                tmpUids.append(",");
            }
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=add_qunfa");
        request.addParam("target_uids", tmpUids.toString());
        request.addParam("message", content);
        request.addParam("message_type", type);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String tips) {

                // refreshComplete runs on both error and success. The loading indicator is
                // dismissed only on a code-200 success.
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                if (response.code==200) {

                    dismissLoading();

                    showToast("发送成功");
                    EventBus.getDefault().post(new GoQunfaListEvent());
                    getActivity().finish();

                }
            }
        });
        request.send();


    }

    /**
     * Gets a rotation-corrected path for imageUri, Base64-encodes that file into a JPEG data URI
     * and uploads it. On code 200 the string returned in response.data becomes the content
     * recorded with the type "TIMImageElem".
     */
    private void uploadPicture() {

        String imagePathAfterRotate = ImageUtil.getImagePathAfterRotate(imageUri);

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=upload_pic");
        request.addParam("pic", "data:image/jpeg;base64,"+encodeFileToBase64(imagePathAfterRotate));
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String tips) {
                // Only the loading indicator is cleared. No toast is shown and no record is
                // posted.
                dismissLoading();
            }

            @Override
            public void onSuccess(HttpResponse response) {

                if (response.code == 200) {
                    String string = (String) response.data;
                    LogUtils.printLog(string);

                    triggerSendQunfa(SendQunfaFragment.this, "TIMImageElem", string);

                }
            }

        });
        request.send();
    }


    //读取文件
    public static String encodeFileToBase64(String fileFullName) {
        // Returns null for an empty path and also when an IOException occurs. It sizes the buffer
        // from available() and fills it with a single read. Base64.DEFAULT inserts line breaks,
        // and every 3 input bytes become 4 characters.
        if(TextUtils.isEmpty(fileFullName)){
            return null;
        }
        String base64 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileFullName);
            int length = 0;
            length = in.available();
            byte[] bytes = new byte[length];
            in.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * Static so that the anonymous send callback in sendMessageTo can tag its log lines and its
     * error callback.
     */
    public static String getLogTag() {
        return TAG;
    }
}
