/*
 * Lists exchange records in the inherited listView, using a StoreRecordAdapter installed in
 * initViews together with the page title.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.StoreRecordAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class StoreRecodeActivity extends BaseListActivity {

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("兑换记录");
        adapter = new StoreRecordAdapter(this);
        listView.setAdapter(adapter);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
