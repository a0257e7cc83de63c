/*
 * Builds a small popup menu for a chat partner with two actions: report, which opens JuBaoActivity
 * with the partner's uid, and a blacklist toggle sent as an HTTP post. The constructor inflates
 * the layout, picks the toggle label from is_blacklist and wires both buttons. The toggle's click
 * handler reads that label back to decide between adding and removing. showPopupWindow places the
 * window relative to an anchor view.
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
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.http.HttpCenter;
import com.raldelia.jiaoyou.android.base.utils.DensityUtil;
import com.raldelia.jiaoyou.android.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class MsgMoreWindow extends PopupWindow {


    private Context mContext;

    private UserBean userBean;


    public MsgMoreWindow(final Context context, UserBean bean) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_msg_more, null);
        setContentView(view);
        userBean = bean;
        mContext = context;

        hmdTv = view.findViewById(R.id.btn_msg_hmd);

        // Values 1 and 3 offer removal; any other value, such as 0 or 2, offers adding.
        if (bean.is_blacklist == 1 || bean.is_blacklist == 3) {
            hmdTv.setText("取消黑名单");
        } else {
            hmdTv.setText("加入黑名单");
        }

        view.findViewById(R.id.btn_msg_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The context must be a BaseActivity, or the cast on the next line throws
                // ClassCastException.
                Intent jubao = new Intent(context, JuBaoActivity.class);
                jubao.putExtra("uid", bean.uid);
                ((BaseActivity) context).startActivity(jubao);
            }
        });

        view.findViewById(R.id.btn_msg_hmd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The direction comes from the label set in the constructor, so this string must
                // match that literal exactly.
                addBlock(hmdTv.getText().toString().equals("加入黑名单"));
            }
        });


        setHeight(DensityUtil.dip2px(context, 100));
        setWidth(DensityUtil.dip2px(context, 170));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A transparent background drawable is set so the window draws no default frame.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Holds the toggle label set in the constructor; the click handler compares against it later.
     */
    public TextView hmdTv;

    /**
     * Posts add or cancel to the blacklist endpoint with target_uid, and updates userBean only
     * when the response status is 200.
     */
    private void addBlock(final boolean isAdd) {
        HttpCenter center = HttpCenter.newInstence();

        if (isAdd) {
            center.setUri("/api.php?mod=blacklist&extra=add_blacklist");

        } else {
            center.setUri("/api.php?mod=blacklist&extra=cancel_blacklist");
        }
        center.addParam("target_uid", userBean.uid);
        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.status == 200) {
                    // After a 200 status the own block (1) is set when added and cleared when
                    // removed; the other side's block (2) stays, so 3 becomes 2 on a removal.
                    userBean.is_blacklist = (userBean.is_blacklist & 2) | (isAdd ? 1 : 0);
                    List<String> uids = new ArrayList<>();
                    uids.add(userBean.uid);

                }

            }

            @Override
            public void onFaild(String msg) {

            }
        });
        center.post();
    }

    public void showPopupWindow(View parent) {
        // With no anchor nothing is shown.
        if (parent == null) {
            return;
        }

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The x offset is 150dp left of the anchor's left edge, so the 170dp-wide window overhangs
        // it to the left. For example, an anchor at x=1000 px at density 3 gives 1000 - 450 = 550.
        int x = location[0] - DensityUtil.dip2px(mContext, 150f);
        // The window is placed 25dp below the anchor's top, so a top of 100 px at density 3 gives
        // y = 175.
        int y = location[1] + DensityUtil.dip2px(mContext, 5f + 10f + 10f);
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        Log.e("location", x + " -------------------" + y);
    }

}
