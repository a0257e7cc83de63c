// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot be had here: the real SDK needs its native
// library and the vendor's IM servers. This is an in-process IM service instead: V2TIMStandInServer keeps users,
// profiles, friends, blacklists, friend applications, groups, messages per conversation and per-user conversation
// state in static memory shared by the whole process; V2TIMManager is the client session of this process (the
// logged-in user and the listeners). Callbacks and listeners run on the Android main thread. Only the members the
// app (and the TUIKit stand-in) call are here, under the SDK's public names and shapes.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.BaseConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final String GROUP_TYPE_WORK = "Work";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static Handler mainHandler;

    int sdkAppID;
    boolean initialized;
    volatile String loginUser;
    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    protected V2TIMManager() {}

    public static V2TIMManager getInstance() { return INSTANCE; }
    public static V2TIMMessageManager getMessageManager() { return V2TIMMessageManager.INSTANCE; }
    public static V2TIMConversationManager getConversationManager() { return V2TIMConversationManager.INSTANCE; }
    public static V2TIMFriendshipManager getFriendshipManager() { return V2TIMFriendshipManager.INSTANCE; }
    public static V2TIMGroupManager getGroupManager() { return V2TIMGroupManager.INSTANCE; }
    public static V2TIMOfflinePushManager getOfflinePushManager() { return V2TIMOfflinePushManager.INSTANCE; }

    // ---- threading and callback plumbing -------------------------------------------------------------------

    /** Runs r on the Android main thread (when there is no main looper, as on a plain JVM, right away). */
    static void post(Runnable r) {
        Looper main;
        try { main = Looper.getMainLooper(); } catch (Throwable t) { main = null; }
        if (main == null) { r.run(); return; }
        synchronized (V2TIMManager.class) {
            if (mainHandler == null || mainHandler.getLooper() != main) mainHandler = new Handler(main);
        }
        mainHandler.post(r);
    }

    interface Op<T> { T run() throws ImError; }

    static final class ImError extends Exception {
        final int code;
        ImError(int code, String desc) { super(desc); this.code = code; }
    }

    static <T> void call(final V2TIMValueCallback<T> cb, Op<T> op) {
        try {
            final T t;
            // The operation runs synchronously on the caller's thread while holding the shared
            // lock, and only the callback is posted to the main thread; the SDK does this work on
            // its own threads.
            synchronized (V2TIMStandInServer.LOCK) { t = op.run(); }
            if (cb != null) post(() -> cb.onSuccess(t));
        } catch (final ImError e) {
            if (cb != null) post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    static void call(final V2TIMCallback cb, Op<?> op) {
        try {
            synchronized (V2TIMStandInServer.LOCK) { op.run(); }
            if (cb != null) post(cb::onSuccess);
        } catch (final ImError e) {
            if (cb != null) post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    /** The logged-in user, or an ImError when nobody is. */
    String me() throws ImError {
        String u = actingAs.get() != null ? actingAs.get() : loginUser;
        if (u == null) throw new ImError(BaseConstants.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        return u;
    }

    /** Set by V2TIMStandInServer.runAs: the user the calls of this thread act for, instead of the logged-in one. */
    static final ThreadLocal<String> actingAs = new ThreadLocal<>();

    boolean isOnline(String userID) { return userID != null && userID.equals(loginUser); }

    // ---- SDK and login ------------------------------------------------------------------------------------

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        // Context and config are ignored and no connection is made, so the listener gets
        // connecting and then success at once.
        this.sdkAppID = sdkAppID;
        this.initialized = true;
        if (listener != null) {
            if (!sdkListeners.contains(listener)) sdkListeners.add(listener);
            post(listener::onConnecting);
            post(listener::onConnectSuccess);
        }
        return true;
    }

    /** Accepts only the user sig the backend stand-in issues (V2TIMStandInServer.userSig). Logs out a previous user first. */
    public void login(final String userID, final String userSig, V2TIMCallback callback) {
        call(callback, () -> {
            if (!initialized) throw new ImError(BaseConstants.ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            if (userID == null || userID.isEmpty()) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "userID is empty");
            if (userSig == null || !userSig.equals(V2TIMStandInServer.userSig(sdkAppID, userID)))
                throw new ImError(BaseConstants.ERR_SVR_ACCOUNT_USERSIG_CHECK_FAILED, "userSig check failed for " + userID);
            V2TIMStandInServer.user(userID);
            loginUser = userID;
            return null;
        });
    }

    public void logout(V2TIMCallback callback) {
        call(callback, () -> { loginUser = null; return null; });
    }

    public String getLoginUser() { return loginUser; }

    // ---- profiles -----------------------------------------------------------------------------------------

    public void getUsersInfo(final List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        call(callback, () -> {
            me();
            List<V2TIMUserFullInfo> out = new ArrayList<>();
            if (userIDList != null) for (String id : userIDList) if (id != null) out.add(V2TIMStandInServer.user(id).profile.copy());
            return out;
        });
    }

    public void setSelfInfo(final V2TIMUserFullInfo info, V2TIMCallback callback) {
        call(callback, () -> {
            String me = me();
            if (info == null) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "info is null");
            V2TIMStandInServer.User u = V2TIMStandInServer.user(me);
            u.profile.merge(info);
            final V2TIMUserFullInfo copy = u.profile.copy();
            for (final V2TIMSDKListener l : sdkListeners) post(() -> l.onSelfInfoUpdated(copy));
            return null;
        });
    }

    // ---- simple messages ----------------------------------------------------------------------------------

    public void addSimpleMsgListener(V2TIMSimpleMsgListener l) { if (l != null && !simpleMsgListeners.contains(l)) simpleMsgListeners.add(l); }

    // ---- groups (the shortcut calls on the manager) -------------------------------------------------------

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(groupType);
        info.setGroupID(groupID);
        info.setGroupName(groupName);
        getGroupManager().createGroup(info, null, callback);
    }

    public void joinGroup(final String groupID, final String message, V2TIMCallback callback) {
        // The message is ignored here, while the SDK sends it along with the join request.
        call(callback, () -> { V2TIMStandInServer.joinGroup(me(), groupID); return null; });
    }

}
