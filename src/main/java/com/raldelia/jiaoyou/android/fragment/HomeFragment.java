/*
 * Shows the home feed of posts with a profile header, a new-message banner and an inline comment
 * bar. It also handles deleting posts and comments, replying, viewing images and videos, and
 * changing the header cover. Server data comes in through ApiRequest callbacks, which update the
 * adapter and views inside runOnUi. List-item actions arrive as EventBus events that set the
 * shared selection fields (selectedTieZi, selectedPinglun, commentMode, deleteType) before a
 * dialog or the comment bar acts on them, and events are received only between onResumeLoad and
 * onStopLoad. A cover change runs crop, then onActivityResult, then a base64 upload on a worker
 * thread, then loadUserInfo to redraw the header.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.app.Activity;
import android.content.Context;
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

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.HiUserInfoActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.NewShequActivity;
import com.raldelia.jiaoyou.android.activity.PublishActivity;
import com.raldelia.jiaoyou.android.adapter.TieziListAdapter;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.StackUtil;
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
import com.raldelia.jiaoyou.android.event.ShowVideoEvent;
import com.raldelia.jiaoyou.android.event.TieziLongClickEvent;
import com.raldelia.jiaoyou.android.event.UpdateEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.ChangeBgAlertView;
import com.raldelia.jiaoyou.android.view.DeleteTieziAlertView;
import com.raldelia.jiaoyou.android.view.VideoAlertView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main)
public class HomeFragment extends BaseFragment
{

    /**
     * 顶部提示相关
     */
    @ViewInject(R.id.rl_top)
    private View topLayout;
    /**
     * Banner parts: the avatar shows the logged-in user's face and the text shows the unread
     * count, both filled by showNewMessages when loadTipsNum finds a non-zero total.
     */
    @ViewInject(R.id.iv_tips_avatar)
	private ImageView tipsAvatar;
    @ViewInject(R.id.tv_tips)
	private TextView tipsText;

    /*顶部相关*/
    private ViewGroup headerView;
    /**
     * The header views come from view_main_header, which onViewCreated inflates and adds as the
     * list header, so they are looked up from headerView rather than injected.
     */
    private ImageView headerAvatar;
	private ImageView headerBackground;
    private TextView nicknameText;
    /**
     * 评论相关
     */
    @ViewInject(R.id.et_pinglun)
    private EditText commentInput;
    /**
     * Bar holding the comment input; it is shown when a comment or reply starts and hidden after a
     * successful send, on every refresh and on a touch scroll of the list.
     */
    @ViewInject(R.id.rl_send)
    private ViewGroup sendLayout;
	@ViewInject(R.id.btn_send)
	private TextView sendButton;

    //评论
    private PinglunBean selectedPinglun;
    /**
     * Post targeted by the next comment (commentMode 1) or post delete. It is set by the
     * long-click and comment events and cleared after a successful post delete, while
     * selectedPinglun holds the comment for replies and comment deletes.
     */
    private TieZiBean selectedTieZi;
    /**
     * 1 makes the next send comment on selectedTieZi and 2 makes it reply to selectedPinglun. Any
     * other value, including the initial 0, makes sendPinglun send nothing after its empty-content
     * check.
     */
    private int commentMode;

    //删除
    private static int deleteType = 1;
    /**
     * deleteType is static, so it is shared by every HomeFragment instance; deleteItem reads it
     * when the dialog's delete button is tapped to choose between removing a post (TYPE_TIEZI) and
     * a comment (TYPE_PINGLUN).
     */
    public static final int TYPE_TIEZI = 1;
    public static final int TYPE_PINGLUN = 2;

    public static final String TAG = "MainFragment";

    /**
     * 显示更换背景图片的弹窗
     */
	private void showAvatarDialog(){
		ChangeBgAlertView dialog = new ChangeBgAlertView(getActivity());
		dialog.show();
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				dialog.dismiss();
				// The crop screen is started with this fragment as its target, so the result comes
				// back to this fragment's onActivityResult; 375:311 fixes the cover's
				// width-to-height ratio.
				CropImage.activity()
						.setAspectRatio(375, 311)
						.setGuidelines(CropImageView.Guidelines.ON)
						.start(getContext(), HomeFragment.this);
			}
		});
	}

    /**
     * One confirm dialog serves both posts and comments; it never checks deleteType itself, so
     * whatever deleteType holds at the moment delete is tapped decides what deleteItem removes.
     */
    private void showDeleteDialog(){
        DeleteTieziAlertView dialog = new DeleteTieziAlertView(getActivity());
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
                deleteItem();
            }
        });
    }

    //顶部提示功能
    private void showNewMessages(String num){
        // Views are touched only inside runOnUi because this is called from the tips request
        // callback.
        runOnUi(new Runnable(){
            @Override
            public void run(){
                UserBean user = UserSession.user;
                topLayout.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(user.face)){
                    Glide.with(getActivity())
                            .load(user.face)
                            .into(tipsAvatar);
                }

                // The count is shown exactly as the server sent it, e.g. "5" becomes "5条新消息".
                tipsText.setText(num + "条新消息");
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(String videoUrl){
        // A null or empty URL returns before any dialog is built, so nothing appears.
        if (StringUtils.isEmpty(videoUrl)) {
            return;
        }

        VideoAlertView dialog = new VideoAlertView(getActivity());
        Jzvd player = (JzvdStd) dialog.findViewById(R.id.jz_video);
        dialog.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The player is given the URL with an empty title before the dialog is shown.
        player.setUp(videoUrl, "");
        dialog.show();

    }
    /*API数据*/
    //删除
    private void deleteItem(){
        if (deleteType == TYPE_TIEZI){
            if (selectedTieZi == null) {
                return;
            }

            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=tiezi&extra=delete");
            request.addParam("nid", selectedTieZi.nid);

            request.setCallback(new ApiRequest.Callback(){
                @Override
                public void onSuccess(HttpResponse response){
                    refreshComplete();

                    if (response.code == 200){
                        // The post is removed by matching it against the adapter's items list, so
                        // it must be the same object the long-click event delivered. The selection
                        // is cleared only when the list was non-empty.
                        if (adapter.items != null && adapter.items.size() > 0){
                            adapter.items.remove(selectedTieZi);
                            selectedTieZi = null;

                            // The list is redrawn inside runOnUi because this runs in the request
                            // callback.
                            runOnUi(new Runnable(){
                                @Override
                                public void run(){
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String code){
                    refreshComplete();
                }
            });

            request.send();
        }else if (deleteType == TYPE_PINGLUN){
            if (selectedPinglun == null) {
                return;
            }

            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=delete_pinglun");
            request.addParam("nid", selectedPinglun.nid);
            request.addParam("comment_id", selectedPinglun.comment_id);
            // Registering pinglun_list with PinglunBean is what lets the callback read that key
            // from response.dataMap.
            request.addSubClass("pinglun_list", PinglunBean.class);

            request.setCallback(new ApiRequest.Callback(){
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.code == 200) {
                        List pinglunList = (List) response.dataMap.get("pinglun_list");
                        // The new list is not applied here: it is posted as a
                        // PinglunDeleteHttpEvent so that handlePinglunDeleteEvent updates the
                        // adapter. That step runs only while this fragment is registered on
                        // EventBus.
                        EventBus.getDefault().post(new PinglunDeleteHttpEvent(selectedPinglun, pinglunList));
                    }

                }

                @Override
                public void onError(String code) {

                }
            });
            request.send();
        }
    }

    /**
     * No dialog is shown when no post is selected; unlike the long-click handler, deleteType is
     * left as it was.
     */
    private void onDeleteTieZiClick(){
        if (this.selectedTieZi == null) {
            return;
        }
        showDeleteDialog();
    }

    /**
     * 获取新消息数
     */
    private void loadTipsNum(){
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=tips_num");
        request.addClass("total", String.class);
        // Error toasts and the loading view are turned off because this runs quietly on every
        // resume and refresh.
        request.setShowErrorToastAndLoading(false);

        request.setCallback(new ApiRequest.Callback(){
            @Override
            public void onSuccess(HttpResponse response){
                refreshComplete();
                String total = (String) response.dataMap.get("total");
                // An empty or "0" total hides the banner; any other value, such as "3", shows it
                // with that count.
                if (StringUtils.isEmpty(total) || total.equals("0")){
                    runOnUi(new Runnable(){
                        @Override
                        public void run(){
                            topLayout.setVisibility(View.GONE);
                        }
                    });

                }else {
                    showNewMessages(total);
                }
            }

            @Override
            public void onError(String code){
                refreshComplete();
            }
        });

        request.send();
    }

    /**
     * android图片转换成base64
     */
    public static String encodeFileToBase64(String pathOfImage)
    {
        // A null or empty path returns null before any file is opened.
        if (TextUtils.isEmpty(pathOfImage)) {
            return null;
        }
        String encodedBase;
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(pathOfImage);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            // Base64.DEFAULT inserts line breaks into the encoded output.
            encodedBase = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e)
        {
            // Any read failure yields null instead of throwing to the caller.
            encodedBase = null;
            e.printStackTrace();
        } finally
        {
            // The stream is closed in finally so it is released on both the success and the
            // failure path.
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
        return encodedBase;
    }

    /**
     * 获取用户资料
     */
    private void loadUserInfo(){
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.addSubClass("tiezi_list", TieZiBean.class);
        request.addClass("tiezi_total", String.class);

        request.setCallback(new ApiRequest.Callback(){
            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                final UserBean user =(UserBean) response.dataMap.get("user_info");
                // The header changes only for a non-null user with a non-empty cover. The cover is
                // a relative path joined to AppConfig.BASE_URL, while the avatar in onViewCreated
                // is loaded as given.
                if (user != null){
                    if (!StringUtils.isEmpty(user.cover)) {
                        runOnUi(new Runnable(){
                            @Override
                            public void run(){
                                Glide.with(getActivity())
                                        .load(AppConfig.BASE_URL + user.cover)
                                        .into(headerBackground);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String code) {
                refreshComplete();
            }
        });
        request.send();
    }

    /**
	 * 更换用户封面
	 */
	public void uploadCover(final String imagePath){
	    if (StringUtils.isEmpty(imagePath)) {
	        return;
        }

		// The request is built on the calling thread, while reading and encoding the file run on a
		// new thread so the main thread is not blocked.
		final ApiRequest request = ApiRequest.create();
		request.setUri("/api.php?mod=user&extra=upload_cover");
		new Thread(new Runnable(){
			@Override
			public void run(){
			    try {
                    // The data-URI prefix labels the payload as JPEG base64.
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(imagePath));
                    request.setCallback(new ApiRequest.Callback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            // A 200 reply triggers loadUserInfo, which fetches the user again and
                            // redraws the header background with the new cover.
                            if (response.code == 200) {
                               loadUserInfo();
                            }
                        }

                        @Override
                        public void onError(String code) {

                        }
                    });
                    request.send();
                }catch (Exception e){
			        e.printStackTrace();
                    LogUtils.printLog(e.getMessage());
			        showToast(e.getMessage());
                }
			}
		}).start();
	}

	@Override
	public void onRefreshData(){
		// Each refresh also reloads the banner count and the header, and closes the comment bar
		// and keyboard before the feed page is requested.
		super.onRefreshData();
        loadTipsNum();
        loadUserInfo();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                sendLayout.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=index");
        // The page counter is raised before it is sent, and the results are appended with addAll.
        // For example, if adapter.page is 2, this request asks for page 3 and adds its posts after
        // the ones already shown.
        request.addParam("page", "" + ++adapter.page);
        request.setDataClass(TieZiBean.class);
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                if (response.code == 200) {
                    List data = response.list;
                    // A null or empty page leaves the adapter unchanged.
                    if (data != null && data.size() > 0) {
                        adapter.addAll(data);
                    }
                }
            }

            @Override
            public void onError(String code) {
                refreshComplete();
            }
        });
        request.send();
	}

    /**
     * 显示软键盘并弹起
     */
    public void showSoftInput(EditText inputEt){
        // The keyboard opens only when MainActivity is on top of StackUtil's activity stack or
        // this fragment is MainActivity's current fragment.
        if ((StackUtil.getInstance().peek() instanceof MainActivity) || MainActivity.currentFragment == this) {
            inputEt.requestFocus();
            InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, here by
            // hideKeyboard.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            LogUtils.printLog("aaa");
        }
    }

    //-----------------EventBus-----------------//
    /**
     * 【我们的兴趣】点赞头像点击事件
     */
    @Subscribe
	public void goUserPageEvent(GoUserPageEvent event){
    	// Tapping the logged-in user's own avatar does nothing; any other uid opens
    	// HiUserInfoActivity with that uid as the "uid" extra.
    	String uid = (String) event.data;
    	if(!uid.equals(UserSession.user.uid)) {
            Intent intent = new Intent(getActivity(), HiUserInfoActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
	}

	/**
     * 【我们的兴趣】图片查看
     */
    @Subscribe
    public void onHandleImageShow(ImageShowEvent event){
        // item.pic is a comma-separated list of image paths, and event.position picks which of
        // them the preview opens at.
        TieZiBean item = (TieZiBean)event.data;
        int position = event.position;
        //点击放大查看
        String pics = item.pic;
        String picsList[] = pics.split(",");
        List<LocalMedia> selectList = new ArrayList<>();
        for (int i = 0; i < picsList.length; i++){
            LocalMedia media = new LocalMedia();
            String url = picsList[i];
            // Paths without an http prefix are taken as relative and joined to AppConfig.BASE_URL.
            // For example, "a.jpg,b.jpg" gives two entries, each prefixed with AppConfig.BASE_URL.
            if (!url.startsWith("http")){
                url = AppConfig.BASE_URL + url;
            }

            //修正重复的上传路径
            url = url.replace("uploaupload_pic", "upload_pic");
            LogUtils.printLog(url);
            media.setPath(url);
            selectList.add(media);
        }

        // The preview opens on the whole list at the tapped position, styled by
        // picture_default_style and loading images through PictureConfigHelper's engine.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(PictureConfigHelper.getConfig())
                .isNotPreviewDownload(true)
                .openExternalPreview(position, selectList);
    }

    /**
     * 【我们的兴趣】item长按点击事件
     */
    @Subscribe
    public void onHandleLongClickEvent(TieziLongClickEvent event){
        // deleteType is set before the dialog is shown, so confirming deletes this post.
        this.selectedTieZi = (TieZiBean)event.data;
        deleteType = TYPE_TIEZI;
        showDeleteDialog();
    }

    /**
     * 评论点击事件
     */
    @Subscribe
    public void onHandlePinglunEvent(PinglunTieZiEvent event){
        this.selectedTieZi = (TieZiBean) event.data;
        // Mode 1 makes the next send a comment on this post; selectedPinglun is left as it was.
        this.commentMode = 1;

        runOnUi(new Runnable(){
            @Override
            public void run(){
                sendLayout.setVisibility(View.VISIBLE);
                showSoftInput(commentInput);
            }
        });

    }

    /**
     * 回复点击事件
     */
    @Subscribe
    public void onHandlePinglunComEvent(PinglunCommentEvent event){
        this.selectedPinglun = (PinglunBean) event.data;
        // Mode 2 makes the next send a reply to this comment, using the comment's own nid and
        // comment_id.
        this.commentMode = 2;

        runOnUi(new Runnable(){
            @Override
            public void run(){
                sendLayout.setVisibility(View.VISIBLE);
                showSoftInput(commentInput);
            }
        });

    }

    /**
     * 【我们的兴趣】播放视频
     */
    @Subscribe
    public void handVideoShowEvent(ShowVideoEvent event){
        playVideo((String) event.data);
    }

    /**
     * 【我们的兴趣】删除评论
     */
    @Subscribe
    public void handDeletePinglun(DeletePinglunEvent event){
        // deleteType is set after show(), which still takes effect because deleteItem reads it
        // only when delete is tapped.
        this.selectedPinglun = (PinglunBean) event.data;
        showDeleteDialog();
        deleteType = TYPE_PINGLUN;
    }

    /**
     * 【我们的兴趣】删除评论的处理
     */
    @Subscribe
    public void handlePinglunDeleteEvent(PinglunDeleteHttpEvent event){
        PinglunBean nowPinglun = event.nowPinglun;
        // The adapter merges the server's remaining comments using the deleted comment as the
        // reference.
        List pinglunList = (List) event.data;

        ((TieziListAdapter)adapter).updateComments(nowPinglun, pinglunList);
    }

    @Subscribe
    public void handUpdate(UpdateEvent event){
        runOnUi(new Runnable(){
            @Override
            public void run(){
                // Redraws the list on the UI thread for any UpdateEvent without reloading data.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void hideKeyboard(){
        // Uses the same MainActivity guard as showSoftInput, so the keyboard is hidden only when
        // this screen is in front.
        if ((StackUtil.getInstance().peek() instanceof MainActivity) || MainActivity.currentFragment == this){
            //隐藏软键盘
            InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //获得当前窗口焦点view
            View view = getActivity().getWindow().peekDecorView();
            // peekDecorView can return null if the window has no decor view yet, in which case
            // nothing is hidden.
            if (view != null) {
                //隐藏输入法
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /*----------------------------------------发表评论-----------------------------------------*/
    @Event(R.id.btn_send)
    private void sendPinglun(View view){
        // Empty input shows a toast and sends nothing, whatever the mode.
        final String content = this.commentInput.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast("评论内容不能为空");
            return;
        }

        // A post comment sends only the content and the post's nid.
        if (this.commentMode == 1) {
            if (this.selectedTieZi == null) {
                return;
            }
            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedTieZi.nid);
            request.addSubClass("pinglun_list", PinglunBean.class);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(final HttpResponse response) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            commentInput.setText("");
                            sendLayout.setVisibility(View.GONE);
                            // The first entry of the returned list is passed as the reference
                            // comment, so the list is only used when the response holds at least
                            // one comment.
                            List pinglunList = (List) response.dataMap.get("pinglun_list");
                            if (pinglunList != null && pinglunList.size() > 0) {
                                ((TieziListAdapter) adapter).updateComments((PinglunBean) pinglunList.get(0), pinglunList);
                            }
                        }
                    });
                }

                @Override
                public void onError(String code) {

                }
            });
            request.send();
        }else if (this.commentMode == 2) {
            if (this.selectedPinglun == null) {
                return;
            }

            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=index&extra=pinglun");
            request.addParam("content", content);
            request.addParam("nid", selectedPinglun.nid);
            request.addParam("comment_id", selectedPinglun.comment_id);
            request.addSubClass("pinglun_list", PinglunBean.class);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(final HttpResponse response) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            commentInput.setText("");
                            sendLayout.setVisibility(View.GONE);
                            // The reply result is applied the same way as a post comment: the
                            // first returned comment is the reference passed to updateComments.
                            List pinglunList = (List) response.dataMap.get("pinglun_list");
                            if (pinglunList != null && pinglunList.size() > 0) {
                                ((TieziListAdapter) adapter).updateComments((PinglunBean) pinglunList.get(0), pinglunList);
                            }
                        }
                    });
                }

                @Override
                public void onError(String code) {

                }
            });
            request.send();
        }
    }

	/*----------------------------------------VIEW EVENT------------------------------------------*/
    @Event(R.id.tv_top)
    private void top(View view){
        // Opens NewShequActivity through the base class's goPage2.
        goPage2(NewShequActivity.class);
    }

    /*-----------------------------------------LIFE CYCLE-----------------------------------------*/
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState){
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only crop results are handled; on RESULT_OK the cropped image's file path from the
		// result Uri is passed to uploadCover.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
			CropImageView.CropResult result = CropImage.getActivityResult(data);
			if (resultCode == Activity.RESULT_OK){
				String resultUri = result.getUri().getPath();
				uploadCover(resultUri);
			}else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
				result.getError();
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
     	super.onViewCreated(view, savedInstanceState);

		// A new adapter is created each time the view is created, so earlier pages are not kept.
		adapter = new TieziListAdapter(getActivity());
		headerView = (ViewGroup) View.inflate(getActivity(), R.layout.view_main_header, null);
		headerAvatar = (ImageView)headerView.findViewById(R.id.iv_header_avatar);
		nicknameText = (TextView)headerView.findViewById(R.id.tv_nickname);
		headerBackground = (ImageView)headerView.findViewById(R.id.iv_bg_header);
		// findViewById on a view returns the view itself when the id matches, so this listener is
		// set on the cover image and tapping it opens showAvatarDialog.
		headerBackground.findViewById(R.id.iv_bg_header).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				showAvatarDialog();
			}
		});

		// The avatar and the name are filled once from the session; a non-empty remark is shown
		// instead of the nickname.
		UserBean user = UserSession.user;
		if (user != null && !StringUtils.isEmpty(user.face)) {
			Glide.with(getActivity())
					.load(user.face)
					.into(headerAvatar);
		}

		if (user != null) {
            nicknameText.setText(StringUtils.isEmpty(user.remark) ? user.nickname : user.remark);
        }

		headerView.findViewById(R.id.btn_paizhao).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				goPage2(PublishActivity.class);
			}
		});

		// The header is added as a list header, so it scrolls with the posts.
		listView.setAdapter(adapter);
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.printLog(scrollState + "--");
                switch (scrollState){
                    // A finger-drag scroll closes the keyboard and the comment bar; a fling is
                    // only logged.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        LogUtils.printLog("SCROLL_STATE_TOUCH_SCROLL");
                        runOnUi(new Runnable(){
                            @Override
                            public void run(){
                                hideKeyboard();
                                sendLayout.setVisibility(View.GONE);
                            }
                        });

                        break;
                    case SCROLL_STATE_FLING:
                        LogUtils.printLog("SCROLL_STATE_FLING");
                        break;
                }
            }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// The first load starts only after the adapter, header and scroll listener are in place.
		autoRefresh();
	}

	@Override
	public void onStopLoad(){
		super.onStopLoad();
		// Unregistering only when registered keeps repeated stop calls harmless.
		if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}

	@Override
	public void onResumeLoad(){
		super.onResumeLoad();
		// EventBus throws when a subscriber registers twice, so registration is checked first.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
	}


	@Override
	public void onResume(){
		super.onResume();
        // The banner count is fetched again on every resume, not only on refresh.
        loadTipsNum();
	}

	@Override
	public void onVisible(){
		super.onVisible();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}


	private void doNothing(){
	}
}
