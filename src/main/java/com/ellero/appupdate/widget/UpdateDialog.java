/*
 * Shows an app-update prompt as one shared DialogFragment. Callers set it up through chained
 * setters, and initViews applies those values once the view is inflated. Tapping confirm checks
 * write-storage permission. That check only matters on API 23–32; the code then either starts the
 * download or asks for the permission, and a denial leads to a dialog that opens the app's
 * settings. Kalle does the download. Its start callback switches the buttons for a progress bar,
 * finishing installs the APK and dismisses, and a failure restores the buttons and shows a blurred
 * status overlay. UI changes triggered by messages go through a MessageDispatcher keyed by the
 * MSG_ codes.
 */
package com.ellero.appupdate.widget;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellero.appupdate.R;
import com.ellero.appupdate.utils.BlurUtils;
import com.ellero.appupdate.utils.ClickUtils;
import com.ellero.appupdate.utils.FileUtils;
import com.ellero.appupdate.utils.MessageDispatcher;
import com.ellero.appupdate.view.recyclerview.BaseRecyclerAdapter;
import com.ellero.appupdate.view.recyclerview.MaxHeightRecyclerView;
import com.ellero.appupdate.view.recyclerview.RecyclerViewHolder;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 更新弹窗
 */
public class UpdateDialog extends DialogFragment implements View.OnClickListener {

    private ImageView topImage;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView versionNameView;
    private View progressGroup; // the progress bar and its percentage
    private MaxHeightRecyclerView contentList;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView downloadStatusView;
    private RelativeLayout contentLayout;

    /**
     * Static and overwritten on every getInstance call, even when the instance already exists;
     * used for the permission check, resources, the list adapter, the settings intent and APK
     * install.
     */
    private static Context appContext;

    /**
     * The colour and resource-ID fields treat 0 as "not set": initViews applies only non-zero
     * values.
     */
    private int confirmBgColor;
    private int cancelBgColor;
    private int progressDrawableResId;
    private int topImageResId;
    private String cancelText;
    private String confirmText;
    private String downloadUrl;
    private String versionName;
    private String title;
    private String[] contents;
    /**
     * When true, initViews hides the cancel button, and the download callbacks leave it hidden
     * when they restore the buttons.
     */
    private boolean forceUpdate;
    private int confirmBgResId;
    private int cancelBgResId;
    private BaseRecyclerAdapter<String> adapter;

    /**
     * Message codes read by handler below; they only need to differ from one another.
     */
    private static final int MSG_PROGRESS = 101;
    private static final int MSG_NO_PERMISSION = 102;
    private static final int MSG_SHOW_RETRY = 103;

