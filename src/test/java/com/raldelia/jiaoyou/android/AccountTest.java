/*
 * Robolectric tests that drive the app from its launch screen through each sign-in route (one-tap
 * phone token, WeChat user info, SMS code) and then through account jobs reached from the "me"
 * tab. Before each test, stored preferences are cleared and the session user is nulled, so every
 * test starts signed out. The AppRunner rule starts screens and waits. Its follow() hands back
 * whichever screen is now in front, and the SignIn helpers run the shared sign-in and profile
 * steps. A sign-in counts as done when three things hold: the IM login user equals the session
 * uid, "auth" is stored, and the app has routed to the first profile step.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.raldelia.jiaoyou.android.activity.AboutAppActivity;
import com.raldelia.jiaoyou.android.activity.AuthActivity;
import com.raldelia.jiaoyou.android.activity.LoginNewActivity;
import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.QRLoginActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.me.BindPhoneActivity;
import com.raldelia.jiaoyou.android.activity.me.BindPhoneInfoActivity;
import com.raldelia.jiaoyou.android.activity.me.UserInfoActivity;
import com.raldelia.jiaoyou.android.activity.me.ValidatePhoneActivity;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.raldelia.jiaoyou.android.activity.user.ChangePasswordActivity;
import com.raldelia.jiaoyou.android.activity.user.SetAvatarActivity;
import com.raldelia.jiaoyou.android.activity.user.SetBirthdayActivity;
import com.raldelia.jiaoyou.android.event.SaoEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.imsdk.v2.V2TIMManager;
import com.journeyapps.barcodescanner.CaptureActivity;

import cn.jiguang.share.android.api.JShareInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static com.raldelia.jiaoyou.android.SignIn.click;
import static com.raldelia.jiaoyou.android.SignIn.next;
import static com.raldelia.jiaoyou.android.SignIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and account jobs, each from the launcher through the screens the app routes to. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One runner per test; its current, launch, follow and waitFor carry every step below, so the
     * screen in front is always read from it rather than kept in locals that could go stale.
     */
    @Rule
    public final AppRunner runner = new AppRunner();

    @Before
    public void start() {
        // Obtains the backend before any screen starts, so the first request a screen makes has a
        // server to reach.
        AppRunner.backend();
        // Removes any stored "auth" and "signStr", so the launcher sees no earlier sign-in and
        // routes to the login screens.
        SPUtils.getInstance().clear();
        // Several waits below poll UserSession.user; nulling it keeps a leftover user from
        // satisfying them early.
        UserSession.user = null;
    }

    /**
     * Opens a row on the "me" tab and returns the screen that row starts. It taps only once the
     * session user and its vip_code have loaded, so the tab has been filled before the row is
     * used.
     */
    private Activity me(int row) {
        click(runner, R.id.tab_me);
        runner.waitFor(() -> UserSession.user != null && UserSession.user.vip_code != null);
        click(runner, row);
        return runner.follow();
    }

    /** Launches the app and waits until the launcher has routed on. */
    private Activity launch() {
        runner.launch(SpashActivity.class);
        // The launcher routes asynchronously, so this polls follow() until something other than
        // SpashActivity is in front; the result may be MainActivity, LoginNewActivity or a profile
        // step.
        runner.waitFor(() -> !(runner.follow() instanceof SpashActivity));
        return runner.current;
    }

    /**
     * A fresh account has no nickname, so a finished sign-in of a new user must land on
     * AddNikeNameActivity, the first step of the profile wizard.
     */
    private void signedIn(Activity routed) {
        assertEquals(UserSession.user.uid, V2TIMManager.getInstance().getLoginUser());
        assertTrue(SPUtils.getInstance().getString("auth").length() > 0);
        assertEquals(AddNikeNameActivity.class, routed.getClass());
    }

    @Test
    public void oneTapSignIn() {
        // A never-used number behind the "phone:" token makes the one-tap helper hand back an
        // account that does not exist yet, so the flow creates a new user.
        PhoneNumberAuthHelper.setNextToken("phone:" + SignIn.newPhone());
        runner.launch(SpashActivity.class);
        click(runner, R.id.btn_ok);
        // Ticks the agreement box; without it both phone login buttons are refused with a toast,
        // as the next test shows.
        click(runner, R.id.iv_check);
        click(runner, R.id.btn_phone_login);
        signedIn(next(runner, runner.current));
    }

    @Test
    public void refusedWithoutAgreementAndOneTapRetriedWhenNotAvailable() {
        Activity login = runner.launch(SpashActivity.class);
        click(runner, R.id.btn_ok);
        click(runner, R.id.btn_phone_login);
        // The one-tap button and the other-phone button both give the same refusal while the box
        // is unticked, and neither leaves the screen.
        assertEquals("登录需要同意用户协议和隐私协议", AppRunner.toast());
        click(runner, R.id.btn_other_phone_login);
        assertEquals("登录需要同意用户协议和隐私协议", AppRunner.toast());
        assertEquals(login, runner.follow());
        // no token given: the helper answers "not available", the screen sets result 2 and stays, nothing signed in
        click(runner, R.id.iv_check);
        click(runner, R.id.btn_phone_login);
        // With no token queued, one-tap fails. The screen records result code 2 but stays in
        // front, with no "auth" stored.
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals(login, runner.follow());
        assertEquals("", SPUtils.getInstance().getString("auth"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());   // the loading view is gone
        // a second tap, once a token can be had, signs in
        PhoneNumberAuthHelper.setNextToken("phone:" + SignIn.newPhone());
        click(runner, R.id.btn_phone_login);
        signedIn(next(runner, login));
    }

    @Test
    public void wechatSignIn() {
        // Builds the openid from a fresh number so each run is a new WeChat user; the avatar URL
        // and unionid are left empty.
        JShareInterface.setNextUserInfo("{\"openid\":\"o" + SignIn.newPhone() + "\",\"nickname\":\"微信用户\",\"sex\":1,"
                + "\"headimgurl\":\"\",\"unionid\":\"\"}");
        runner.launch(SpashActivity.class);
        click(runner, R.id.btn_ok);
        click(runner, R.id.iv_check);
        click(runner, R.id.btn_wechat_login);
        signedIn(next(runner, runner.current));
    }

    @Test
    public void smsSignInWithCountdown() {
        String phone = SignIn.newPhone();
        Activity routed = SignIn.sms(runner, phone);
        signedIn(routed);
        // The SMS flow must store the typed number on the session user.
        assertEquals(phone, UserSession.user.phone);
    }

    @Test
    public void emptyPhoneOrCodeRefused() {
        runner.launch(SpashActivity.class);
        click(runner, R.id.btn_ok);
        click(runner, R.id.iv_check);
        click(runner, R.id.btn_other_phone_login);
        Activity screen = runner.follow();
        assertEquals(LoginPhoneActivity.class, screen.getClass());
        // With no number typed, "get code" and "submit" give different toasts, so both checks are
        // asserted separately.
        click(runner, R.id.btn_get_code);
        assertEquals("请输入手机号", AppRunner.toast());
        click(runner, R.id.btn_bind);
        assertEquals("手机号不能为空", AppRunner.toast());
        String phone = SignIn.newPhone();
        type(screen, R.id.et_phone, phone);
        click(runner, R.id.btn_get_code);
        // The button label turning into the "…s后重新发送" countdown shows that the code request went
        // out.
        runner.waitFor(() -> ((android.widget.TextView) screen.findViewById(R.id.btn_get_code)).getText().toString().endsWith("s后重新发送"));
        String sent = AppRunner.backend().lastSmsCode(phone);
        click(runner, R.id.btn_get_code);                // during the countdown no second code is sent
        // Lets any pending request finish before comparing, so a second code sent by the repeat
        // tap would surface here.
        runner.settle();
        assertEquals(sent, AppRunner.backend().lastSmsCode(phone));
        // The number is now filled but the code is empty, so only the code check can refuse.
        click(runner, R.id.btn_bind);
        assertEquals("验证码不能为空", AppRunner.toast());
        assertEquals(screen, runner.follow());
    }

    @Test
    public void signInForSearchGoesOnToSearch() {
        Activity first = runner.launch(SpashActivity.class);
        click(runner, R.id.btn_ok);
        // a search with no one signed in opens sign-in so (BaseFragment.checkLoginAndSearch)
        first.startActivity(new Intent(first, LoginNewActivity.class).putExtra("is_go_search", true));
        runner.follow();
        click(runner, R.id.iv_check);
        click(runner, R.id.btn_other_phone_login);
        // After the SMS code, the is_go_search route goes to SearchActivity instead of the profile
        // wizard.
        assertEquals(SearchActivity.class, SignIn.smsCode(runner, runner.follow(), SignIn.newPhone()).getClass());
    }

    @Test
    public void autoSignInOnLaunch() {
        SignIn.freshUser(runner);
        String uid = UserSession.user.uid;
        // Only "auth" is kept: the IM sign-in, "signStr" and the session are dropped. The launcher
        // must therefore sign back in from the stored token alone, to the same uid, and store a
        // new "signStr".
        SPUtils.getInstance().remove("signStr");
        V2TIMManager.getInstance().logout(null);
        UserSession.user = null;
        assertEquals(MainActivity.class, launch().getClass());
        assertEquals(uid, V2TIMManager.getInstance().getLoginUser());
        assertTrue(SPUtils.getInstance().getString("signStr").length() > 0);
    }

    @Test
    public void profileWizardResumesAtTheFirstMissingStep() {
        SignIn.sms(runner, SignIn.newPhone());
        SignIn.nickname(runner, "小明");
        // btn_nv is the choice that later reads as sex "2"; after it the wizard moves on to the
        // birthday step.
        assertEquals(SetBirthdayActivity.class, SignIn.sex(runner, R.id.btn_nv).getClass());
        assertEquals(SetAvatarActivity.class, SignIn.birthday(runner).getClass());
        // launched again before the avatar is set: the launcher routes back to the avatar step
        assertEquals(SetAvatarActivity.class, launch().getClass());
        assertEquals(MainActivity.class, SignIn.avatar(runner).getClass());
        assertEquals("小明", UserSession.user.nickname);
        assertEquals("2", UserSession.user.sex);
        // The birthday SignIn.birthday submits, read back from the session.
        assertEquals("1980-01-01", UserSession.user.birth);
        assertTrue(UserSession.user.face.startsWith("http"));   // the avatar just set, in the session and the IM profile
    }

    @Test
    public void signOut() {
        SignIn.freshUser(runner);
        me(R.id.layout_logout);
        click(runner, R.id.btn_ok);
        // Signing out routes to LoginNewActivity, wipes "auth" and leaves no IM login user.
        runner.waitFor(() -> runner.follow() instanceof LoginNewActivity);
        assertEquals("", SPUtils.getInstance().getString("auth"));
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void deleteAccount() {
        SignIn.freshUser(runner);
        // Kept so the deleted account's token can be put back and replayed.
        String auth = SPUtils.getInstance().getString("auth");
        assertEquals(AboutAppActivity.class, me(R.id.layout_about_app).getClass());
        click(runner, R.id.btn_zhuxiao);
        click(runner, R.id.btn_ok);
        runner.waitFor(() -> runner.follow() instanceof LoginNewActivity);
        assertEquals("", SPUtils.getInstance().getString("auth"));
        // the deleted account's sign-in no longer works: the launcher drops it
        SPUtils.getInstance().put("auth", auth);
        assertEquals(LoginNewActivity.class, launch().getClass());
        assertEquals("", SPUtils.getInstance().getString("auth"));
    }

    @Test
    public void changePassword() {
        SignIn.freshUser(runner);
        String auth = SPUtils.getInstance().getString("auth");
        assertEquals(UserInfoActivity.class, me(R.id.layout_my_info).getClass());
        click(runner, R.id.btn_password);
        Activity screen = runner.follow();
        assertEquals(ChangePasswordActivity.class, screen.getClass());
        type(screen, R.id.et_password, "secret1");
        type(screen, R.id.et_rpassword, "secret2");
        click(runner, R.id.btn_next);
        // Mismatched entries are refused with a toast before any request is sent.
        assertEquals("两次输入密码不一致", AppRunner.toast());
        type(screen, R.id.et_rpassword, "secret1");
        click(runner, R.id.btn_next);
        runner.waitFor(screen::isFinishing);
        // A successful change stores a new "auth" value, which must differ from the one captured
        // before.
        assertNotEquals(auth, SPUtils.getInstance().getString("auth"));
    }

    @Test
    public void changePhone() {
        SignIn.freshUser(runner);
        String old = UserSession.user.phone;
        me(R.id.layout_my_info);
        click(runner, R.id.btn_mobile);
        assertEquals(BindPhoneInfoActivity.class, runner.follow().getClass());
        // The bound-number screen must show the current number before it can be changed.
        assertTrue(AppRunner.texts(runner.current).contains(old));
        click(runner, R.id.tv_change);
        Activity validate = runner.follow();
        assertEquals(ValidatePhoneActivity.class, validate.getClass());
        // The validation code goes to the old number; only after it is accepted does the bind
        // screen for the new number open.
        click(runner, R.id.btn_get_code);
        runner.waitFor(() -> AppRunner.backend().lastSmsCode(old) != null);
        type(validate, R.id.et_code, AppRunner.backend().lastSmsCode(old));
        click(runner, R.id.btn_next);
        Activity bind = next(runner, validate);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        String phone = SignIn.newPhone();
        type(bind, R.id.et_phone, phone);
        click(runner, R.id.btn_get_code);
        runner.waitFor(() -> AppRunner.backend().lastSmsCode(phone) != null);
        type(bind, R.id.et_code, AppRunner.backend().lastSmsCode(phone));
        click(runner, R.id.btn_bind);
        // Binding finishes the screen and updates the phone held in the session.
        runner.waitFor(bind::isFinishing);
        assertEquals(phone, UserSession.user.phone);
    }

    @Test
    public void realNameVerification() throws Exception {
        SignIn.freshUser(runner);
        Activity auth = me(R.id.layout_auth);
        assertEquals(AuthActivity.class, auth.getClass());
        click(runner, R.id.btn_check);
        type(auth, R.id.et_name, "张三");
        type(auth, R.id.et_cardno, "11010519491231002X");
        click(runner, R.id.btn_submit);
        // Submitting opens an external ACTION_VIEW page. The test loads that URL with "?done=1" to
        // complete it, then pauses and resumes the screen so it checks again and finishes.
        runner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        try (InputStream in = new URL(browser.getDataString() + "?done=1").openStream()) {
            in.readAllBytes();
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(auth);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(auth);
        runner.waitFor(auth::isFinishing);
    }

    @Test
    public void approveQrSignIn() {
        MainActivity main = SignIn.freshUser(runner);
        EventBus.getDefault().post(new SaoEvent());
        Intent scan = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "hiapp://qrcode_login/pc-" + SignIn.newPhone()));
        Activity qr = runner.follow();
        assertEquals(QRLoginActivity.class, qr.getClass());
        click(runner, R.id.btn_login);
        runner.waitFor(qr::isFinishing);
    }
}
