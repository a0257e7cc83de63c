/*
 * Shows one post and its comment thread, loaded by the id in the launching intent, and lets the
 * user comment on the post, reply to a comment, or delete either one. Rows of the list adapter
 * report taps through EventBus. The handlers here store the target in tiezi or selectedPinglun,
 * set pinglunType or the static mode, then open the input bar or the delete dialog. sendPinglun
 * and deleteSelected read that stored state to build their API requests, and the returned comment
 * list goes back to the adapter through updateComments. Most handlers act only when this instance
 * is on top of ActivityStack.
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class TieziActivity extends BaseListActivity {
    public static final String TAG = "MyFragment";

    /**
     * The post currently targeted. It is set by loadData on success and by the long-click and
     * post-comment events. It is cleared after a successful delete, after which sending a post
     * comment or deleting in mode 1 returns early.
     */
    private TieZiBean tiezi;
    private UserBean user;
    /**
     * Read once in onCreate from the "nid" intent extra and sent as tiezi_id on every loadData.
     */
    private String tieziId;

    private ViewGroup headerView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;

    @ViewInject(R.id.rl_send)
    private ViewGroup sendLayout;

    @ViewInject(R.id.et_pinglun)
    private EditText pinglunInput;

    @ViewInject(R.id.btn_send)
    private TextView sendButton;

    private TextView titleView;

    /**
     * Values of pinglunType. Until a comment event sets it, pinglunType is 0, so sendPinglun
     * matches neither branch and sends nothing.
     */
    public static final int TYPE_TIEZI = 1;
    public static final int TYPE_PINGLUN = 2;

    /**
     * Comment chosen by the last PinglunCommentEvent or DeletePinglunEvent. It is the reply target
     * for sending and the delete target in mode 2.
     */
    private PinglunBean selectedPinglun;
    private int pinglunType;

    @Event(R.id.btn_send)
    private void sendPinglun(View view) {
        String input = pinglunInput.getText().toString();
        // Empty text stops here with a toast, before pinglunType is looked at.
        if (StringUtils.isEmpty(input)) {
            showTextToast("评论内容不能为空");
            return;
        }
        // A comment on the post sends only the post's nid. The reply branch below also sends the
        // chosen comment's comment_id. Both declare pinglun_list as PinglunBean so it can be read
        // back from dataMap as a PinglunBean list.
        if (pinglunType == TYPE_TIEZI) {
            if (tiezi == null) {
                return;
            }
            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=pinglun");
            request.addParam("content", input);
            request.addParam("nid", tiezi.nid);
            request.addSubClass("pinglun_list", PinglunBean.class);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // View updates are wrapped in runOnUiThread so they run on the main thread,
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The input is cleared and the bar hidden only once the server accepts
                            // the comment. onError is empty, so a failure leaves the typed text
                            // and the bar as they were.
                            hideKeyboard();
                            pinglunInput.setText("");
                            sendLayout.setVisibility(View.GONE);

                            List<PinglunBean> pinglunBeanlst = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                            // The first entry of the returned list is passed as the current
                            // comment, together with the whole list, to the adapter's
                            // updateComments.
                            PinglunBean nowPinglun = pinglunBeanlst.get(0);
                            TieziListAdapter tieziListAdapter = ((TieziListAdapter) (TieziActivity.this.adapter));
                            tieziListAdapter.updateComments(nowPinglun, pinglunBeanlst);
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                }
            });
            request.send();
        } else if (pinglunType == TYPE_PINGLUN) {
            if (selectedPinglun == null) {
                return;
            }
            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=pinglun");
            request.addParam("content", input);
            // nid comes from the selected comment rather than from tiezi, so a reply does not need
            // tiezi to be set.
            request.addParam("nid", selectedPinglun.nid);
            request.addParam("comment_id", selectedPinglun.comment_id);
            request.addSubClass("pinglun_list", PinglunBean.class);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            pinglunInput.setText("");
                            sendLayout.setVisibility(View.GONE);

                            List<PinglunBean> pinglunBeanlst = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                            PinglunBean nowPinglun = pinglunBeanlst.get(0);
                            TieziListAdapter commAdapter = ((TieziListAdapter) (TieziActivity.this.adapter));
                            commAdapter.updateComments(nowPinglun, pinglunBeanlst);
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                }
            });
            request.send();
        }
    }

    /**
     * Acts on the static mode set by the event that opened the dialog: 1 deletes the post held in
     * tiezi, 2 deletes selectedPinglun.
     */
    private void deleteSelected() {
        if (mode == 1) {
            if (tiezi == null) {
                return;
            }
            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=tiezi&extra=delete");
            request.addParam("nid", tiezi.nid);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    stopReflash();
                    // The post is dropped locally only when the server returns code 200 with a
                    // non-empty list. Otherwise the list stays unchanged and only the refresh
                    // indicator stops.
                    if (response.code == 200) {
                        if (response.list != null && response.list.size() > 0) {
                            // Removes the post object from the adapter's list before nulling
                            // tiezi, so later sends and deletes aimed at the post return early.
                            adapter.dataList.remove(tiezi);
                            tiezi = null;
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
                public void onError(String msg) {
                    stopReflash();
                }
            });
            request.send();
        } else if (mode == 2) {
            if (selectedPinglun == null) {
                return;
            }
            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=delete_pinglun");
            request.addParam("nid", selectedPinglun.nid);
            request.addParam("comment_id", selectedPinglun.comment_id);
            request.addSubClass("pinglun_list", PinglunBean.class);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // The adapter is not updated here. Instead the result is posted as a
                    // PinglunDeleteHttpEvent carrying the deleted comment and the new list, which
                    // handlePinglunDeleteEvent picks up.
                    if (response.code == 200) {
                        List<PinglunBean> pinglunlst = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                        PinglunDeleteHttpEvent event = new PinglunDeleteHttpEvent(selectedPinglun, pinglunlst);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
            request.send();
        }
    }

    /**
     * Deletion runs only from the dialog's delete button; cancel just dismisses. deleteSelected
     * uses whatever target and mode are set at the moment the button is tapped.
     */
    private void showDeleteDialog() {
        final DeleteTieziAlertView alertView = new DeleteTieziAlertView(this);
        alertView.show();

        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });

        alertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                deleteSelected();
            }
        });
    }

    @Subscribe
    public void goUserPageEvent(GoUserPageEvent event) {
        // Events reach every registered instance, so only the activity on top of ActivityStack
        // navigates.
        if (ActivityStack.getInstance().peek() != this) return;
        // The event's data is taken as the tapped user's uid string.
        String uid = (String) event.data;
        // Tapping your own uid goes to the main screen with type "2" and clears the activity
        // stack. Any other uid opens that user's page.
        if (uid.equals(UserSession.user.uid)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            finishAll();
        } else {
            Intent intent = new Intent(this, HiUserInfoActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    // What to delete: 1 = the tiezi, 2 = the selected pinglun
    private static int mode = 1;

    @Subscribe
    public void handDeletePinglun(DeletePinglunEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        // Stores the comment before the dialog opens. mode is set right after show, and
        // deleteSelected reads it only when the delete button is tapped.
        selectedPinglun = (PinglunBean) event.data;
        showDeleteDialog();
        mode = 2;
    }

    @Subscribe
    public void handUpdate(UpdateEvent updateEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void handlePinglunDeleteEvent(PinglunDeleteHttpEvent event) {
        PinglunBean nowPinglun = event.nowPinglun;
        List<PinglunBean> pinglunBeanlst = (List<PinglunBean>) event.data;

        TieziListAdapter listAdapter = ((TieziListAdapter) this.adapter);
        listAdapter.updateComments(nowPinglun, pinglunBeanlst);
    }


    @Override
    public void loadData() {
        // Hides the input bar and keyboard first, then fetches the post by tieziId.
        super.loadData();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.GONE);
                hideKeyboard();
            }
        });

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=get_one_tiezi");
        request.addParam("tiezi_id", tieziId);
        request.setShowErrorToastAndLoading(false);
        request.setDataClass(TieZiBean.class);

        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                TieZiBean tieZiBean = (TieZiBean) response.data;
                // A null data object leaves tiezi and the adapter as they were; only the refresh
                // indicator stops.
                if (tieZiBean != null) {
                    tiezi = tieZiBean;
                    adapter.setData(tieZiBean);
                }
            }

            @Override
            public void onError(String msg) {
                stopReflash();
            }
        });
        request.send();
    }


    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post id arrives under the "nid" extra. A missing extra leaves tieziId null.
        tieziId = getIntent().getStringExtra("nid");
        // The adapter field comes from BaseListActivity and is cast to TieziListAdapter wherever
        // comments are updated, so it must stay a TieziListAdapter.
        adapter = new TieziListAdapter(this);
        listView.setAdapter((TieziListAdapter) adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.printLog(scrollState + "--");
                switch (scrollState) {
                    // A fling closes the keyboard and the input bar. Touch scrolling only logs,
                    // and idle does nothing.
                    case SCROLL_STATE_FLING:
                        LogUtils.printLog("SCROLL_STATE_FLING");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                sendLayout.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case SCROLL_STATE_IDLE:
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        LogUtils.printLog("SCROLL_STATE_TOUCH_SCROLL");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Subscribe
    public void onHandleImageShow(ImageShowEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        // This local tiezi shadows the field, so previewing images does not change the post
        // targeted by send or delete.
        TieZiBean tiezi = (TieZiBean) event.data;
        int position = event.position;
        String[] strings = tiezi.pic.split(",");
        List<LocalMedia> selectList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            LocalMedia media = new LocalMedia();
            String s = strings[i];
            if (!s.startsWith("http")) {
                s = AppConfig.BASE_URL + s;
            }
            // Collapse a malformed path segment
            s = s.replace("uploaupload_pic", "upload_pic");
            LogUtils.printLog(s);
            media.setPath(s);
            selectList.add(media);
        }
        // Opens PictureSelector's external preview at the tapped position among all images of the
        // post.
        PictureSelector.create(TieziActivity.this)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(PictureConfigHelper.getConfig())
                .isNotPreviewDownload(true)
                .openExternalPreview(position, selectList);
    }

    @Subscribe
    public void onHandleLongClickEvent(TieziLongClickEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        // A long press targets the post from the event and switches mode to 1 before the dialog
        // opens.
        tiezi = (TieZiBean) event.data;
        mode = 1;
        showDeleteDialog();
    }

    @Subscribe
    public void onHandlePinglunComEvent(PinglunCommentEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;
        // Choosing a comment switches sending to reply mode. Later sends go to this comment until
        // another comment event changes pinglunType or selectedPinglun.
        selectedPinglun = (PinglunBean) event.data;
        pinglunType = TYPE_PINGLUN;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.VISIBLE);
                showKeyboard(pinglunInput);
            }
        });
    }

    @Subscribe
    public void onHandlePinglunEvent(PinglunTieZiEvent event) {
        if (ActivityStack.getInstance().peek() != this) return;   // only the page in front acts on its rows
        // Takes the post from the event as the target and switches sending back to a comment on
        // the post.
        tiezi = (TieZiBean) event.data;
        pinglunType = TYPE_TIEZI;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.VISIBLE);
                showKeyboard(pinglunInput);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the base class's reflash on every resume, the first start included.
        reflash();
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
        // Registration lets the @Subscribe handlers here receive events; unregisterEventBus
        // removes it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
        EventBus.getDefault().unregister(this);
    }


    public void hideKeyboard() {
        // Uses instanceof, so it runs when any TieziActivity is on top, not only this instance.
        if (!(ActivityStack.getInstance().peek() instanceof TieziActivity)) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token is used, so no particular focused view is needed. If the
        // decor view does not exist yet, nothing is hidden.
        View currentFocusView = getWindow().peekDecorView();
        if (currentFocusView != null) {
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    public void showKeyboard(EditText editText) {
        if (!(ActivityStack.getInstance().peek() instanceof TieziActivity)) {
            return;
        }

        // Focus goes to the field first so typed text lands in it. toggleSoftInput flips the
        // keyboard's current state rather than always opening it.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
