/*
 * Drives the messaging features end to end under Robolectric. Each test signs several users in
 * through the splash and SMS screens; the last one signed in is the user the app shows, and the
 * earlier ones stay known to the backends so messages can be sent as them. V2TIMStandInServer
 * sends messages and reads chat histories as any uid, while the helpers reach into the
 * conversation adapter, the chat's input layout and popups through their fields and Robolectric
 * shadows. A test must sign in every user before calling befriend, because befriend and call act
 * as whoever is signed in at that moment. The EventBus singleton is reset before every test,
 * because Robolectric keeps static state.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.ActivityUtils;

import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.SearchNickNameActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatFragment;
import com.raldelia.jiaoyou.android.activity.chat.FriendProfileActivity;
import com.raldelia.jiaoyou.android.activity.group.GroupInfoActivity;
import com.raldelia.jiaoyou.android.activity.search.SearchMainActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.StartGroupChatActivity;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.fragment.ConversationFragment;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.MoreMenuPopup;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMStandInServer;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messaging jobs, each from a fresh sign-in through the app's SMS flow. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 10_000_000));
    @Rule
    public final AppRunner runner = new AppRunner();

    /** Robolectric makes a new application per test but keeps static state: drop the last test's subscribers. */
    @Before
    public void freshEventBus() throws Exception {
        // EventBus.getDefault() creates a new instance when defaultInstance is null, so clearing
        // the field drops every subscriber registered by earlier tests.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Signs a new user in (SMS code), fills the profile through user/save_my_info, ends on MainActivity. Returns the uid. */
    private String signIn(String nickname) {
        BackendServer server = AppRunner.backend();
        // A previous user is settled and logged out so the app starts again from the splash; that
        // user's account remains available for sending messages.
        if (UserSession.user != null) {
            runner.settle();
            UserSession.logout();
        }
        // The number is built the same way as in MainProfileTest: eight zero-padded digits from
        // the counter, after "139".
        String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100_000_000);
        Activity login = runner.launch(SpashActivity.class);
        // iv_check is tapped before the phone login button, then the test waits for
        // LoginPhoneActivity to open.
        click(login, R.id.iv_check);
        click(login, R.id.btn_other_phone_login);
        runner.waitFor(() -> runner.follow() instanceof LoginPhoneActivity);
        Activity screen = runner.current;
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        click(screen, R.id.btn_get_code);
        runner.waitFor(() -> server.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        click(screen, R.id.btn_bind);
        // A new account lands on AddNikeNameActivity; the profile is then filled in through the
        // API instead of that screen.
        runner.waitFor(() -> runner.follow() instanceof AddNikeNameActivity);
        call("user/save_my_info", "nickname", nickname, "sex", "1", "birth", "1990-01-01");
        call("user/upload_face", "pic", "data:image/png;base64,iVBORw0KGgo=");
        // Launching the splash again, now with a complete profile, takes the app on to
        // MainActivity.
        runner.launch(SpashActivity.class);
        runner.waitFor(() -> runner.follow() instanceof MainActivity);
        // as a person grants them when the chat first asks
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // This uid is what befriend, sendText and history take to identify the user.
        return UserSession.user.uid;
    }

    /** A tap: xUtils drops a click that comes within 300 ms (of real time) of the one before. */
    private static void click(Activity activity, int id) {
        AppRunner.tap(activity.findViewById(id));
        // Idling runs the work that the click posted.
        AppRunner.idle();
    }

    /** Sends one request through the app's ApiRequest as the signed-in user and waits for its reply. */
    private void call(String endpoint, String... params) {
        // The endpoint is written as "mod/extra"; for example, "user/save_my_info" becomes
        // mod=user&extra=save_my_info, and only the first two parts are used.
        String[] me = endpoint.split("/");
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=" + me[0] + "&extra=" + me[1]);
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.setShowErrorToastAndLoading(false);
        boolean[] done = new boolean[1];
        // Only onSuccess sets done, so the wait below ends only after a successful reply.
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                done[0] = true;
            }
        });
        request.send();
        runner.waitFor(() -> done[0]);
    }

    /** The signed-in user adds uid as a friend: backend user/add_friend, then the IM friendship. */
    private void befriend(String uid) {
        // The friendship is made twice: once on the backend, and once through the IM friendship
        // manager as the signed-in user.
        call("user/add_friend", "target_uid", uid, "text", "hi");
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(uid);
        boolean[] done = new boolean[1];
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                // An IM error fails the test with its description.
                throw new AssertionError(desc);
            }
        });
        runner.waitFor(() -> done[0]);
    }

    private void sendText(String from, String to, String text) {
        // The message is sent as from to the user to, with no callback.
        V2TIMStandInServer.sendAs(from, V2TIMManager.getMessageManager().createTextMessage(text), to, null);
    }

    private ConversationFragment messagesTab(Activity main) {
        click(main, R.id.tab_message);
        AppRunner.idle();
        return (ConversationFragment) MainActivity.currentFragment;
    }

    private List<String> titles(ConversationFragment tab) {
        List<String> out = new ArrayList<>();
        // Titles are read straight from the adapter's data source, in the adapter's order.
        for (ConversationInfo info : tab.conversationLayout.mConversationList.mAdapter.mDataSource) {
            out.add(info.getTitle());
        }
        return out;
    }

    private ConversationInfo row(ConversationFragment tab, String title) {
        // The title must already be in the list; indexOf returns -1 otherwise, which makes get
        // throw, so callers wait for the title first.
        return tab.conversationLayout.mConversationList.mAdapter.mDataSource.get(titles(tab).indexOf(title));
    }

    /** The view of a row of the messages tab (0 is the search row). */
    private static View rowView(ConversationFragment tab, int position) {
        RecyclerView list = tab.conversationLayout.mConversationList;
        // A RecyclerView creates row views only during layout, so it is measured and laid out at
        // 1000 by 2000 before findViewHolderForAdapterPosition, which returns null for rows it has
        // not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list shows friends' chats only; a row pins, unpins and deletes; "+" opens the more menu. */
    @Test
    public void conversationListShowsFriendsPinsAndDeletes() {
        // Signing in three times leaves Bob as the user on screen; Alice and Carol are accounts to
        // send from, and only Alice becomes Bob's friend.
        String friend = signIn("Alice");
        String stranger = signIn("Carol");
        String me = signIn("Bob");
        befriend(friend);
        sendText(friend, me, "hello from Alice");
        sendText(stranger, me, "hello from Carol");
        ConversationFragment tab = messagesTab(runner.current);
        runner.waitFor(() -> titles(tab).contains("Alice"));
        // Carol sent a message too, yet only Alice's chat appears, because the list shows friends
        // only.
        assertEquals(List.of("Alice"), titles(tab));

        // Item 0 of the row menu pins the chat; once pinned, the same item reads "取消置顶" and unpins
        // it. Item 1 deletes the chat, which leaves the list empty.
        rowMenu(tab).performItemClick(null, 0, 0);
        runner.waitFor(() -> row(tab, "Alice").isTop());
        ListView menu = rowMenu(tab);
        assertEquals("取消置顶", ((PopMenuAction) menu.getAdapter().getItem(0)).getActionName());
        menu.performItemClick(null, 0, 0);
        runner.waitFor(() -> !row(tab, "Alice").isTop());
        rowMenu(tab).performItemClick(null, 1, 1);
        runner.waitFor(() -> titles(tab).isEmpty());

        // The title bar's right group is the "+" button.
        tab.conversationLayout.getTitleBar().getRightGroup().performClick();
        PopupWindow more = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(more instanceof MoreMenuPopup && more.isShowing());
    }

    /** Long-presses the first conversation row and returns the actions of the menu that it opens. */
    private ListView rowMenu(ConversationFragment tab) {
        // Position 1 is the first conversation, since position 0 is the search row.
        rowView(tab, 1).performLongClick();
        return shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
    }

    private static ChatFragment chatOf(Activity activity) {
        assertTrue(activity instanceof ChatActivity);
        // The chat fragment sits in the container with id empty_view.
        return (ChatFragment) ((ChatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.empty_view);
    }

    /** The messages of a chat as the given user's IM session sees them, newest first. */
    private List<V2TIMMessage> history(String viewer, String peer, String groupId) {
        List<V2TIMMessage> out = new ArrayList<>();
        // runAs makes the calls inside act as viewer's IM session; at most 20 messages are
        // fetched, and the null last message means the fetch starts from the newest.
        V2TIMStandInServer.runAs(viewer, () -> {
            V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> messages) {
                    out.addAll(messages);
                }

                @Override
                public void onError(int code, String desc) {
                    throw new AssertionError(desc);
                }
            };
            if (groupId == null) {
                V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 20, null, callback);
            } else {
                V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 20, null, callback);
            }
        });
        // Idling lets the callback deliver the messages before the list is returned.
        AppRunner.idle();
        return out;
    }

    private static String describe(V2TIMMessage message) {
        // Text messages give their text, voice and image give a fixed tag, and any other type
        // gives its element type number in brackets.
        return message.getTextElem() != null ? message.getTextElem().getText()
                : message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND ? "[voice]"
                : message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ? "[image]" : "[" + message.getElemType() + "]";
    }

    /** The search row finds a chat by name and opens it; a long press on it opens the search screen too. */
    @Test
    public void searchFindsConversationByName() {
        String friend = signIn("Alice");
        String me = signIn("Bob");
        befriend(friend);
        sendText(friend, me, "hello");
        ConversationFragment tab = messagesTab(runner.current);
        runner.waitFor(() -> titles(tab).contains("Alice"));
        // A long press on the search row starts SearchMainActivity; the intent is only inspected,
        // not followed, so the plain click below leads to a different screen.
        rowView(tab, 0).performLongClick();
        assertEquals(SearchMainActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
        rowView(tab, 0).performClick();
        Activity search = runner.follow();
        assertTrue(search instanceof SearchNickNameActivity);

        ((EditText) search.findViewById(R.id.et_search)).setText("Ali");
        ListView results = search.findViewById(R.id.listView);
        // The adapter has one extra row that is not a result: "Ali" gives that row plus Alice,
        // while "Zed" gives that row alone.
        assertEquals(2, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.et_search)).setText("Zed");
        assertEquals(1, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.et_search)).setText("Ali");
        // The extra row is the first one and is not enabled, so the first match is at position 1.
        assertFalse(results.getAdapter().isEnabled(0)); // a tap on the search box is no item click
        results.performItemClick(null, 1, 0);
        runner.follow();
        // The opened chat's id must be Alice's uid.
        assertEquals(friend, chatOf(runner.current).chatLayout.getChatInfo().getId());
    }

    /** One to one: from the list into the chat; text, emoji, voice, picture and camera reach the friend; the title opens the profile. */
    @Test
    public void chatSendsEveryKindAndOpensProfile() throws Exception {
        String friend = signIn("Alice");
        String me = signIn("Bob");
        befriend(friend);
        sendText(friend, me, "hello Bob");
        ConversationFragment tab = messagesTab(runner.current);
        runner.waitFor(() -> titles(tab).contains("Alice"));
        // Row 1 is Alice's chat, the only conversation Bob has.
        rowView(tab, 1).performClick();
        ChatFragment chat = chatOf(runner.follow());
        Activity screen = runner.current;
        InputLayout input = chat.chatLayout.getInputLayout();

        input.mTextInput.setText("hello Alice");
        input.mSendTextButton.performClick();
        screen.findViewById(R.id.face_btn).performClick();
        GridView faces = (GridView) input.mFaceFragment.getView();
        faces.performItemClick(null, 0, 0);
        // Emoji 0 is inserted into the input box, and its text is read so the history check can
        // expect it.
        String emoji = input.mTextInput.getText().toString();
        input.mSendTextButton.performClick();

        input.mAudioInputSwitchButton.performClick();
        // Pressing the voice button starts a recording, and the bytes written to the recorder's
        // path become its content.
        input.mSendAudioButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the recorder of this host writes no file: the test plays the microphone's part
        Files.write(new File(AudioPlayer.getInstance().getPath()).toPath(), new byte[]{1, 2, 3});
        // The button is held for 1.1 s of real time before release, so the recording spans over a
        // second.
        Thread.sleep(1100);
        input.mSendAudioButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        File picture = new File(AppRunner.app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4 by 4 PNG in the cache stands for the picture the user picks.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        input.mSendPictureButton.performClick();
        Intent pick = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's ACTION_GET_CONTENT result is delivered to the chat screen as if that file
        // had been chosen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        input.mSendCaptureButton.performClick();
        Intent cameraIntent = shadowOf(AppRunner.app()).getNextStartedActivity();
        // The camera screen is built from the intent the capture button started; it then starts
        // its own capture, whose result returns a 4 by 4 bitmap in the "data" extra.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        Intent capture = shadowOf(AppRunner.app()).getNextStartedActivity();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        AppRunner.idle();

        List<String> seen = new ArrayList<>();
        for (V2TIMMessage message : history(friend, me, null)) {
            // History comes newest first; inserting each message at index 0 reverses it, so seen
            // lists the messages in the order they were sent, starting with Alice's "hello Bob".
            seen.add(0, describe(message));
        }
        // The two images are the picked picture and the camera shot, in that order.
        assertEquals(List.of("hello Bob", "hello Alice", emoji, "[voice]", "[image]", "[image]"), seen);

        chat.chatLayout.getTitleBar().getRightGroup().performClick();
        Activity profile = runner.follow();
        assertTrue(profile instanceof FriendProfileActivity);
        // The profile loads asynchronously, so the wait lasts until Alice's name is among its
        // texts.
        runner.waitFor(() -> AppRunner.texts(profile).contains("Alice"));
    }

    /** A group: "+" → 发起群聊 → pick a friend → the group chat; a text reaches the member; the title opens the group's info. */
    @Test
    public void moreMenuStartsGroupChat() {
        String friend = signIn("Alice");
        signIn("Bob");
        befriend(friend);
        ConversationFragment tab = messagesTab(runner.current);
        tab.conversationLayout.getTitleBar().getRightGroup().performClick();
        // In the "+" popup, btn_hi_add_group starts a group chat.
        shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_hi_add_group).performClick();
        Activity picker = runner.follow();
        assertTrue(picker instanceof StartGroupChatActivity);
        ListView friends = picker.findViewById(R.id.listView);
        // Alice is Bob's only friend, so the picker lists exactly one entry.
        runner.waitFor(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_submit).performClick();
        runner.waitFor(() -> runner.follow() instanceof ChatActivity);
        ChatFragment chat = chatOf(runner.current);
        String group = chat.chatLayout.getChatInfo().getId();
        // The group is titled with the members' nicknames, Bob first and Alice second.
        assertTrue(AppRunner.texts(runner.current).contains("Bob、Alice"));

        chat.chatLayout.getInputLayout().mTextInput.setText("hello group");
        chat.chatLayout.getInputLayout().mSendTextButton.performClick();
        AppRunner.idle();
        // The newest message in the group, as Alice sees it, must be Bob's text.
        assertEquals("hello group", describe(history(friend, null, group).get(0)));

        chat.chatLayout.getTitleBar().getRightGroup().performClick();
        Activity info = runner.follow();
        assertTrue(info instanceof GroupInfoActivity);
        // The group info counts both members.
        runner.waitFor(() -> AppRunner.texts(info).contains("群成员(2)"));
    }

    /** In the background a message raises a notification and sets the badge (a Huawei launcher); back in front the notification goes. */
    @Test
    public void backgroundMessageNotifiesAndSetsBadge() {
        // With HUAWEI as the manufacturer, the app is expected to send its badge to the provider
        // registered at the Huawei launcher authority below.
        ShadowBuild.setManufacturer("HUAWEI");
        Bundle[] badge = new Bundle[1];
        // The provider and the test share the same one-slot array, so the badge the provider
        // receives is visible here.
        Robolectric.setupContentProvider(BadgeProvider.class, "com.huawei.android.launcher.settings").extras = badge;
        String friend = signIn("Alice");
        String me = signIn("Bob");
        Activity main = runner.current;
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stopping every open activity puts the app in the background, as the IM offline push
        // manager sees it.
        for (Activity activity : ActivityUtils.getActivityList()) {
            instrumentation.callActivityOnStop(activity);
        }
        assertTrue(V2TIMManager.getOfflinePushManager().isBackground());

        sendText(friend, me, "are you there");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The test waits for exactly one notification and a badge count of 1.
        runner.waitFor(() -> notifications.size() == 1 && badge[0] != null && badge[0].getInt("badgenumber") == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Alice", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("are you there", shown.extras.getString(Notification.EXTRA_TEXT));

        // Starting the main screen again brings the app back to the front, and the notification
        // must then be removed.
        instrumentation.callActivityOnStart(main);
        assertFalse(V2TIMManager.getOfflinePushManager().isBackground());
        assertEquals(0, notifications.size());
    }

    /** The Huawei launcher's badge provider: keeps the last badge asked for. */
    public static class BadgeProvider extends ContentProvider {
        /**
         * The test sets this array right after creating the provider; call writes into its first
         * slot.
         */
        Bundle[] extras;

        @Override
        public Bundle call(String method, String arg, Bundle extra) {
            // A call to any method other than change_badge clears the slot to null.
            extras[0] = "change_badge".equals(method) ? extra : null;
            return null;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining operations are not used for badges and return empty results.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        // @formatter:on
    }
}
