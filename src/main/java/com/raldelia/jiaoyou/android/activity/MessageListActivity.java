/*
 * A one-to-one chat screen built on the Tencent IM SDK. It loads C2C history with the user whose
 * uid arrives in the intent, shows it in the base class's list, and sends text, emoji, gallery or
 * camera images, voice clips and custom WeChat-exchange messages to that user. onCreate reads the
 * target uid and wires the panels, adapter and pull-to-refresh. onResume reloads both profiles
 * over HTTP, filling targetUser and userDetail, which the send guards read. Every successful send
 * wraps the returned message in a MessageBean, appends it to the adapter and scrolls to the end.
 * EventBus events for incoming messages reload the newest page, and pulling down prepends older
 * pages anchored on the first row shown.
 */
package com.raldelia.jiaoyou.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.V2IM.IMManager;
import com.raldelia.jiaoyou.android.adapter.EmojiPagerAdapter;
import com.raldelia.jiaoyou.android.adapter.GiftAdapter;
import com.raldelia.jiaoyou.android.adapter.MessageAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.ChatHelper;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.StorageUtils;
import com.raldelia.jiaoyou.android.base.view.PictureConfigHelper;
import com.raldelia.jiaoyou.android.bean.ExchangeWechatBean;
import com.raldelia.jiaoyou.android.bean.MessageBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.UserDetail;
import com.raldelia.jiaoyou.android.event.ExchangeWechatCancelEvent;
import com.raldelia.jiaoyou.android.event.ExchangeWechatOkEvent;
import com.raldelia.jiaoyou.android.event.ImConverUpdateEvent;
import com.raldelia.jiaoyou.android.event.RecvC2CTextMessageEvent;
import com.raldelia.jiaoyou.android.event.RecvNewMessageEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.ExchangeWechatAlert;
import com.raldelia.jiaoyou.android.view.GiftAlert;
import com.raldelia.jiaoyou.android.view.MessageMorePopup;
import com.raldelia.jiaoyou.android.view.RecordButton;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.functions.Consumer;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class MessageListActivity extends BaseListActivity {

    /**
     * Number of messages requested per history call, shared by loadData for the newest page and
     * loadMoreMessages for each older page.
     */
    private static final int pageSize = 30;

    /**
     * Static, so it belongs to the class rather than one screen. Both loaders append every kept
     * message to it, and it outlives any single activity instance.
     */
    public static List<MessageBean> messageList = new ArrayList<>();

    @ViewInject(R.id.vp_emoji)
    private ViewPager emojiPager;

    @ViewInject(R.id.ll_point)
    private LinearLayout pointLayout;

    @ViewInject(R.id.fl_emoji)
    private FrameLayout emojiLayout;

    @ViewInject(R.id.rl_gift)
    private FrameLayout giftLayout;

    @ViewInject(R.id.btn_send)
    private View sendButton;

    @ViewInject(R.id.rl_add_fans)
    private View addFansView;

    @ViewInject(R.id.btn_right)
    private View rightButton;

    @ViewInject(R.id.rl_voice)
    private View voiceLayout;

    /**
     * Created lazily on the first showMorePanel call and reused afterwards. It receives the
     * targetUser object current at that moment.
     */
    private MessageMorePopup blacklistPopup;
    private GiftAdapter giftAdapter;

    private boolean isVoiceMode;
    private RecordButton audioButton;

    /**
     * Built once in initExchangeDialog during onCreate. exchange() shows it and relies on that
     * having run.
     */
    private ExchangeWechatAlert exchangeDialog;

    /**
     * The logged-in user's details from loadMyInfo. Null until that request succeeds;
     * sendExchangeRequest returns silently while it is null.
     */
    private UserDetail userDetail;

    /**
     * The peer's IM identifier, taken from the intent extra "uid". Every history query,
     * mark-as-read call and most sends address it.
     */
    private String targetUid;

    /**
     * The peer's profile from loadUserInfo. Null until loaded, and isBlacklisted treats null as
     * not blacklisted, so sends are allowed before it arrives.
     */
    private UserBean targetUser;

    private String myUid;

    /**
     * Set by createImageFile just before the camera launches, and read back in onActivityResult
     * when the camera request code returns.
     */
    private String photoPath;


    /**
     * Request code for the camera intent. It must differ from 188, which onActivityResult uses for
     * gallery picker results.
     */
    private static final int cameraRequestCode = 10020;


    @ViewInject(R.id.gl_gift)
    private GridView giftGrid;


    @ViewInject(R.id.et_message)
    private EditText messageInput;

    private ChatHelper chatHelper;

    /**
     * Overwritten with element 0 of every page fetched by either loader.
     */
    private V2TIMMessage lastMessage;


    /**
     * Returns true for any nonzero is_blacklist and shows a toast itself, so a caller can simply
     * return. Example: is_blacklist 2 blocks sending here even though showMorePanel labels only 1
     * and 3 differently.
     */
    private boolean isBlacklisted() {
        if (targetUser == null) {
            return false;
        }
        if (targetUser.is_blacklist == 0) {
            return false;
        }
        showTextToast("\u60a8\u5df2\u7ecf\u628a\u5bf9\u65b9\u62c9\u9ed1\u6216\u88ab\u5bf9\u65b9\u62c9\u9ed1");
        return true;
    }

    private void showVoiceLayout(View view) {
        voiceLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The OK button calls sendExchangeRequest and then dismisses, so the dialog closes even when
     * that method's guards stop the send. Cancel only dismisses.
     */
    private void initExchangeDialog() {
        exchangeDialog = new ExchangeWechatAlert(this);
        View btnCancel = exchangeDialog.findViewById(R.id.btn_cancel);
        View btnOk = exchangeDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendExchangeRequest();
                exchangeDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeDialog.dismiss();
            }
        });
    }

    /**
     * RecordButton reports the recorded file path and its length when recording stops. Both go
     * straight to sendVoiceMessage, which drops an empty path.
     */
    private void initAudioButton() {
        audioButton = findViewById(R.id.btnAudio);
        audioButton.setOnFinishedRecordListener(new RecordButton.OnRecordFinishedListener() {
            @Override
            public void onRecordFinished(String filePath, int recordTime) {
                sendVoiceMessage(filePath, recordTime);
            }
        });
    }


    /**
     * Reports the recodeId from the intent to the API. Loading UI and error toasts are off and
     * both callbacks are empty, so the outcome never affects the screen.
     */
    private void requestNewFriend(String recode) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=show_new_friend");
        request.addParam("friend_id", recode);
        request.setShowErrorToast(false);
        request.setShowLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {

            }

            @Override
            public void onError(String error) {

            }
        });
        request.send();
    }


    /**
     * addClass maps the "user_info" key to UserBean, so dataMap holds a typed object. Only a
     * non-null bean replaces targetUser, so a response without it keeps the previous profile. Both
     * branches call stopReflash so a pending pull indicator ends.
     */
    private void loadUserInfo() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.addParam("target_uid", targetUid);
        request.setShowLoading(false);
        request.setShowErrorToast(false);
        request.addClass("user_info", UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                UserBean userBean = (UserBean) response.dataMap.get("user_info");
                if (userBean != null) {
                    targetUser = userBean;
                    updateTitleAndFriendState();
                }
            }

            @Override
            public void onError(String error) {
                stopReflash();
            }
        });
        request.send();
    }


    /**
     * Only a response with code 200 updates the field. On that path, userDetail is overwritten
     * even if "member_detail" is absent and dataMap yields null, unlike loadUserInfo.
     */
    private void loadMyInfo() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=my_info");
        request.setShowLoading(false);
        request.setShowErrorToast(false);
        request.addClass("member_detail", UserDetail.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                if (response.code == 200) {
                    JSON.parseObject(response.body);
                    UserDetail userDetail = (UserDetail) response.dataMap.get("member_detail");
                    MessageListActivity.this.userDetail = userDetail;
                    updateTitleAndFriendState();
                }
            }

            @Override
            public void onError(String error) {
                stopReflash();
            }
        });
        request.send();
    }


    /**
     * RxPermissions' request emits one Boolean that is true only when all three permissions are
     * granted. The camera opens only in that case, and a denial does nothing.
     */
    private void requestCameraPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    openCamera(cameraRequestCode);
                }
            }
        });
    }


    /**
     * Asks for storage and microphone access, but the result is not awaited. yuyin toggles the
     * voice panel right after calling this.
     */
    private void requestRecordPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * Posted to the list view so the selection runs after the rows just added are laid out.
     * getCount() - 1 is the last row; for example, 31 rows selects index 30.
     */
    private void scrollToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }


    /**
     * Sends a custom message whose JSON payload is an ExchangeWechatBean carrying the peer's uid
     * and status 3, with no WeChat number. The incoming messageBean is only checked for null; its
     * contents are not read.
     */
    private void sendExchangeCancel(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        ExchangeWechatBean bean = new ExchangeWechatBean();
        bean.uid = targetUser.uid;
        bean.status = 3;
        // getBytes() uses the platform default charset. sendWechatInfo decodes custom data with
        // new String(data), which also uses the default, so both ends match on the same device.
        byte[] data = JSON.toJSONString(bean).getBytes();
        V2TIMMessage customMessage = V2TIMManager.getMessageManager().createCustomMessage(data);
        V2TIMManager.getMessageManager().sendMessage(customMessage, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                MessageBean messageBean = new MessageBean();
                messageBean.message = v2TIMMessage;
                adapter.addItem(messageBean);
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.printLog("send  text  Message error error code =" + i + " desc = " + s);
            }

            @Override
            public void onProgress(int i) {
                LogUtils.printLog("" + i);
            }
        });
    }


    /**
     * Guards run in this order: my details and the target user loaded, then not blacklisted, then a WeChat number
     * already set. The custom message is built only after all three pass.
     */
    private void sendExchangeRequest() {

        if (userDetail == null || targetUser == null) {
            return;
        }
        if (isBlacklisted()) {
            showTextToast("\u60a8\u5df2\u88ab\u5bf9\u65b9\u62c9\u9ed1");
            return;
        }
        if (StringUtils.isEmpty(userDetail.wechat_no)) {
            showTextToast("\u8bf7\u5148\u8bbe\u7f6e\u5fae\u4fe1\u53f7");
            return;
        }
        ExchangeWechatBean bean = new ExchangeWechatBean();
        // Both userDetail and targetUser are checked for null above.
        bean.uid = targetUser.uid;
        bean.wechat = userDetail.wechat_no;
        // Status 1 payloads carry the sender's own WeChat number. sendWechatInfo later reads the
        // wechat field from a received payload of this shape.
        bean.status = 1;
        byte[] data = JSON.toJSONString(bean).getBytes();
        V2TIMMessage customMessage = V2TIMManager.getMessageManager().createCustomMessage(data);
        V2TIMManager.getMessageManager().sendMessage(customMessage, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                showTextToast("\u53d1\u9001\u6210\u529f");
                MessageBean messageBean = new MessageBean();
                messageBean.message = v2TIMMessage;
                adapter.addItem(messageBean);
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.printLog("send  text  Message error error code =" + i + " desc = " + s);
            }

            @Override
            public void onProgress(int i) {
                LogUtils.printLog("" + i);
            }
        });
    }



    /**
     * Returns on empty text or a blacklist. The input box is cleared only in onSuccess, so a
     * failed send leaves the typed text in place for a retry.
     */
    private void sendTextMessage(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        if (isBlacklisted()) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        LogUtils.printLog("---" + targetUid);
        V2TIMManager.getMessageManager().sendMessage(message, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                messageInput.setText("");
                showTextToast("\u53d1\u9001\u6210\u529f");
                MessageBean messageBean = new MessageBean();
                messageBean.message = v2TIMMessage;
                adapter.addItem(messageBean);
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.printLog("send  text  Message error error code =" + i + " desc = " + s);
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    /**
     * Shows a toast on empty input here. sendTextMessage repeats the emptiness check for callers
     * that skip this handler.
     */
    @Event(R.id.btn_send)
    private void send(View view) {
        String text = messageInput.getText().toString();
        if (StringUtils.isEmpty(text)) {
            showTextToast("\u53d1\u9001\u6587\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        sendTextMessage(text);
    }


    /**
     * Toggles the emoji panel. Opening it hides the soft keyboard and the gift and voice panels so
     * that only one panel sits under the input.
     */
    @Event(R.id.btn_biaoqing)
    private void clickBiaoQing(View view) {
        if (emojiLayout.isShown()) {
            emojiLayout.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            emojiLayout.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        }
    }


    @Event(R.id.rl_liwu)
    private void clickLiwu(View view) {

    }


    /**
     * Camera permission handling and launch continue in requestCameraPermission; the photo comes
     * back through onActivityResult with cameraRequestCode.
     */
    @Event(R.id.btn_paizhao)
    private void clickPaizhao(View view) {
        requestCameraPermission();
    }

    /**
     * Opens the image-only gallery with a camera entry and GIFs excluded. Selections return under
     * request code 188, which onActivityResult routes to sendPickedImages. Picker exceptions are
     * printed and swallowed, and a denial does nothing.
     */
    @Event(R.id.btn_tupian)
    private void clickTupian(View view) {
        Acp.getInstance(this).request
                (new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                try {
                                    PictureSelector.create(MessageListActivity.this)
                                            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                            .isCamera(true)
                                            .isGif(false)
                                            .imageEngine(PictureConfigHelper.getImageEngine())
                                            .forResult(188);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedList) {

                            }
                        });
    }

    /**
     * Used for the camera photo. A null or empty path, for example when createImageFile failed,
     * sends nothing. Unlike the text and voice sends, it passes null offline push info.
     */
    private void sendImageMessage(String filePath) {
        if (isBlacklisted()) {
            return;
        }
        if (!StringUtils.isEmpty(filePath)) {
            V2TIMMessage imageMessage = V2TIMManager.getMessageManager().createImageMessage(filePath);
            V2TIMManager.getMessageManager().sendMessage(imageMessage, targetUid, null, 0, false,
                    null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            MessageBean messageBean = new MessageBean();
                            messageBean.message = v2TIMMessage;
                            adapter.addItem(messageBean);
                            scrollToBottom();
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtils.printLog("send  img  Message error error code =" + i + " desc = " + s);
                        }

                        @Override
                        public void onProgress(int i) {
                            LogUtils.printLog("send  img  Message progress = " + i);
                        }
                    });
        }
    }


    /**
     * Sends one image message per selected item that has a path, without waiting between them.
     * Each row is appended when its own send succeeds, so row order follows the callbacks, not
     * necessarily the picker order.
     */
    private void sendPickedImages(List<LocalMedia> medias) {
        if (isBlacklisted()) {
            return;
        }
        LogUtils.printLog("count " + medias.size());
        for (int i = 0; i < medias.size(); i++) {
            String filePath = medias.get(i).getPath();
            if (!StringUtils.isEmpty(filePath)) {
                V2TIMMessage imageMessage = V2TIMManager.getMessageManager().createImageMessage(filePath);
                V2TIMManager.getMessageManager().sendMessage(imageMessage, targetUid, null, 0, false,
                        null, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                MessageBean messageBean = new MessageBean();
                                messageBean.message = v2TIMMessage;
                                adapter.addItem(messageBean);
                                scrollToBottom();
                            }

                            @Override
                            public void onError(int i, String s) {
                                LogUtils.printLog("send  img  Message error error code =" + i + " desc = " + s);
                            }

                            @Override
                            public void onProgress(int i) {
                                LogUtils.printLog("send  img  Message progress = " + i);
                            }
                        });
            }
        }
    }


    @Event(R.id.iv_more_voice)
    private void voiceHold(View view) {

    }


    /**
     * Toggles the voice panel the same way clickBiaoQing toggles emoji. Opening it hides the
     * keyboard and the other two panels.
     */
    @Event(R.id.btn_yuyin)
    private void yuyin(View view) {
        requestRecordPermission();
        if (voiceLayout.getVisibility() == View.VISIBLE) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            emojiLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the dialog; the guards and the send run when its OK button is pressed.
     */
    @Event(R.id.btn_exchange)
    private void exchange(View view) {
        exchangeDialog.show();
    }


    /**
     * Reads the asset emoji.json line by line and parses it as a JSON array whose items are read
     * as strings. Returns null when the asset is missing, the parse fails or the array is empty,
     * so callers must handle null.
     */
    public String[] loadEmojiList() {
        BufferedReader bufferedReader = null;
        String[] emojis = null;
        try {
            InputStream open = getAssets().open("emoji.json");
            StringBuffer sb = new StringBuffer();
            bufferedReader = new BufferedReader(new InputStreamReader(open));
            String lineStr;
            while ((lineStr = bufferedReader.readLine()) != null) {
                // The "\r\n" between lines is JSON whitespace, so joining lines this way does not
                // change the parsed array.
                sb.append(lineStr).append("\r\n");
            }
            JSONArray emojiObjs = JSON.parseArray(sb.toString());
            if (emojiObjs != null && emojiObjs.size() > 0) {
                emojis = new String[emojiObjs.size()];
                for (int i = 0; i < emojiObjs.size(); i++) {
                    emojis[i] = emojiObjs.getString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return emojis;
    }


    /**
     * Installs a response cache of 128 * 1024 * 1024 = 134,217,728 bytes in the app files
     * directory before the gift adapter is created. An IOException is only printed, and the grid
     * is still set up without the cache.
     */
    private void initGiftGrid() {
        File cacheDir = new File(StorageUtils.getFilesDir());
        try {
            HttpResponseCache.install(cacheDir, 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        giftAdapter = new GiftAdapter(this);
        giftGrid.setAdapter(giftAdapter);
        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is passed as the gift id.
                showGiftAnimation(i);
            }
        });
    }


    /**
     * Each emoji click either edits or extends the text in messageInput. setupIndicator links the
     * page dots in pointLayout to the pager after the first page is selected.
     */
    private void initEmojiPanel() {
        EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(this);
        emojiPager.setAdapter(pagerAdapter);
        pagerAdapter.setOnEmojiClickListener(new EmojiPagerAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // The "del" item fires a DEL key-down on the input, which removes one character
                // the way the keyboard's backspace does. Other items go through append, which adds
                // them at the end of the text, not at the cursor.
                if ("del".equals(emoji)) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    messageInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    messageInput.append(emoji);
                }
            }
        });
        emojiPager.setCurrentItem(0);
        pagerAdapter.setupIndicator(emojiPager, pointLayout);

        messageInput.requestFocus();
        // Returning false lets the EditText still handle the touch, so focus, cursor placement and
        // the keyboard work normally. On ACTION_UP all three panels close so they don't stack
        // under the keyboard.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiLayout.isShown()) emojiLayout.setVisibility(View.GONE);
                    if (voiceLayout.isShown()) voiceLayout.setVisibility(View.GONE);
                    if (giftLayout.isShown()) giftLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Addresses userDetail.uid rather than targetUid, and throws if userDetail has not loaded yet.
     */
    private void sendWechatText(String text) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage("\u5fae\u4fe1\u53f7: " + text);
        V2TIMManager.getMessageManager()
                .sendMessage(message, userDetail.uid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        showTextToast("\u53d1\u9001\u6210\u529f");
                        MessageBean messageBean = new MessageBean();
                        messageBean.message = v2TIMMessage;
                        adapter.addItem(messageBean);
                        scrollToBottom();
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.printLog("send  text  Message error error code =" + i + " desc = " + s);
                    }

                    @Override
                    public void onProgress(int i) {
                        LogUtils.printLog("" + i);
                    }
                });
    }

    /**
     * Drops an empty path, which the record callback could pass, then applies the blacklist check.
     * recordTime is passed unchanged as the sound duration.
     */
    private void sendVoiceMessage(String filePath, int recordTime) {
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        if (isBlacklisted()) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(filePath, recordTime);
        V2TIMManager.getMessageManager().sendMessage(message, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                showTextToast("\u53d1\u9001\u6210\u529f");
                MessageBean messageBean = new MessageBean();
                messageBean.message = v2TIMMessage;
                adapter.addItem(messageBean);
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.printLog("send  text  Message error error code =" + i + " desc = " + s);
            }

            @Override
            public void onProgress(int i) {
                LogUtils.printLog("" + i);
            }
        });
    }

    /**
     * Runs when ExchangeWechatOkEvent delivers a received request. It decodes that request's
     * custom payload and answers with one text holding both numbers: the logged-in user's nickname
     * and number, a newline, then the peer's nickname and the number from the payload. userDetail
     * and targetUser must already be loaded.
     */
    private void sendWechatInfo(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        String myWechat = userDetail.wechat_no;
        if (StringUtils.isEmpty(myWechat)) {
            showTextToast("\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u5fae\u4fe1\u53f7");
            return;
        }
        // messageBean.message must carry a custom element whose bytes are an ExchangeWechatBean in
        // JSON, as sent by sendExchangeRequest.
        byte[] data = messageBean.message.getCustomElem().getData();
        JSONObject wechatInfo = JSON.parseObject(new String(data));
        ExchangeWechatBean bean = JSON.toJavaObject(wechatInfo, ExchangeWechatBean.class);

        UserBean userBean = UserSession.user;
        // Despite its name, targetName holds the logged-in user's nickname from UserSession; the
        // peer's nickname comes from this.targetUser.
        String targetName = userBean.nickname;
        String targetWechat = bean.wechat;
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(targetName + "\u7684\u5fae\u4fe1\u53f7: " + myWechat + "\n" + this.targetUser.nickname + "\u7684\u5fae\u4fe1\u53f7: " + targetWechat);
        V2TIMManager.getMessageManager()
                .sendMessage(message, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        MessageBean emojiMessageBean = new MessageBean();
                        emojiMessageBean.message = v2TIMMessage;
                        adapter.addItem(emojiMessageBean);
                        scrollToBottom();
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.printLog("send  text  Message error error code =" + i + " desc = " + s);
                    }

                    @Override
                    public void onProgress(int i) {
                        LogUtils.printLog("" + i);
                    }
                });
    }

    /**
     * Returns when targetUser is null, because the popup is built from the profile. The button
     * label is recomputed on every open from the current is_blacklist.
     */
    private void showMorePanel() {
        if (targetUser == null) {
            return;
        }
        if (blacklistPopup == null) {
            blacklistPopup = new MessageMorePopup(this, targetUser);
        }
        int isBlacklistState = targetUser.is_blacklist;
        // Values 1 and 3 pick the first label; 0, 2 and any other value pick the second.
        if (isBlacklistState == 1 || isBlacklistState == 3) {
            blacklistPopup.blacklistBtn.setText("\u53d6\u6d88\u9ed1\u540d\u5355");
        } else {
            blacklistPopup.blacklistBtn.setText("\u52a0\u5165\u9ed1\u540d\u5355");
        }
        blacklistPopup.showAtView(rightButton);
    }

    @Event(R.id.right_layout)
    private void clickMore(View view) {
        showMorePanel();
    }

    /**
     * The dialog shows at once while the SVGA asset decodes asynchronously; playback starts in
     * onComplete. The finish callback is attached before playback can start, so onFinished is in
     * place to dismiss the dialog when the animation ends.
     */
    private void showGiftAnimation(int gid) {
        GiftAlert giftAlert = new GiftAlert(this);
        SVGAImageView svgaImageView = giftAlert.findViewById(R.id.svgView);
        SVGAParser.Companion.shareParser().decodeFromAssets("6s00.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                LogUtils.printLog("onComplete");
                svgaImageView.setVideoItem(videoItem);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.printLog("onComplete");
            }
        });
        svgaImageView.setCallback(new SVGACallback() {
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

            @Override
            public void onStep(int i, double v) {

            }
        });
        giftAlert.show();
    }

    /**
     * Creates the file in the public DCIM directory. createTempFile inserts random characters
     * between prefix and suffix, so two shots in the same second get different names. photoPath
     * changes only on success; after an IOException it keeps its previous value.
     */
    private File createImageFile() {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(buildImageFileName(), ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image != null) {
            photoPath = image.getAbsolutePath();
        }
        return image;
    }

    /**
     * The name is "JPEG_", then the current time as yyyyMMdd_HHmmss in the device's default time
     * zone, then "_", ready to serve as a createTempFile prefix.
     */
    public static String buildImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return imageFileName;
    }

    /**
     * EXTRA_OUTPUT tells the camera app where to write the full-size photo. onActivityResult does
     * not read the returned Intent for the image; it sends the file at photoPath.
     */
    private void openCamera(int code) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
        }
        startActivityForResult(takePictureIntent, code);
    }


    /**
     * Called after either profile request succeeds. The title changes only for a non-empty
     * nickname. The add-friend bar hides only when is_haoyou is exactly "1"; null, empty or any
     * other value shows it.
     */
    private void updateTitleAndFriendState() {
        if (targetUser == null) {
            return;
        }
        if (targetUser != null && !StringUtils.isEmpty(targetUser.nickname)) {
            setTitleText(targetUser.nickname);
        }
        if (!StringUtils.isEmpty(targetUser.is_haoyou) && targetUser.is_haoyou.equals("1")) {
            addFansView.setVisibility(View.GONE);
        } else {
            addFansView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * peekDecorView returns null if the window's decor has not been created, and then there is no
     * token, so nothing is done.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Runs on pull-down. Every successful fetch marks the whole conversation read and posts
     * ImConverUpdateEvent, so listeners elsewhere can refresh conversation state.
     */
    public void loadMoreMessages() {
        UserBean userBean = UserSession.user;
        // An empty adapter has no anchor, so the pull ends without a fetch. The first item's message is
        // the anchor, and the page fetched is the one next to it.
        if (adapter.dataList.isEmpty()) {
            stopReflash();
            return;
        }
        MessageBean messageBean = (MessageBean) adapter.dataList.get(0);
        // fetch the page of messages older than the first one shown
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetUid, pageSize, messageBean.message, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                LogUtils.printLog(v2TIMMessages.size() + "---");
                stopReflash();
                V2TIMManager.getMessageManager().markC2CMessageAsRead(targetUid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new ImConverUpdateEvent());
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                // An empty page, for example after the oldest message is reached, leaves the list
                // untouched.
                if (v2TIMMessages.size() > 0) {
                    lastMessage = v2TIMMessages.get(0);
                    List<MessageBean> newList = new ArrayList<>();
                    // Text messages with empty text and image messages with no image list are
                    // skipped. Example: if the SDK returns [a, b, c] and b is an empty text,
                    // newList is [c, a].
                    for (int i = v2TIMMessages.size() - 1; i >= 0; i--) {
                        V2TIMMessage temp = v2TIMMessages.get(i);
                        if (temp.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                            temp.getTextElem().getText();
                            if (StringUtils.isEmpty(temp.getTextElem().getText())) {
                                continue;
                            }
                        }
                        if (temp.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                            if (temp.getImageElem().getImageList() == null || temp.getImageElem().getImageList().size() == 0) {
                                continue;
                            }
                        }
                        MessageBean newMessageBean = new MessageBean();
                        newMessageBean.message = temp;
                        messageList.add(newMessageBean);
                        newList.add(newMessageBean);
                    }
                    // The page goes above the rows already shown, in the same reversed order
                    // built in loadData.
                    adapter.dataList.addAll(0, newList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                stopReflash();
            }
        });
    }

    @Subscribe
    public void handExchangeWechatCancel(ExchangeWechatCancelEvent event) {
        MessageBean messageBean = (MessageBean) event.data;
        sendExchangeCancel(messageBean);
    }

    @Subscribe
    public void handExchangeWechatOk(ExchangeWechatOkEvent event) {
        MessageBean messageBean = (MessageBean) event.data;
        sendWechatInfo(messageBean);
    }

    /**
     * Both incoming-message events reload the newest page through loadData. That page goes to
     * setData rather than being appended, and the list then scrolls to the bottom.
     */
    @Subscribe
    public void hanldNewMessageEvent(RecvNewMessageEvent event) {
        loadData();
    }

    @Subscribe
    public void hanldNewTextMessageEvent(RecvC2CTextMessageEvent event) {
        loadData();
    }

    /**
     * A null anchor makes the SDK return the newest pageSize messages. Unlike loadMoreMessages, it
     * checks the list for null. It scrolls to the bottom even when the page is empty.
     */
    @Override
    public void loadData() {
        super.loadData();
        UserBean userBean = UserSession.user;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetUid, pageSize, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                stopReflash();
                V2TIMManager.getMessageManager().markC2CMessageAsRead(targetUid, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new ImConverUpdateEvent());
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                    lastMessage = v2TIMMessages.get(0);
                    List<MessageBean> newList = new ArrayList<>();
                    // Walks the page from its last element to its first, so the adapter gets the
                    // messages in the reverse of the order the SDK returned them. loadMoreMessages
                    // walks the same way, so keep the two loops in step if either changes.
                    for (int i = v2TIMMessages.size() - 1; i >= 0; i--) {
                        V2TIMMessage temp = v2TIMMessages.get(i);
                        if (temp.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                            temp.getTextElem().getText();
                            if (StringUtils.isEmpty(temp.getTextElem().getText())) {
                                continue;
                            }
                        }
                        if (temp.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                            if (temp.getImageElem().getImageList() == null || temp.getImageElem().getImageList().size() == 0) {
                                continue;
                            }
                        }
                        MessageBean messageBean = new MessageBean();
                        messageBean.message = temp;
                        messageList.add(messageBean);
                        newList.add(messageBean);
                    }
                    // The newest page is passed to setData; loadMoreMessages instead inserts its
                    // pages at index 0.
                    adapter.setData(newList);
                }
                scrollToBottom();
            }

            @Override
            public void onError(int i, String s) {
                stopReflash();
            }
        });
    }

    /**
     * Cancelled or failed results return before dispatch. Picker results carry their selection in
     * the Intent, while camera results rely on photoPath stored when the camera was launched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 188:
                sendPickedImages(PictureSelector.obtainMultipleResult(data));
                return;
            case cameraRequestCode:
                sendImageMessage(photoPath);
                break;
        }
    }

    /**
     * The target uid must be read before anything that queries or sends, and the adapter must
     * exist before loadData or scrollToBottom run, which happens from resume and events
     * afterwards.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        targetUid = getIntent().getStringExtra("uid");
        String recode = getIntent().getStringExtra("recodeId");
        if (!StringUtils.isEmpty(recode)) {
            requestNewFriend(recode);
        }
        // Assumes a logged-in session; a null UserSession.user throws here.
        myUid = UserSession.user.uid;


        // Loading at the bottom is turned off; only the pull-down gesture is used, and it fetches
        // older history.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }

            // pulling down loads older messages
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                loadMoreMessages();
            }
        });


        chatHelper = ChatHelper.getInstance(this);
        SVGAParser.Companion.shareParser().init(this);

        initEmojiPanel();
        initGiftGrid();
        initAudioButton();
        initExchangeDialog();


        addFansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddFansMessageActivity.class);
                intent.putExtra("uid", targetUid);
                startActivity(intent);
            }
        });
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);


        // Touching the top area closes the keyboard and all panels. runOnUiThread runs the action
        // immediately because touch events already arrive on the UI thread. Returning false leaves
        // the touch to other handlers.
        findViewById(R.id.top).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                        emojiLayout.setVisibility(View.GONE);
                        giftLayout.setVisibility(View.GONE);
                        voiceLayout.setVisibility(View.GONE);
                    }
                });
                return false;
            }
        });
    }

    /**
     * Each resume reloads both profiles, so the blacklist, friend and WeChat state read by the
     * send guards is current after returning from other screens such as AddFansMessageActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        reflash();
        loadMyInfo();
        loadUserInfo();

    }

    /**
     * EventBus throws when an already-registered subscriber registers again, so the isRegistered
     * check keeps repeated calls harmless.
     */
    @Override
    public void registerEventBus() {
        super.registerEventBus();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The isRegistered check mirrors registerEventBus, so unregistering twice or without a prior
     * register does nothing.
     */
    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
