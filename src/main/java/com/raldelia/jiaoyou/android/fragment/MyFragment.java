/*
 * Shows the signed-in user's profile header above a paged list of their posts, and handles
 * commenting, replying, deleting, avatar upload and full-screen image viewing from that list.
 * EventBus subscriber methods record the chosen post or comment in selectedTieZi or
 * selectedPinglun, and set commentType or actionType. The send button and the delete dialog read
 * those fields later to decide which request to build. onRefreshData fetches the profile and a
 * page of posts, stores the user in UserSession, fills the header through bindUserInfo and hands
 * the posts to the adapter. Avatar upload reads and Base64-encodes the image on a new thread, then
 * reloads with loadMore when the server answers 200.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.BlockListActivity;
import com.raldelia.jiaoyou.android.activity.HiUserInfoActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.MyFansActivity;
import com.raldelia.jiaoyou.android.activity.UserSettingActivity;
import com.raldelia.jiaoyou.android.adapter.TieziListAdapter;
import com.raldelia.jiaoyou.android.base.ActivityStack;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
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
import com.raldelia.jiaoyou.android.event.UploadImageEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment {

    /**
     * The header views come from the separately inflated view_my_header layout in onViewCreated,
     * so they stay null until then. bindUserInfo writes into them.
     */
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView fansCountView;
    private TextView publishCountView;
    private TextView blacklistCountView;
    private View newFansBadge;
    private ViewGroup headerView;

    @ViewInject(R.id.et_pinglun)
    private EditText commentInput;

    @ViewInject(R.id.rl_send)
    private ViewGroup sendLayout;

    @ViewInject(R.id.btn_send)
    private TextView sendButton;
    public static final String TAG = "MyFragment";

    /**
     * Values for actionType, which tells deleteSelectedItem whether to delete a post or a comment.
     */
    public static final int ACTION_TIEZI = 1;
    public static final int ACTION_PINGLUN = 2;
    /**
     * Because this field is static, one value is shared by every instance of this fragment class.
     */
    private static int actionType  = ACTION_TIEZI;

    /**
     * Set both by handDeletePinglun and by onHandlePinglunComEvent, so the latest delete or reply
     * event decides which comment a later send or delete uses.
     */
    private PinglunBean selectedPinglun;

    private TieZiBean selectedTieZi;

    /**
     * 0 means no target has been chosen yet, and sendPinglun then sends nothing. 1 comments on
     * selectedTieZi and 2 replies to selectedPinglun. Only the two comment subscribers assign it,
     * so after a send it keeps its value and the next send goes to the same target.
     */
    private int commentType = 0;


    @Event(R.id.btn_send)
    private void sendPinglun(View view) {
        String content = commentInput.getText().toString();
        // blankj's isEmpty rejects only null or zero-length text, so text made only of spaces is
        // still sent.
        if (StringUtils.isEmpty(content)) {
            showToast("评论内容不能为空");
            return;
        }

        if (commentType == 1) {
            if (selectedTieZi == null) {
                return;
            }
            ApiRequest request = ApiRequest.create();
            // A comment on a post and a reply to a comment use the same endpoint. Only the extra
            // comment_id parameter in the reply branch tells them apart.
            request.setUri("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedTieZi.nid);
            // This registers the element type so the response's pinglun_list can be read back
            // below as a list of PinglunBean.
            request.addSubClass("pinglun_list", PinglunBean.class);
            request.setCallback(new ApiRequest.Callback(){

                @Override
                public void onError(String message) {

                }

                @Override
                public void onSuccess(HttpResponse response) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The keyboard is hidden, the input cleared and the bar closed before
                            // the result is checked. The input therefore resets even when the
                            // server returns no comments.
                            hideKeyboard();
                            commentInput.setText("");
                            sendLayout.setVisibility(View.GONE);
                            List<PinglunBean> result = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                            TieziListAdapter adapter = (TieziListAdapter) MyFragment.this.adapter;
                            if (result == null || result.isEmpty()) {
                                return;
                            }
                            // The first returned comment is passed as the reference item, along
                            // with the whole list, for the adapter to place the refreshed
                            // comments.
                            adapter.updateComments(result.get(0),result);

                        }
                    });

                }
            });
            request.send();
        } else if (commentType == 2) {
            if (selectedPinglun == null) {
                return;
            }

            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedPinglun.nid);
            // Adding comment_id makes this request a reply to selectedPinglun rather than a
            // top-level comment on its post.
            request.addParam("comment_id", selectedPinglun.comment_id);
            request.addSubClass("pinglun_list", PinglunBean.class);
            request.setCallback(new ApiRequest.Callback(){

                @Override
                public void onError(String message) {

                }

                @Override
                public void onSuccess(HttpResponse response) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {

                            hideKeyboard();
                            commentInput.setText("");
                            sendLayout.setVisibility(View.GONE);
                            List<PinglunBean> result = (List<PinglunBean>) response.dataMap.get("pinglun_list");
                            if (result == null || result.isEmpty()) {
                                return;
                            }

                            TieziListAdapter adapter = (TieziListAdapter) MyFragment.this.adapter;
                            adapter.updateComments(result.get(0),result);

                        }
                    });

                }
            });
            request.send();
        }
    }


    @Override
    public void onStopLoad() {
        super.onStopLoad();
    }

    /**
     * 监听查看用户详情事件
     * @param event
     */
    @Subscribe
    public void goUserPageEvent(GoUserPageEvent event) {

        // event.data is expected to hold the uid as a String. Tapping your own name returns early,
        // because this page already shows your profile.
        String uid = (String) event.data;

        if (uid.equals(UserSession.user.uid)) {
            return;
        }
        //进入用户详情页面
        Intent intent = new Intent(getActivity() , HiUserInfoActivity.class);
        intent.putExtra("uid" , uid);
        startActivity(intent);
    }

    @Subscribe
    public void handDeletePinglun(DeletePinglunEvent event) {
        selectedPinglun = (PinglunBean) event.data;
        // The dialog only calls deleteSelectedItem when its delete button is clicked, so setting
        // actionType on the next line still takes effect before any request is built.
        showDeleteDialog();
        actionType = ACTION_PINGLUN;
    }

    @Subscribe
    public void handUpdate(UpdateEvent e) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Subscribe
    public void handlePinglunDeleteEvent(PinglunDeleteHttpEvent e) {
        PinglunBean nowPinglun = e.nowPinglun;
        // deleteSelectedItem posts this event, with the deleted comment and the refreshed comment
        // list returned by the server.
        List<PinglunBean> pinglunList = (List<PinglunBean>) e.data;

        TieziListAdapter adapter = (TieziListAdapter) MyFragment.this.adapter;
        adapter.updateComments(nowPinglun , pinglunList);
    }

    @Subscribe
    public void handleUploadImage(UploadImageEvent event) {
        // event.data carries a local file path. The file is read and encoded on a new thread so
        // the UI thread does not wait on disk I/O.
        String path = (String) event.data;

        final ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=upload_face");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Base64 text is sent as a data URI with a JPEG prefix.
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(path));
                    request.setCallback(new ApiRequest.Callback(){

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onSuccess(HttpResponse response) {
                            // On code 200, loadMore reloads the page so the header can show the
                            // new avatar.
                            if (response.code == 200) {
                                //刷新一次界面数据
                                loadMore();
                            }
                        }
                    });
                    //上传头像数据
                    request.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.printLog(e.getMessage());
                    //上传图片失败
                    showToast(e.getMessage());
                }
            }
        }).start();

    }


    //将图片转换成Base64编码的字符串
    public static String encodeFileToBase64(String path) {
        // For a null or empty path it returns null without opening a file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        //读取文件字节数组
        FileInputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(path);
            // The buffer is sized from in.available() and filled with a single read call.
            data = new byte[in.available()];
            in.read(data);

            // Base64.DEFAULT adds line breaks to the output. Every 3 input bytes become 4
            // characters, so a 300 KB image turns into about 400 KB of text.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            return base64;
        } catch (IOException e) {
            // On an IOException the error is printed and the method falls through to return null.
            // The finally block still closes the stream.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void hideKeyboard() {

        // It returns early only when both checks fail: the top activity is not a MainActivity and
        // this fragment is not MainActivity.currentFragment. If MainActivity is on top, the
        // keyboard is hidden whichever fragment is current.
        if (!(ActivityStack.getInstance().peek() instanceof MainActivity) &&
                MainActivity.currentFragment != this) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null when the window's decor view has not been created, and in
        // that case there is no window token to hide from.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LogUtils.printLog("bbbb");
    }

    public void showKeyboard(final EditText editText) {

        Activity peek = ActivityStack.getInstance().peek();

        // It skips only when this fragment's activity is not the top activity by class name and
        // this fragment is not MainActivity.currentFragment.
        if (!getActivity().getLocalClassName().equals(peek.getLocalClassName())
        && MainActivity.currentFragment != this) {
            return;
        }

        LogUtils.printLog(getActivity().getLocalClassName());
        LogUtils.printLog(peek.getLocalClassName());

        // The input takes focus first so the keyboard that is toggled next types into it.
        editText.requestFocus();
        InputMethodManager service = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        service.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

        LogUtils.printLog("ssss");
    }


    @Override
    public void onRefreshData() {
        super.onRefreshData();
        runOnUi(new Runnable() {
            @Override
            public void run() {

                // Each refresh closes any open comment bar and keyboard before reloading.
                sendLayout.setVisibility(View.GONE);
                hideKeyboard();

            }
        });
        final ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        // With this flag off, a failed refresh fails silently; no error toast or loading indicator
        // is shown.
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.addSubClass("tiezi_list", TieZiBean.class);
        request.addClass("tiezi_total", String.class);
        // The pre-increment advances the adapter's page counter before the request is sent. For
        // example, if page is 0, the request asks for page 1 and the adapter then holds 1.
        request.addParam("page" , ""+ (++adapter.page));
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String message) {
                // refreshComplete is called on both error and success, so neither outcome leaves
                // the refresh unfinished.
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();

                //校验数据
                UserBean userBean = (UserBean) response.dataMap.get("user_info");
                if (userBean != null) {
                    // The fetched user replaces UserSession.user, and bindUserInfo reads the
                    // header values back from that field.
                    UserSession.user = userBean;
                    bindUserInfo();
                }

                String tieziTotal = (String) response.dataMap.get("tiezi_total");
                // A missing total or a total of "0" shows the empty view. Otherwise the list is
                // replaced only when this page holds posts, so an empty page leaves the items
                // already shown.
                if (StringUtils.isEmpty(tieziTotal) || tieziTotal.equals("0")) {
                    //显示空白页面
                    showNoData();
                } else {
                    hideNoData();
                    List<TieZiBean> tiezis = (List<TieZiBean>) response.dataMap.get("tiezi_list");
                    if (tiezis != null && tiezis.size() > 0) {
                        adapter.setItems(tiezis);
                    }

                }
            }
        });
        request.send();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindUserInfo() {
        // If no user has been stored yet, nothing is bound and the header keeps its layout
        // defaults.
        final UserBean user = UserSession.user;

        if (user == null) {
            return;
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {

                //绑定头像
                if (!StringUtils.isEmpty(user.face)) {

                    // A relative avatar path is prefixed with AppConfig.BASE_URL, so "/a.jpg"
                    // becomes BASE_URL + "/a.jpg". The shared user object is changed in place, so
                    // a later bind sees an absolute path and does not add the prefix twice.
                    if (!user.face.startsWith("http")) {
                        user.face = AppConfig.BASE_URL + user.face;
                    }
                    Glide.with(getActivity()).load(user.face).into(avatarView);
                }

                //绑定新粉丝红点
                if (StringUtils.isEmpty(user.has_new_haoyou)
                        || user.has_new_haoyou.equals("0")) {
                    newFansBadge.setVisibility(View.GONE);
                } else {
                    newFansBadge.setVisibility(View.VISIBLE);
                }

                //绑定昵称
                if (!StringUtils.isEmpty(user.nickname)) {
                    nicknameView.setText(user.nickname);
                }

                //绑定作品数
                if (!StringUtils.isEmpty(user.tiezi_num)) {
                    publishCountView.setText(user.tiezi_num);
                }

                //绑定粉丝数
                if (!StringUtils.isEmpty(user.fans_num)) {
                    fansCountView.setText(user.fans_num);
                }

                //绑定黑名单数
                if (!StringUtils.isEmpty(user.blacklist_num)) {
                    blacklistCountView.setText(user.blacklist_num);
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated with no parent because it is added to the list as a header view
        // further down.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.view_my_header, null);
        // This is the message showNoData puts in the empty view when the user has no posts.
        emptyText = "很遗憾，还没发布任何东西哦";
        newFansBadge = headerView.findViewById(R.id.iv_havenewfans);
        avatarView = headerView.findViewById(R.id.iv_avatar);
        nicknameView = headerView.findViewById(R.id.tv_nickname);
        fansCountView = headerView.findViewById(R.id.tv_my_fans);
        blacklistCountView = headerView.findViewById(R.id.tv_block_list);
        publishCountView = headerView.findViewById(R.id.tv_my_publish);


        headerView.findViewById(R.id.btn_my_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了我的粉丝按钮
                goPage2(MyFansActivity.class);
            }
        });

        headerView.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了进入设置页面
                goPage2(UserSettingActivity.class);
            }
        });

        //点击头像
        headerView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the edit button asks for storage permissions before opening the image
                // picker.
                pickImageWithPermission();
            }
        });

        headerView.findViewById(R.id.btn_block_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage2(BlockListActivity.class);
            }
        });


        //列表数据适配器
        adapter = new TieziListAdapter(getActivity());
        ((TieziListAdapter) adapter).isMyPage = false;
        listView.setAdapter(adapter);

        listView.addHeaderView(headerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.printLog(scrollState+"--");
                switch (scrollState) {
                    // A fling closes the comment bar and keyboard. A touch scroll only logs and
                    // leaves them open.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogUtils.printLog("SCROLL_STATE_FLING");

                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                sendLayout.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogUtils.printLog("SCROLL_STATE_TOUCH_SCROLL");

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


    }

    private void pickImageWithPermission() {

        // 申请存储读写权限后打开图片选择
        Acp.getInstance(getActivity()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener(){

            @Override
            public void onGranted() {

                try {

                    // The picker is started from the hosting activity with request code 188,
                    // allows taking a photo with the camera and asks for cropping. The chosen file
                    // comes back through the activity's result handling, not through this method.
                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .isCamera(true)
                            .enableCrop(true)
                            .imageEngine(PictureConfigHelper.getImageEngine())
                            .forResult(188);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // If permission is denied, nothing happens and the picker is not opened.
            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        });
    }

    @Override
    public void onResumeLoad() {
        super.onResumeLoad();

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // loadMore runs every time this fragment becomes visible, so switching back to this page
        // reloads its data.
        loadMore();
    }


    @Override
    public void showNoData() {

        // getView() is null before the view is created and after it is destroyed, so there is
        // nothing to show then.
        if (getView() == null) {
            return;
        }
        final View no_data = getView().findViewById(R.id.view_no_data);
        if (no_data != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    no_data.setVisibility(View.VISIBLE);
                    // An icon is shown only if a positive drawable resource id has been set.
                    // Otherwise the icon view keeps its layout state.
                    if (emptyIconRes > 0) {
                        ImageView ivNoData = (ImageView) no_data.findViewById(R.id.iv_no_data);
                        ivNoData.setVisibility(View.VISIBLE);
                        ivNoData.setImageResource(emptyIconRes);
                    }

                    if (!StringUtils.isEmpty(emptyText)) {
                        TextView tvNoData = (TextView) no_data.findViewById(R.id.tv_no_data);
                        tvNoData.setText(emptyText);
                    }
                }
            });

        }
    }

    /**
     * 用户选择了图片，准备上传到服务器
     * @param path
     */
    public void uploadFaceImage(String path) {
        // This does the same upload as handleUploadImage, except an empty path returns before any
        // request is created.
        if (StringUtils.isEmpty(path)) {
            return;
        }

        final ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=upload_face");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(path));
                    request.setCallback(new ApiRequest.Callback(){

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onSuccess(HttpResponse response) {
                            if (response.code == 200) {
                                //刷新一次界面数据
                                loadMore();
                            }
                        }
                    });
                    //上传头像数据
                    request.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.printLog(e.getMessage());
                    //上传图片失败
                    showToast(e.getMessage());
                }
            }
        }).start();

    }

    @Subscribe
    public void onHandleImageShow(ImageShowEvent event) {
        TieZiBean tieziBean = (TieZiBean) event.data;
        int position = event.position;

        // The post's pic field holds comma-separated paths. For example, "a.jpg,b.jpg" gives two
        // preview entries, each prefixed with BASE_URL because neither starts with "http".
        String[] pics = tieziBean.pic.split(",");

        List<LocalMedia> medias = new ArrayList<>();
        for (int i = 0; i < pics.length; i++) {
            LocalMedia localMedia = new LocalMedia();
            String pic = pics[i];
            if (!pic.startsWith("http")) {
                //需要拼接URL
                pic = AppConfig.BASE_URL + pic;
            }

            // Collapses the repeated segment "uploaupload_pic" in a path back to "upload_pic".
            pic = pic.replace("uploaupload_pic", "upload_pic");
            LogUtils.printLog(pic);
            localMedia.setPath(pic);
            medias.add(localMedia);
        }

        //开始查看大图
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(PictureConfigHelper.getImageEngine())
                .isNotPreviewDownload(true)
                .openExternalPreview(position, medias);
    }

    /**
     * 监听到动态点击了，弹窗出来判断是否进行删除？
     * @param event
     */
    @Subscribe
    public void onHandleLongClickEvent(TieziLongClickEvent event) {
        selectedTieZi = (TieZiBean) event.data;
        // actionType is set before the dialog opens, so a later delete click removes this post
        // rather than a comment.
        actionType = ACTION_TIEZI;
        showDeleteDialog();
    }

    private void deleteSelectedItem() {
        // Which request is built depends on the last selection event. A long-pressed post deletes
        // by nid; a comment deletes by nid plus comment_id.
        if (actionType == ACTION_TIEZI) {
            if (selectedTieZi == null) {
                return;
            }
            //删除指定的动态
            final ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=tiezi&extra=delete");
            request.addParam("nid" , selectedTieZi.nid);
            request.setCallback(new ApiRequest.Callback(){

                @Override
                public void onError(String message) {
                    refreshComplete();
                }

                @Override
                public void onSuccess(HttpResponse response) {
                    refreshComplete();

                    //如果删除成功了
                    if (response.code == 200) {
                        // After a successful delete, the selected object is removed from
                        // adapter.items and the selection is cleared. The list is then redrawn
                        // through runOnUi.
                        if (adapter.items != null && adapter.items.size()> 0) {
                            adapter.items.remove(selectedTieZi);
                            selectedTieZi = null;
                            //进行界面的刷新
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            });
            request.send();
        } else if (actionType == ACTION_PINGLUN) {
            if (selectedPinglun == null) {
                return;
            }

            //删除指定的评论
            final ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=delete_pinglun");
            request.addParam("nid" , selectedPinglun.nid);
            request.addParam("comment_id" , selectedPinglun.comment_id);
            request.addSubClass("pinglun_list" , PinglunBean.class);
            request.setCallback(new ApiRequest.Callback(){

                @Override
                public void onError(String message) {

                }

                @Override
                public void onSuccess(HttpResponse response) {
                    //如果删除成功了
                    if (response.code == 200) {

                        List<PinglunBean> pinglunList = (List<PinglunBean>) response.dataMap.get("pinglun_list");

                        //界面上展示评论
                        EventBus.getDefault().post(new PinglunDeleteHttpEvent(selectedPinglun , pinglunList));
                    }
                }
            });
            request.send();

        }
    }

    private void showDeleteDialog() {
        // The dialog is shown before its buttons are wired. Cancel only dismisses it; delete
        // dismisses it and then runs deleteSelectedItem with the current selection.
        DeleteTieziAlertView dialog = new DeleteTieziAlertView(getActivity());
        dialog.show();

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击了取消
                dialog.dismiss();
            }
        });

        //点击了删除按钮
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //去删除记录
                deleteSelectedItem();
            }
        });
    }

    @Subscribe
    public void onHandlePinglunComEvent(PinglunCommentEvent event) {
        selectedPinglun = (PinglunBean) event.data;
        // Choosing to reply to a comment sets mode 2. The comment bar and keyboard then open so
        // the next send posts a reply to it.
        commentType = 2;

        runOnUi(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.VISIBLE);
                showKeyboard(commentInput);
            }
        });
    }

    /**
     * 监听到了评论按钮被点击了
     * @param event
     */
    @Subscribe
    public void onHandlePinglunEvent(PinglunTieZiEvent event) {
        selectedTieZi = (TieZiBean) event.data;
        // Choosing to comment on a post sets mode 1. The comment bar opens so the next send
        // comments on selectedTieZi.
        commentType = 1;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.VISIBLE);
                showKeyboard(commentInput);
            }
        });
    }
}
