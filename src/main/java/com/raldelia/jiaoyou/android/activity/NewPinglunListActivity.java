/*
 * Sets up a list page on sample_listview whose onCreate only calls the loadData inherited from
 * BaseListActivity. loadTipsList queries the tips_list endpoint for a total, with error toasts and
 * loading turned off, and ends the refresh state on either outcome.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.sample_listview)
public class NewPinglunListActivity extends BaseListActivity {

    /**
     * 查询提醒总数
     */
    private void loadTipsList() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=tiezi&extra=tips_list");
        // Declares "total" as a String so that it can be read back from dataMap and cast.
        request.addClass("total", String.class);
        request.setShowErrorToastAndLoading(false);

        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                String total = (String)response.dataMap.get("total");
            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Calls the base loadData. loadTipsList is not called from onCreate.
        loadData();
    }



}
