/*
 * Shows community message tips in a list. onCreate sets the title and a ShequAdapter, and onResume
 * calls reflash. loadData fetches tips_list as NewShequBean rows and appends them when the status
 * is 200. Tapping a row opens TieziActivity, passing the row's pingyouquan_id as "nid".
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.ShequAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.NewShequBean;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 社区消息页面
 */
@ContentView(R.layout.sample_listview)
public class NewShequActivity extends BaseListActivity {


    @Override
    public void loadData() {
        super.loadData();

        /**
         * 加载列表数据
         */
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=tips_list");
        request.addClass("total", String.class);
        // Failures show no toast or loading, so an error only ends the refresh state.
        request.setShowErrorToastAndLoading(false);
        request.setDataClass(NewShequBean.class);

        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {

                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                String total = (String)response.dataMap.get("total");

                final List items = response.list;
                int code = response.statusCode;

                if (code == 200) {

                    // Rows are added to whatever the adapter already holds; for any status other
                    // than 200 the list is left as it was.
                    adapter.addData(items);
                }


            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitleText("消息");

        adapter = new ShequAdapter(this);
        listView.setAdapter(adapter);



        /**
         * 设置列表点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // This list has no header view, so position is used directly as the adapter index.
                NewShequBean bean = (NewShequBean)adapter.items.get(position);
                Intent intent = new Intent(NewShequActivity.this, TieziActivity.class);
                intent.putExtra("nid", bean.pingyouquan_id);
                startActivity(intent);

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared and reloaded on every resume.
        reflash();
    }
}