    private MessageDispatcher handler = new MessageDispatcher(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int progress = bundle.getInt("progress");
                        // Progress only moves forward: with the bar at 40, a message carrying 35
                        // is ignored. A bundle without the "progress" key yields 0, which never
                        // passes this test.
                        if (progress > progressBar.getProgress()) {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%");
                        }
                    }
                    break;
                case MSG_NO_PERMISSION:
                    showPermissionDialog();
                    break;
                // Sent from the download's onStart: both buttons disappear and the progress bar
                // and percentage take their place while the file downloads.
                case MSG_SHOW_RETRY:
                    confirmButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    progressGroup.setVisibility(View.VISIBLE);
                    break;
            }
            // Every message is reported as handled, including codes not listed above.
            return true;
        }
    });

    private static UpdateDialog instance;

    /**
     * Double-checked locking creates the single instance once; later calls return the same object
     * with whatever settings earlier callers left on it.
     */
    public static UpdateDialog getInstance(Context context) {
        if (null == instance) {
            synchronized (UpdateDialog.class) {
                if (null == instance) {
                    instance = new UpdateDialog();
                }
            }
        }
        appContext = context;

        return instance;
    }

    /**
     * Each setter stores one value and returns the shared instance for chaining; values are read
     * only in initViews, so they must be set before the dialog's view is created.
     */
    public UpdateDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return instance;
    }

    public UpdateDialog setCancelBgColor(int color) {
        this.cancelBgColor = color;
        return instance;
    }

    public UpdateDialog setConfirmBgColor(int color) {
        this.confirmBgColor = color;
        return instance;
    }

    public UpdateDialog setConfirmBgResId(int resId) {
        this.confirmBgResId = resId;
        return instance;
    }

    public UpdateDialog setCancelBgResId(int resId) {
        this.cancelBgResId = resId;
        return instance;
    }

    public UpdateDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return instance;
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return instance;
    }

    public UpdateDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return instance;
    }

    public UpdateDialog setProgressDrawableResId(int resId) {
        this.progressDrawableResId = resId;
        return instance;
    }

    public UpdateDialog setTitle2(String title) {
        this.title = title;
        return instance;
    }

    public UpdateDialog setTopImageResId(int resId) {
        this.topImageResId = resId;
        return instance;
    }

    public UpdateDialog setContents(String[] contents) {
        this.contents = contents;
        return instance;
    }

    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return instance;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirm) {//确定
            // Returns without action when ClickUtils.isFastClick() is true.
            if (ClickUtils.isFastClick()) return;

            downloadStatusView.setVisibility(View.GONE);//隐藏
            // 判断是否有写存储权限
            boolean isPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    || ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // Below API 23 the permission is granted at install, and from API 33 (TIRAMISU) the
            // check is skipped. So the runtime grant is consulted only on API 23–32.
            if (isPermission) {
                startDownload();
            } else {
                // Request code 1 is the value onRequestPermissionsResult matches on.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        } else if (v.getId() == R.id.tvCancle) {
            dismiss();
            downloadStatusView.setVisibility(View.GONE);//隐藏
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);//外部点击是否取消弹窗
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));//取消背景阴影边

        View layout = inflater.inflate(R.layout.appupdate_dialogfrag_update, container);

        initViews(layout);

        return layout;
    }

    private void initViews(View layout) {
        topImage = layout.findViewById(R.id.ivTop);
        confirmButton = layout.findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = layout.findViewById(R.id.tvCancle);
        cancelButton.setOnClickListener(this);
        titleView = layout.findViewById(R.id.tvTitle);
        versionNameView = layout.findViewById(R.id.tvNewVersionName);
        progressGroup = layout.findViewById(R.id.groupProgress);
        contentList = layout.findViewById(R.id.recyclerView);
        progressBar = layout.findViewById(R.id.progressBar);
        progressText = layout.findViewById(R.id.tvProgress);
        downloadStatusView = layout.findViewById(R.id.tvDownloadStatus);
        contentLayout = layout.findViewById(R.id.layoutContent);

        // Colours are applied before resource backgrounds. If both are set for the same button,
        // the resource replaces the colour.
        if (confirmBgColor != 0) confirmButton.setBackgroundColor(confirmBgColor);
        if (cancelBgColor != 0) cancelButton.setBackgroundColor(cancelBgColor);
        if (confirmBgResId != 0) confirmButton.setBackgroundResource(confirmBgResId);
        if (cancelBgResId != 0) cancelButton.setBackgroundResource(cancelBgResId);
        if (progressDrawableResId != 0)
            progressBar.setProgressDrawable(appContext.getResources().getDrawable(progressDrawableResId));
        if (topImageResId != 0) topImage.setImageResource(topImageResId);

        // Sets visibility both ways, so a reused instance reflects the current forceUpdate value
        // rather than a previous one.
        if (forceUpdate) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // Empty or null strings leave the layout's own text in place.
        if (!TextUtils.isEmpty(versionName)) versionNameView.setText(versionName);
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(confirmText)) confirmButton.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText)) cancelButton.setText(cancelText);

        // This local list shadows the contentList field, which is the recycler view; a null
        // contents array gives an empty list.
        List<String> contentList = new ArrayList<>();
        if (contents != null) for (String content : contents) {
            contentList.add(content);
        }

        // Each string in the list is bound to the tv_content TextView of one row.
        adapter = new BaseRecyclerAdapter<String>(appContext, R.layout.appupdate_listitem_update_content, contentList) {
            @Override
            public void convert(RecyclerViewHolder holder, String s, int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_content);
                textView.setText(s);
            }
        };
        this.contentList.setAdapter(adapter);
        this.contentList.setLayoutManager(new LinearLayoutManager(appContext));
    }

    /**
     * 请求权限
     *
     * @param permissions  权限列表
     * @param requestCode  请求码
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == 1) {

            // 判断权限是否授予
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first grant result is checked, since only one permission was requested.
                startDownload();
            } else {
                // On denial, notifyNoPermission runs 500 ms later and sends MSG_NO_PERMISSION,
                // which shows the explanation dialog.
                handler.postDelayed(this::notifyNoPermission, 500L);
            }

        }
    }

    /**
     * 提示无权限
     */
    private void notifyNoPermission() {
        handler.sendEmptyMessage(MSG_NO_PERMISSION);
    }

    /**
     * 未获取权限，提示用户打开
     */
    private void showPermissionDialog() {
        // Negative button only closes this dialog; positive button opens the app's system settings
        // page.
        AlertDialog dialog = new AlertDialog.Builder(appContext)
                .setTitle(getString(R.string.appupdate_tip))
                .setMessage(getString(R.string.appupdate_no_write_permission))
                .setNegativeButton(getString(R.string.appupdate_cancel), (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .setPositiveButton(getString(R.string.appupdate_open_permission), (dialog12, which) -> {
                    openAppSettings();
                }).create();
        dialog.show();
    }

    /**
     * 跳轉至Android系統設置頁面
     */
    private void openAppSettings() {
        // The "package:" URI built from this app's package name makes the settings screen open on
        // this app's details.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
        intent.setData(uri);
        // Any exception from startActivity is caught and only printed.
        try {
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {

        // With no URL nothing happens, and the confirm tap gives no visible feedback.
        if (TextUtils.isEmpty(downloadUrl)) return;

        // 获取文件名
        String apkName = FileUtils.getFileName(downloadUrl);
        // 获取缓存路径
        String downloadPath = FileUtils.getDownloadDir(appContext);

        // The file is saved under FileUtils.getDownloadDir with the name FileUtils derives from
        // the URL, and each progress report goes to onDownloadProgress.
        Kalle.Download.get(downloadUrl).directory(downloadPath).fileName(apkName)
                .onProgress((int progress, long byteCount, long speed) -> {
                    onDownloadProgress(progress, byteCount, speed);
                }).perform(new Callback() {
            @Override
            public void onException(Exception e) {
                // On failure the buttons return (cancel only when not forced), the progress is
                // reset to 0%, and a blurred snapshot of the content list, sized to contentLayout,
                // becomes the status view's background; the next confirm tap hides it.
                confirmButton.setVisibility(View.VISIBLE);
                if (!forceUpdate) cancelButton.setVisibility(View.VISIBLE);
                progressGroup.setVisibility(View.GONE);
                progressText.setText("0%");
                progressBar.setProgress(0);
                downloadStatusView.setBackground(new BitmapDrawable(getResources(),
                        BlurUtils.blurBitmap(appContext, BlurUtils.getViewBitmap(contentList), contentLayout.getWidth(), contentLayout.getHeight())));
                downloadStatusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                // Switches the UI into download mode through the handler rather than touching
                // views here.
                handler.sendEmptyMessage(MSG_SHOW_RETRY);
            }

            @Override
            public void onFinish(String s) {
                // Resets the progress UI to 0% before passing the downloaded file path s to
                // installApk and closing the dialog.
                confirmButton.setVisibility(View.VISIBLE);
                if (!forceUpdate) cancelButton.setVisibility(View.VISIBLE);
                progressGroup.setVisibility(View.GONE);
                progressText.setText("0%");
                progressBar.setProgress(0);
                FileUtils.installApk(appContext, s);//安装apk
                dismiss();//关闭dialog
            }

            @Override
            public void onCancel() {
                // A cancelled download closes the dialog without restoring the buttons.
                dismiss();//关闭dialog
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Sets text and bar directly, so unlike the MSG_PROGRESS path it can also move the bar
     * backwards.
     */
    private void onDownloadProgress(int progress, long byteCount, long speed) {
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }
}
