/*
 * Lists exchange records in the address-list layout. After the base class initialises its views,
 * it creates an AddressAdapter bound to this activity and attaches it to the inherited listView.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.AddressAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_address_list)
public class ExchangeRecordActivity extends BaseListActivity {
    @Override
    public void initViews() {
        super.initViews();
        setTitleText("兑换记录");
        adapter = new AddressAdapter(ExchangeRecordActivity.this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
