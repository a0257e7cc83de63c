/*
 * Drives the moments feed end to end under Robolectric against AppRunner's backend. Each test
 * signs fresh users in through the SMS login screen with signIn, then seeds friendships, posts,
 * likes and comments straight through AppRunner.api with the returned auth token. It then acts on
 * the UI and waits until the list and the backend agree. The helpers read views from
 * runner.current, so that field must point at the screen under test; tests set it back by hand
 * after following into another activity and returning. Every tap goes through click, which idles
 * the main looper afterwards so the tap's follow-up work has run.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.luck.picture.lib.PictureSelector;
import com.raldelia.jiaoyou.android.activity.HiUserInfoActivity;
import com.raldelia.jiaoyou.android.activity.JuBaoActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.NewShequActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.TieziActivity;
import com.raldelia.jiaoyou.android.activity.UserPageActivity;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.jzvd.Jzvd;
import androidx.test.platform.app.InstrumentationRegistry;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moments jobs, each from the start: fresh users sign in by SMS and land on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    /**
     * A fresh AppRunner per test; its current field is the activity in which list, row, texts and
     * click look for views.
     */
    @Rule
    public final AppRunner runner = new AppRunner();
    /**
     * One backend for every test, used to read the last SMS code sent to a phone and to build
     * absolute media URLs.
     */
    private final BackendServer backend = AppRunner.backend();

    /** The feed with paging, pull-to-refresh and the new-interaction banner; the cover; photos and video. */
    @Test
    public void feedCoverAndMedia() throws Exception {
        // Bob signs in first and Ann last, so Ann is the user the app shows for the rest of the
        // test; each array is {auth, uid}.
        String[] b = signIn("Bob");
        String[] a = signIn("Ann");
        // Ann adds Bob as a friend so Bob's twelve posts join her own in her feed: thirteen posts
        // in all.
        AppRunner.api(a[0], "user/add_friend", "target_uid", b[1]);
        String mine = AppRunner.api(a[0], "tiezi/public", "content", "mine").getString("nid");
        AppRunner.api(b[0], "tiezi/public", "content", "pic", "pics", "/uploads/x.jpg,/uploads/y.jpg");
        AppRunner.api(b[0], "tiezi/public", "content", "film", "pics", backend.url() + "/uploads/v.mp4");
        for (int i = 0; i < 10; i++) AppRunner.api(b[0], "tiezi/public", "content", "post " + i);
        // Bob's like on Ann's post is the single interaction that the "1条新消息" banner reports after
        // the refresh.
        AppRunner.api(b[0], "index/dianzan", "nid", mine);
        TwinklingRefreshLayout refresh = runner.current.findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        // Thirteen posts give 11 rows on the first page and 14 after a load-more, so one row is
        // not a post; the second refresh returning to 11 shows that a refresh replaces the list
        // rather than appending to it.
        runner.waitFor(() -> list().getCount() == 11 && texts().contains("1条新消息"));
        refresh.startLoadMore();
        runner.waitFor(() -> list().getCount() == 14);
        refresh.startRefresh();
        runner.waitFor(() -> list().getCount() == 11);

        // The cropper hands back this file on its next use; tapping the header image and then the
        // sheet's btn_delete button sends it, and the wait polls user/index until the cover is no
        // longer empty.
        CropImage.setNextResult(Uri.fromFile(file("cover.jpg")));
        runner.current.findViewById(R.id.iv_bg_header).performClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> !AppRunner.api(a[0], "user/index").getJSONObject("user_info").getString("cover").isEmpty());

        // Loads the second page again so that rows 11 and 12, the video post and the picture post,
        // can be built.
        refresh.startLoadMore();
        runner.waitFor(() -> list().getCount() == 14);
        assertEquals(View.VISIBLE, row(12).findViewById(R.id.rl_pinglun_main).getVisibility());   // pictures, no likes or comments
        GridView images = row(12).findViewById(R.id.gv_images);
        // Tapping the second thumbnail opens a preview dialog; exactly one view in it carries
        // y.jpg's absolute URL, so the stored relative path is shown with the server URL in front.
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
        AppRunner.idle();
        ArrayList<View> shown = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, backend.url() + "/uploads/y.jpg", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, shown.size());
        // The video row starts the Jzvd player on the same absolute URL the post was made with.
        row(11).findViewById(R.id.rl_video).performClick();
        AppRunner.idle();
        assertEquals(backend.url() + "/uploads/v.mp4", ((Jzvd) runner.current.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl());
    }

    /** Text and two pictures, then one video; an empty post is refused. */
    @Test
    public void publish() throws Exception {
        String[] a = signIn("Ann");
        Activity main = runner.current;
        // The picker and the camera need these permissions granted before the publish page can
        // pick media.
        shadowOf(AppRunner.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        runner.current.findViewById(R.id.btn_paizhao).performClick();
        Activity page = runner.follow();
        // Publishing with no text and no pictures is refused with a toast and the page stays open.
        click(R.id.tv_right);
        // The app's toasts (utilcode's ToastUtils) carry their text in a view of their own.
        assertEquals("发布内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText());
        // The picker returns this path on its next use; the grid counts its add cell too, so one
        // picture makes 2 cells and a second picture makes 3.
        PictureSelector.setNextResult(file("a.jpg").getPath());
        click(R.id.btn_add);
        GridView grid = page.findViewById(R.id.gridView);
        runner.waitFor(() -> grid.getAdapter().getCount() == 2);
        PictureSelector.setNextResult(file("b.png").getPath());
        // Position 1 is the add cell, which now sits after the first picture.
        grid.performItemClick(null, 1, 1);
        runner.waitFor(() -> grid.getAdapter().getCount() == 3);
        ((EditText) page.findViewById(R.id.et_content)).setText("two pictures");
        click(R.id.tv_right);
        runner.waitFor(page::isFinishing);
        JSONObject post = AppRunner.api(a[0], "index/index").getJSONArray("data").getJSONObject(0);
        assertEquals("two pictures", post.getString("title"));
        // Both uploads are stored in the order picked and keep their extensions, joined by a
        // comma.
        assertTrue(post.getString("pic").matches("/uploads/\\w+\\.jpg,/uploads/\\w+\\.png"));

        // runner.current moved on to the publish page, so the saved MainActivity is used to open
        // the next one.
        main.findViewById(R.id.btn_paizhao).performClick();
        Activity video = runner.follow();
        PictureSelector.setNextResult(file("clip.mp4").getPath());
        click(R.id.btn_add);
        // A video pick shows the rl_video preview in place of the picture grid.
        runner.waitFor(() -> video.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE);
        click(R.id.tv_right);
        runner.waitFor(video::isFinishing);
        assertTrue(AppRunner.api(a[0], "index/index").getJSONArray("data").getJSONObject(0).getString("pic").endsWith(".mp4"));
    }

    /** Like and unlike, comment and reply, and deleting them on the feed. */
    @Test
    public void likeCommentAndDeleteOnFeed() throws Exception {
        // Bob posts first and Ann second, so with the newest first Ann's post is row 1 and Bob's
        // is row 2.
        String[] b = signIn("Bob");
        String[] a = signIn("Ann");
        AppRunner.api(a[0], "user/add_friend", "target_uid", b[1]);
        AppRunner.api(b[0], "tiezi/public", "content", "hello");
        AppRunner.api(a[0], "tiezi/public", "content", "mine");
        ((TwinklingRefreshLayout) runner.current.findViewById(R.id.refreshLayout)).startRefresh();
        // Two posts make 3 rows, one more than the posts.
        runner.waitFor(() -> list().getCount() == 3);

        // Likes show as one avatar each in the row's pile_layout, so likes(2) counts Bob's post's
        // likers.
        popupButton(2, R.id.btn_zan);
        runner.waitFor(() -> likes(2) == 1);
        // Opened again on a post Ann has liked, the popup's like button reads 取消, and tapping it
        // removes the like.
        assertEquals("取消", ((TextView) popupButton(2, R.id.btn_zan)).getText());
        runner.waitFor(() -> likes(2) == 0);

        popupButton(2, R.id.btn_pinglun);
        send("nice");
        runner.waitFor(() -> comments(2).getChildCount() == 1);
        // Tapping a comment replies to its author; Ann replies to her own comment, so the new row
        // reads "Ann 回复 Ann".
        comments(2).getChildAt(0).performClick();
        send("thanks");
        runner.waitFor(() -> comments(2).getChildCount() == 2);
        assertEquals("Ann 回复 Ann", ((TextView) comments(2).getChildAt(1).findViewById(R.id.tv_pinglun_nickname)).getText().toString());

        // Long-pressing the reply and confirming deletes only that comment; long-pressing Ann's
        // own post in row 1 then deletes the post.
        comments(2).getChildAt(1).performLongClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> comments(2).getChildCount() == 1);
        row(1).performLongClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> list().getCount() == 2);
        // The backend keeps only Bob's post in Ann's feed.
        assertEquals(1, AppRunner.api(a[0], "index/index").getJSONArray("data").size());
    }

    /** The banner opens the likes and comments on my posts, then the post; deleting them there. */
    @Test
    public void newInteractionsAndPostPage() throws Exception {
        // Bob's like and comment count as two new interactions; Ann's own comment on her post is
        // not counted in "2条新消息".
        String[] b = signIn("Bob");
        String[] a = signIn("Ann");
        AppRunner.api(a[0], "user/add_friend", "target_uid", b[1]);
        String nid = AppRunner.api(a[0], "tiezi/public", "content", "mine").getString("nid");
        AppRunner.api(b[0], "index/dianzan", "nid", nid);
        AppRunner.api(b[0], "index/pinglun", "nid", nid, "content", "hi");
        AppRunner.api(a[0], "index/pinglun", "nid", nid, "content", "me too");
        ((TwinklingRefreshLayout) runner.current.findViewById(R.id.refreshLayout)).startRefresh();
        runner.waitFor(() -> texts().contains("2条新消息"));
        Activity main = runner.current;
        // The banner opens NewShequActivity, which lists Bob's like and his comment "hi".
        click(R.id.tv_top);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Activity shequ = runner.follow();
        assertTrue(shequ instanceof NewShequActivity);
        runner.waitFor(() -> list().getCount() == 2);
        assertTrue(texts().containsAll(List.of("Bob", "hi")));
        // Resuming the interactions page must not load its list a second time: the count still
        // reads 2 after a wait, half a second and an idle.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shequ);
        runner.waitFor(() -> list().getCount() == 2);
        Thread.sleep(500);
        AppRunner.idle();
        assertEquals(2, list().getCount());

        // The first interaction opens TieziActivity for Ann's post, showing both comments.
        list().performItemClick(null, 0, 0);
        Activity post = runner.follow();
        assertTrue(post instanceof TieziActivity);
        runner.waitFor(() -> list().getCount() == 1 && comments(0).getChildCount() == 2);
        ((ViewGroup) row(0).findViewById(R.id.pile_layout)).getChildAt(0).performClick();
        Activity page = runner.follow();
        assertTrue(page instanceof HiUserInfoActivity);
        runner.waitFor(() -> texts().contains("Bob"));
        page.finish();
        runner.follow();
        // Following back does not make the post page current, so it is set by hand before the
        // helpers are used on it.
        runner.current = post;
        // Comment 1 is Ann's "me too"; deleting it leaves Bob's "hi".
        comments(0).getChildAt(1).performLongClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> comments(0).getChildCount() == 1);
        row(0).performLongClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> list().getCount() == 0);
        // Deleting the post on its own page removes it from the backend too.
        assertEquals(0, AppRunner.api(a[0], "index/index").getJSONArray("data").size());
    }

    /** A user from the feed, that user's page with block, unblock and report; deleting on my own page. */
    @Test
    public void userPages() throws Exception {
        String[] b = signIn("Bob");
        String[] a = signIn("Ann");
        Activity main = runner.current;
        AppRunner.api(a[0], "user/add_friend", "target_uid", b[1]);
        AppRunner.api(b[0], "tiezi/public", "content", "yo");
        String nid = AppRunner.api(a[0], "tiezi/public", "content", "mine").getString("nid");
        AppRunner.api(a[0], "index/pinglun", "nid", nid, "content", "c1");
        AppRunner.api(b[0], "index/dianzan", "nid", nid);
        ((TwinklingRefreshLayout) runner.current.findViewById(R.id.refreshLayout)).startRefresh();
        runner.waitFor(() -> list().getCount() == 3);
        // Row 2 is Bob's "yo" post; tapping his name opens his user page.
        row(2).findViewById(R.id.tv_username).performClick();
        Activity page = runner.follow();
        assertTrue(page instanceof HiUserInfoActivity);
        runner.waitFor(() -> texts().containsAll(List.of("Bob", "yo", "加入黑名单")));
        // Each block or unblock is confirmed with btn_tongyi, and the button text flips between
        // 加入黑名单 and 取消黑名单.
        click(R.id.btn_add_block);
        click(R.id.btn_tongyi);
        runner.waitFor(() -> texts().contains("取消黑名单"));
        assertEquals(1, AppRunner.api(a[0], "blacklist/my_blacklist").getJSONArray("data").size());
        click(R.id.btn_add_block);
        click(R.id.btn_tongyi);
        runner.waitFor(() -> texts().contains("加入黑名单"));
        // The report page takes a reason and finishes once it is sent.
        click(R.id.btn_jubao);
        Activity report = runner.follow();
        assertTrue(report instanceof JuBaoActivity);
        ((EditText) report.findViewById(R.id.et_content)).setText("spam");
        click(R.id.btn_right);
        runner.waitFor(report::isFinishing);

        // Back to the saved MainActivity to open Ann's own page from the Me tab.
        runner.current = main;
        click(R.id.tab_me);
        click(R.id.layout_user_page);
        Activity mine = runner.follow();
        assertTrue(mine instanceof UserPageActivity);
        // MainActivity is paused while Ann's page is in front; the single-start check further down
        // is made under this state.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Ann's page lists her one post with her comment c1, and Bob's like in its pile.
        runner.waitFor(() -> list().getCount() == 1 && comments(0).getChildCount() == 1);
        ((ViewGroup) row(0).findViewById(R.id.pile_layout)).getChildAt(0).performClick();
        Activity bob = runner.follow();
        assertTrue(bob instanceof HiUserInfoActivity);
        runner.waitFor(() -> texts().contains("yo"));
        row(1).findViewById(R.id.tv_username).performClick();   // only the page in front opens Bob's page again
        // Exactly one start was queued: the first read takes it and the second finds none.
        assertTrue(shadowOf(AppRunner.app()).getNextStartedActivity() != null && shadowOf(AppRunner.app()).getNextStartedActivity() == null);
        bob.finish();
        runner.follow();
        // After leaving Bob's page, Ann's page is made current again by hand before deleting the
        // comment and then the post.
        runner.current = mine;
        comments(0).getChildAt(0).performLongClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> comments(0).getChildCount() == 0);
        row(0).performLongClick();
        click(R.id.btn_delete);
        runner.waitFor(() -> list().getCount() == 0);
    }

    /**
     * Every list screen here uses the id listView, so this serves the feed, the interactions, the
     * post and the user pages.
     */
    private AbsListView list() {
        return runner.current.findViewById(R.id.listView);
    }

    /** The row at this position of the current list, built by the screen's own adapter. */
    private View row(int position) {
        ListAdapter adapter = list().getAdapter();
        return adapter.getView(position, null, list());
    }

    /**
     * The layout holding one child per comment of that row.
     */
    private ViewGroup comments(int position) {
        return row(position).findViewById(R.id.ll_pinglun);
    }

    /**
     * Number of likers, one avatar each, on that row.
     */
    private int likes(int position) {
        return ((ViewGroup) row(position).findViewById(R.id.pile_layout)).getChildCount();
    }

    /** Opens the row's like/comment popup and taps one of its buttons. */
    private View popupButton(int position, int id) {
        // Robolectric records the popup the row opens; idling afterwards lets the button's request
        // and the list update run.
        row(position).findViewById(R.id.btn_more).performClick();
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        View button = popup.getContentView().findViewById(id);
        button.performClick();
        AppRunner.idle();
        return button;
    }

    /**
     * The comment box and its send button are on the current screen, so send must follow a tap
     * that opened the input.
     */
    private void send(String text) {
        ((EditText) runner.current.findViewById(R.id.et_pinglun)).setText(text);
        click(R.id.btn_send);
    }

    private List<String> texts() {
        return AppRunner.texts(runner.current);
    }

    /**
     * Writes a small file named after its argument into the app's cache so the picker and cropper
     * results point at a real path.
     */
    private static File file(String name) throws Exception {
        File f = new File(AppRunner.app().getCacheDir(), name);
        Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Signs a fresh user in through the app's SMS screen and completes the profile; ends on MainActivity, returns {auth, uid}. */
    private String[] signIn(String nickname) {
        SPUtils.getInstance().remove("auth");
        SPUtils.getInstance().remove("signStr");
        Activity login = runner.launch(SpashActivity.class);
        View ok = login.findViewById(R.id.btn_ok);
        if (ok != null) ok.performClick();
        click(R.id.iv_check);
        click(R.id.btn_other_phone_login);
        Activity sms = runner.follow();
        // A random eleven-digit number starting 139, zero-padded: nextInt returning 4217 gives
        // 13900004217.
        String phone = "139" + String.format("%08d", new Random().nextInt(100_000_000));
        ((EditText) sms.findViewById(R.id.et_phone)).setText(phone);
        click(R.id.btn_get_code);
        // The backend records the code it sends, and the test types that code in.
        runner.waitFor(() -> backend.lastSmsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.et_code)).setText(backend.lastSmsCode(phone));
        click(R.id.btn_bind);
        // A new account lands on AddNikeNameActivity; the profile is filled through the API
        // instead, and a second launch of the splash screen then reaches MainActivity.
        runner.waitFor(() -> runner.follow() instanceof AddNikeNameActivity);
        String auth = SPUtils.getInstance().getString("auth");
        AppRunner.api(auth, "user/save_my_info", "nickname", nickname, "sex", "2", "birth", "1995-05-05");
        AppRunner.api(auth, "user/upload_face", "pic", "data:image/png;base64,iVBORw0KGgo=");
        runner.launch(SpashActivity.class);
        runner.waitFor(() -> runner.follow() instanceof MainActivity);
        // The uid comes from user/index, read with the same auth.
        return new String[]{auth, AppRunner.api(auth, "user/index").getJSONObject("user_info").getString("uid")};
    }

    /** Taps a view of the current screen as a person does: xUtils drops a tap within 300 ms of the last one. */
    private void click(int id) {
        // The view is taken from runner.current, so a tap always lands on the screen the test
        // follows.
        AppRunner.tap(runner.current.findViewById(id));
        AppRunner.idle();
    }
}
