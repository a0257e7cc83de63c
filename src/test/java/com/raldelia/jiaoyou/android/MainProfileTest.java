/*
 * Exercises the main screen and the "me" tab end to end under Robolectric. Each test signs a
 * brand-new user in through the SMS screens against AppRunner's backend, then drives the views and
 * checks both what the screens show and what the backend has stored. signIn, api and myInfo reach
 * the backend through the app's own ApiRequest, so they depend on the sign-in that signIn leaves
 * in SPUtils; signOut removes it after every test. click, edit and follow move runner.current from
 * screen to screen, and text and shownImage always read runner.current, so a test must point it
 * back at the right screen once another one finishes.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ellero.appupdate.widget.UpdateDialog;
import com.raldelia.jiaoyou.android.activity.AboutAppActivity;
import com.raldelia.jiaoyou.android.activity.EditInfoActivity;
import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.MyQRCodeActivity;
import com.raldelia.jiaoyou.android.activity.UserSettingActivity;
import com.raldelia.jiaoyou.android.activity.me.UserInfoActivity;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.WebViewActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.base.view.SwitchButton;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.fragment.ConversationFragment;
import com.raldelia.jiaoyou.android.fragment.FriendsFragment;
import com.raldelia.jiaoyou.android.fragment.HomeFragment;
import com.raldelia.jiaoyou.android.fragment.MeFragment;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and the "me" tab's jobs, each from a fresh SMS sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainProfileTest {
    /**
     * The counter starts from the clock, so phone numbers differ between runs as well as between
     * the calls of one run.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1_000_000));
    @Rule
    public final AppRunner runner = new AppRunner();

    /** A tiny PNG, as the cropper would hand back. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Signs a new user in through LoginPhoneActivity's SMS flow, completes the profile and reaches MainActivity. */
    private MainActivity signIn(String nickname) throws Exception {
        // Each sign-in takes the next counter value, keeps at most eight digits of it and
        // zero-pads it; counter 42 gives 13900000042, which is eleven digits long.
        String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100_000_000);
        AppRunner.backend();
        SPUtils.getInstance().clear();   // a fresh install: the stored sign-in outlives the test in SPUtils' cache
        Activity login = runner.launch(LoginPhoneActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // The code is read from the backend's record of the last SMS sent to this number, so the
        // wait lasts until the get-code request has actually arrived.
        AppRunner.tap(login.findViewById(R.id.btn_get_code));
        runner.waitFor(() -> AppRunner.backend().lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(AppRunner.backend().lastSmsCode(phone));
        AppRunner.tap(login.findViewById(R.id.btn_bind));
        // A non-empty "auth" entry marks a finished sign-in, and the profile calls below must go
        // out as this new user.
        runner.waitFor(() -> !SPUtils.getInstance().getString("auth").isEmpty());
        // The profile is filled in through the API instead of the screens; the avatar is the same
        // PNG that the cropper test uses, sent as a data URL.
        api("user&extra=save_my_info", "nickname", nickname, "sex", "1", "birth", "1995-05-05");
        api("user&extra=upload_face", "pic", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(PNG));
        // follow() is polled until the app has moved on to MainActivity by itself.
        runner.waitFor(() -> runner.follow() instanceof MainActivity);
        return (MainActivity) runner.current;
    }

    /** Leaves no sign-in behind for the tests that follow (SPUtils keeps its values across tests). */
    @After
    public void signOut() {
        // Settling comes before the clear, so nothing the test left pending runs against a
        // half-removed sign-in.
        runner.settle();
        // clear(true) commits synchronously, so the next test starts with empty storage.
        SPUtils.getInstance().clear(true);
        // UserSession.user is static and would otherwise carry this user into the next test.
        UserSession.user = null;
    }

    /** Sends a request through the app's ApiRequest ("mod&extra=x") and returns the answer's JSON. */
    private JSONObject api(String modExtra, String... kv) {
        // A one-element array lets the anonymous callback store the reply; null means no answer
        // yet, and that is what the wait below polls.
        String[] body = {null};
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=" + modExtra);
        // Helper requests show no toast or loading view, so getTextOfLatestToast and the screens
        // under test see only the app's own output.
        request.setShowErrorToastAndLoading(false);
        // kv is read as key, value pairs and must hold an even number of items.
        for (int i = 0; i < kv.length; i += 2) {
            request.addParam(kv[i], kv[i + 1]);
        }
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                body[0] = response.body;
            }

            @Override
            public void onError(String message) {
                // An error becomes a JSON object with an "error" key, so both paths go through the
                // same parse, and the assertion below fails with the endpoint as its message.
                body[0] = "{\"error\":\"" + message + "\"}";
            }
        });
        request.send();
        runner.waitFor(() -> body[0] != null);
        JSONObject json = JSON.parseObject(body[0]);
        // A successful reply that carries its own "error" field also fails the test.
        assertNull(modExtra, json.get("error"));
        return json;
    }

    private JSONObject myInfo() {
        // The stored profile sits two levels down, under data and then member_detail, and uses the
        // backend's field names as checked in editProfileSavesEveryField.
        return api("user&extra=my_info").getJSONObject("data").getJSONObject("member_detail");
    }


    private Activity click(int id) {
        // follow() returns the screen the tap led to; edit shows that afterwards runner.current
        // points at that screen.
        AppRunner.tap(runner.current.findViewById(id));
        return runner.follow();
    }

    /** Turns the wheels of the picker dialog that is showing to these rows and confirms. */
    private void pick(int... rows) {
        List<View> views = new ArrayList<>();
        // The dialog's whole view tree is walked depth first, parent before children, so the
        // wheels are met in layout order and rows[i] goes to the i-th NumberPicker found.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) {
            // Wheels beyond the length of rows keep the value they had.
            if (v instanceof NumberPicker && wheel < rows.length) {
                NumberPicker picker = (NumberPicker) v;
                picker.setValue(rows[wheel++]);
                // NumberPicker.setValue does not notify its listener, so the listener the dialog
                // registered is called by hand with the new value; 0 is passed as the old value.
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, picker.getValue());
            }
        }
        for (View v : views) {
            // Every view whose text equals the confirm label is clicked; contentEquals compares
            // the CharSequence without converting it to a String.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();   // a plain listener
            }
        }
        // Idling runs whatever the confirm click posted.
        AppRunner.idle();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Edits one field on EditInfoActivity and saves it. */
    private void edit(int row, String value) {
        // The screen that opens the editor is remembered, because after the click runner.current
        // points at the editor.
        Activity host = runner.current;
        Activity editor = click(row);
        assertEquals(EditInfoActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.et_value)).setText(value);
        AppRunner.tap(editor.findViewById(R.id.btn_save));
        // The wait ends when the editor finishes itself after the save.
        runner.waitFor(editor::isFinishing);
        // Without this reset, the next click or text call would look up ids on the finished
        // editor.
        runner.current = host;
    }

    /** The picture that the screen asked Glide to show in this image view. */
    private Object shownImage(int id) throws Exception {
        // A fresh target over the same view reads back the request that Glide stored on that view.
        Object request = new DrawableImageViewTarget(runner.current.findViewById(id)).getRequest();
        // The private field "model" holds what was passed to Glide's load(), such as the avatar
        // URL string; a request class without that field makes the test fail with
        // NoSuchFieldException.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private String text(int id) {
        return ((TextView) runner.current.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndCurrentFragmentFollows() throws Exception {
        MainActivity main = signIn("tabs");
        // currentFragment is a static field of MainActivity; right after sign-in it must be the
        // home tab.
        assertTrue(MainActivity.currentFragment instanceof HomeFragment);
        int[] tabs = {R.id.tab_message, R.id.tab_friends, R.id.tab_me, R.id.tab_home};
        Class<?>[] shown = {ConversationFragment.class, FriendsFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            AppRunner.tap(main.findViewById(tabs[i]));
            // Idling lets the fragment switch complete before its class and visibility are
            // checked.
            AppRunner.idle();
            assertEquals(shown[i], MainActivity.currentFragment.getClass());
            assertTrue(MainActivity.currentFragment.isVisible());
            assertEquals(View.VISIBLE, MainActivity.currentFragment.getView().getVisibility());
        }
    }

    /** The me tab shows my card; the ID is copied; the verified badge follows real-name verification. */
    @Test
    public void myCardShowsProfileCopiesIdAndVerifiedBadge() throws Exception {
        signIn("card");
        // One post is published, so the card's post count must read "1条"; waiting for that text
        // also means the me tab has loaded this user's data.
        api("tiezi&extra=public", "content", "hello");
        click(R.id.tab_me);
        runner.waitFor(() -> text(R.id.tv_publish_count).equals("1条"));
        UserBean me = UserSession.user;
        assertEquals("card", text(R.id.tv_nickname));
        // Only the end of tv_id is matched against vip_code, since the view may put other text in
        // front of it.
        assertTrue(text(R.id.tv_id).endsWith(me.vip_code));
        assertTrue(me.face.startsWith(AppConfig.BASE_URL + "/uploads/"));
        assertEquals(me.face, shownImage(R.id.iv_avatar));
        // Before verification, ll_wrz is shown and ll_yrz is hidden; the test expects the pair to
        // swap once verification completes.
        assertEquals(View.VISIBLE, runner.current.findViewById(R.id.ll_wrz).getVisibility());
        assertEquals(View.GONE, runner.current.findViewById(R.id.ll_yrz).getVisibility());

        click(R.id.tv_id);
        ClipboardManager clipboard = (ClipboardManager) AppRunner.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the whole text of tv_id, not just vip_code.
        assertEquals(text(R.id.tv_id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Real-name verification takes three calls: start it to get a certify_id and a URL,
        // request that URL with done=1 to complete it, then confirm with the certify_id.
        JSONObject certify = api("user&extra=shiming", "name", "张三", "card_no", "11010519491231002X");
        new URL(certify.getString("url") + "?done=1").openStream().close();
        api("user&extra=verify_shiming", "certify_id", certify.getString("certify_id"));
        // Leaving the me tab and coming back makes it load again, so the badge can reflect the new
        // state.
        click(R.id.tab_home);
        click(R.id.tab_me);
        runner.waitFor(() -> runner.current.findViewById(R.id.ll_yrz).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, runner.current.findViewById(R.id.ll_wrz).getVisibility());
    }

    /** The cropped picture is uploaded as my avatar and the card shows the new one. */
    @Test
    public void changeAvatarThroughCropper() throws Exception {
        signIn("avatar");
        click(R.id.tab_me);
        // Waiting for an uploads path makes sure that before holds the face uploaded in signIn.
        runner.waitFor(() -> UserSession.user.face.contains("/uploads/"));
        String before = UserSession.user.face;
        File cropped = new File(AppRunner.app().getCacheDir(), "cropped.png");
        Files.write(cropped.toPath(), PNG);
        // The next crop result is set to this file, so tapping btn_edit ends with it as the
        // cropped picture.
        CropImage.setNextResult(Uri.fromFile(cropped));
        click(R.id.btn_edit);
        runner.waitFor(() -> !UserSession.user.face.equals(before));
        assertEquals(UserSession.user.face, shownImage(R.id.iv_avatar));
        // The new avatar is downloaded and compared byte for byte, so the upload must have stored
        // the file unchanged.
        try (InputStream in = new URL(UserSession.user.face).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    /** Every picker and field of my profile is saved and shown again when the screen reopens. */
    @Test
    public void editProfileSavesEveryField() throws Exception {
        MainActivity main = signIn("before");
        click(R.id.tab_me);
        assertEquals(UserInfoActivity.class, click(R.id.layout_my_info).getClass());
        // sex "1" from signIn is shown as "男"; waiting for it ensures the screen has loaded the
        // profile before the pickers are used.
        runner.waitFor(() -> text(R.id.tv_sex).equals("男"));
        click(R.id.btn_more);
        // Each entry pairs a button with the row to set on each of its wheels. For example, birth
        // rows {90, 2, 4} are expected to be saved as 1990-03-05, so the year wheel starts at 1900
        // and the month and day rows count from zero.
        Object[][] pickers = {
                {R.id.btn_gender, new int[]{1}}, {R.id.btn_birth, new int[]{90, 2, 4}},
                {R.id.btn_shengao, new int[]{30}}, {R.id.btn_sheng, new int[]{2, 1}},
                {R.id.btn_zhiye, new int[]{1, 1}}, {R.id.btn_xueli, new int[]{3}},
                {R.id.btn_shouru, new int[]{2}}, {R.id.btn_hunyin, new int[]{1}},
                {R.id.btn_fangchan, new int[]{1}}, {R.id.btn_jy_sheng, new int[]{0, 0}},
                {R.id.btn_jy_shengao, new int[]{20}}, {R.id.btn_jy_min_nianling, new int[]{10}},
                {R.id.btn_jy_max_nianling, new int[]{20}}, {R.id.btn_jy_shouru, new int[]{4}},
                {R.id.btn_jy_xueli, new int[]{2}}};
        for (Object[] p : pickers) {
            click((Integer) p[0]);
            pick((int[]) p[1]);
        }
        // The text fields are edited after the pickers; edit brings runner.current back to this
        // screen each time.
        edit(R.id.btn_nickname, "after");
        edit(R.id.btn_jiaxiang, "杭州");
        edit(R.id.btn_wechat, "wx_after");
        // The saved values are read back from the backend, not from the screen.
        JSONObject detail = myInfo();
        String[][] saved = {{"birth", "1990-03-05"}, {"shengao", "170"}, {"my_province", "广东省"},
                {"my_city", "深圳市"}, {"zhiye_id", "106"}, {"xueli_id", "4"}, {"my_shouru", "3"}, {"hunyin", "2"},
                {"fangchan", "2"}, {"jiaoyou_province", "北京市"}, {"jiaoyou_city", "北京市"},
                {"jiaoyou_shengao", "170"}, {"jiaoyou_min_age", "20"}, {"jiaoyou_max_age", "30"},
                {"jiaoyou_shouru", "5"}, {"jiaoyou_xueli", "3"}, {"address", "杭州"}, {"wechat_no", "wx_after"}};
        // Each key is used as the assertion message, so a failure names the field that went wrong.
        for (String[] kv : saved) {
            assertEquals(kv[0], kv[1], detail.getString(kv[0]));
        }

        // Finishing this screen and reopening it from main makes it load from the backend, so the
        // checks below see saved data, not the values the pickers left behind.
        runner.current.finish();
        runner.current = main;
        click(R.id.layout_my_info);
        // Gender row 1 is saved and shown as "女".
        runner.waitFor(() -> text(R.id.tv_sex).equals("女"));
        click(R.id.btn_more);
        List<String> shown = AppRunner.texts(runner.current);
        // Several values are shown in a different form than they are stored, such as 170 as
        // "170CM" and the province and city joined together.
        for (String t : new String[]{"after", "1990-03-05", "170CM", "广东省深圳市", "医生", "本科", "5000-8000", "离异",
                "租房", "北京市北京市", "20", "30", "12000-20000", "大专", "杭州", "wx_after"}) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }
    }

    /** The friend-approval switch on my profile is saved and read back. */
    @Test
    public void requireApprovalForFriendRequests() throws Exception {
        MainActivity main = signIn("check");
        click(R.id.tab_me);
        click(R.id.layout_my_info);
        SwitchButton fans = runner.current.findViewById(R.id.sv_fans);
        // A new user starts with approval turned off.
        assertFalse(fans.isChecked());
        AppRunner.tap(fans);
        // Every poll makes a real request, until the backend reports haoyou_check as "1".
        runner.waitFor(() -> "1".equals(api("user&extra=index").getJSONObject("user_info").getString("haoyou_check")));
        runner.current.finish();
        runner.current = main;
        // Switching tabs reloads UserSession.user, so the reopened screen has to reflect the
        // stored value.
        click(R.id.tab_home);
        click(R.id.tab_me);
        runner.waitFor(() -> "1".equals(UserSession.user.haoyou_check));
        click(R.id.layout_my_info);
        fans = runner.current.findViewById(R.id.sv_fans);
        assertTrue(fans.isChecked());
        AppRunner.tap(fans);
        // Tapping the switch again must store "0".
        runner.waitFor(() -> "0".equals(api("user&extra=index").getJSONObject("user_info").getString("haoyou_check")));
    }

    /** The settings page shows my nickname, saves the approval switch and edits the nickname. */
    @Test
    public void userSettingsPage() throws Exception {
        signIn("settings");
        // The settings page is launched directly rather than reached through the tabs.
        runner.launch(UserSettingActivity.class);
        assertEquals("settings", text(R.id.tv_nickname));
        AppRunner.tap(runner.current.findViewById(R.id.sv_fans));
        runner.waitFor(() -> "1".equals(api("user&extra=index").getJSONObject("user_info").getString("haoyou_check")));
        // The rl row opens the same EditInfoActivity that edit() expects.
        edit(R.id.rl, "renamed");
        assertEquals("renamed", api("user&extra=index").getJSONObject("user_info").getString("nickname"));
    }

    /** My QR code page shows my name and the code the backend made. */
    @Test
    public void myQrCode() throws Exception {
        signIn("qr");
        click(R.id.tab_me);
        assertEquals(MyQRCodeActivity.class, click(R.id.btn_qrcode).getClass());
        assertEquals("qr", text(R.id.tv_nickname));
        // The test asks the backend for the code itself and expects a URL built from BASE_URL and
        // this user's vip_code.
        String qrcode = api("user&extra=make_qrcode").getString("qrcode_pic");
        assertEquals(AppConfig.BASE_URL + "/qrcode/" + UserSession.user.vip_code + ".png", qrcode);
        // The image is requested only after the page has fetched the code, so the test waits until
        // a Glide request exists on iv_qrcode.
        runner.waitFor(() -> new DrawableImageViewTarget(runner.current.findViewById(R.id.iv_qrcode)).getRequest() != null);
        assertEquals(qrcode, shownImage(R.id.iv_qrcode));
    }

    /** About dials support, checks the version (update dialog only for a newer one) and opens the pages. */
    @Test
    public void aboutApp() throws Exception {
        signIn("about");
        click(R.id.tab_me);
        Activity about = click(R.id.layout_about_app);
        assertEquals(AboutAppActivity.class, about.getClass());
        assertEquals(0x7f0900b2, R.id.btn_kefu);
        // A tap that has not started anything yet is repeated on the next poll; peek leaves the
        // started intent in place for getNextStartedActivity below.
        runner.waitFor(() -> {
            if (shadowOf(AppRunner.app()).peekNextStartedActivity() == null) {
                AppRunner.tap(about.findViewById(R.id.btn_kefu));
            }
            return shadowOf(AppRunner.app()).peekNextStartedActivity() != null;
        });
        Intent dial = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // While the backend holds its usual latest version, a check must not add the "appupdate"
        // fragment; the sleep and idle give the reply time to arrive.
        AppRunner.tap(about.findViewById(R.id.btn_check));
        Thread.sleep(300);
        AppRunner.idle();
        assertNull(about.getFragmentManager().findFragmentByTag("appupdate"));
        // LATEST_VERSION is static on the backend, so it is set back in finally, and later tests
        // always see 1.0.5 even if the wait fails.
        BackendServer.LATEST_VERSION = "1.0.6";
        try {
            AppRunner.tap(about.findViewById(R.id.btn_check));
            runner.waitFor(() -> about.getFragmentManager().findFragmentByTag("appupdate") != null);
        } finally {
            BackendServer.LATEST_VERSION = "1.0.5";
        }
        UpdateDialog update = (UpdateDialog) about.getFragmentManager().findFragmentByTag("appupdate");
        assertTrue(update.getDialog().isShowing());
        List<View> views = new ArrayList<>();
        collect(update.getDialog().getWindow().getDecorView(), views);
        assertTrue(views.stream().anyMatch(v -> v instanceof TextView && "您要更新到新版本吗?".contentEquals(((TextView) v).getText())));
        // The cancel button removes the dialog fragment, so it is no longer added.
        AppRunner.tap(update.getView().findViewById(R.id.tvCancle));
        AppRunner.idle();
        assertFalse(update.isAdded());

        // The first two pages come from buttons and the last two from the clickable spans in
        // tv_pri, which are expected in that order.
        String[] pages = {"/page/p-3", "/page/p-4", "/page/p-1", "/page/p-2"};
        Spannable links = (Spannable) ((TextView) about.findViewById(R.id.tv_pri)).getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        for (int i = 0; i < pages.length; i++) {
            // Each round resets runner.current, because follow() moved it to the web page opened
            // in the round before.
            runner.current = about;
            if (i < 2) {
                AppRunner.tap(about.findViewById(i == 0 ? R.id.btn_jieshao : R.id.btn_gongneng));
            } else {
                spans[i - 2].onClick(about.findViewById(R.id.tv_pri));
            }
            Activity web = runner.follow();
            assertEquals(WebViewActivity.class, web.getClass());
            assertEquals(AppConfig.BASE_URL + pages[i], web.getIntent().getStringExtra("url"));
        }
        // The last page opened is the one from the second span, and its title must be the privacy
        // agreement.
        assertEquals("隐私协议", ((TextView) runner.current.findViewById(R.id.tv_title)).getText().toString());
    }
}
