/*
 * Shows the phone number held by UserSession.user and opens ValidatePhoneActivity when the change
 * text is tapped.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone_info)
public class BindPhoneInfoActivity extends BaseListActivity {

    @Event(R.id.tv_change)
    private void change(View view) {
        goPage(ValidatePhoneActivity.class);

    }

    @ViewInject(R.id.tv_phone)
    private TextView phoneText;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("绑定手机号");
        UserBean userBean = UserSession.user;
        // An empty number leaves the layout's default text in tv_phone.
        if (!StringUtils.isEmpty(userBean.phone)) {
            phoneText.setText(userBean.phone);
        }
    }
}
