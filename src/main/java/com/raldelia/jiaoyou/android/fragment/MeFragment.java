/*
 * Shows the signed-in user's profile and routes the profile menu's taps to other pages. Each time
 * the fragment becomes visible it fetches the profile from the server, stores it in the static
 * UserSession.user, and posts the view updates through runOnUi. Changing the avatar is a square
 * crop, then the cropped file is encoded as Base64 and posted, and a successful upload triggers
 * another profile fetch. Logging out clears the local session first and then signs out of TUIKit.
 * Only after that sign-out succeeds does it move to the splash page and finish the open
 * activities.
 */
package com.raldelia.jiaoyou.android.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.AboutAppActivity;
import com.raldelia.jiaoyou.android.activity.AuthActivity;
import com.raldelia.jiaoyou.android.activity.BlockListActivity;
import com.raldelia.jiaoyou.android.activity.MyBalanceActivity;
import com.raldelia.jiaoyou.android.activity.MyQRCodeActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.StoreActivity;
import com.raldelia.jiaoyou.android.activity.UserPageActivity;
import com.raldelia.jiaoyou.android.activity.me.FuzhuActivity;
import com.raldelia.jiaoyou.android.activity.me.UserInfoActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.fragment.BaseFragment;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.view.PictureConfigHelper;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.PinglunTieZiEvent;
import com.raldelia.jiaoyou.android.event.UploadImageEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.LogoutAlert;
import com.luck.picture.lib.PictureSelector;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout named in ContentView, fills the ViewInject fields, and binds each
 * Event method as the click handler for its view id.
 */
@ContentView(R.layout.fragment_me)
public class MeFragment extends BaseFragment {
    
    /**
     * This layout and unverifiedLayout are toggled as a pair in updateUserInfo, so exactly one of
     * them is visible after each update.
     */
    @ViewInject(R.id.ll_yrz)
    private View verifiedLayout;
    
    @ViewInject(R.id.iv_avatar)
    private ImageView avatarView;
    
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameView;
    
    @ViewInject(R.id.tv_id)
    private TextView idView;
    
    @ViewInject(R.id.tv_yirenzheng)
    private TextView verifiedTextView;
    
    @ViewInject(R.id.tv_publish_count)
    private TextView publishCountView;
    
