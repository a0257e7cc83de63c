/*
 * Robolectric tests for chat extras: red packets, gifts, WeChat exchange, custom stickers,
 * broadcasts and file preview. Two users, "AA" and "BB", are signed in through the SMS screen,
 * with their profile filled through the backend API. They are then made friends on both the
 * backend and the IM side. Chats are opened straight from a ChatInfo extra, and coin balances are
 * read back from the backend through the app's own ApiRequest. Signing in again as a name reuses
 * that name's number, which lets a test switch sides to check what the other user received.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.PrefileActivity;
import com.raldelia.jiaoyou.android.activity.PayActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.activity.chat.hongbao.HongBaoActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.activity.me.QunfaListActivity;
import com.raldelia.jiaoyou.android.activity.me.SendQunFaActivity;
import com.raldelia.jiaoyou.android.view.DelCustomFaceAlertView;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;
import com.raldelia.jiaoyou.android.view.ExchangeWechatAlert;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.custom.FilePreviewEvent;
import com.tencent.smtt.sdk.TbsReaderView;
import org.greenrobot.eventbus.EventBus;
import com.raldelia.jiaoyou.android.view.PlainAlertView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMStandInServer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging extras: red packets, gifts, WeChat exchange, stickers, broadcasts, file preview. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {
    /**
     * Static, so numbers keep rising across tests in one JVM, and the nanoTime seed makes separate
     * runs unlikely to reuse a number. For example, a counter at 123456 yields the phone
     * 13900123457 after the increment.
     */
    private static int phoneSeq = (int) (System.nanoTime() % 1_000_000);
    @Rule
    public final AppRunner runner = new AppRunner();

    @Test
    public void redPacketOneToOneAndGroup() {
        // BB signs in first so its account exists; AA signs in last and stays the current user.
        String b = signIn("BB");
        String a = signIn("AA");
        befriend(a, b);
        // The group id comes from AA's uid. BB joins it acting as itself through runAs, and idle()
        // lets both requests settle.
        String group = "g" + a;
        V2TIMManager.getInstance().createGroup("Work", group, "team", null);
        V2TIMStandInServer.runAs(b, () -> V2TIMManager.getInstance().joinGroup(group, "", null));
        AppRunner.idle();

        ChatActivity chat = openChat(b, V2TIMConversation.V2TIM_C2C);
        HongBaoActivity hb = (HongBaoActivity) moreAction(chat, 0);
        ((EditText) hb.findViewById(R.id.et_total)).setText("10");
        confirm(hb, R.id.btn_submit);                    // empty note: nothing is sent
        assertTrue(!hb.isFinishing());
        ((EditText) hb.findViewById(R.id.et_note)).setText("lucky");
        confirm(hb, R.id.btn_submit);
        runner.waitFor(hb::isFinishing);
        // Hands the packet screen's result back to the chat, which posts the packet message.
        returnResult(chat, hb);
        // Both users start with 100 coins, as the gift test asserts: 100 minus 10 leaves 90, and
        // the group packet of 6 then leaves 84.
        assertEquals("90", coins());

        ChatActivity groupChat = openChat(group, V2TIMConversation.V2TIM_GROUP);
        hb = (HongBaoActivity) moreAction(groupChat, 0);
        ((EditText) hb.findViewById(R.id.et_total)).setText("6");
        ((EditText) hb.findViewById(R.id.et_num)).setText("2");
        confirm(hb, R.id.btn_submit);
        runner.waitFor(hb::isFinishing);
        returnResult(groupChat, hb);
        assertEquals("84", coins());

        // Same name, same number, so this returns to BB's existing account. Opening the 10-coin
        // packet gives 100 + 10 = 110, and BB's share of the group packet pushes the balance above
        // 110.
        signIn("BB");
        openChat(a, V2TIMConversation.V2TIM_C2C);
        tapRow(R.id.tv_hongbao);
        runner.waitFor(() -> "110".equals(coins()));
        openChat(group, V2TIMConversation.V2TIM_GROUP);
        tapRow(R.id.tv_hongbao);
        runner.waitFor(() -> Integer.parseInt(coins()) > 110);
    }

    @Test
    public void giftSentFromPanelAndPlayed() {
        String b = signIn("BB");
        String a = signIn("AA");
        befriend(a, b);
        ChatActivity chat = openChat(b, V2TIMConversation.V2TIM_C2C);
        // The second "more" action opens the gift panel inside the chat, so follow() still returns
        // the same screen.
        assertSame(chat, moreAction(chat, 1));           // 礼物: the gift panel, no new screen
        runner.waitFor(() -> "100".equals(text(chat, R.id.tv_coin)));
        GridView gifts = find(input(chat), GridView.class);
        assertTrue(((View) gifts.getParent()).getLayoutParams().height > 0);   // the gift pages keep a height
        // With 100 coins, this 20-coin gift leaves AA at 80 and brings BB to 120. confirm(chat, 0)
        // presses only the alert's OK, because the grid tap itself raised the alert.
        gifts.performItemClick(null, 2, 2);              // 蛋糕, 20 coins
        confirm(chat, 0);
        runner.waitFor(() -> "80".equals(coins()));
        assertTrue(AppRunner.texts(chat).contains("蛋糕"));
        chat.findViewById(R.id.btn_chongzhi).performClick();
        assertEquals(PayActivity.class, runner.follow().getClass());

        signIn("BB");
        ChatActivity received = openChat(a, V2TIMConversation.V2TIM_C2C);
        assertEquals("120", coins());
        tapRow(R.id.tv_liwu_name);
        SVGAImageView player = received.findViewById(R.id.svgView);
        runner.waitFor(player::isAnimating);
    }

    @Test
    public void exchangeWechatAgreeAndDecline() {
        String b = signIn("BB");
        String a = signIn("AA");
        befriend(a, b);
        ChatActivity chat = openChat(b, V2TIMConversation.V2TIM_C2C);
        // Sends two requests so that BB has one to accept and one to decline.
        for (int i = 0; i < 2; i++) {
            input(chat).findViewById(R.id.btn_exchange_wechat).performClick();
            find(chat.getWindow().getDecorView(), ExchangeWechatAlert.class).findViewById(R.id.btn_ok).performClick();
            runner.waitFor(() -> AppRunner.texts(chat).contains("你发送了交换微信请求"));
        }

        signIn("BB");
        ChatActivity received = openChat(a, V2TIMConversation.V2TIM_C2C);
        tapRow(R.id.btn_exchange_ok);
        // The wx_ numbers come from signIn's save_my_info, so accepting shows both users' WeChat
        // numbers.
        runner.waitFor(() -> AppRunner.texts(received).contains("BB的微信号: wx_BB\nAA的微信号: wx_AA"));
        tapRow(R.id.btn_exchange_cancel);
        runner.waitFor(() -> AppRunner.texts(received).contains("你拒绝了交换微信请求"));
        // AA, acting through runAs, sends a custom exchange message with status 2 to BB, which
        // BB's chat shows as the other side agreeing.
        V2TIMStandInServer.runAs(a, () -> V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager()
                .createCustomMessage("{\"type\":\"exchange_wechat\",\"status\":2}".getBytes()), b, null, 0, false, null, null));
        runner.waitFor(() -> AppRunner.texts(received).contains("对方同意了交换微信请求"));
    }

    @Test
    public void customStickersSaveSendDelete() throws Exception {
        String b = signIn("BB");
        String a = signIn("AA");
        befriend(a, b);
        ChatActivity chat = openChat(b, V2TIMConversation.V2TIM_C2C);
        input(chat).findViewById(R.id.face_btn).performClick();
        AppRunner.idle();
        GridView faces = find(input(chat), GridView.class);
        int add = FaceManager.getEmojiList().size() + 1;   // the custom group's "add" face, after the delete key
        faces.performItemClick(null, add, add);
        // Tapping the "add" face starts a GET_CONTENT picker; the test answers it with a PNG
        // written to the cache directory.
        Intent pick = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(AppRunner.app().getCacheDir(), "face.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload adds one face at the end of the grid, so its index is the new count minus
        // one, and the backend list then holds exactly one sticker.
        int withOne = faces.getAdapter().getCount();
        runner.waitFor(() -> faces.getAdapter().getCount() > withOne);
        int mine = faces.getAdapter().getCount() - 1;
        assertEquals(1, api("user/emotion_list").list.size());

        faces.performItemClick(null, mine, mine);              // send it
        // Either form counts as sent: the "[动画表情]" text or a message content frame in the chat.
        runner.waitFor(() -> AppRunner.texts(chat).contains("[动画表情]") || chat.findViewById(R.id.msg_content_fl) != null);
        faces.getOnItemLongClickListener().onItemLongClick(faces, null, mine, mine);
        AppRunner.idle();
        find(chat.getWindow().getDecorView(), DelCustomFaceAlertView.class).findViewById(R.id.btn_delete).performClick();
        // After deletion the grid count drops back to mine, the count before the sticker was
        // added, and the backend list is empty.
        runner.waitFor(() -> faces.getAdapter().getCount() == mine);
        assertEquals(0, api("user/emotion_list").list.size());

        chat.findViewById(R.id.msg_content_fl).performLongClick();   // the sent face's menu: 添加到表情
        ListView menu = shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
        // The last entry of the sent sticker's popup menu adds it back to the stickers, so the
        // grid grows past mine again.
        menu.performItemClick(null, menu.getCount() - 1, menu.getCount() - 1);
        runner.waitFor(() -> faces.getAdapter().getCount() > mine);
    }

    @Test
    public void broadcastToFriends() {
        Activity send = openBroadcast();
        input(send).mTextInput.setText("hello all");
        input(send).mSendTextButton.performClick();
        runner.waitFor(send::isFinishing);
        // GoQunfaListEvent: the list beneath comes forward, closing the picker above it
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(AppRunner.app()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity records = runner.follow();
        ListView rows = records.findViewById(R.id.listView);
        // Waits for the broadcast to show in the records list, then deletes the first row through
        // its long-press alert and checks the backend list empties.
        runner.waitFor(() -> rows.getAdapter().getCount() > 0 && AppRunner.texts(records).toString().contains("hello all"));
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        find(records.getWindow().getDecorView(), DeleteTieziAlertView.class).findViewById(R.id.btn_delete).performClick();
        runner.waitFor(() -> api("user/qunfa_list").list.isEmpty());
    }

    @Test
    public void filePreviewFromBroadcastScreen() throws Exception {
        Activity send = openBroadcast();
        File doc = new File(AppRunner.app().getCacheDir(), "notes.txt");
        Files.write(doc.toPath(), "hello".getBytes());
        // A posted FilePreviewEvent opens PrefileActivity, which must host a TbsReaderView inside
        // ll_main.
        EventBus.getDefault().post(new FilePreviewEvent(doc.getPath()));   // as the kit posts it for a file
        Activity preview = runner.follow();
        assertEquals(PrefileActivity.class, preview.getClass());
        assertNotNull(find(preview.findViewById(R.id.ll_main), TbsReaderView.class));
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** Main → contacts tab → 群发助手 → add → pick the one friend → next: the broadcast screen. */
    private Activity openBroadcast() {
        String b = signIn("BB");
        String a = signIn("AA");
        befriend(a, b);
        Activity main = runner.current;
        click(main.findViewById(R.id.tab_friends));
        main.findViewById(R.id.btn_qunfa).performClick();
        Activity list = runner.follow();
        assertEquals(QunfaListActivity.class, list.getClass());
        click(list.findViewById(R.id.ll_add));
        Activity select = runner.follow();
        ListView friends = select.findViewById(R.id.listView);
        // Only one friend exists, so the picker list must show exactly one row before it is
        // tapped.
        runner.waitFor(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        click(select.findViewById(R.id.btn_submit));
        Activity send = runner.follow();
        assertEquals(SendQunFaActivity.class, send.getClass());
        assertTrue(AppRunner.texts(send).contains("你将发消息给1位朋友: "));
        return send;
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * One map per test instance. Every call for the same name in a test reuses one number and so
     * the same account, while a new name gets the next number from phoneSeq.
     */
    private final java.util.Map<String, String> phones = new java.util.HashMap<>();

    /** Signs in through LoginPhoneActivity's SMS flow (a new user the first time), fills the profile, ends on MainActivity. */
    private String signIn(String who) {
        BackendServer server = AppRunner.backend();
        String phone = phones.computeIfAbsent(who, k -> "139" + String.format("%08d", ++phoneSeq));
        // The screens below check these permissions at runtime; granting them up front keeps
        // permission prompts from opening.
        shadowOf(AppRunner.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // Drops the stored sign-in and the IM session, so the login screen starts clean even when
        // another user was signed in.
        SPUtils.getInstance().remove("auth");
        SPUtils.getInstance().remove("signStr");
        V2TIMManager.getInstance().logout(null);
        Activity login = runner.launch(LoginPhoneActivity.class);
        // The number may already hold a code from an earlier sign-in, so the wait below needs a
        // code that differs from this one.
        String before = server.lastSmsCode(phone);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        click(login.findViewById(R.id.btn_get_code));
        runner.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        click(login.findViewById(R.id.btn_bind));
        // Waits until the app has left both the login screen and the launcher.
        runner.waitFor(() -> runner.follow() != login && !(runner.current instanceof SpashActivity));
        // Anything but MainActivity means a new user sent to the profile wizard. The profile and
        // face are then saved through the API, and a relaunch lets the launcher route to
        // MainActivity.
        if (!(runner.current instanceof MainActivity)) {
            api("user/save_my_info", "nickname", who, "sex", "1", "birth", "1990-01-01", "wechat_no", "wx_" + who);
            api("user/upload_face", "pic", "data:image/png;base64," + PNG);
            runner.launch(SpashActivity.class);
            runner.waitFor(() -> runner.follow() instanceof MainActivity);
        }
        // Returns the signed-in uid, or null when no "auth" was stored.
        return SPUtils.getInstance().getString("auth").isEmpty() ? null : UserSession.user.uid;
    }

    /** The backend's add_friend (friends at once: no check asked) and both sides' IM friend lists. */
    private void befriend(String me, String other) {
        // Makes the two users friends on the backend, then on the IM side: once as the current
        // user and once acting as the other, so both IM friend lists hold the pair.
        api("user/add_friend", "target_uid", other);
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(other), null);
        V2TIMStandInServer.runAs(other, () -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(me), null));
        AppRunner.idle();
    }

    /** Calls the backend through the app's ApiRequest as the signed-in user. */
    private HttpResponse api(String path, String... kv) {
        // The path is split into mod and extra; for example, "user/add_friend" becomes
        // "/api.php?mod=user&extra=add_friend". The kv arguments are read as name, value pairs.
        String[] p = path.split("/");
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=" + p[0] + "&extra=" + p[1]);
        for (int i = 0; i < kv.length; i += 2) {
            request.addParam(kv[i], kv[i + 1]);
        }
        // Turns off toasts and the loading view, so these background calls do not add toasts that
        // other assertions read.
        request.setShowErrorToastAndLoading(false);
        AtomicReference<Object> out = new AtomicReference<>();
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                out.set(response);
            }

            @Override
            public void onError(String message) {
                out.set(message);
            }
        });
        request.send();
        // The callback fills out with the response on success or the error text on failure. The
        // assertion message carries that text, so a backend error shows up in the test report.
        runner.waitFor(() -> out.get() != null);
        assertTrue(path + ": " + out.get(), out.get() instanceof HttpResponse);
        return (HttpResponse) out.get();
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Null when the screen has no such view.
        return v == null ? null : v.getText().toString();
    }

    private String coins() {
        // The balance comes from the backend's wallet info, so it reflects only charges the server
        // has recorded.
        return JSON.parseObject(api("index/qianbao_info").json).getString("my_coin");
    }

    /** Opens the chat as the conversation list does: ChatActivity with the "chatInfo" extra. */
    private ChatActivity openChat(String id, int type) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(id);
        Intent intent = new Intent(runner.current, ChatActivity.class);
        intent.putExtra("chatInfo", info);
        // Clearing the cached balance lets the wait below detect the chat's own fresh balance
        // load.
        UserSession.user.my_coin = null;
        runner.current.startActivity(intent);
        ChatActivity chat = (ChatActivity) runner.follow();
        // the balance is asked for last (onResume), after the profiles the chat's actions read
        runner.waitFor(() -> UserSession.user.my_coin != null);
        return chat;
    }

    private static InputLayout input(Activity chat) {
        return chat.findViewById(R.id.chat_input_layout);
    }

    /** Taps the n-th of the chat's "more" actions and follows the screen it starts. */
    private Activity moreAction(Activity chat, int n) {
        input(chat).mMoreInputButton.performClick();
        // The first child of the "more" panel is the grid of actions; n is the action's position
        // in it.
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) input(chat).mInputMoreView).getChildAt(0);
        grid.performItemClick(null, n, n);
        return runner.follow();
    }

    /** Clicks a button that asks first, then the alert's OK. */
    private void confirm(Activity activity, int button) {
        // Zero means the alert is already showing, so only its OK is pressed.
        if (button != 0) {
            click(activity.findViewById(button));
        }
        // Finds the topmost visible PlainAlertView in the window and fails the test if no alert
        // opened.
        AlertView alert = find(activity.getWindow().getDecorView(), PlainAlertView.class);
        assertNotNull(alert);
        alert.findViewById(R.id.btn_ok).performClick();
        AppRunner.idle();
    }

    private void returnResult(Activity caller, Activity callee) {
        // Delivers the finished screen's result code and intent to the caller's onActivityResult,
        // then makes the caller current again for follow() and the helpers.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        runner.current = caller;
        AppRunner.idle();
    }

    /** Waits for a message row showing a view with this id, then taps the row's clickable content. */
    private void tapRow(int id) {
        AtomicReference<View> found = new AtomicReference<>();
        runner.waitFor(() -> {
            // Measuring on each poll lets the message list lay out rows that arrived since the
            // last check, so findViewById can reach them.
            runner.current.getWindow().getDecorView().measure(0, 0);
            found.set(runner.current.findViewById(id));
            return found.get() != null;
        });
        View v = found.get();
        // The id may be on an inner view; this climbs to the nearest ancestor that handles clicks,
        // usually the message's content area.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle();
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    private static void click(View v) {
        // Idling after each tap lets the click's handlers and requests run before the next step.
        AppRunner.tap(v);
        AppRunner.idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T t = find(((ViewGroup) view).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
