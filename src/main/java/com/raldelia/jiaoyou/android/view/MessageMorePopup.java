/*
 * Builds a small popup for one user with a report action and a blacklist toggle, using the user's
 * is_blacklist flags to pick the toggle label. The report action opens JuBaoActivity with the
 * user's uid. The toggle works out add or cancel from the label it shows, sends the matching
 * blacklist request through ApiRequest, and on a 200 reply updates the user's flags in place.
 * showAtView places the popup to the left of and below a given anchor.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.JuBaoActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页更多操作弹窗（举报、黑名单）
 */
public class MessageMorePopup extends PopupWindow {
    /**
     * Kept so that showAtView can convert its dp offsets to pixels after construction.
     */
    private Context context;
    private UserBean user;
    public TextView blacklistBtn;
    public MessageMorePopup(Context context, final UserBean user) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_msg_more, null);
        setContentView(contentView);
        this.user=user;
        this.context=context;
        //判断是否已经加入黑名单
        blacklistBtn=contentView.findViewById(R.id.btn_msg_hmd);
        // Values 1 and 3 both carry the own-block bit, so either one shows the cancel label, while
        // 0 and 2 show the add label.
        if(user.is_blacklist==1||user.is_blacklist==3){
            blacklistBtn.setText("取消黑名单");
        }else{
            blacklistBtn.setText("加入黑名单");
        }

        contentView.findViewById(R.id.btn_msg_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent(context, JuBaoActivity.class);
                intent.putExtra("uid",user.uid);
                ((BaseListActivity)context).startActivity(intent);
            }
        });
        contentView.findViewById(R.id.btn_msg_hmd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The label set in the constructor decides the request: the add label sends an
                // add, and any other text sends a cancel.
                applyBlacklist(blacklistBtn.getText().toString().equals("加入黑名单"));
            }
        });


        // Combined with the 150dp left shift in showAtView, this 170dp width makes the popup end
        // 20dp to the right of the anchor's left edge.
        setHeight(DensityUtils.dipToPx(context, 100));
        setWidth(DensityUtils.dipToPx(context, 170));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

    }
    /*
     * 申请取消或者加入黑名单
     *
     */
    private void applyBlacklist(final boolean add) {
        requestBlacklist(add);
    }
    /*
     * 申请取消或者加入黑名单
     *
     */
    private void requestBlacklist(final boolean add) {
        ApiRequest request = ApiRequest.create();
        if (add) {
            // Both endpoints take the same target_uid parameter, and only the extra query value
            // differs.
            request.setUri("/api.php?mod=blacklist&extra=add_blacklist");
        } else {
            request.setUri("/api.php?mod=blacklist&extra=cancel_blacklist");
        }
        request.addParam("target_uid", this.user.uid);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    // Only on code 200, the own block (1) is set or cleared from the request sent;
                    // the other side's block (2) stays, so 3 becomes 2 on a cancel.
                    MessageMorePopup.this.user.is_blacklist =  (MessageMorePopup.this.user.is_blacklist & 2) | (add ? 1 : 0);
                    List<String> ids = new ArrayList<>();
                    ids.add(MessageMorePopup.this.user.uid);

                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        request.send();
    }
    public void showAtView(View view) {
        // A null anchor shows nothing.
        if (view == null) {
            return;
        }
        int location[] = new int[2];
        view.getLocationOnScreen(location);     //获取在屏幕上的绝对坐标
        // For example, an anchor at screen position (1000, 200) on a 3x density gives x = 1000 -
        // 450 = 550 and y = 200 + 75 = 275, passed as absolute coordinates with NO_GRAVITY.
        int x = location[0] - DensityUtils.dipToPx(context, 150);
        int y = location[1] + DensityUtils.dipToPx(context, 25);
        showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        Log.e("location",x+" -------------------"+y);
    }
}
