/*
 * Shows one user's profile: a header with avatar, nickname, post count and blacklist and report
 * buttons sits above a paged list of that user's posts, with a comment bar at the bottom. Each
 * loadData call asks the server for the user's info and the next page of posts and appends them to
 * the TieziListAdapter, and onResume calls reflash every time the page comes to the front. Row
 * actions arrive as EventBus events. Their handlers store the chosen post or comment with
 * replyMode or deleteMode, and later the send button or the delete dialog acts on that stored
 * choice. Most handlers first check that this activity is on top of ActivityStack, so instances
 * behind it ignore the shared events.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.TieziListAdapter;
import com.raldelia.jiaoyou.android.base.ActivityStack;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.view.PictureConfigHelper;
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.DeletePinglunEvent;
import com.raldelia.jiaoyou.android.event.GoUserPageEvent;
import com.raldelia.jiaoyou.android.event.ImageShowEvent;
import com.raldelia.jiaoyou.android.event.PinglunCommentEvent;
import com.raldelia.jiaoyou.android.event.PinglunDeleteHttpEvent;
import com.raldelia.jiaoyou.android.event.PinglunTieZiEvent;
import com.raldelia.jiaoyou.android.event.TieziLongClickEvent;
import com.raldelia.jiaoyou.android.event.UpdateEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;
import com.raldelia.jiaoyou.android.view.ValidateAlertView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class UserPageActivity extends BaseListActivity {

    public static final String TAG = "MyFragment";

    /**
     * These values serve both replyMode and deleteMode: 1 targets a post, 2 targets a comment.
     */
    public static final int MODE_TIEZI = 1;
    public static final int MODE_COMMENT = 2;

    /**
     * The header views are looked up in onCreate from the separately inflated headerView, not
     * injected, because they are not part of the content layout.
     */
    private TextView blockButton;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView fansView;
    private TextView publishView;

    /**
     * Read from the "is_me" extra. When true the header is never added to the list and the title
     * bar is shown instead.
     */
    private boolean isMyPage;
    private String userId;
    private UserBean userBean;

    private ViewGroup headerView;
    @ViewInject(R.id.rl_send)
    private ViewGroup sendLayout;
    @ViewInject(R.id.et_pinglun)
    private EditText commentInput;
    @ViewInject(R.id.rl_title)
    private View titleLayout;
    @ViewInject(R.id.btn_send)
    private TextView sendButton;
    /**
     * Set only by the two comment events. Its default of 0 matches neither mode, so send does
     * nothing until one of those events has fired.
     */
    private int replyMode;
    private TieZiBean selectedTieZi;
    private PinglunBean selectedComment;

    /**
     * Static, so every UserPageActivity instance shares one value and it outlives any single page.
     * It starts as MODE_TIEZI.
     */
    private static int deleteMode = MODE_TIEZI;

    @Event(value = {R.id.btn_send})
    private void sendPinglun(View view) {
        // StringUtils.isEmpty rejects only null or zero-length text, so input made only of spaces
        // is still sent.
        String content = commentInput.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showTextToast("评论内容不能为空");
            return;
        }

        // A comment on a post sends only nid. A reply to a comment also sends comment_id, at 133,
        // so the server can attach it to that comment.
        if (replyMode == MODE_TIEZI) {
            if (selectedTieZi == null) return;
            ApiRequest request = ApiRequest.create();
            request.setUrl("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedTieZi.nid);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keyboard hiding, clearing the input and closing the bar all run
                            // before the list check, so they happen even when the server returns
                            // no comments.
                            hideKeyboard();
                            commentInput.setText("");
                            sendLayout.setVisibility(View.GONE);
                            List<PinglunBean> pinglunBeans = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                            if (pinglunBeans == null || pinglunBeans.isEmpty()) return;
                            ((TieziListAdapter) adapter).updateComments(pinglunBeans.get(0), pinglunBeans);
                        }
                    });
                }

                // Failures are ignored here, so the typed text and the open bar stay as they were
                // and the user can send again.
                @Override
                public void onError(String err) {

                }
            });
            request.send();

        } else if (replyMode == MODE_COMMENT) {
            if (selectedComment == null) return;
            ApiRequest request = ApiRequest.create();
            request.setUrl("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedComment.nid);
            request.addParam("comment_id", selectedComment.comment_id);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            commentInput.setText("");
                            sendLayout.setVisibility(View.GONE);
                            List<PinglunBean> pinglunBeans = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                            if (pinglunBeans == null || pinglunBeans.isEmpty()) return;
                            ((TieziListAdapter) adapter).updateComments(pinglunBeans.get(0), pinglunBeans);
                        }
                    });
                }

                @Override
                public void onError(String err) {

                }
            });
            request.send();
        }
    }

    /**
     * Chooses its branch from the static deleteMode, which the long-press and delete-comment
     * handlers set before the dialog's delete button can be pressed.
     */
    private void deleteSelected() {
        if (deleteMode == MODE_TIEZI) {
            if (selectedTieZi == null) return;
            ApiRequest request = ApiRequest.create();
            request.setUrl("/api.php?mod=tiezi&extra=delete");
            request.addParam("nid", selectedTieZi.nid);
            request.setCallback(new ApiRequest.Callback() {

                @Override
                public void onSuccess(HttpResponse response) {
                    stopReflash();
                    // A post is removed locally only when the code is 200 and response.dataList is
                    // non-empty. Any other reply leaves the list unchanged.
                    if (response.code == 200) {
                        List<TieZiBean> tieziList = (List<TieZiBean>) response.dataList;
                        if (tieziList != null && tieziList.size() > 0) {
                            // The row is removed from adapter.data inside the callback. Only the
                            // redraw is posted to the UI thread.
                            adapter.data.remove(selectedTieZi);
                            selectedTieZi = null;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String err) {
                    stopReflash();
                }
            });
            request.send();

        } else if (deleteMode == MODE_COMMENT) {
            if (selectedComment == null) return;
            ApiRequest request = ApiRequest.create();
            request.setUrl("/api.php?mod=index&extra=delete_pinglun");
            request.addParam("nid", selectedComment.nid);
            request.addParam("comment_id", selectedComment.comment_id);
            request.parseList("pinglun_list", PinglunBean.class);
            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // Instead of updating the adapter directly, this posts PinglunDeleteHttpEvent.
                    // handlePinglunDeleteEvent receives it, with no top-of-stack check, so every
                    // registered instance updates its list.
                    if (response.code == 200) {
                        List<PinglunBean> pinglunBeans = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                        EventBus.getDefault().post(new PinglunDeleteHttpEvent(selectedComment, pinglunBeans));
                    }
                }

                @Override
                public void onError(String err) {

                }
            });
            request.send();
        }
    }

    public void hideKeyboard() {
        // The check accepts any UserPageActivity on top, not only this instance. peekDecorView
        // returns null while the window has no decor yet, which is why that case skips hiding.
        if (!(ActivityStack.getInstance().peek() instanceof UserPageActivity)) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LogUtils.printLog("bbbb");
    }

    public void showKeyboard(EditText editText) {
        if (!(ActivityStack.getInstance().peek() instanceof UserPageActivity)) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already
        // showing can close it instead of showing it.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        LogUtils.printLog("ssss");
    }

    @Subscribe
    public void handUpdate(UpdateEvent event) {
        // No top-of-stack check here: any UpdateEvent redraws the rows of every registered
        // instance.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Subscribe
    public void onHandlePinglunEvent(PinglunTieZiEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;   // only the page in front acts on its rows
        selectedTieZi = (TieZiBean) event.data;
        replyMode = MODE_TIEZI;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.VISIBLE);
                showKeyboard(commentInput);
            }
        });
    }

    @Subscribe
    public void onHandlePinglunComEvent(PinglunCommentEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        // A reply to a comment. replyMode switches to MODE_COMMENT so the next send includes
        // comment_id.
        selectedComment = (PinglunBean) event.data;
        replyMode = MODE_COMMENT;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.VISIBLE);
                showKeyboard(commentInput);
            }
        });
    }

    @Subscribe
    public void handlePinglunDeleteEvent(PinglunDeleteHttpEvent event) {
        // The comment and list come from the event built at 206. Under EventBus's default posting
        // mode this runs on the posting thread, and nothing here switches to the UI thread.
        PinglunBean bean = event.nowPinglun;
        List<PinglunBean> pinglunBeans = (List<PinglunBean>) event.data;
        ((TieziListAdapter) adapter).updateComments(bean, pinglunBeans);
    }

    @Subscribe
    public void onHandleLongClickEvent(TieziLongClickEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        selectedTieZi = (TieZiBean) event.data;
        // A long press on a post always switches the shared deleteMode back to posts.
        deleteMode = MODE_TIEZI;
        showDeleteDialog();
    }

    @Subscribe
    public void handDeletePinglun(DeletePinglunEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        selectedComment = (PinglunBean) event.data;
        // The dialog is shown before deleteMode is set. This still works because deleteSelected
        // runs only when the delete button is clicked, which happens after this method has
        // returned.
        showDeleteDialog();
        deleteMode = MODE_COMMENT;
    }

    @Subscribe
    public void onHandleImageShow(ImageShowEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        TieZiBean tieZiBean = (TieZiBean) event.data;
        int position = event.position;
        String[] pictureUrl = tieZiBean.pic.split(",");
        List<LocalMedia> mediaList = new ArrayList<>();
        for (int i = 0; i < pictureUrl.length; i++) {
            LocalMedia media = new LocalMedia();
            String url = pictureUrl[i];
            if (!url.startsWith("http")) {
                url = AppConfig.BASE_URL + url;
            }
            url = url.replace("uploaupload_pic", "upload_pic");
            LogUtils.printLog(url);
            media.setPath(url);
            mediaList.add(media);
        }

        // The position from the event picks which image the external preview opens on first.
        PictureSelector.create(this)
                .theme(R.style.picture_default_style)
                .imageEngine(PictureConfigHelper.getImageEngine())
                .openExternalPreview(position, mediaList);
    }


    @Subscribe
    public void goUserPageEvent(GoUserPageEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        String uid = (String) event.data;
        // Tapping your own uid does nothing. Any other uid opens HiUserInfoActivity with that uid.
        if (!uid.equals(UserSession.user.uid)) {
            Intent intent = new Intent(UserPageActivity.this, HiUserInfoActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    /**
     * isAdd picks both the dialog title and, through the confirm button, which blacklist request
     * is sent.
     */
    private void showBlacklistDialog(boolean isAdd) {
        ValidateAlertView validateAlertView = new ValidateAlertView(this);
        final ValidateAlertView alertView = validateAlertView;
        TextView titleView = (TextView) alertView.findViewById(R.id.tv_alert_title);
        if (isAdd) {
            titleView.setText("确定加入黑名单?");
        } else {
            titleView.setText("确定取消黑名单?");
        }
        // Both the refuse button and the background dismiss the dialog without sending anything.
        alertView.findViewById(R.id.btn_jujue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        alertView.findViewById(R.id.bg_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        alertView.findViewById(R.id.btn_tongyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                // 拉黑或者取消拉黑
                requestBlacklist(isAdd);
            }
        });
        // Only the show call is posted to the UI thread. The listeners are already attached by
        // then.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertView.show();
            }
        });
    }

    private void showDeleteDialog() {
        DeleteTieziAlertView alertView = new DeleteTieziAlertView(this);
        final DeleteTieziAlertView dialog = alertView;
        dialog.show();
        // Listeners are attached after show. That order works because clicks can only be handled
        // after this method returns.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelected();
            }
        });
    }

    // 拉黑或者取消
    private void requestBlacklist(boolean isAdd) {
        // userBean is only filled by a loadData response. Before the first response arrives this
        // does nothing.
        if (userBean == null) return;
        ApiRequest request = ApiRequest.create();
        if (isAdd) {
            request.setUrl("/api.php?mod=blacklist&extra=add_blacklist");
        } else {
            request.setUrl("/api.php?mod=blacklist&extra=cancel_blacklist");
        }
        // Both endpoints take the same target_uid parameter. Only the URL differs.
        request.addParam("target_uid", userBean.uid);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // 刷新界面
                reflash();
            }

            @Override
            public void onError(String err) {

            }
        });
        request.send();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uid of the user whose page is shown. It is sent as target_uid on every loadData
        // request.
        userId = getIntent().getStringExtra("uid");
        isMyPage = getIntent().getBooleanExtra("is_me", false);
        // The header is inflated with no parent so it can later be handed to addHeaderView.
        headerView = (ViewGroup) View.inflate(this, R.layout.view_user_page_header, null);
        headerView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        blockButton = (TextView) headerView.findViewById(R.id.btn_add_block);
        headerView.findViewById(R.id.btn_jubao).setOnClickListener(new JubaoOnclickListener());
        headerView.findViewById(R.id.btn_add_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnText = ((TextView) v).getText().toString();
                // The button's current label decides add versus cancel. updateHeader sets that
                // label from is_blacklist, and until the first response arrives the label comes
                // from the layout.
                showBlacklistDialog(btnText.equals("加入黑名单"));
            }
        });

        // Inherited field, given this page's "nothing posted yet" message.
        emptyStr = "很遗憾，还没发布任何东西哦";
        avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_nickname);
        fansView = (TextView) headerView.findViewById(R.id.tv_my_fans);
        publishView = (TextView) headerView.findViewById(R.id.tv_my_publish);
        adapter = new TieziListAdapter(this);
        listView.setAdapter((TieziListAdapter) adapter);
        if (isMyPage) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            // Only other users' pages get the header, with its report and blacklist buttons.
            listView.addHeaderView(headerView);
            titleLayout.setVisibility(View.GONE);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.printLog(scrollState + "--");
                switch (scrollState) {
                    // A fling hides the keyboard and closes the comment bar. A touch scroll only
                    // logs.
                    case SCROLL_STATE_FLING:
                        // 快速滚动时隐藏评论框
                        LogUtils.printLog("SCROLL_STATE_FLING");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                sendLayout.setVisibility(View.GONE);
                            }
                        });
                        break; // 惯性滚动
                    case SCROLL_STATE_TOUCH_SCROLL:
                        LogUtils.printLog("SCROLL_STATE_TOUCH_SCROLL");
                        break; // 触摸滚动
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    public void loadData() {
        // The base class's loadData runs first, then the comment bar is closed on the UI thread
        // before the request is built.
        super.loadData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        ApiRequest request = ApiRequest.create();
        request.setUrl("/api.php?mod=user&extra=index");
        request.addParam("target_uid", userId);
        request.setShowLoading(false);
        request.setShowErrorToast(false);

        request.parseObject("user_info", UserBean.class);
        request.parseList("tiezi_list", TieZiBean.class);
        request.parseObject("tiezi_total", String.class);
        // adapter.page is incremented before sending, so the sent value is the page being
        // requested; if page was 0, the request sends 1. A failed request does not undo the
        // increment.
        request.addParam("page", "" + (++adapter.page));
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                UserBean serverInfo = (UserBean) response.dataMap.get("user_info");
                // The stored user is replaced only when the response includes user_info, so a
                // reply without it keeps the previous header.
                if (serverInfo != null) {
                    userBean = serverInfo;
                    updateHeader();
                }
                List<TieZiBean> tiezis = (List<TieZiBean>) response.dataMap.get("tiezi_list");
                // New posts are appended to the list. A missing or empty list adds nothing, which
                // stops further growth of the list.
                if (tiezis != null && tiezis.size() > 0) {
                    adapter.addData(tiezis);
                }
            }

            @Override
            public void onError(String err) {
                stopReflash();
            }
        });
        request.send();
    }

    /**
     * Reads userBean on the UI thread and fills the header from it. Empty fields leave the views
     * as they were.
     */
    private void updateHeader() {
        if (userBean == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(userBean.face)) {
                    // face is rewritten in place to a full URL. The startsWith check stops a
                    // second refresh from adding BASE_URL twice.
                    if (!userBean.face.startsWith("http")) {
                        userBean.face = AppConfig.BASE_URL + userBean.face;
                    }
                    Glide.with(UserPageActivity.this).load(userBean.face).into(avatarView);
                }
                // is_blacklist values 1 and 3 show the cancel label. Any other value shows the add
                // label, which the click handler at 436 then matches.
                if (userBean.is_blacklist == 1 || userBean.is_blacklist == 3) {
                    blockButton.setText("取消黑名单");
                } else {
                    blockButton.setText("加入黑名单");
                }
                if (!StringUtils.isEmpty(userBean.nickname)) {
                    nicknameView.setText(userBean.nickname);
                }
                // tiezi_num is a string and is shown as it is. fansView is not updated here.
                if (!StringUtils.isEmpty(userBean.tiezi_num)) {
                    publishView.setText(userBean.tiezi_num);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first after onCreate, so the page loads without a
        // separate call from onCreate.
        reflash();
    }

    // 举报点击事件
    private class JubaoOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (userBean == null) return;
            // Opens JuBaoActivity with the shown user's uid. Clicks before user info arrives do
            // nothing.
            Intent intent = new Intent(getApplicationContext(), JuBaoActivity.class);
            intent.putExtra("uid", userBean.uid);
            startActivity(intent);
        }
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
        // The base class decides when this is called. After registration, every @Subscribe method
        // in this class receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
        // Unregistering stops all of this instance's event handlers, including those without a
        // top-of-stack check.
        EventBus.getDefault().unregister(this);
    }


}
