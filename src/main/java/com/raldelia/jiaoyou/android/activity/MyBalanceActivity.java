/*
 * Shows the wallet: a paged list of income and expense records under a header with the current
 * balance and buttons to top up (`PayActivity`) or withdraw (`WithdrawActivity`). Every `onResume`
 * calls `reflash`, which empties the list, requests the next page of records and fetches the
 * balance as two separate requests that may finish in either order. `fetchBalance` stores the
 * `my_coin` string in `balance`, and `refreshBalanceText` copies it into the header.
 * `showNoDataView` is overridden to push the empty-state image below the header.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.BalanceRecordAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.MyWallatRecordInfoBean;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_mybalance)
public class MyBalanceActivity extends BaseListActivity {

    /**
     * The last `my_coin` string from `qianbao_info`. It stays null until a fetch succeeds.
     */
    private String balance;
    private View balanceInfoHeaderView;
    private TextView balanceView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("我的钱包");
        adapter = new BalanceRecordAdapter(this);
        listView.setAdapter(adapter);
        balanceInfoHeaderView = View.inflate(this, R.layout.view_my_balance_info_header, null);

        balanceView = balanceInfoHeaderView.findViewById(R.id.tv_balance);
        View btnCZ = balanceInfoHeaderView.findViewById(R.id.btn_cz);
        btnCZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage(PayActivity.class);
            }
        });
        View btnTX = balanceInfoHeaderView.findViewById(R.id.btn_tx);
        btnTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage(WithdrawActivity.class);
            }
        });
        // The header stays at list position 0 above the records.
        listView.addHeaderView(balanceInfoHeaderView);
    }

    @Override
    public void onResume() {
        super.onResume();
        reflash();
    }

    @Override
    public void reflash() {

        // Called from `onResume` on the main thread, `runOnUiThread` runs the clear immediately,
        // so the list is empty before `loadData` sends its request.
        if(adapter != null ) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.clear();
                }

            });
        }

        loadData();

        // Sent right after the list request. The two callbacks update different views and do not
        // wait for each other.
        fetchBalance();
    }

    private void fetchBalance() {
        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=index&extra=qianbao_info");
        apiRequest.addClass("my_coin",String.class);
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Only code 200 updates `balance`. Other responses leave the shown value
                // unchanged.
                if (response.code == 200){
                    balance = (String) response.extraData.get("my_coin");
                    LogUtils.printLog(balance);
                    refreshBalanceText();
                }
            }
        });

        apiRequest.send();
    }

    private void refreshBalanceText() {
        // A null or empty balance keeps whatever text the header already shows.
        if(StringUtils.isEmpty(balance)) {
            return;
        }

        // The update is posted because the callback's thread is not known here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balanceView.setText(balance);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();

        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=index&extra=qianbao_list");
        apiRequest.addClass("my_coin",String.class);
        apiRequest.setDataClass(MyWallatRecordInfoBean.class);
        // The page is advanced before use. For example, if `adapter.page` is 0, the request asks
        // for "1" and the adapter now holds 1.
        apiRequest.addParam("page", (++adapter.page) + "");

        apiRequest.setCallback(new ApiRequest.Callback() {

            @Override
            public void onSuccess(HttpResponse response) {
                if(response.code == 200) {
                    // 判断是否 没有数据了
                    JSONObject o = JSON.parseObject(response.json);
                    if(o.getInteger("total") == 0) {
                        showNoDataView("暂无任何收支明细哦");
                    }else {
                        hideNoDataView();
                        List<Object> datas = response.dataList;
                        adapter.addData(datas);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        apiRequest.send();
    }

    @Override
    public void showNoDataView(final String msg) {
        // If the layout has no `view_no_data`, nothing is shown.
        final View v = findViewById(R.id.view_no_data);
        if (v != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);

                    ImageView imgView = v.findViewById(R.id.iv_no_data);
                    // The image resource is set and shown only when `emptyResId` is positive.
                    if (emptyResId > 0) {
                        imgView = v.findViewById(R.id.iv_no_data);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageResource(emptyResId);
                    }

                    // The image's parent must lay out with `LinearLayout.LayoutParams` for this
                    // cast. The 350 dp top margin is converted to pixels so the image sits below
                    // the balance header.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
                    params.topMargin = DensityUtils.dpToPx(getApplicationContext(), 350.0F);
                    imgView.setLayoutParams(params);

                    // An empty message keeps the text already in `tv_no_data`.
                    if (!StringUtils.isEmpty(msg)) {

                        TextView tv = v.findViewById(R.id.tv_no_data);
                        tv.setText(msg);
                    }
                }
            });
        }
    }

}
