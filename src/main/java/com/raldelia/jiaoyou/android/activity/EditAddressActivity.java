/*
 * Shows the address layout as a list screen, relying on BaseListActivity for all setup except the
 * title text, which it sets once the base views are initialised.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_address)
public class EditAddressActivity extends BaseListActivity {
    @Override
    public void initViews() {
        super.initViews();
        setTitleText("修改地址");
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
