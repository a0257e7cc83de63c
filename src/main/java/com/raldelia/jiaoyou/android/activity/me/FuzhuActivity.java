/*
 * Menu screen for auxiliary features whose one entry, ll_qunfa, opens the broadcast list in
 * QunfaListActivity.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_fuzhu)
public class FuzhuActivity extends BaseListActivity {

    @Event(R.id.ll_qunfa)
    private void qunfa(View view) {
        goPage(QunfaListActivity.class);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("辅助功能");
    }
}
