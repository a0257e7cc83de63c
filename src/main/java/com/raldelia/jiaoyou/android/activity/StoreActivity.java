/*
 * Shows the store as a grid with a header view whose record button opens StoreRecodeActivity,
 * backed by a StoreAdapter assigned to the inherited adapter field.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.StoreAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_store)
public class StoreActivity extends BaseListActivity {

    private GridViewWithHeaderAndFooter gridView;
    private View headerView;

    @Override
    public void loadData() {
        super.loadData();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("商城");
        // The adapter goes into the inherited field so that the base class's list handling and
        // this grid share the same instance.
        adapter = new StoreAdapter(this);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        headerView = View.inflate(this, R.layout.view_store_header, null);
        gridView.addHeaderView(headerView);
        headerView.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(StoreRecodeActivity.class);
            }
        });

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * loadData runs on every resume, including the first one after onCreate, and here it only
     * calls the base implementation.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