    @ViewInject(R.id.ll_wrz)
    private View unverifiedLayout;
    

    
    /**
     * Asks for storage read and write permissions through Acp. Only when they are granted does it
     * open the gallery with cropping enabled, with the result going to the host activity under
     * request code 188. A denial does nothing.
     */
    private void openImagePicker() {
        Acp.getInstance(getActivity())
                .request(new AcpOptions.Builder()
                        .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(), new AcpListener() {

                    @Override
                    public void onGranted() {
                        // Any exception from building or launching the selector is printed and
                        // swallowed, so the tap simply has no effect.
                        try {
                            PictureSelector.create(MeFragment.this.getActivity())
                                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                    .enableCrop(true)
                                    .imageEngine(PictureConfigHelper.getInstance())
                                    .forResult(188);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> list) {

                    }
                });
    }

    /**
     * Returns null for a null or empty path, and also when opening or reading the file throws an
     * IOException. Base64.DEFAULT wraps the output into lines. For example, a 3-byte file encodes
     * to 4 characters.
     */
    public static String encodeFileToBase64(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        FileInputStream inputFile = null;
        String base64 = null;
        try {
            inputFile = new FileInputStream(fileName);
            // The buffer is sized from available(), and the file is read in one call before
            // encoding.
            byte[] buffer = new byte[inputFile.available()];
            inputFile.read(buffer);
            base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether or not the read succeeded. A failure
            // while closing is only printed.
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
    
    /**
     * Reads the shared UserSession.user and returns quietly when no user is set. All view changes
     * are posted through runOnUi.
     */
    private void updateUserInfo() {
        UserBean user = UserSession.user;
        if (user == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(user.face)) {
                    // A relative face path is prefixed with AppConfig.BASE_URL and written back
                    // into the shared user object. For example, "/upload/a.jpg" becomes BASE_URL +
                    // "/upload/a.jpg", and the startsWith check stops a second call from prefixing
                    // it again.
                    if (!user.face.startsWith("http")) {
                        user.face = AppConfig.BASE_URL + user.face;
                    }
                    Glide.with(getActivity()).load(user.face).into(avatarView);
                }
                
                // An empty field leaves the view's previous text in place rather than clearing it.
                // The same applies to the nickname and the post count below.
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(user.vip_code)) {
                    idView.setText("陌鱼号: " + user.vip_code);
                }
                
                // The user counts as verified only when is_renzheng is exactly "1". Any other
                // value, including "0", empty or null, shows the unverified layout.
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(user.is_renzheng) && user.is_renzheng.equals("1")) {
                    verifiedTextView.setVisibility(View.VISIBLE);
                    verifiedLayout.setVisibility(View.VISIBLE);
                    unverifiedLayout.setVisibility(View.GONE);
                } else {
                    verifiedTextView.setVisibility(View.GONE);
                    verifiedLayout.setVisibility(View.GONE);
                    unverifiedLayout.setVisibility(View.VISIBLE);
                }
                
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(user.nickname)) {
                    nicknameView.setText(user.nickname);
                }

                if (!com.blankj.utilcode.util.StringUtils.isEmpty(user.tiezi_num)) {
                    // The post count is shown as the raw tiezi_num text followed by a unit suffix,
                    // so "12" is displayed as 12 with that suffix.
                    publishCountView.setText(user.tiezi_num + "条");
                }

            }
        });
    }
    
    @Event(R.id.layout_my_info)
    private void myInfo(View view) {
        goPage2(UserInfoActivity.class);
    }
    
    /**
     * Opens the user's own page, passing their uid and is_me=true. It reads UserSession.user
     * directly, so a user must already be set.
     */
    @Event(R.id.layout_user_page)
    private void userPage(View view) {
        Intent it = new Intent(getActivity(), UserPageActivity.class);
        it.putExtra("uid", UserSession.user.uid);
        it.putExtra("is_me", true);
        startActivity(it);
    }
    
    @Event(R.id.layout_block)
    private void block(View view) {
        goPage2(BlockListActivity.class);
    }
    
    @Event(R.id.layout_payment_account)
    private void fuzhu(View view) {
        goPage2(FuzhuActivity.class);
    }
    
    @Event(R.id.layout_about_app)
    private void about(View view) {
        goPage2(AboutAppActivity.class);
    }
    
    /**
     * Builds the confirmation dialog, wires its two buttons, and shows it through runOnUi.
     */
    @Event(R.id.layout_logout)
    private void logout(View view) {
        LogoutAlert alert = new LogoutAlert(getActivity());
        alert.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: dismiss, clear the local session, then sign out of the IM layer.
                // If TUIKit reports an error, nothing further happens, so the local session stays
                // cleared and the current screen stays open.
                alert.dismiss();
                UserSession.logout();
                TUIKit.logout(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // 退登成功
                        TUIKit.unInit();
                        // On success it shuts down TUIKit, opens the splash page, and finishes the
                        // other activities. The host activity must be a BaseListActivity or the
                        // cast throws. Finally it clears the cached friend lists.
                        goPage2(SpashActivity.class);
                        ((BaseListActivity)getActivity()).finishAll();
                        MyApplication.getInstance().resetFriendLists();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });

            }
        });
        
        runOnUi(new Runnable() {
            @Override
            public void run() {
                alert.show();
            }
        });
    }
    
    /**
     * Users who are already verified ("1") stay where they are. Everyone else is sent to the
     * verification page.
     */
    @Event(R.id.layout_auth)
    private void auth(View view) {
        UserBean user = UserSession.user;
        if (!com.blankj.utilcode.util.StringUtils.isEmpty(user.is_renzheng) && user.is_renzheng.equals("1")) {
            return;
        }
        goPage2(AuthActivity.class);
    }
    
    @Override
    public void onStopLoad() {
        super.onStopLoad();
    }

    /**
     * Empty paths are ignored. The request is built on the calling thread, but the file is encoded
     * and sent on a new thread. The pic value is always labelled as a JPEG data URI. A response
     * code of 200 calls refresh() to reload the profile. Any exception is printed, logged and
     * shown as a toast.
     */
    public void uploadAvatar(String fileUri) {
        if (com.blankj.utilcode.util.StringUtils.isEmpty(fileUri)) {
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=upload_face");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(fileUri));
                    request.setCallback(new ApiRequest.Callback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            if (response.code == 200) {
                                refresh();
                            }
                        }
                        
                        @Override
                        public void onError(String msg) {

                        }
                    });
                    request.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.printLog(e.getMessage());
                    showToast(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * EventBus handler that uploads an avatar the same way as uploadAvatar. The path comes from
     * event.data, which must be a String or the cast throws, and it is not checked for emptiness.
     */
    @Subscribe
    public void handleUploadImage(UploadImageEvent event) {
        String imagePath = (String) event.data;
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=upload_face");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(imagePath));
                    request.setCallback(new ApiRequest.Callback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            if (response.code == 200) {
                                refresh();
                            }
                        }
                        
                        @Override
                        public void onError(String msg) {

                        }
                    });
                    request.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.printLog(e.getMessage());
                    showToast(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Static wrapper used by the anonymous callback in onRefreshData to reach the private
     * updateUserInfo.
     */
    public static void  updateUser(MeFragment fragment){
            fragment.updateUserInfo();
    }

    /**
     * Loads the profile index with error toasts and the loading indicator turned off. It registers
     * UserBean for user_info, TieZiBean through addSubClass for tiezi_list, and String for
     * tiezi_total. Both callbacks end the pull-to-refresh state.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.addSubClass("tiezi_list", TieZiBean.class);
        request.addClass("tiezi_total", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String msg) {
                refreshComplete();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                refreshComplete();
                // A missing user_info leaves the session unchanged. Otherwise the new user
                // replaces the shared one, UserSession.updateSelfInfo runs, and the views are
                // updated.
                UserBean user = (UserBean) response.dataMap.get("user_info");
                if (user != null) {
                    UserSession.user = user;
                    UserSession.getInstance().updateSelfInfo();
                    updateUser(MeFragment.this);
                }

            }
        });

        request.send();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203: image cropper request, 204: cropper error result
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only the 203 request code is handled here. On success, the local path of the cropped
            // image is logged and handed to uploadAvatar.
            if (resultCode == android.app.Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                LogUtils.printLog(resultUri.getPath());
                uploadAvatar(resultUri.getPath());
            } else if (resultCode == 204) {
                result.getError();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The edit button starts a 1:1 crop with this fragment as the target, so the result
        // returns to onActivityResult.
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity()
                        .setAspectRatio(1, 1)
                        .start(getContext(), MeFragment.this);
            }
        });
    }

    /**
     * Copies the whole text shown in idView, including the label prefix added in updateUserInfo,
     * with the app name as the clip label. A confirmation toast follows.
     */
    @Event(R.id.tv_id)
    private void onCopy(View v) {
        ClipboardManager systemService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        systemService.setPrimaryClip(ClipData.newPlainText(getResources().getString(R.string.app_name), idView.getText().toString()));
        showToast("复制成功");
    }

    @Event(R.id.btn_qrcode)
    private void onQrcode(View v) {
        goPage2(MyQRCodeActivity.class);
    }

    @Event(R.id.layout_store)
    private void store(View v) {
        goPage2(StoreActivity.class);
    }

    @Event(R.id.layout_my_balance)
    private void myBalance(View v) {
        goPage2(MyBalanceActivity.class);
    }

    /**
     * The profile is reloaded every time the fragment becomes visible, so edits made on pages
     * opened from here show up on return.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        onRefreshData();
    }

    @Override
    public void onResumeLoad() {
        super.onResumeLoad();
    }

    @Subscribe
    public void onHandlePinglunEvent(PinglunTieZiEvent event) {
    }
}
