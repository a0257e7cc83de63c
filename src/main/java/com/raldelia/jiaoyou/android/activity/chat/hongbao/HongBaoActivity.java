/*
 * Collects an amount, a note and, for groups, a count, then asks for confirmation and posts a send
 * request to the server, handing the new packet back to the caller. onCreate reads the ChatInfo
 * extra and fixes isGroupChat. submit opens the confirmation dialog, and its OK button routes by
 * conversation type to requestSendSingle or requestSendGroup. Both requests validate the fields
 * and call the API. On a 200 response they wrap the returned hongbao_id, the amount and the note
 * in a HongbaoBean, set it as the RESULT_OK data under "hongbao", and finish.
 */
package com.raldelia.jiaoyou.android.activity.chat.hongbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.HongbaoBean;
import com.raldelia.jiaoyou.android.view.PlainAlertView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_send_hongbao)
public class HongBaoActivity extends BaseListActivity {

    public static final int HONGBAO_REQUEST_CODE = 10028;

    @ViewInject(R.id.et_total)
    private EditText totalEdit;

    @ViewInject(R.id.et_num)
    private EditText numEdit;

    @ViewInject(R.id.rl_num)
    private ViewGroup numLayout;

    @ViewInject(R.id.et_note)
    private EditText noteEdit;

    @ViewInject(R.id.btn_submit)
    private TextView submitButton;


    /**
     * Read from the "chatInfo" extra in onCreate; later methods dereference it without a null
     * check, so the activity must be started with that extra.
     */
    private ChatInfo chatInfo;

    /**
     * Decided once in onCreate; controls whether the count row is shown and whether
     * requestSendGroup adds num to the request.
     */
    private boolean isGroupChat;


    /**
     * Nothing is sent until OK is pressed; Cancel only dismisses the dialog.
     */
    @Event(R.id.btn_submit)
    private void submit(View view) {
        PlainAlertView alertView = new PlainAlertView(this);
        TextView tv_alert_title=  (TextView) alertView.findViewById(R.id.tv_alert_title);
        tv_alert_title.setText("您确定要发红包吗？");
        alertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                // Routing uses the raw type value 1 for the one-to-one request; any other type
                // goes to the group request, independently of isGroupChat.
                if (chatInfo.getType() == 1) {
                    requestSendSingle();
                } else {
                    requestSendGroup();
                }
            }
        });
        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        alertView.show();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("发红包");
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        isGroupChat = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
        // Only group conversations make the count row visible here; otherwise its visibility is
        // left as the layout sets it.
        if (isGroupChat) {
            numLayout.setVisibility(View.VISIBLE);
        }
        totalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the untrimmed amount into the button label, e.g. typing 50 shows "塞钱 50
                // 星贝币", and clearing the field restores "塞钱".
                String total = totalEdit.getText().toString();
                if (StringUtils.isEmpty(total)) {
                    submitButton.setText("塞钱");
                } else {
                    submitButton.setText("塞钱 " + total + " 星贝币");
                }
            }
        });
    }

    /**
     * Sends a one-to-one packet; an empty amount or an empty note shows a toast and sends nothing.
     */
    private void requestSendSingle() {
        String coin = totalEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        if (StringUtils.isEmpty(coin)) {
            showTextToast("金额不能为空");
            return;
        }
        if (StringUtils.isEmpty(note)) {
            showTextToast("祝福语不能为空");
            return;
        }
        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=index&extra=send_hongbao");
        apiRequest.addParam("target_uid", chatInfo.getId());
        apiRequest.addParam("coin", coin);
        apiRequest.addParam("description", note);
        // hongbao_id is registered with String, matching the cast in onSuccess.
        apiRequest.addClass("hongbao_id", String.class);
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                // A non-200 code only stops the refresh and leaves the screen open with no result
                // set; onError does the same.
                if (response.code == 200) {
                    String hongbaoId = (String) response.dataMap.get("hongbao_id");
                    HongbaoBean hongbaoBean = new HongbaoBean();
                    hongbaoBean.id = hongbaoId;
                    hongbaoBean.coin = coin;
                    hongbaoBean.title = note;
                    Intent data = new Intent();
                    data.putExtra("hongbao", hongbaoBean);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                stopReflash();
            }
        });
        apiRequest.send();
    }

    /**
     * Unlike the one-to-one path, requires amount and count each to parse to at least 1 and
     * substitutes "恭喜发财" for an empty note, so only the amount and the count can block sending.
     */
    private void requestSendGroup() {
        String coin = totalEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        String num = numEdit.getText().toString().trim();
        if (StringUtils.isEmpty(coin)) {
            showTextToast("金额不能为空");
            return;
        }
        // For example "0" is rejected while "5" passes; the parsed value is only compared, and the
        // trimmed string is what gets sent.
        if (Integer.parseInt(coin) < 1) {
            showTextToast("金额必须大于0");
            return;
        }
        if (StringUtils.isEmpty(num)) {
            showTextToast("数量不能为空");
            return;
        }
        if (Integer.parseInt(num) < 1) {
            showTextToast("数量必须大于0");
            return;
        }
        if (StringUtils.isEmpty(note)) {
            note = "恭喜发财";
        }
        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=index&extra=send_hongbao_m");
        apiRequest.addParam("group_id", chatInfo.getId());
        apiRequest.addParam("coin", coin);
        apiRequest.addParam("description", note);
        // num is added only when onCreate saw a group conversation, so a non-group type routed
        // here sends no count.
        if (isGroupChat) {
            apiRequest.addParam("num", num);
        }
        apiRequest.addClass("hongbao_id", String.class);
        // note may be reassigned above, so it is not effectively final; this copy is what the
        // anonymous callback can capture.
        String title = note;
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                if (response.code == 200) {
                    String hongbaoId = (String) response.dataMap.get("hongbao_id");
                    HongbaoBean hongbaoBean = new HongbaoBean();
                    hongbaoBean.id = hongbaoId;
                    hongbaoBean.coin = coin;
                    hongbaoBean.title = title;
                    Intent data = new Intent();
                    data.putExtra("hongbao", hongbaoBean);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                stopReflash();
            }
        });
        apiRequest.send();
    }
}
