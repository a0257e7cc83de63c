/*
 * Recharge screen: each resume reloads the wallet from the server, shows the balance and the
 * recharge options in a grid, and preselects the first option. Shared state links the handlers:
 * `wallet` feeds the copy button and the grid, `selectedItem` is set by the first load or a grid
 * tap, and `paymentType` is set by the two payment rows. Submit reads these fields. With type 2 it
 * sends a typed order number to the server. Otherwise it asks the server for an order string for
 * the selected item and passes it to the Alipay SDK.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.adapter.RechargeAdapter;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.RechargeItem;
import com.raldelia.jiaoyou.android.bean.WalletBean;

import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseListActivity {

    @ViewInject(R.id.gridView)
    private GridView amountGrid;

    @ViewInject(R.id.tv_balance)
    private TextView balanceText;

    @ViewInject(R.id.tv_total)
    private TextView totalText;

    @ViewInject(R.id.et_dingdanhao)
    private EditText orderNumberEdit;

    @ViewInject(R.id.iv_ali_check)
    private ImageView alipayCheck;

    @ViewInject(R.id.iv_taobao_check)
    private ImageView taobaoCheck;

    private RechargeAdapter adapter;

    /**
     * 1 selects the Alipay branch of submit and 2 the order-number branch; any value other than 2
     * takes the Alipay branch.
     */
    private int paymentType = 1;

    /**
     * Null until the first successful wallet load, so an Alipay submit before then does nothing.
     */
    private RechargeItem selectedItem;

    /**
     * Replaced on every successful loadData; null before that, which makes the copy button do
     * nothing.
     */
    private WalletBean wallet;

    private List<ViewGroup> viewGroups;

    @Event(R.id.btn_copy_taobao)
    private void copy(View view) {
        // Copies only when the wallet has loaded and holds a non-empty link; otherwise nothing
        // happens and no toast appears.
        if (wallet != null && !StringUtils.isEmpty(wallet.pc_link)) {
            //获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //创建一个剪贴数据集，包含一个普通文本类型数据
            ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), wallet.pc_link);
            //将ClipData内容放到系统剪贴板
            clipboard.setPrimaryClip(clip);
            showTextToast("复制成功，请在电脑浏览器中打开。");
        }
    }

    @Event(R.id.ll_alipay)
    private void onAlipayClick(View view) {
        // The two handlers set the type and swap the check icons, so exactly one row shows as
        // checked.
        paymentType = 1;
        alipayCheck.setImageResource(R.mipmap.icon_check);
        taobaoCheck.setImageResource(R.mipmap.icon_unchech);
    }

    @Event(R.id.ll_taobao)
    private void onTaobaoClick(View view) {
        paymentType = 2;
        taobaoCheck.setImageResource(R.mipmap.icon_check);
        alipayCheck.setImageResource(R.mipmap.icon_unchech);
    }

    @Event(R.id.btn_ok)
    private void submit(View view) {

        // The order number typed by the user is sent with type 1; a 200 reply clears the field and
        // calls reflash.
        if (paymentType == 2) { //淘宝充值
            String orderNum = orderNumberEdit.getText().toString();
            if (StringUtils.isEmpty(orderNum)) {
                showTextToast("订单号不能为空");
                return;
            }

            ApiRequest request = ApiRequest.create();

            request.setUri("/api.php?mod=index&extra=tixian");
            request.addParam("type", "1");
            request.addParam("tid", orderNum);
            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.code == 200) {
                        orderNumberEdit.setText("");
                        reflash();
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });

            request.send();
        } else {  //支付宝充值

            // Nothing is selected before the wallet arrives, so a tap then returns silently.
            if (selectedItem == null) {
                return;
            }

            ApiRequest request = ApiRequest.create();

            request.setUri("/api.php?mod=index&extra=zfb_recharge");
            request.addParam("id", selectedItem.id);
            request.setShowLoading(true); // 显示loading 窗口
            // The automatic error toast is off because onError below shows the message itself.
            request.setShowErrorToast(false);

            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onError(String errorMsg) {
                    showTextToast(errorMsg);
                }

                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.code == 200) {
                        // The reply data is taken as the order string that payV2 expects.
                        String payUrl = (String) response.data;
                        LogUtils.printLog(payUrl);

                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread and not on the UI thread. The result it returns is not read here;
                        // the balance is refreshed by loadData in onResume.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayActivity.this);
                                alipay.payV2(payUrl, true);
                            }
                        };
                        Thread payThead = new Thread(payRunnable);
                        payThead.start();
                    }
                }
            });

            request.send();
        }
    }

    @Override
    public void loadData() {
        ApiRequest request = ApiRequest.create();

        request.setUri("/api.php?mod=index&extra=qianbao_info");
        request.addClass("my_coin", String.class);
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    // The whole response body, not the data field, is parsed into WalletBean.
                    JSONObject json = JSON.parseObject(response.body);
                    wallet = JSON.toJavaObject(json, WalletBean.class);
                    refreshWallet();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        request.send();
    }

    private void refreshWallet() {
        // The HTTP callback may not run on the UI thread, so the views are updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty balance leaves the previous text on screen.
                if (wallet != null && !StringUtils.isEmpty(wallet.my_coin)) {
                    balanceText.setText(wallet.my_coin);
                }

                if (wallet != null && wallet.recharge_items != null && wallet.recharge_items.size() != 0) {
                    adapter.setData(wallet.recharge_items);

                    // Only the first load picks a default; later reloads keep the user's choice
                    // and total. For example, an item priced 30 shows "30元".
                    if (selectedItem == null) {
                        selectedItem = wallet.recharge_items.get(0);
                        totalText.setText(selectedItem.price + "元");
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("充值");

        adapter = new RechargeAdapter(this);

        amountGrid.setAdapter(adapter);

        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedPosition drives the adapter's highlight, and notifyDataSetChanged
                // redraws the grid with it.
                adapter.selectedPosition = position;
                selectedItem = (RechargeItem) adapter.items.get(position);
                adapter.notifyDataSetChanged();
                totalText.setText(selectedItem.price + "元");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the balance after returning from the payment flow.
        loadData();
    }
}
