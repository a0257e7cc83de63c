/*
 * Sets up process-wide services in onCreate (IM SDK and UI kit, vendor push, X5 web core, sharing,
 * logging, database helper, vibrator) and registers IM listeners that forward SDK callbacks as
 * EventBus events. loginIm logs into IM, copies the user's nickname and avatar to the IM profile,
 * clears the activity stack, and routes either to the first profile screen still lacking data or
 * to MainActivity. A lifecycle tracker counts started activities to switch IM offline push between
 * foreground and background and, while in background, raises notifications and badge counts. The
 * static mutedIds list silences notifications; pendingIds is kept in sync by updatePendingIds.
 */
package com.raldelia.jiaoyou.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;

import cn.jiguang.share.android.api.JShareInterface;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.heytap.msp.push.HeytapPushManager;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.chat.exchangewechat.ExchangeWechatMessageListener;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.raldelia.jiaoyou.android.activity.user.CheckSexActivity;
import com.raldelia.jiaoyou.android.activity.user.SetAvatarActivity;
import com.raldelia.jiaoyou.android.activity.user.SetBirthdayActivity;
import com.raldelia.jiaoyou.android.base.ActivityStack;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.BrandUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.StorageUtils;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.ImConverUpdateEvent;
import com.raldelia.jiaoyou.android.event.RecvC2CTextMessageEvent;
import com.raldelia.jiaoyou.android.event.RecvNewMessageEvent;
import com.raldelia.jiaoyou.android.helper.IMConfigBuilder;
import com.raldelia.jiaoyou.android.thirdpush.HUAWEIHmsMessageService;
import com.raldelia.jiaoyou.android.thirdpush.ThirdPushManager;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.smtt.sdk.QbSdk;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import storage.DbHelper;

public class MyApplication extends Application {

    public static double longitude;
    public static double latitude;

    /**
     * Matched against both group ids and sender ids by the background notification listener;
     * created empty in onCreate, so it is null until then.
     */
    public static List<String> mutedIds; // 会话形式的免打扰
    /**
     * Changed in place by updatePendingIds and emptied by clearFriendLists; also created in
     * onCreate.
     */
    public static List<String> pendingIds;
    /**
     * Assigned first thing in onCreate, so getInstance returns null only before the Application
     * has been created.
     */
    private static MyApplication instance;
    public DbHelper dbHelper;
    public Vibrator vibrator;
    /**
     * The three listener fields keep the instances handed to the IM SDK; each register call
     * overwrites its field with a new listener.
     */
    public static V2TIMSimpleMsgListener simpleMsgListener;
    public static V2TIMAdvancedMsgListener advancedMsgListener;
    public static V2TIMConversationListener conversationListener;
    public static boolean imInitialized = false;
    private Handler handler;

    /**
     * 判断路由跳转
     */
    private void routeByProfile() {
        // Checks run in a fixed order, and the first one that fails opens its screen and stops:
        // nickname, then sex, then birth date, then avatar. Sex must be exactly "1" or "2"; e.g. a
        // user with a nickname and sex "0" goes to CheckSexActivity even if birth and face are
        // also empty. UserSession.user must be non-null here.
        UserBean user = UserSession.user;

        if (StringUtils.isEmpty(user.nickname)) {
            openActivity(AddNikeNameActivity.class);
            return;
        }
        if (StringUtils.isEmpty(user.sex) || (!user.sex.equals("1") && !user.sex.equals("2"))) {
            openActivity(CheckSexActivity.class);
            return;
        }
        if(StringUtils.isEmpty(user.birth)) {
            openActivity(SetBirthdayActivity.class);
            return;
        }
        if(StringUtils.isEmpty(user.face)) {
            openActivity(SetAvatarActivity.class);
            return;
        }

        openActivity(MainActivity.class);
    }

