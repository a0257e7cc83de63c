/*
 * Builds a report form against another user: the report takes optional text and pictures picked
 * from the gallery. Each picked image is read, Base64-encoded and uploaded on its own thread, and
 * the server path that comes back is appended to the grid's adapter. Submitting joins those paths
 * with commas and posts them, together with the text and the uid taken from the launching intent,
 * to the report endpoint. The adapter's items list is the state that uploading, previewing and
 * submitting all share.
 */
package com.raldelia.jiaoyou.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;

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

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

@ContentView(R.layout.activity_jubao)
public class JuBaoActivity extends BaseListActivity {
    @ViewInject(R.id.et_content)
    private EditText contentEdit;

    @ViewInject(R.id.gridView)
    private GridViewWithHeaderAndFooter gridView;

    @ViewInject(R.id.btn_add)
    private ViewGroup addButton;

    /**
     * Read from the "uid" intent extra in onCreate and always sent as target_uid; it is null when
     * the extra is absent.
     */
    private String targetUid;

    @Event(R.id.btn_add)
    private void onClickAdd(View view)
    {

        // The picker opens only after both storage permissions are granted; on denial the callback
        // is empty, so nothing opens.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                try {
                    // 188 is the request code checked in onActivityResult
                    PictureSelector.create(JuBaoActivity.this)
                            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                            .isCamera(true)
                            .imageEngine(PictureConfigHelper.getEngine())
                            .forResult(188);
                } catch (Exception e) {
                    // A failure while building or opening the picker is only printed to the stack
                    // trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        });
    }

    @Event(R.id.btn_right)
    private void onClickRightBtn(View view)
    {
        String content = contentEdit.getText().toString();
        List<String> pics = adapter.items;
        // Stays null when there are no pictures, and that null decides below whether the "pics"
        // parameter is sent at all.
        StringBuffer sb = null;

        if(pics != null && pics.size() > 0)
        {
            sb = new StringBuffer();
            for(int i = 0; i < pics.size(); i++)
            {
                String pic = pics.get(i);
                sb.append(pic);
                // The separator is skipped after the last item, so ["a.jpg", "b.jpg"] becomes
                // "a.jpg,b.jpg" and a single picture yields no comma.
                if(i != (pics.size() - 1))
                {
                    sb.append(",");
                }
            }
        }

        // Either text or at least one picture is enough to submit; only when both are missing does
        // it show a toast and return.
        if(StringUtils.isEmpty(content) && (sb == null || StringUtils.isEmpty(sb.toString())))
        {
            showTextToast("举报内容不能为空");
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=blacklist&extra=report");
        if(!StringUtils.isEmpty(content))
        {
            request.addParam("text_des", content);
        }
        if(sb != null)
        {
            request.addParam("pics", sb.toString());
        }
        // Added unconditionally, even when targetUid is null.
        request.addParam("target_uid", targetUid);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse res) {
                // The activity closes only on code 200; any other code or an error leaves the form
                // open so it can be sent again.
                if(res.code == 200)
                {
                    finish();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        request.send();
    }

    /**
     * Reads the whole file into one buffer sized by available() and returns it as Base64 with the
     * DEFAULT flag, which inserts line breaks. It returns null for an empty path or after an
     * IOException.
     */
    public static String encodeFileToBase64(String path) {
        if (TextUtils.isEmpty(path))
            return null;

        String base64 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the read succeeded, and a failed
            // close is only printed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Turns every stored picture path into a LocalMedia with an absolute URL so the external
     * preview can page through all of them, starting at position.
     */
    private void previewPicture(final int position)
    {
        List<String> pics = adapter.items;
        List<LocalMedia> localMediaList = new ArrayList();

        for(int i = 0; i < pics.size(); i++)
        {
            LocalMedia media = new LocalMedia();
            String url = pics.get(i);
            // A relative path such as "upload_pic/x.jpg" gets AppConfig.BASE_URL prefixed, while
            // values that already start with "http" are kept as they are.
            if(!url.startsWith("http"))
            {
                url = AppConfig.BASE_URL + url;
            }
            // repair a doubled path segment in stored picture urls
            url = url.replace("uploaupload_pic", "upload_pic");
            LogUtils.printLog(url);
            media.setPath(url);
            localMediaList.add(media);
        }

        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(PictureConfigHelper.getEngine())
                .openExternalPreview(position, localMediaList);// 预览图片
    }

    /**
     * Each image gets its own request and thread, so uploads run concurrently and paths reach the
     * adapter in completion order, not selection order.
     */
    private void uploadPictures(final List<LocalMedia> imageList) {
        for(final LocalMedia media : imageList)
        {
            final ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=tiezi&extra=upload_pic");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The file is read and encoded on the worker thread, and the result is
                        // sent as a data URI that declares a jpeg media type.
                        request.addParam("pic", "data:image/jpeg;base64," + encodeFileToBase64(media.getPath()));
                        request.setCallback(new ApiRequest.Callback() {
                            @Override
                            public void onSuccess(final HttpResponse res) {
                                if(res.code == 200)
                                {
                                    // View and adapter changes are posted to the UI thread. The
                                    // first successful upload hides the add button and shows the
                                    // grid, and res.data is cast to String as the stored path.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addButton.setVisibility(View.GONE);
                                            gridView.setVisibility(View.VISIBLE);
                                            adapter.add((String)res.data);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                        request.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTextToast(e.getMessage());
                    }
                }
            }).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 matches the code passed to forResult, and a cancelled picker (any result other than
        // RESULT_OK) is ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == 188)
        {
            uploadPictures(PictureSelector.obtainMultipleResult(data));
        }
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("举报");
        targetUid = getIntent().getStringExtra("uid");
        // The adapter field comes from BaseListActivity, and its items list is what submit,
        // preview and the click handler below all read.
        adapter = new MediaAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the cell after the last picture is the add button
                if(position == adapter.items.size())
                {
                    onClickAdd(null);
                }
                else
                {
                    previewPicture(position);
                }
            }
        });
    }
}
