/*
 * Drives the friends features end to end under Robolectric, through the app's real screens. Each
 * test creates its users on the backend, signs one in through the app's SMS screen, then taps
 * through views. It checks the outcome in three places: the app's adapters and toasts, the
 * backend's JSON API through AppRunner.api, and the IM SDK's friend, blacklist and conversation
 * managers. A user is a {auth, uid, phone} array: auth is the API credential, and uid names the
 * user on both the backend and IM. The static PHONES counter gives every created user a distinct
 * phone number within the run, and the im helper turns asynchronous IM callbacks into plain return
 * values.
 */
package com.raldelia.jiaoyou.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.raldelia.jiaoyou.android.activity.AddFansMessageActivity;
import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.MyFansActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.bean.BlockBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.fragment.FriendsFragment;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMStandInServer;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The friends jobs: a fresh user signs in by SMS, reaches MainActivity and works with other users. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Shared by every test in the class and seeded from the clock, so each run starts at a
     * different value between 0 and 89,999,999; phone() increments it and reduces it modulo
     * 100,000,000, so the result always fits eight digits.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 90_000_000L);
    @Rule
    public final AppRunner runner = new AppRunner();
    /**
     * Read by signIn and user through lastSmsCode, which supplies the SMS code the backend issued
     * for a phone.
     */
    private final BackendServer backend = AppRunner.backend();

    @Test
    public void contactsAtoZOpensChat() {
        // All nine friends below are added by the signed-in user, so each one shows up in that
        // user's contact list without any approval step.
        String[] me = signIn("Me", "0");
        for (String n : new String[]{"Amy", "Bob", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "张三"}) {
            AppRunner.api(me[0], "user/add_friend", "target_uid", user(n, "0")[1]);
        }
        FriendsFragment f = friendsTab();
        ListView index = f.getView().findViewById(R.id.lv_index);
        // With nine friends, the index column holds one letter per friend, and the assertion on
        // the next line expects the last friend, whose name is not Latin, to sort under "Z" at
        // index 8.
        runner.waitFor(() -> f.adapter.getCount() == 9 && index.getCount() == 9);
        assertEquals("Z", index.getAdapter().getItem(8));
        f.listView.performItemClick(null, 0, 0);           // the header row opens no contact
        // List row 0 is the header, so friends occupy rows 1 to 9; tapping the index letter at 8
        // must scroll to the last friend, at row 9.
        index.performItemClick(null, 8, 0);
        // Lets the selection posted by the index click run before getSelectedItemPosition is read.
        AppRunner.idle();
        assertEquals(9, f.listView.getSelectedItemPosition());
        f.listView.performItemClick(null, 9, 0);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("张三", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getChatName());
    }

    @Test
    public void removeFriendAlsoOnImAndConversation() {
        String[] b = user("Bob", "0");
        String[] me = signIn("Me", "0");
        befriend(me, b);
        // A message sent as Bob to the signed-in user gives that user one conversation, so the
        // removal can be seen to clear it.
        V2TIMStandInServer.sendAs(b[1], V2TIMManager.getMessageManager().createTextMessage("hi"), me[1], null);
        assertEquals(1, conversations());
        FriendsFragment f = friendsTab();
        runner.waitFor(() -> f.adapter.getCount() == 1);
        // Row 1 is the first friend after the header; the long press opens the dialog whose delete
        // button is then found on runner.current.
        f.listView.getOnItemLongClickListener().onItemLongClick(f.listView, null, 1, 0);
        tap(runner.current.findViewById(R.id.btn_delete));
        // Removal must reach IM as well, dropping both the IM friendship and the conversation; the
        // backend list and the adapter are checked once that has happened.
        runner.waitFor(() -> imFriends().isEmpty() && conversations() == 0);
        assertEquals(0, friends(me).size());
        assertEquals(0, f.adapter.getCount());
    }

    @Test
    public void findContactByName() {
        String[] me = signIn("Me", "0");
        AppRunner.api(me[0], "user/add_friend", "target_uid", user("Bob", "0")[1]);
        AppRunner.api(me[0], "user/add_friend", "target_uid", user("Carol", "0")[1]);
        FriendsFragment f = friendsTab();
        // The search button lives in the list's header row, which header() builds from adapter
        // position 0.
        tap(header(f.listView).findViewById(R.id.btn_search));
        BaseListActivity s = (BaseListActivity) runner.follow();
        // The query is typed again on every check, so a filter that ran before the list had loaded
        // is applied once more when the data arrives.
        runner.waitFor(() -> { ((EditText) s.findViewById(R.id.et_search)).setText("Car"); return s.adapter.getCount() == 1; });
        // Position 1 in the ListView is adapter item 0, because the header takes position 0.
        s.listView.performItemClick(null, 1, 0);
        Intent chat = next();
        assertEquals("Carol", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getChatName());
    }

    @Test
    public void addFriendByPhone() {
        String[] b = user("Bob", "0");
        String[] me = signIn("Me", "0");
        friendsTab();
        tap(runner.current.findViewById(R.id.right));
        BaseListActivity s = (BaseListActivity) runner.follow();
        EditText q = s.findViewById(R.id.et_search);
        // An unused number must leave the result list empty and show the toast text checked on the
        // next line.
        search(q, "13000000000");
        runner.waitFor(() -> "用户不存在".equals(AppRunner.toast()));
        assertEquals(0, s.adapter.getCount());
        search(q, b[2]);
        runner.waitFor(() -> s.adapter.getCount() == 1);
        // The adapter is indexed without the header, so adapter row 0 is Bob, while a click on the
        // ListView itself would use position 1.
        tap(s.adapter.getView(0, null, s.listView).findViewById(R.id.tv_status));
        Activity add = runner.follow();
        tap(add.findViewById(R.id.btn_pass));
        // Accepting Bob must close the add screen and create the IM friendship, and the backend
        // must then list Bob as the first friend.
        runner.waitFor(() -> add.isFinishing() && imFriends().contains(b[1]));
        assertEquals(b[1], friends(me).getJSONObject(0).getString("target_uid"));
        // runAs checks from Bob's side that the new friendship left him one conversation.
        V2TIMStandInServer.runAs(b[1], () -> assertEquals(1, conversations()));
        AppRunner.api(me[0], "blacklist/add_blacklist", "target_uid", b[1]);
        search(q, b[2]);
        // After blacklisting on the backend, the same search shows Bob flagged with is_blacklist
        // 1, and tapping him then shows the blocked toast instead of opening his page.
        runner.waitFor(() -> s.adapter.getCount() == 1 && ((UserBean) s.adapter.getItem(0)).is_blacklist == 1);
        s.listView.performItemClick(null, 1, 0);
        runner.waitFor(() -> "你已经将对方拉黑".equals(AppRunner.toast()));
    }

    @Test
    public void addFriendFromScannedQr() {
        String[] b = user("Bob", "0");
        String vip = AppRunner.api(b[0], "user/index").getJSONObject("user_info").getString("vip_code");
        String[] me = signIn("Me", "0");
        Activity main = runner.current;
        tap(main.findViewById(R.id.tab_message));
        tap(MainActivity.currentFragment.getView().findViewById(R.id.page_title_right_group));
        // The message tab's title button opens a popup, and its btn_hi_sao entry starts
        // CaptureActivity.
        tap(shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_hi_sao));
        Intent scan = next();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result goes back to MainActivity, the activity that started the scanner, just
        // as a finished scan would return it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hiapp://add_fans/" + vip));
        runner.waitFor(() -> runner.follow() instanceof AddFansMessageActivity);
        Activity add = runner.current;
        tap(add.findViewById(R.id.btn_pass));
        runner.waitFor(() -> add.isFinishing());
        assertEquals(b[1], friends(me).getJSONObject(0).getString("target_uid"));
    }

    @Test
    public void acceptAndRejectFriendRequests() {
        String[] b = user("Bob", "0"), c = user("Cat", "0");
        // The user signs in with haoyou_check "1", and both incoming requests then appear in the
        // new-friends badge as "2".
        String[] me = signIn("Me", "1");
        AppRunner.api(b[0], "user/add_friend", "target_uid", me[1], "text", "hi from Bob");
        AppRunner.api(c[0], "user/add_friend", "target_uid", me[1], "text", "hi from Cat");
        FriendsFragment f = friendsTab();
        TextView badge = header(f.listView).findViewById(R.id.tv_new_fans);
        runner.waitFor(() -> "2".equals(badge.getText().toString()));
        tap(header(f.listView).findViewById(R.id.btn_new_fans));
        BaseListActivity n = (BaseListActivity) runner.follow();
        runner.waitFor(() -> n.adapter.getCount() == 2);
        // The list puts the newest request first, so adapter row 1 is Bob's request, the one sent
        // first; the assertions below confirm this, with Cat at index 0 and Bob at index 1.
        tap(n.adapter.getView(1, null, n.listView).findViewById(R.id.tv_status));
        runner.waitFor(() -> n.isFinishing() && imFriends().contains(b[1]));
        tap(header(f.listView).findViewById(R.id.btn_new_fans));
        BaseListActivity n2 = (BaseListActivity) runner.follow();
        runner.waitFor(() -> n2.adapter.getCount() == 2);
        // ListView position 1 is adapter item 0, Cat's request, and clicking it opens the page
        // showing her message.
        n2.listView.performItemClick(null, 1, 0);
        Activity m = runner.follow();
        runner.waitFor(() -> "hi from Cat".equals(((TextView) m.findViewById(R.id.tv_message)).getText().toString()));
        // Rejecting takes btn_submit and then btn_jujue, tapped in that order.
        tap(m.findViewById(R.id.btn_submit));
        tap(m.findViewById(R.id.btn_jujue));
        // new_friend keeps the same newest-first order: Cat's rejected request must reach status
        // "300" and Bob's accepted one must be "200".
        runner.waitFor(() -> AppRunner.api(me[0], "user/new_friend").getJSONArray("data").getJSONObject(0).getString("status").equals("300"));
        assertEquals("200", AppRunner.api(me[0], "user/new_friend").getJSONArray("data").getJSONObject(1).getString("status"));
        // Only the accepted request became an IM friendship.
        assertEquals(List.of(b[1]), imFriends());
    }

    @Test
    public void olderFriendsList() {
        String[] b = user("Bob", "0"), c = user("Cat", "0");
        String[] me = signIn("Me", "1");
        // The user added Bob, which gives one row in the list, and Cat added the user, which gives
        // the badge count of "1".
        AppRunner.api(me[0], "user/add_friend", "target_uid", b[1]);
        AppRunner.api(c[0], "user/add_friend", "target_uid", me[1]);
        // MyFansActivity is opened directly from the current screen rather than through a tab.
        runner.current.startActivity(new Intent(runner.current, MyFansActivity.class));
        BaseListActivity l = (BaseListActivity) runner.follow();
        TextView badge = header(l.listView).findViewById(R.id.tv_new_fans);
        runner.waitFor(() -> l.adapter.getCount() == 1 && badge.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        l.listView.performItemClick(null, 1, 0);
        // Row 1 is Bob, and clicking it starts a screen whose intent carries his uid.
        assertEquals(b[1], next().getStringExtra("uid"));
        l.listView.getOnItemLongClickListener().onItemLongClick(l.listView, null, 1, 0);
        tap(l.findViewById(R.id.btn_delete));
        runner.waitFor(() -> friends(me).isEmpty() && l.adapter.getCount() == 0);
    }

    @Test
    public void blacklistViewAndUnblock() {
        String[] b = user("Bob", "0");
        String[] me = signIn("Me", "0");
        AppRunner.api(me[0], "blacklist/add_blacklist", "target_uid", b[1]);
        // Bob is blacklisted in IM too, so that unblocking can be checked on both sides.
        this.<List<V2TIMFriendOperationResult>>im(cb -> V2TIMManager.getFriendshipManager().addToBlackList(List.of(b[1]), cb));
        tap(runner.current.findViewById(R.id.tab_me));
        tap(runner.current.findViewById(R.id.layout_block));
        BaseListActivity l = (BaseListActivity) runner.follow();
        runner.waitFor(() -> l.adapter.getCount() == 1);
        assertEquals("Bob", ((BlockBean) l.adapter.getItem(0)).target_user_nickname);
        // The tv_status control on Bob's row unblocks him; the backend list, the adapter and the
        // IM blacklist must all become empty.
        tap(l.adapter.getView(0, null, l.listView).findViewById(R.id.tv_status));
        runner.waitFor(() -> AppRunner.api(me[0], "blacklist/my_blacklist").getJSONArray("data").isEmpty() && l.adapter.getCount() == 0);
        runner.waitFor(() -> this.<List<V2TIMFriendInfo>>im(cb -> V2TIMManager.getFriendshipManager().getBlackList(cb)).isEmpty());
    }

    @Test
    public void blockAndUnblockUser() {
        String[] me = userPageOfFriend();
        TextView block = runner.current.findViewById(R.id.btn_add_block);
        // Each step pairs the button label expected before the tap with the backend blacklist
        // total expected after confirming with btn_tongyi: first "1" for blocking, then "0" for
        // unblocking.
        for (String[] step : new String[][]{{"加入黑名单", "1"}, {"取消黑名单", "0"}}) {
            runner.waitFor(() -> block.getText().toString().equals(step[0]));
            tap(block);
            tap(runner.current.findViewById(R.id.btn_tongyi));
            runner.waitFor(() -> AppRunner.api(me[0], "blacklist/my_blacklist").getString("total").equals(step[1]));
        }
        // After unblocking, the button must return to its first label.
        runner.waitFor(() -> block.getText().toString().equals("加入黑名单"));
    }

    @Test
    public void reportUser() {
        userPageOfFriend();
        tap(runner.current.findViewById(R.id.btn_jubao));
        Activity r = runner.follow();
        // With empty content the toast appears at once, so it is asserted without waiting.
        tap(r.findViewById(R.id.btn_right));
        assertEquals("举报内容不能为空", AppRunner.toast());
        ((EditText) r.findViewById(R.id.et_content)).setText("spam");
        tap(r.findViewById(R.id.btn_right));
        runner.waitFor(r::isFinishing);
    }

    /** Bob adds the signed-in user; from the new-friends list the user opens Bob's page. Returns the user's {auth, uid, phone}. */
    private String[] userPageOfFriend() {
        String[] b = user("Bob", "0");
        String[] me = signIn("Me", "0");
        AppRunner.api(b[0], "user/add_friend", "target_uid", me[1], "text", "hi");
        FriendsFragment f = friendsTab();
        tap(header(f.listView).findViewById(R.id.btn_new_fans));
        BaseListActivity n = (BaseListActivity) runner.follow();
        runner.waitFor(() -> n.adapter.getCount() == 1);
        // ListView position 1 is Bob's request, the only entry, and clicking it opens his page.
        n.listView.performItemClick(null, 1, 0);
        runner.follow();
        runner.waitFor(() -> AppRunner.texts(runner.current).contains("Bob"));   // the page's profile has loaded, as a person waits for it
        return me;
    }

    @Test
    public void setFriendRemark() {
        String[] b = user("Bob", "0");
        String[] me = signIn("Me", "0");
        befriend(me, b);
        // These permissions are granted before the chat screen is reached through the friend's
        // row.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FriendsFragment f = friendsTab();
        runner.waitFor(() -> f.adapter.getCount() == 1);
        f.listView.performItemClick(null, 1, 0);
        tap(runner.follow().findViewById(R.id.page_title_right_group));
        Activity p = runner.follow();
        // The remark row must be visible before it is tapped, so the test waits for it after the
        // profile page opens.
        runner.waitFor(() -> p.findViewById(R.id.rl_remark).getVisibility() == View.VISIBLE);
        tap(p.findViewById(R.id.rl_remark));
        Activity r = runner.follow();
        ((EditText) r.findViewById(R.id.et_content)).setText("老同学");
        tap(r.findViewById(R.id.btn_right));
        runner.waitFor(r::isFinishing);
        // The remark must be saved on IM and on the backend alike.
        assertEquals("老同学", this.<List<V2TIMFriendInfo>>im(cb -> V2TIMManager.getFriendshipManager().getFriendList(cb)).get(0).getFriendRemark());
        assertEquals("老同学", friends(me).getJSONObject(0).getString("remark"));
    }

    @Test
    public void phoneContactsWhoUseTheApp() {
        String[] b = user("Bob", "0");
        // Bob's number is stored with a country prefix and spaces, and the other row is a number
        // no user has; exactly one match is expected, so Bob must still be found despite the
        // prefix.
        Contacts.rows = new String[][]{{"Bob (phone book)", "+86 " + b[2]}, {"Nobody", "130-0000-0001"}};
        // rows is set before the provider is registered, because query reads the static field on
        // every call.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signIn("Me", "0");
        FriendsFragment f = friendsTab();
        tap(header(f.listView).findViewById(R.id.btn_contacts_fans));
        BaseListActivity l = (BaseListActivity) runner.follow();
        runner.waitFor(() -> l.adapter.getCount() == 1);
        tap(l.adapter.getView(0, null, l.listView).findViewById(R.id.tv_status));
        assertEquals(b[1], next().getStringExtra("uid"));
    }

    /** The phone book: ContactsContract's phone rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Static and shared, so every instance and every query returns the same rows; it must not
         * be null when query runs, or the loop throws.
         */
        static String[][] rows;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort order and returns every row under the requested
         * columns; MatrixCursor.addRow rejects a row whose length differs from cols, so the app
         * must request exactly two columns here.
         */
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (String[] r : rows) c.addRow(r);
            return c;
        }
        /**
         * Query is the only working operation; the others return null or 0 and change nothing.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A tap; xUtils drops a click that comes within 300 ms of the one before, as no person taps that fast. */
    private static void tap(View v) {
        AppRunner.tap(v);
        // Idling runs the work the click posted, so the next line sees its effect.
        AppRunner.idle();
    }

    /** Types text and presses the keyboard's search key (which the framework also sends as an enter key). */
    private static void search(EditText q, String text) {
        q.setText(text);
        // Both the editor action and the enter key events are sent, so a screen that listens for
        // either one starts the search.
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static Intent next() {
        // Takes the next started intent off Robolectric's queue, so each call consumes one; it
        // returns null when no activity was started.
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    private static View header(ListView list) {
        // Position 0 is the header row in these lists; passing a null convertView makes the
        // adapter build that row's view afresh.
        return list.getAdapter().getView(0, null, list);
    }

    @SuppressWarnings("unchecked")
    private <T> T im(Consumer<V2TIMValueCallback<T>> call) {
        Object[] out = {null};
        call.accept(new V2TIMValueCallback<T>() {
            @Override public void onSuccess(T t) { out[0] = t; }
            @Override public void onError(int code, String desc) { out[0] = new AssertionError(desc); }
        });
        runner.waitFor(() -> out[0] != null);
        if (out[0] instanceof AssertionError) throw (AssertionError) out[0];
        return (T) out[0];
    }

    /** The signed-in user and b become friends on the backend and on IM. */
    private void befriend(String[] me, String[] b) {
        // The backend friendship comes first, then the IM one, so the friend shows in both the
        // app's list and IM.
        AppRunner.api(me[0], "user/add_friend", "target_uid", b[1]);
        this.<V2TIMFriendOperationResult>im(cb -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(b[1]), cb));
    }

    private JSONArray friends(String[] me) {
        // fans_list is the backend's friend list for this user, and its data array holds one
        // object per friend with target_uid and remark.
        return AppRunner.api(me[0], "user/fans_list").getJSONArray("data");
    }

    private List<String> imFriends() {
        List<String> ids = new ArrayList<>();
        // Collects the user IDs from the IM friend list of whoever is signed in to IM.
        for (V2TIMFriendInfo i : this.<List<V2TIMFriendInfo>>im(cb -> V2TIMManager.getFriendshipManager().getFriendList(cb))) ids.add(i.getUserID());
        return ids;
    }

    private int conversations() {
        // Reads only the first page, up to 100 conversations starting at index 0, which covers
        // every case these tests create.
        return this.<V2TIMConversationResult>im(cb -> V2TIMManager.getConversationManager().getConversationList(0, 100, cb)).getConversationList().size();
    }

    private FriendsFragment friendsTab() {
        tap(runner.current.findViewById(R.id.tab_friends));
        // MainActivity.currentFragment is static and is read after the tap, so it names the tab
        // just opened.
        return (FriendsFragment) MainActivity.currentFragment;
    }

    /** Signs a fresh user in through the app's SMS screen, completes the profile, ends on MainActivity; returns {auth, uid, phone}. */
    private String[] signIn(String nickname, String check) {
        // Clears the stored auth and signStr left by any earlier sign-in, so the login screen
        // starts a fresh session.
        SPUtils.getInstance().remove("auth");
        SPUtils.getInstance().remove("signStr");
        Activity sms = runner.launch(LoginPhoneActivity.class);
        String phone = phone();
        ((EditText) sms.findViewById(R.id.et_phone)).setText(phone);
        tap(sms.findViewById(R.id.btn_get_code));
        // The code can be typed only once the backend has recorded one for this phone.
        runner.waitFor(() -> backend.lastSmsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.et_code)).setText(backend.lastSmsCode(phone));
        tap(sms.findViewById(R.id.btn_bind));
        // Follows the screens past login and splash; the wait ends on whatever screen comes next.
        runner.waitFor(() -> !(runner.follow() instanceof LoginPhoneActivity || runner.current instanceof SpashActivity));
        String auth = SPUtils.getInstance().getString("auth");
        // The profile is completed through the API, and splash is then launched again so the app
        // reaches MainActivity with a finished profile.
        profile(auth, nickname, check);
        runner.launch(SpashActivity.class);
        runner.waitFor(() -> runner.follow() instanceof MainActivity);
        // The uid comes from UserSession.user, the session the app set up while signing in.
        return new String[]{auth, UserSession.user.uid, phone};
    }

    /** Another user, signed up on the backend alone; returns {auth, uid, phone}. */
    private String[] user(String nickname, String check) {
        // Uses only API calls, opening no app screen; the code the backend issued for the phone is
        // read back and used to log in.
        String phone = phone();
        AppRunner.api(null, "login/get_sms_code", "phone", phone);
        JSONObject o = AppRunner.api(null, "login/sms_login", "phone_token", phone, "sms_code", backend.lastSmsCode(phone));
        profile(o.getString("auth"), nickname, check);
        return new String[]{o.getString("auth"), o.getJSONObject("data").getString("uid"), phone};
    }

    private void profile(String auth, String nickname, String check) {
        // Every created user gets the same profile fields apart from nickname and haoyou_check.
        AppRunner.api(auth, "user/save_my_info", "nickname", nickname, "sex", "1", "birth", "1990-01-01", "haoyou_check", check);
        AppRunner.api(auth, "user/upload_face", "pic", "data:image/png;base64,iVBORw0KGgo=");
    }

    private static String phone() {
        // Prefixes "137" to eight zero-padded digits; a counter value of 42 gives "13700000042".
        return "137" + String.format("%08d", PHONES.incrementAndGet() % 100_000_000L);
    }
}
