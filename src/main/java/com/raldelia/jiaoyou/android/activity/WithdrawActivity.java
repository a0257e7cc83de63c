/*
 * Withdrawal screen. onResume loads wallet info (coin balance, rate, phone, name) into fields and
 * fills the form on the UI thread, and asks tixian_list to set tixianAllowed. Submit requires a
 * bound phone on the session user, then non-empty name, account and amount, and posts them to the
 * tixian endpoint. A reply with state 300 opens ValidatePhoneActivity, whose result code 1003 sets
 * validated.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.me.BindPhoneActivity;
import com.raldelia.jiaoyou.android.activity.me.ValidatePhoneActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdray)
public class WithdrawActivity extends BaseListActivity {

    /**
     * Kept as the raw strings from qianbao_info; myCoin also feeds the withdraw-all button and the
     * balance label.
     */
    private String myCoin;
    private String tixianRate;

    private String phone;
    private String name;
    /**
     * validated comes from the phone validation result and tixianAllowed from tixian_list;
     * onCreate starts tixianAllowed at true.
     */
    private boolean validated;
    private boolean tixianAllowed;

    @ViewInject(R.id.et_total)
    private EditText totalEdit;

    @ViewInject(R.id.et_name)
    private EditText nameEdit;

    @ViewInject(R.id.et_account)
    private EditText accountEdit;

    @ViewInject(R.id.tv_now_coin)
    private TextView nowCoinText;

    @ViewInject(R.id.btn_clear)
    private View clearView;


    @Event(R.id.btn_clear)
    private void clear(View v) {
        totalEdit.setText("");
    }

    /**
     * Copies the whole balance into the amount field; does nothing until loadData has delivered a
     * balance.
     */
    @Event(R.id.btn_all_submit)
    private void allSubmit(View v) {
        if (!StringUtils.isEmpty(myCoin))
            totalEdit.setText(myCoin);
    }

    @Event(R.id.btn_submit)
    private void submit(View v) {
        // The bound-phone check comes before any field check, and the user must already be cached
        // since it is dereferenced directly.
        UserBean user = UserSession.user;
        if (StringUtils.isEmpty(user.phone)) {
            showTextToast("请先绑定手机号");
            goPage(BindPhoneActivity.class);
            return;
        }

        final String nname = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(nname)) {
            showTextToast("请输入姓名");
            return;
        }

        final String account = accountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showTextToast("请输入支付宝账号");
            return;
        }

        // The amount is sent as trimmed text with no numeric check here, so any non-empty value
        // reaches the server.
        final String total = totalEdit.getText().toString().trim();
        if (StringUtils.isEmpty(total)) {
            showTextToast("请输入提现数量");
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=tixian");
        request.addParam("account", account);
        request.addParam("name", nname);
        request.addParam("coin", total);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                if(!StringUtils.isEmpty(phone))
                phone.equals(account);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    // The HTTP code only gates parsing; the result lies in the JSON state field,
                    // which must be present because the Integer is unboxed into an int.
                    JSONObject jsonObject = JSON.parseObject(response.body);
                    int state = jsonObject.getInteger("state");
                    jsonObject.getString("info");
                    // state 300: the phone has to be validated before withdrawing
                    if(state==300){
                        // This local shadows the phone field and carries the server's number to
                        // the validation screen, with type "1" and the entered account.
                        String phone = jsonObject.getString("phone");
                        Intent intent = new Intent(getApplicationContext(), ValidatePhoneActivity.class);
                        intent.putExtra("type","1");
                        intent.putExtra("phone",phone);
                        intent.putExtra("account",account);
                        startActivityForResult(intent, 1003);
                    }

                    // Runs after every 200 reply, state 300 included, so the wallet reloads and
                    // the amount clears even when validation was started.
                    reflash();
                    totalEdit.setText("");
                }
            }
        });

        request.send();
    }

    /**
     * An empty body or "0" sets tixianAllowed to true, any other body sets it false; errors leave
     * the flag unchanged.
     */
    private void requestTixianList() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=tixian_list");
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200){
                   LogUtils.printLog(response.text);
                    if (StringUtils.isEmpty(response.text) || response.text.equals("0")){
                        tixianAllowed=true;
                    }else{
                        tixianAllowed=false;
                    }
                }
            }
        });
        request.send();
    }

    /**
     * Posted to the UI thread because it runs from the request callback; each view is written only
     * when its value is non-empty, so the account box is prefilled with the server's phone.
     */
    private void fillViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(myCoin))
                    nowCoinText.setText("当前陌鱼币：" + myCoin + "个");

                if (!StringUtils.isEmpty(name))
                    nameEdit.setText(name);

                if (!StringUtils.isEmpty(phone))
                    accountEdit.setText(phone);
            }
        });
    }


    /**
     * Each key is registered as String so the dataMap casts below hold; values change only on HTTP
     * 200, and errors keep the previous ones.
     */
    @Override
    public void loadData() {
        super.loadData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=qianbao_info");
        request.addClass("my_coin", String.class);
        request.addClass("tixian_rate", String.class);
        request.addClass("phone", String.class);
        request.addClass("name", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    myCoin = (String) response.dataMap.get("my_coin");
                    tixianRate = (String) response.dataMap.get("tixian_rate");
                    phone = (String) response.dataMap.get("phone");
                    name = (String) response.dataMap.get("name");
                    LogUtils.printLog(myCoin);
                    fillViews();
                }
            }
        });
        request.send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode, not requestCode, so validated is set whenever any started screen
        // finishes with result code 1003.
        if (resultCode == 1003) {
            validated = true;
        }
    }


    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tixianAllowed=true;

        setTitleText("提现");

        // Toggles the clear button after each edit: typing "5" shows it, and pressing clear sets
        // "" which hides it again with GONE.
        totalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = totalEdit.getText().toString();
                if (StringUtils.isEmpty(text)) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        // Both requests run on every resume, so balance and allowed flag refresh after returning
        // from validation or phone binding.
        super.onResume();

        loadData();
        requestTixianList();
    }
}
