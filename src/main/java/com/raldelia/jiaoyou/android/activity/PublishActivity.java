/*
 * Post composer. After storage permission is granted, the user picks media with PictureSelector
 * (request 188). Each picked file is uploaded on its own thread through UploadTask, UploadCallback
 * and UiUpdateRunnable, which store the server's path in the adapter for images or in videoPath
 * for a video. The title's right button sends the text plus either the video path or the
 * comma-joined image paths, and closes the screen on a 200 reply. The static accessors exist so
 * those package classes can reach this activity's private fields.
 */
package com.raldelia.jiaoyou.android.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.MediaAdapter;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.view.PictureConfigHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import io.reactivex.functions.Consumer;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

@ContentView(R.layout.activity_publish)
public class PublishActivity extends BaseListActivity {

    @ViewInject(R.id.et_content)
    private EditText contentEdit;

    @ViewInject(R.id.gridView)
    private GridViewWithHeaderAndFooter imageGrid;

    @ViewInject(R.id.btn_add)
    private ViewGroup addButton;

    @ViewInject(R.id.rl_video)
    private ViewGroup videoLayout;

    @ViewInject(R.id.rl_img)
    private ViewGroup imageLayout;

    /**
     * Server path of the uploaded video, set by UiUpdateRunnable; when non-empty it is sent as
     * "pics" in place of the images.
     */
    private String videoPath;

    private JzvdStd videoPlayer;

    // 供上传回调更新界面使用
    public static ListAdapter2 getUploadAdapter(PublishActivity activity) {
        return activity.adapter;
    }

    public static ViewGroup getAddButton(PublishActivity activity) {
        return activity.addButton;
    }

    public static GridViewWithHeaderAndFooter getImageGrid(PublishActivity activity) {
        return activity.imageGrid;
    }

    public static ViewGroup getVideoLayout(PublishActivity activity) {
        return activity.videoLayout;
    }

    public static ViewGroup getImageLayout(PublishActivity activity) {
        return activity.imageLayout;
    }

    public static String getVideoPath(PublishActivity activity) {
        return activity.videoPath;
    }

    /**
     * Stores the path and returns the same value passed in.
     */
    public static String setVideoPath(PublishActivity activity, String videoPath) {
        activity.videoPath = videoPath;
        return videoPath;
    }

    public static JzvdStd getVideoPlayer(PublishActivity activity) {
        return activity.videoPlayer;
    }

    @Event(R.id.btn_add)
    private void onClickAdd(View view) {
        // 申请权限
        Acp.getInstance(this)
                .request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        try {
                            // Request code 188 is the one onActivityResult matches to start
                            // uploads.
                            PictureSelector.create(PublishActivity.this)
                                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofAll())
                                    .isCamera(true)
                                    .selectionMode(1)
                                    .imageEngine(PictureConfigHelper.getConfig())
                                    .forResult(188);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                    }
                });
    }

    @Event(R.id.tv_right)
    private void onClickRightBtn(View view) {
        String content = contentEdit.getText().toString();

        // Joins the uploaded image paths with commas. For example, ["a.jpg","b.jpg"] becomes
        // "a.jpg,b.jpg"; with no images imageBuf stays null.
        List<String> images = adapter.items;
        StringBuffer imageBuf = null;
        if (images != null && images.size() > 0) {
            imageBuf = new StringBuffer();
            for (int i = 0; i < images.size(); i++) {
                imageBuf.append(images.get(i));
                if (i != images.size() - 1) {
                    imageBuf.append(",");
                }
            }
        }

        // The post is rejected only when text, images and video are all empty.
        if (StringUtils.isEmpty(content) && (imageBuf == null || StringUtils.isEmpty(imageBuf.toString())) && StringUtils.isEmpty(videoPath)) {
            showTextToast("发布内容不能为空");
            return;
        }

        ApiRequest request = ApiRequest.create();

        request.setUri("/api.php?mod=tiezi&extra=public");
        if (!StringUtils.isEmpty(content)) {
            request.addParam("content", content);
        }

        // A video takes precedence, so images are not sent when videoPath is set.
        if (!StringUtils.isEmpty(videoPath)) {
            request.addParam("pics", videoPath);
        } else {
            if (imageBuf != null) {
                request.addParam("pics", imageBuf.toString());
            }
        }

        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    finish();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        request.send();
    }

    /**
     * 申请存储和相机权限
     */
    private void requestStoragePermissions() {
        RxPermissions permissions = new RxPermissions(this);
        // The result is not used; the request only makes the permission prompt appear early.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }

    private void openPreview(int index) {
        List<String> images = adapter.items;
        List<LocalMedia> list = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            LocalMedia media = new LocalMedia();
            String image = images.get(i);
            // Relative server paths get BASE_URL in front. The replace then collapses the doubled
            // segment "uploaupload_pic" into "upload_pic".
            if (!image.startsWith("http")) {
                image = AppConfig.BASE_URL + image;
            }
            image = image.replace("uploaupload_pic", "upload_pic");
            LogUtils.printLog(image);
            media.setPath(image);
            list.add(media);
        }

        // The preview opens at the tapped index over all uploaded images.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style).imageEngine(PictureConfigHelper.getConfig()).openExternalPreview(
                index, list);
    }


    /**
     * base64编码
     */
    public static String encodeFileToBase64(String fileName) {
        // Returns null for an empty name, and also when reading fails.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        FileInputStream fis = null;
        String base64 = null;

        try {
            fis = new FileInputStream(fileName);

            // The whole file is read into memory with a buffer sized by available() and a single
            // read call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            // Base64.DEFAULT breaks the output into lines, and the server receives it that way.
            base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return base64;
    }

    private void uploadMedia(List<LocalMedia> medias) {

        // Each picked file gets its own request and thread, so uploads may finish, and appear, in
        // any order.
        for (LocalMedia item: medias) {
            String path = item.getPath();
            boolean isVideo = false;
            File file = new File(path);

            String name = file.getName();
            // The extension is lowercased, so "clip.MP4" gives "mp4". Only extensions containing
            // "mp4" count as video, and every other file is uploaded as an image.
            String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            if (ext.contains("mp4")) {
                isVideo = true;
            }

            final ApiRequest request = ApiRequest.create();

            if (isVideo) {
                request.setUri("/api.php?mod=tiezi&extra=upload_video");
            } else {
                request.setUri("/api.php?mod=tiezi&extra=upload_pic");
            }

            // Encoding and sending happen in UploadTask, off the UI thread.
            new Thread(new UploadTask(this, isVideo, request, ext, item)).start();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result for request code 188 starts uploads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188 : {
                    List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
                    uploadMedia(media);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, for example to
        // leave full screen, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("发布");

        videoPlayer = findViewById(R.id.jz_video);

        // The permission request runs 100 ms after creation instead of inside onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestStoragePermissions();
            }
        }, 100);

        adapter = new MediaAdapter(this);
        imageGrid.setAdapter(adapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at a position equal to the item count is the cell one past the last image,
                // and it opens the picker. For example, with 3 images, position 3 opens the picker
                // and positions 0 to 2 open the preview.
                int size = adapter.items.size() - 0;

                if (position == size) {
                    onClickAdd(null);
                } else {
                    openPreview(position);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // All players are released on pause, so none keeps playing in the background.
        Jzvd.releaseAllVideos();
    }
}
