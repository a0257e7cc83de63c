/*
 * Drives the wallet, recharge, withdrawal and store screens end to end under Robolectric against
 * AppRunner's backend. Each test signs in a fresh user, by SMS code or by WeChat when no phone is
 * given, and opens the wallet or the store from the Me tab of MainActivity. It then checks the
 * screens against backend state read with AppRunner.api. Payment and share SDK calls are steered
 * through static fields and setters (PayTask.lastOrderInfo, JShareInterface.setNextUserInfo) that
 * must be set before the tap that uses them. A new user starts with 100 coins and one record, the
 * sign-up gift.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.MyBalanceActivity;
import com.raldelia.jiaoyou.android.activity.PayActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.StoreActivity;
import com.raldelia.jiaoyou.android.activity.StoreRecodeActivity;
import com.raldelia.jiaoyou.android.activity.WithdrawActivity;
import com.raldelia.jiaoyou.android.activity.me.BindPhoneActivity;
import com.raldelia.jiaoyou.android.activity.me.ValidatePhoneActivity;
import com.raldelia.jiaoyou.android.base.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import cn.jiguang.share.android.api.JShareInterface;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and the store, each from the start through a fresh signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class WalletStoreTest {
    /**
     * Feeds both the phone numbers and the WeChat openids.
     */
    private static final Random RND = new Random();
    @Rule
    public final AppRunner runner = new AppRunner();

    @Test
    public void balanceShowsHistoryAndPagesOn() throws Exception {
        String phone = newPhone();
        String auth = signIn(phone);
        // 20 withdrawals of 1 coin after re-proving the phone: 21 records, two pages of 20
        AppRunner.api(auth, "login/get_sms_code", "phone", phone);
        AppRunner.api(auth, "login/bind_phone", "phone_token", phone, "sms_code", AppRunner.backend().lastSmsCode(phone));
        for (int i = 0; i < 20; i++) {
            assertEquals(200, AppRunner.api(auth, "index/tixian", "account", "a@b.c", "name", "王五", "coin", "1").getIntValue("state"));
        }
        MyBalanceActivity wallet = openWallet();
        ListView list = wallet.findViewById(R.id.listView);
        // 100 coins less 20 withdrawals of 1 gives 80, and the first page holds 20 records.
        runner.waitFor(() -> "80".equals(text(wallet, R.id.tv_balance)) && wallet.adapter.getCount() == 20);
        assertTrue(AppRunner.texts(wallet).containsAll(java.util.List.of("提现到支付宝 a@b.c", "-1")));

        ((TwinklingRefreshLayout) wallet.findViewById(R.id.refreshLayout)).startLoadMore();
        // The load-more fetches the 21st record and moves the adapter to page 2.
        runner.waitFor(() -> wallet.adapter.getCount() == 21);
        assertEquals(2, wallet.adapter.page);
        View last = list.getAdapter().getView(21, null, list);   // position 0 is the balance header
        // The oldest record, the sign-up gift of 100, comes last.
        assertEquals("新用户注册赠送", ((TextView) last.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+100", ((TextView) last.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void alipayRechargeStaysUnpaid() throws Exception {
        String auth = signIn(newPhone());
        MyBalanceActivity wallet = openWallet();
        click(wallet, R.id.btn_cz);
        PayActivity pay = (PayActivity) runner.follow();
        GridView grid = pay.findViewById(R.id.gridView);
        // Four recharge items; the first is preselected, so the total reads 6元 before any tap and
        // 30元 after tapping the second.
        runner.waitFor(() -> grid.getAdapter().getCount() == 4 && "100".equals(text(pay, R.id.tv_balance)));
        assertEquals("6元", text(pay, R.id.tv_total));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("30元", text(pay, R.id.tv_total));

        // Cleared first so the wait only ends on an order from this tap.
        PayTask.lastOrderInfo = null;
        click(pay, R.id.btn_ok);
        // the order string for item 2 reaches the Alipay stand-in, which answers unpaid
        runner.waitFor(() -> PayTask.lastOrderInfo != null);
        // The order string is URL-encoded, so the amount appears with its quotes and colon
        // escaped, as total_amount":"30.00.
        assertTrue(PayTask.lastOrderInfo.contains("total_amount%22%3A%2230.00"));
        // An unpaid order changes nothing: still 100 coins and one record.
        assertEquals("100", AppRunner.api(auth, "index/qianbao_info").getString("my_coin"));
        assertEquals("1", AppRunner.api(auth, "index/qianbao_list").getString("total"));
    }

    @Test
    public void orderNumberRedeemRefusesEmptyAndUnpaid() throws Exception {
        String auth = signIn(newPhone());
        MyBalanceActivity wallet = openWallet();
        click(wallet, R.id.btn_cz);
        PayActivity pay = (PayActivity) runner.follow();
        // ll_taobao switches the page to redeeming by order number; an empty number is refused by
        // a toast.
        click(pay, R.id.ll_taobao);
        click(pay, R.id.btn_ok);
        AppRunner.idle();
        assertEquals("订单号不能为空", AppRunner.toast());

        // an Alipay order of this user that was never paid can't be redeemed either
        String order = AppRunner.api(auth, "index/zfb_recharge", "id", "1").getString("data");
        // Keeps only the digits after out_trade_no=: "…out_trade_no=12345&…" gives "12345"; with
        // no match the whole string stays.
        String no = order.replaceAll(".*out_trade_no=(\\d+).*", "$1");
        ((EditText) pay.findViewById(R.id.et_dingdanhao)).setText(no);
        click(pay, R.id.btn_ok);
        runner.waitFor(() -> "订单不存在或未支付".equals(AppRunner.toast()));
        // A refused number stays in the field, and the balance is unchanged.
        assertEquals(no, text(pay, R.id.et_dingdanhao));
        assertEquals("100", AppRunner.api(auth, "index/qianbao_info").getString("my_coin"));
    }

    @Test
    public void withdrawAsksToValidatePhoneOnceThenLowersBalance() throws Exception {
        String phone = newPhone();
        String auth = signIn(phone);
        MyBalanceActivity wallet = openWallet();
        click(wallet, R.id.btn_tx);
        WithdrawActivity withdraw = (WithdrawActivity) runner.follow();
        runner.waitFor(() -> "当前陌鱼币：100个".equals(text(withdraw, R.id.tv_now_coin)));
        fillWithdraw(withdraw, "30");
        click(withdraw, R.id.btn_submit);
        // The first submit opens phone validation instead of withdrawing, and the balance stays at
        // 100.
        runner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
        ValidatePhoneActivity validate = (ValidatePhoneActivity) runner.follow();
        assertEquals(phone, text(validate, R.id.tv_phone));
        assertEquals("100", AppRunner.api(auth, "index/qianbao_info").getString("my_coin"));

        // The sign-in code is kept so the wait below ends only when a new code has been sent.
        String signInCode = AppRunner.backend().lastSmsCode(phone);
        click(validate, R.id.btn_get_code);
        runner.waitFor(() -> !signInCode.equals(AppRunner.backend().lastSmsCode(phone)));
        ((EditText) validate.findViewById(R.id.et_code)).setText(AppRunner.backend().lastSmsCode(phone));
        click(validate, R.id.btn_next);
        runner.waitFor(validate::isFinishing);
        // Robolectric does not deliver the result by itself, so validate's result code is handed
        // back to withdraw with the intent that started it.
        shadowOf(withdraw).receiveResult(shadowOf(withdraw).getNextStartedActivityForResult().intent,
                shadowOf(validate).getResultCode(), null);
        assertTrue((Boolean) ReflectionHelpers.getField(withdraw, "validated"));

        // Once validated, a second submit withdraws at once: 100 − 30 = 70, and the amount field
        // is cleared.
        fillWithdraw(withdraw, "30");
        click(withdraw, R.id.btn_submit);
        runner.waitFor(() -> "当前陌鱼币：70个".equals(text(withdraw, R.id.tv_now_coin)));
        assertEquals("", text(withdraw, R.id.et_total));
        // the pending withdrawal shows in tixian_list: the next visit is told so
        withdraw.finish();
        click(wallet, R.id.btn_tx);
        WithdrawActivity again = (WithdrawActivity) runner.follow();
        // A new withdrawal page sees the pending withdrawal and clears tixianAllowed.
        runner.waitFor(() -> !(Boolean) ReflectionHelpers.getField(again, "tixianAllowed"));
    }

    @Test
    public void withdrawWithoutPhoneGoesToBindPhone() throws Exception {
        // A WeChat user has no phone, so submitting a withdrawal shows a toast and opens
        // BindPhoneActivity.
        signIn(null);
        MyBalanceActivity wallet = openWallet();
        click(wallet, R.id.btn_tx);
        WithdrawActivity withdraw = (WithdrawActivity) runner.follow();
        fillWithdraw(withdraw, "10");
        click(withdraw, R.id.btn_submit);
        AppRunner.idle();
        assertEquals("请先绑定手机号", AppRunner.toast());
        assertEquals(BindPhoneActivity.class, runner.follow().getClass());
    }

    @Test
    public void storeGridAndExchangeRecords() throws Exception {
        signIn(newPhone());
        noOutsideImages();   // the store's placeholder image lives on an outside host
        MainActivity main = (MainActivity) runner.current;
        click(main, R.id.tab_me);
        AppRunner.idle();
        click(main, R.id.layout_store);
        StoreActivity store = (StoreActivity) runner.follow();
        assertEquals("商城", text(store, R.id.tv_title_bar));
        // The store grid holds 20 items and the exchange records 10.
        assertEquals(20, store.adapter.getCount());
        click(store, R.id.btn_record);
        StoreRecodeActivity records = (StoreRecodeActivity) runner.follow();
        assertEquals("兑换记录", text(records, R.id.tv_title_bar));
        assertEquals(10, records.listView.getAdapter().getCount());
        // Glide's registry lives in its singleton, so tearing it down keeps the blocking loader
        // out of later tests.
        Glide.tearDown();
    }

    // ---- helpers ----

    /**
     * Signs in a fresh user from the start: by SMS code on LoginPhoneActivity, or (phone null) by WeChat;
     * fills the profile on the backend (user/save_my_info, user/upload_face) and ends on MainActivity.
     */
    private String signIn(String phone) throws Exception {
        AppRunner.backend();
        SPUtils.getInstance().clear();   // utilcodex keeps its preferences across tests
        Activity login = runner.launch(SpashActivity.class);
        // iv_check is ticked before either way of signing in.
        click(login, R.id.iv_check);
        if (phone != null) {
            click(login, R.id.btn_other_phone_login);
            LoginPhoneActivity sms = (LoginPhoneActivity) runner.follow();
            ((EditText) sms.findViewById(R.id.et_phone)).setText(phone);
            click(sms, R.id.btn_get_code);
            runner.waitFor(() -> AppRunner.backend().lastSmsCode(phone) != null);
            ((EditText) sms.findViewById(R.id.et_code)).setText(AppRunner.backend().lastSmsCode(phone));
            click(sms, R.id.btn_bind);
        } else {
            // A random openid makes each WeChat sign-in a new user.
            JShareInterface.setNextUserInfo("{\"openid\":\"o" + RND.nextLong() + "\",\"nickname\":\"微信用户\",\"sex\":1,\"headimgurl\":\"\",\"unionid\":\"\"}");
            click(login, R.id.btn_wechat_login);
        }
        // Waits until the app queues its next screen, by then the app has stored auth in SPUtils.
        runner.waitFor(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
        String auth = SPUtils.getInstance().getString("auth");
        AppRunner.api(auth, "user/save_my_info", "nickname", "钱包用户", "sex", "2", "birth", "1995-05-05");
        AppRunner.api(auth, "user/upload_face", "pic", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        // Profile filled through the API, the sign-in then ends on MainActivity.
        runner.waitFor(() -> runner.follow() instanceof MainActivity);
        return auth;
    }

    /** Glide fails every URL load here instead of reaching outside this machine. */
    private static void noOutsideImages() {
        // Replaces the loader for GlideUrl to InputStream; handles accepts every URL and each
        // fetch fails at once with an IOException naming it.
        Glide.get(AppRunner.app()).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory f) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override public LoadData<InputStream> buildLoadData(GlideUrl url, int w, int h, Options o) {
                        return new LoadData<>(url, new DataFetcher<InputStream>() {
                            @Override public void loadData(Priority p, DataCallback<? super InputStream> cb) { cb.onLoadFailed(new IOException("blocked: " + url)); }
                            @Override public void cleanup() { }
                            @Override public void cancel() { }
                            @Override public Class<InputStream> getDataClass() { return InputStream.class; }
                            @Override public DataSource getDataSource() { return DataSource.REMOTE; }
                        });
                    }
                    @Override public boolean handles(GlideUrl url) { return true; }
                };
            }
            @Override public void teardown() { }
        });
    }

    /**
     * The Me tab needs an idle before its wallet entry can be tapped.
     */
    private MyBalanceActivity openWallet() throws InterruptedException {
        MainActivity main = (MainActivity) runner.current;
        click(main, R.id.tab_me);
        AppRunner.idle();
        click(main, R.id.layout_my_balance);
        return (MyBalanceActivity) runner.follow();
    }

    /** A tap: xUtils drops a click that comes within 300 ms (wall clock) of the one before. */
    private static void click(Activity a, int id) throws InterruptedException {
        AppRunner.tap(a.findViewById(id));
        AppRunner.idle();
    }

    /**
     * Name and account are fixed; only the coin amount differs between calls.
     */
    private static void fillWithdraw(Activity a, String coin) {
        ((EditText) a.findViewById(R.id.et_total)).setText(coin);
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_account)).setText("zhang@alipay.test");
    }

    /**
     * Eleven digits starting 139, zero-padded: nextInt returning 4217 gives 13900004217.
     */
    private static String newPhone() {
        return "139" + String.format("%08d", RND.nextInt(100_000_000));
    }

    /**
     * Reads the text of a TextView or EditText with that id as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