    private void relaxHiddenApiPolicy()
    {
        try {
            // Makes the hidden PackageParser$Package(String) constructor accessible through
            // reflection; any failure, such as the class being absent, is printed and ignored.
            Class.forName("android.content.pm.PackageParser$Package")
                            .getDeclaredConstructor(String.class)
                            .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sets the private mHiddenApiWarningShown field of the current ActivityThread to true.
            // This block has its own try, so it runs whether or not the first block failed, and
            // its own failures are printed and ignored.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initServices() {
        // Uses the application context so the helper is not tied to any activity's lifetime.
        this.dbHelper = new DbHelper(getApplicationContext());

        vibrator = (Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
    }

    private void initPush() {
        // Heytap push is initialised on every device. The branches below then register at most one
        // more vendor service, chosen by the first brand check that matches. A device matching
        // none of them gets MiPush only when Heytap push reports no support, so a supported device
        // relies on Heytap alone.
        HeytapPushManager.init(this, true);
        if(BrandUtils.isXiaomi()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (BrandUtils.isHuawei()) {
            // turnOnPush completes asynchronously; its result is only logged and nothing waits on
            // it.
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        LogUtils.printLog("huawei turnOnPush Complete");
                    } else {
                        LogUtils.printLog("huawei turnOnPush failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        } else if(MzSystemUtils.isBrandMeizu(this)) {
            PushManager.register(this, "", "");
        } else if(BrandUtils.isVivo()) {
            PushClient.getInstance(getApplicationContext()).initialize();
        } else if(!HeytapPushManager.isSupportPush()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    private void initImSdk() {
        // 初始化IM
        TUIKit.init(this, AppConfig.BUILD_NUMBER, new IMConfigBuilder().initTUIKit());

        // IM sdk初始化
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(0);
        // The listener only logs connection state; failures are neither retried nor shown to the
        // user here.
        V2TIMManager.getInstance().initSDK(this, 1400479260, config, new V2TIMSDKListener() {
            @Override
            public void onConnectFailed(int code, String error) {
                LogUtils.printLog("IM onConnectFailed" + code + "---" + error);
            }

            @Override
            public void onConnectSuccess() {
                LogUtils.printLog("IM onConnectSuccess");
            }

            @Override
            public void onConnecting() {
                LogUtils.printLog("IM onConnecting");
            }
        });
    }

    private void initX5() {
        // Allows the X5 core to download without Wi-Fi; initialisation runs asynchronously and
        // both callbacks only log.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.e("snow", "========onCoreInitFinished===");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("snow", "x5初始化结果====" + b);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Requests up to 1000 fans in a single page and passes the returned list to addFriends through
     * addPendingFriends; shenqing_total and total are parsed as strings alongside it. Errors are
     * ignored, so a failed request adds no friends and reports nothing.
     */
    public void fetchFans() {
        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=user&extra=fans_list");
        apiRequest.addParam("page_size","1000");
        apiRequest.setDataClass(FansBean.class);
        apiRequest.addClass("shenqing_total", String.class);
        apiRequest.addClass("total", String.class);
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse resp) {
                String shenqingTotal = (String)resp.extras.get("shenqing_total");
                List<FansBean> fansBeans = resp.list;

                MyApplication.addPendingFriends(MyApplication.this, fansBeans);
            }

            @Override
            public void onError(String msg) {
            }
        });
        apiRequest.send();
    }

    private void addFriends(final List<FansBean> fansBeans) {
        try {
            // A null or empty list does nothing. Each record links two users, and the one who is
            // not the current user becomes the friend target; e.g. a record whose uid equals the
            // user's own uid and whose target_uid is "42" sends a request to "42".
            if(fansBeans != null && fansBeans.size() > 0) {
                for (FansBean fansBean : fansBeans) {
                    String fansId;
                    if(UserSession.user.uid.equals(fansBean.uid)) {
                        fansId = fansBean.target_uid;
                    } else {
                        fansId = fansBean.uid;
                    }
                    // Copied to a final local so the asynchronous error callback can log which id
                    // failed.
                    final String targetUid = fansId;
                    V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(fansId);
                    application.setAddSource("android");
                    if(!StringUtils.isEmpty(fansBean.remark)) {
                        application.setFriendRemark(fansBean.remark);
                    }

                    // Requests go out one per record without waiting, and each result is only
                    // logged. The try wraps the whole loop, so an exception on one record, such as
                    // a null uid on the session user, skips every record after it.
                    V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                        @Override
                        public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                            LogUtils.printLog(v2TIMFriendOperationResult.getResultCode() + "---");
                        }

                        @Override
                        public void onError(int code, String error) {
                            LogUtils.printLog(targetUid + "---" + error);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerSimpleMsgListener() {
        // One-to-one text messages post a RecvC2CTextMessageEvent that carries no message data;
        // group and custom messages are only logged.
        simpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                LogUtils.printLog("onRecvC2CTextMessage");

                EventBus.getDefault().post(new RecvC2CTextMessageEvent());

                LogUtils.printLog(text);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                LogUtils.printLog("onRecvGroupTextMessage");
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                LogUtils.printLog("onRecvC2CCustomMessage");
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                LogUtils.printLog("onRecvGroupCustomMessage");
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener);
    }

    public static void registerAdvancedMsgListener() {
        // Every new message, of any kind, is posted on EventBus wrapped in a RecvNewMessageEvent.
        advancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);

                EventBus.getDefault().post(new RecvNewMessageEvent(msg));
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
    }

    public static void registerConversationListener() {
        // Changed and new conversations both post the same ImConverUpdateEvent, so subscribers
        // cannot tell the two cases apart from the event.
        conversationListener = new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                LogUtils.printLog("onConversationChanged");

                EventBus.getDefault().post(new ImConverUpdateEvent());
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                LogUtils.printLog("onNewConversation");

                EventBus.getDefault().post(new ImConverUpdateEvent());
            }
        };
        V2TIMManager.getConversationManager().setConversationListener(conversationListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code running later in onCreate can reach the Application
        // through getInstance.
        instance = this;

        // Fresh empty lists on each process start; this class does not persist their contents.
        mutedIds = new ArrayList<String>();
        pendingIds = new ArrayList<String>();

        StorageUtils.initDirs();

        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // The IM SDK is set up here, before the message and conversation listeners are registered
        // further down.
        initImSdk();
        initPush();
        initX5();

        // 集成分享sdk
        JShareInterface.setDebugMode(false);
        JShareInterface.init(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // 顶部下拉刷新的视图
        TwinklingRefreshLayout.setDefaultHeader(com.lcodecore.tkrefreshlayout.header.SinaRefreshView.class.getName());
        // 底部上拉加载的视图
        TwinklingRefreshLayout.setDefaultFooter(com.lcodecore.tkrefreshlayout.footer.BallPulseView.class.getName());

        // LogLevel.NONE turns Logger output off, while xUtils debug logging is turned on just
        // below.
        Logger
                .init(this.getResources().getString(R.string.app_name)) // 更改首个TAG参数
                .methodCount(3)
                .logLevel(LogLevel.NONE);


        x.Ext.init(this);
        x.Ext.setDebug(true);//输出debug日志

        LogUtils.printLog(PhoneNumberAuthHelper.getVersion());

        // Initialises the blankj utility library, which the ToastUtils call in loginIm depends on.
        Utils.init(this);

        // 放宽 hiddenAPI require 限制, 兼容性更好. 否则运行时会提示对应私有接口调用, 兼容性差.
        relaxHiddenApiPolicy();

        initServices();
        registerSimpleMsgListener();
        registerAdvancedMsgListener();
        registerConversationListener();

        // Registers the tracker that switches push handling between foreground and background; see
        // ActivityLifecycleTracker.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        TUIKitListenerManager.getInstance().addChatListener(new ExchangeWechatMessageListener());
    }

    /**
     * A null or empty signature returns with no login attempt and no message. Otherwise control
     * passes through three asynchronous steps: TUIKit login, then setSelfInfo, then navigation. A
     * failure at the first step shows a toast, while a failure at setSelfInfo is only logged and
     * leaves the user on the current screen.
     */
    public void loginIm(String userSig) {
        if(StringUtils.isEmpty(userSig)) {
            return;
        }

        String uid = UserSession.user.uid;
        LogUtils.printLog("----" + uid);
        TUIKit.login(
                uid,
                userSig,
                new IUIKitCallBack() {
                    @Override
                    public void onError(String moudle, int errCode, String errMsg) {
                        LogUtils.printLog("IM login failed: " + moudle + " " + errCode + "---" + errMsg);
                        ToastUtils.showShort("登录失败：" + errMsg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        final UserBean userBean = UserSession.user;

                        // 设置自己的昵称和头像
                        final V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                        // Unlike the adapter's check, any value starting with "http" counts as
                        // absolute. An empty avatar stays empty.
                        if(!StringUtils.isEmpty(userBean.face) && !userBean.face.startsWith("http")) {
                            // The prefixed URL is stored back into UserSession.user, so later
                            // reads of the session see the absolute form.
                            userBean.face = AppConfig.BASE_URL + userBean.face;
                        }
                        info.setFaceUrl(userBean.face);
                        info.setNickname(userBean.nickname);
                        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                LogUtils.printLog(desc);
                            }

                            @Override
                            public void onSuccess() {
                                LogUtils.printLog("setSelfInfo sucess");

                                // Runs only after the profile update succeeds: every tracked
                                // activity is finished, then the screen is chosen by the profile
                                // checks.
                                ActivityStack.getInstance().finishAll();
                                MyApplication.navigateAfterLogin(MyApplication.this);
                            }
                        });
                    }
                }
        );
    }

    /**
     * Static entry points that forward to the instance's private routeByProfile and addFriends, so
     * callbacks and other classes can reach them through an explicit instance.
     */
    public static void navigateAfterLogin(MyApplication myApplication) {
        myApplication.routeByProfile();
    }

    /**
     * The raw List is passed straight through; addFriends treats its elements as FansBean.
     */
    public static void addPendingFriends(MyApplication myApplication, List list) {
        myApplication.addFriends(list);
    }


    /**
     * startedCount rises on each onActivityStarted and falls on each onActivityStopped, so 0 means
     * no activity is started. Going from 0 to 1 counts as entering foreground unless the last stop
     * came from a configuration change; going from 1 to 0 counts as background. E.g. A starts (1,
     * foreground), B starts (2), A stops (1), B stops (0, background).
     */
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private int startedCount = 0;
        /**
         * Whether the last stopped activity was changing configuration; cleared on the next start.
         */
        private boolean changingConfig;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.printLog("onActivityCreated bundle: " + savedInstanceState);
            // A non-null bundle means the activity is being recreated from saved state, e.g. after
            // the process was killed, and the app then also launches SpashActivity. NEW_TASK is
            // required because the intent is started from the application context, not from an
            // activity.
            if (savedInstanceState != null) {
                Intent intent = new Intent(activity, SpashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.this.startActivity(intent);
            }
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            if (++startedCount == 1 && !changingConfig) {
                LogUtils.printLog("application enter foreground");
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog("doForeground err = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.printLog("doForeground success");
                    }
                });
                // In foreground the notification listener and badge watcher added by
                // onActivityStopped are removed, so new messages raise no notification from here
                // while an activity is started.
                TUIKit.removeIMEventListener(imEventListener);
                ConversationManagerKit.getInstance().removeUnreadWatcher(unreadWatcher);

                ThirdPushManager.getInstance().onForeground();
            }
            changingConfig = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0) {
                LogUtils.printLog("application enter background");
                // Reports the current unread total to IM offline push, then starts listening for
                // new messages and unread changes so notifications and badges keep updating while
                // no activity is started.
                int unreadCount = ConversationManagerKit.getInstance().getUnreadTotal();

                V2TIMManager.getOfflinePushManager().doBackground(unreadCount, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog("doBackground err = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.printLog("doBackground success");
                    }
                });
                TUIKit.addIMEventListener(imEventListener);
                ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
            }
            // Recorded after the count update so the next onActivityStarted can skip its
            // foreground work when this stop was only a rotation or another configuration change.
            changingConfig = activity.isChangingConfigurations();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        private IMEventListener imEventListener = new IMEventListener() {
            @Override
            public void onNewMessage(V2TIMMessage msg) {
                // Messages whose group id or user id is in mutedIds are dropped; e.g. a message in
                // group g1 raises nothing while g1 is muted. Every other message goes to
                // ThirdPushManager for a notification.
                if (!StringUtils.isEmpty(msg.getGroupID())
                        && mutedIds.contains(msg.getGroupID())) {
                    return;
                }

                if (!StringUtils.isEmpty(msg.getUserID())
                        && mutedIds.contains(msg.getUserID())) {
                    return;
                }

                ThirdPushManager.getInstance().notifyNewMessage(msg);
            }
        };

        private ConversationManagerKit.MessageUnreadWatcher unreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
            @Override
            public void updateUnread(int count) {
                // Each unread change while in background updates the badge through the
                // HUAWEIHmsMessageService helper, whatever the device brand.
                HUAWEIHmsMessageService.updateBadge(MyApplication.this, count);
            }
        };
    }

    /**
     * A null class is ignored. The intent is started from the top activity of ActivityStack, so at
     * least one activity must be tracked when this runs.
     */
    public void openActivity(Class cls) {
        if (cls == null) {
            return;
        }

        Intent intent = new Intent(this, cls);
        Activity act = ActivityStack.getInstance().peek();
        act.startActivity(intent);
    }

    /**
     * Same effect as clearFriendLists: both id lists are emptied in place, so any code holding the
     * same list objects sees the change.
     */
    public void resetFriendLists() {
        clearFriendLists();
    }

    public void clearFriendLists() {
        pendingIds.clear();
        mutedIds.clear();
    }

    /**
     * Makes pendingIds hold the ids in list while keeping the same list object: existing ids
     * missing from list are removed, new ones are appended, and kept ids stay in their order. E.g.
     * pendingIds [a, b] and list [b, c] give removeIds [a], addIds [c] and the result [b, c]. A
     * null or empty list empties pendingIds. An id repeated in list is appended once per
     * occurrence.
     */
    public void updatePendingIds(List<String> list) {
        if (list == null || list.size() == 0) {
            pendingIds.clear();
            return;
        }

        List<String> addIds = new ArrayList<String>();
        List<String> removeIds = new ArrayList<String>();
        for (String id : list) {
            // The scan for stale ids repeats for every id in list, but the removeIds.contains
            // check keeps each stale id only once.
            for (String idB : pendingIds) {
                if (!list.contains(idB) && !removeIds.contains(idB)) {
                    removeIds.add(idB);
                }
            }
            if (!pendingIds.contains(id)) {
                addIds.add(id);
            }
        }

        pendingIds.addAll(addIds);
        pendingIds.removeAll(removeIds);
    }
}
