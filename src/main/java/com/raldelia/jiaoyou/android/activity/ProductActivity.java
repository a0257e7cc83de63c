/*
 * Shows the product layout as a list screen; both overrides only forward to BaseListActivity, so
 * behaviour comes from the base class and the layout.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_product)
public class ProductActivity extends BaseListActivity {
    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
