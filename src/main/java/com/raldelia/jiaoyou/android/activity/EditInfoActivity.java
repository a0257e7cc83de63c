package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits one profile field: the "key" extra names it (nickname, address, wechat_no), "title" is
 * the screen's title and "value" the current value. Saving sends it to user/save_my_info.
 */
@ContentView(R.layout.activity_edit_info)
public class EditInfoActivity extends BaseListActivity {

    @ViewInject(R.id.et_value)
    private EditText valueEdit;

    private String key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "key" extra (the settings page's nickname row) the nickname is edited.
        key = StringUtils.isEmpty(getIntent().getStringExtra("key")) ? "nickname" : getIntent().getStringExtra("key");
        String value = getIntent().getStringExtra("value");
        if (!StringUtils.isEmpty(value)) {
            // An empty value leaves the field as the layout has it.
            valueEdit.setText(value);
        }
    }

    @Event(R.id.btn_save)
    private void save(View v) {
        // Trimmed, so a value of only spaces is rejected as empty.
        String value = valueEdit.getText().toString().trim();
        if (StringUtils.isEmpty(value)) {
            showTextToast("内容不能为空");
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=save_my_info");
        // key is the parameter name itself; for example key "wechat_no" sends wechat_no=value.
        request.addParam(key, value);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Closes without setting a result.
                finish();
            }
        });
        request.send();
    }
}
