/*
 * Collects a real name and ID card number, sends them for real-name verification, and opens the
 * returned verification URL in an outside viewer. The reply's certify_id and url are kept in
 * fields. When the user comes back, onResume sees the saved url and asks the server to confirm
 * that certify_id, and a 200 closes the screen. A checkbox image and a text with a clickable
 * privacy link share the agreed flag, which must be set before submit goes ahead.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.IdCardUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth)
public class AuthActivity extends BaseListActivity {
    @ViewInject(R.id.et_name)
    private EditText nameInput;
    @ViewInject(R.id.et_cardno)
    private EditText cardNoInput;
    /**
     * Both are filled by the submit reply; verifyUrl staying empty is what keeps onResume from
     * sending the verify request.
     */
    private String verifyUrl;
    private String certifyId;
    /**
     * Starts false, so the user must tap the check icon or the agree text once before submitting.
     */
    private boolean agreed;
    @ViewInject(R.id.iv_check)
    private ImageView checkImage;
    @ViewInject(R.id.btn_check)
    private TextView agreeText;
    /**
     * The icon is chosen from the old value before the flip: with agreed false the checked icon is
     * shown and agreed becomes true, and a second tap undoes both.
     */
    @Event(2131296833)
    private void check(View view) {
        if (agreed){
            checkImage.setImageResource(R.mipmap.icon_check_nor);
        }else {
            checkImage.setImageResource(R.mipmap.icon_check_hor);
        }
        agreed  = !agreed;
    }

    @Event(R.id.btn_cancel)
    private void onCancel(View view) {
        finish();
    }

    @Event(R.id.btn_submit)
    private void submit(View view) {
        String name = nameInput.getText().toString();
        String cardno = cardNoInput.getText().toString();
        // Checks run in a fixed order (agreement, name, card number, card format), and only the
        // first failure is toasted.
        if(agreed == false) {
            showTextToast("请同意隐私协议");
            return;
        }
        if(StringUtils.isEmpty(name)) {
            showTextToast("请输入姓名");
            return;
        }
        if(StringUtils.isEmpty(cardno)) {
            showTextToast("请输入身份证号");
            return;
        }
        // Format check by IdCardUtils; a card number that fails it never reaches the server.
        if(!IdCardUtils.isValidIdCard(cardno)) {
            showTextToast("请输入正确的身份证号");
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=shiming");
        request.addParam("name", name);
        request.addParam("card_no", cardno);
        request.addClass("certify_id", String.class);
        request.addClass("url", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The reply code is not checked here; the two fields are read straight from
                // dataMap and the url is handed to ACTION_VIEW for whatever app handles it.
                verifyUrl = (String)response.dataMap.get("url");
                certifyId = (String)response.dataMap.get("certify_id");
                LogUtils.printLog(verifyUrl);
                Uri uri = Uri.parse(verifyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
            @Override
            public void onError(String error) {
            }
        });
        request.send();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("认证中心");
        // The text is 我已同意, a space, then 《用户隐私协议》, thirteen characters, so indices 5 to 13 cover
        // the whole bracketed title including both brackets.
        SpannableString ss = new SpannableString("我已同意 《用户隐私协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                goWebView(AppConfig.BASE_URL+"/page/p-2", "《用户隐私协议》");
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan,5,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#058CFF")),5,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeText.setText(ss);

        //设置选中
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed){
                    checkImage.setImageResource(R.mipmap.icon_check_nor);
                }else {
                    checkImage.setImageResource(R.mipmap.icon_check_hor);
                }
                agreed  = !agreed;
            }
        });
        //必须要设置，否则没有点击效果
        agreeText.setMovementMethod(LinkMovementMethod .getInstance());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every resume, including the first, but only after a submit has saved a url does it
     * ask the server to confirm certify_id; a 200 closes the screen, and any other result leaves
     * it open for a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!StringUtils.isEmpty(verifyUrl)) {
            ApiRequest request = ApiRequest.create();
            request.setUri("/api.php?mod=user&extra=verify_shiming");
            request.addParam("certify_id", certifyId);
            request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.code == 200) {
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
            request.send();
        }
    }
}
