/*
 * Address-editing screen: xUtils inflates the layout from @ContentView, and initViews only adds
 * the title after the base setup.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitleText("修改地址");
    }
}
