/*
 * List screen that, after the base setup, sets its title and attaches an AddressAdapter. The
 * adapter and listView fields come from BaseActivity, since this class declares neither.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.AddressAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitleText("兑换记录");

        adapter = new AddressAdapter(this);
        listView.setAdapter(adapter);
    }
}
