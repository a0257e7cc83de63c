/*
 * Settings screen showing the session user's nickname, a switch for the haoyou_check flag, and two
 * tappable agreement links. onCreate builds the link text and reads the switch state from the
 * cached UserSession.user. onResume calls loadData, which fetches user info, replaces
 * UserSession.user and redraws the nickname on the UI thread. Toggling the switch sends the new
 * flag quietly, and tapping the nickname row opens EditInfoActivity.
 */
package com.raldelia.jiaoyou.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.view.SwitchButton;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_setting)
public class UserSettingActivity extends BaseListActivity {
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameView;

    @ViewInject(R.id.sv_fans)
    private SwitchButton fansSwitch;

    @ViewInject(R.id.tv_bottom)
    private TextView bottomView;

    /**
     * Sends the switch state as "1" or "0" with no loading indicator or error toast. The success
     * callback is empty, so the switch keeps whatever state the user set; an error only calls
     * stopReflash.
     */
    private void submitHaoyouCheck(boolean isCheck) {
        ApiRequest request = ApiRequest.create();
        request.setShowErrorToastAndLoading(false);
        request.setUri("/api.php?mod=user&extra=edit_check");
        request.addParam("haoyou_check", isCheck ? "1" : "0");
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {

            }
        });
        request.send();
    }

    /**
     * Reads UserSession.user at call time, so it shows the user just stored by loadData, and
     * returns early when none is cached. The text change is posted to the UI thread because this
     * runs from a request callback. An empty nickname leaves the previous text.
     */
    private void updateNickname() {
        UserBean user = UserSession.user;
        if (user == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(user.nickname))
                    nicknameView.setText(user.nickname);
            }
        });
    }

    @Event(R.id.rl)
    private void onClickNk(View v) {
        goPage(EditInfoActivity.class);
    }

    /**
     * Maps user_info to a UserBean and tiezi_list items to TieZiBean, though only user_info is
     * read. The fetched user replaces the session copy before the nickname is redrawn; a null
     * user_info leaves the session unchanged.
     */
    @Override
    public void loadData() {
        super.loadData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.addSubClass("tiezi_list", TieZiBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                UserBean user = (UserBean) response.dataMap.get("user_info");
                if (user != null) {
                    UserSession.user = user;
                    updateNickname();
                }

            }
        });
        request.send();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("个人设置");

        // A user must already be in the session here, because haoyou_check is read from it below
        // without a null check.
        UserBean user = UserSession.user;

        SpannableString blueSpan = new SpannableString("用户协议 | 隐私协议");
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@Nullable View widget) {
                goWebView(AppConfig.BASE_URL + "/page/p-1", "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@Nullable View widget) {
                goWebView(AppConfig.BASE_URL + "/page/p-2", "隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Offsets index the fixed string: 0 to 4 covers the first four-character label and 7 to 11
        // the second, skipping the three-character " | " separator at 4 to 7.
        blueSpan.setSpan(clickSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        blueSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#09427C")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        blueSpan.setSpan(clickSpan1, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        blueSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#09427C")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.bottomView.setText(blueSpan);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        this.bottomView.setMovementMethod(LinkMovementMethod.getInstance());
        String fans = user.haoyou_check;

        // Only an exact "1" turns the switch on; null or any other value leaves its default. The
        // listener is attached afterwards, so this setChecked cannot trigger submitHaoyouCheck.
        if (fans != null && fans.equals("1")) {
            fansSwitch.setChecked(true);
        }

        fansSwitch.setmOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isCheck) {
                submitHaoyouCheck(isCheck);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }
}
