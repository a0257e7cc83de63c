/*
 * Lets the user edit a remark. The uid, current remark and group flag come from the launching
 * Intent in onCreate. On submit, a group remark is handed back to the caller. A friend remark is
 * saved in the IM SDK first and, only after that succeeds, sent to the app server. A text watcher
 * restyles the submit button as the text changes.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nickname_setting)
public class SetRemarkActivity extends BaseListActivity {
    private String targetUid;
    private String originalRemark;
    private boolean isGroup;

    @ViewInject(R.id.et_content)
    private EditText contentInput;
    /**
     * Set as soon as the IM SDK accepts the remark and before the server call is made, so it holds
     * the new remark even if the server update later fails.
     */
    public static String lastSavedRemark;


    @ViewInject(R.id.btn_right)
    private TextView rightButton;

    @Event(R.id.btn_right)
    private void onSubmit(View view) {
        String remark = contentInput.getText().toString();

        // Only a zero-length remark is rejected here; a remark made only of spaces passes this
        // check and goes on to be saved.
        if (StringUtils.isEmpty(remark)) {
            showTextToast("备注不能为空");
            return;
        }

        // Group remarks are handed back to the caller instead of being saved here
        if(isGroup) {
            Intent data = new Intent();
            data.putExtra("data", remark);
            // The caller receives result code 1013 with the remark under the "data" extra; neither
            // the IM SDK nor the server is contacted on this path.
            setResult(1013, data);
            finish();
            return;
        }

        V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
        friendInfo.setUserID(targetUid);
        friendInfo.setFriendRemark(remark);

        // The server call is chained inside the SDK success callback, so it runs only after the IM
        // friend remark has changed; an SDK error is only logged and the screen stays open.
        V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                lastSavedRemark = remark;
                ApiRequest req = ApiRequest.create();
                req.addParam("remark", remark);
                req.addParam("target_uid", targetUid);
                req.setShowErrorToastAndLoading(false);
                req.setUri("/api.php?mod=user&extra=update_remark");
                req.setCallback(new ApiRequest.Callback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The screen closes only on status 200; any other status leaves it open
                        // with the IM remark already changed.
                        if (response.status == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        stopReflash();
                    }
                });
                req.send();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.printLog(s);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // originalRemark is null when no "value" extra was passed, and then the equals check in
        // the watcher is always false.
        targetUid = getIntent().getStringExtra("uid");
        originalRemark = getIntent().getStringExtra("value");
        isGroup = getIntent().getBooleanExtra("isGroup",false);
        setTitleText("修改备注");

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nick = contentInput.getText().toString();
                // Grey means unchanged or blank after trimming, blue means a new non-blank remark:
                // with original "Tom", typing "Tom" greys the button and "Tommy" turns it blue.
                // Only the button's look changes; the click handler stays active.
                if (contentInput.getText().toString().equals(originalRemark)
                    || StringUtils.isTrimEmpty(contentInput.getText().toString())) {
                    rightButton.setBackground(getResources().getDrawable(R.drawable.bg_gray_cor_125));
                    rightButton.setTextColor(getResources().getColor(R.color.defalut_black3));
                }else {
                    rightButton.setTextColor(getResources().getColor(R.color.white));
                    rightButton.setBackground(getResources().getDrawable(R.drawable.bg_blue_cor_125));
                }
            }
        });
    }
}
