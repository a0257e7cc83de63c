// Stand-in for TUIKit: picks whom to @ in a group chat and returns result 3 with "user_id_select"
// and "user_namecard_select". This stand-in offers "所有人" (everyone) only.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;

public class StartGroupMemberSelectActivity extends Activity {
    public static final String AT_ALL_ID = "__kImSDK_MesssageAtALL__";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择提醒的人");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Collections.singletonList("所有人")));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("user_id_select", AT_ALL_ID);
            data.putExtra("user_namecard_select", "所有人");
            setResult(3, data);
            finish();
        });
        setContentView(list);
    }
}
