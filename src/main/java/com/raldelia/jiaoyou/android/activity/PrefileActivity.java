/*
 * Shows a local file whose path arrives as the intent extra "file_path", using the Tencent TBS
 * reader view. onCreate only stores the path. The first onResume creates the reader, inserts it
 * into the layout and opens the file if the reader accepts its extension. onDestroy stops the
 * reader.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_preview_file)
public class PrefileActivity extends BaseListActivity {

    @ViewInject(R.id.ll_main)
    private LinearLayout contentLayout;

    private String filePath;
    private TbsReaderView readerView;

    /**
     * 使用TbsReaderView打开文件
     * @param filePath 文件路径
     */
    private void openFile(String filePath) {
        // 设置回调
        TbsReaderView.ReaderCallback callback = new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
                LogUtils.printLog("11111");
            }
        };

        readerView = new TbsReaderView(this, callback);
        // Inserting at child index 1 needs ll_main to already hold at least one child; otherwise
        // addView throws.
        contentLayout.addView(readerView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // This holds the file name, not a suffix. For example, "/sdcard/docs/report.pdf" gives
        // "report.pdf", and getFileExtension then gives "pdf".
        String fileSuffix = getFileName(filePath);
        Bundle bundle = new Bundle();
        // 传递文件路径
        bundle.putString("filePath", filePath);
        // 临时文件路径
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        // openFile is only called when preOpen accepts the extension; otherwise the view stays
        // empty.
        boolean bool = readerView.preOpen(getFileExtension(fileSuffix), false);
        if (bool) {
            readerView.openFile(bundle);
        }
    }

    private String getFileExtension(String fileName) {
        // A name without a dot gives lastIndexOf -1, so the whole name is returned.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 根据路径得到文件名，取不到时用当前时间代替
     */
    private String getFileName(String pathandname) {
        String fileName = null;
        try {
            fileName = pathandname.substring(pathandname.lastIndexOf("/") + 1);
        } finally {
            // A path ending in "/" yields an empty name and is replaced by the current time in
            // milliseconds. A null path still throws, because finally does not stop the exception.
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        return fileName;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filePath = getIntent().getStringExtra("file_path");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        readerView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // openFile runs on the first resume only, so the layout holds a single reader view.
        if (readerView == null) {
            openFile(filePath);
        }
    }
}
