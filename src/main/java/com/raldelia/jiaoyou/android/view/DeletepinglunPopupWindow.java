/*
 * A small popup shown beside a view that offers to delete one PinglunBean. The constructor
 * inflates pop_delete_pinglun and wires btn_delete to doDelete. doDelete posts nid and comment_id
 * through HttpCenter, and on a 200 status it broadcasts the list from the response on EventBus as
 * a PinglunDeleteHttpEvent. The window dismisses itself whether the request succeeds or fails.
 * Callers construct it and then call showPopupWindow.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.http.HttpCenter;
import com.raldelia.jiaoyou.android.base.utils.DensityUtil;
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.event.PinglunDeleteHttpEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeletepinglunPopupWindow extends PopupWindow implements android.view.View.OnClickListener {

    private Context mContext;
    private TextView zanBtn;
    private PinglunBean pinglunBean;

    public DeletepinglunPopupWindow(Context context, PinglunBean pinglunBean) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_delete_pinglun, null);
        setContentView(view);
        this.mContext = context;
        this.pinglunBean = pinglunBean;

        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete();
            }
        });

        // Fixed at 45dp tall and 170dp wide, converted to pixels so the size scales with screen
        // density.
        this.setHeight(DensityUtil.dip2px(context, 45));
        this.setWidth(DensityUtil.dip2px(context, 170));
        this.setFocusable(true);// 允许被点击,默认是false
        this.setOutsideTouchable(true);// 允许在弹出窗口外的屏幕上触摸
        this.update();
        // Alpha 0 makes the background fully transparent, so only the inflated layout's own
        // styling shows.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 实例化一个ColorDrawable颜色为黑色透明

    }

    public void showPopupWindow(View anchor) {
        // With no anchor there is no position to compute, so nothing is shown.
        if (anchor == null) return;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x sits 30dp right of the anchor's left edge; y is the anchor top plus half of (anchor
        // height + 45dp). For example, an anchor top of 500px, a height of 100px and 45dp = 135px
        // at 3x density give y = 500 + 235/2 = 617 with integer division.
        int x = location[0] + +DensityUtil.dip2px(mContext, 30);
        int y = location[1] + (anchor.getHeight() + DensityUtil.dip2px(mContext, 45)) / 2;

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        Log.e("location", x + " -------------------" + y);

    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        int id = v.getId();

    }

    private void doDelete() {
        // Without a bean no request is sent and the window stays open.
        if (pinglunBean == null) {
            return;
        }
        HttpCenter httpCenter = HttpCenter.newInstence();
        httpCenter.setUri("/api.php?mod=index&extra=delete_pinglun");
        httpCenter.addParam("nid", pinglunBean.nid);
        httpCenter.addParam("comment_id", pinglunBean.comment_id);
        // The key registered here is the one read back from response.bandDatas in onSuccess and
        // cast to a list of PinglunBean.
        httpCenter.bandArr("pinglun_list", PinglunBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                DeletepinglunPopupWindow.this.dismiss();
                // Any other status still closes the window but posts no event.
                if (response.status == 200) {
                    List<PinglunBean> pinglunList = (List<PinglunBean>) response.bandDatas.get("pinglun_list");
                    // The event carries both the deleted bean and the list returned by the server.
                    EventBus.getDefault().post(new PinglunDeleteHttpEvent(pinglunBean, pinglunList));

                }
            }

            @Override
            public void onFaild(String msg) {
                DeletepinglunPopupWindow.this.dismiss();
            }
        });
        // Sends the request; the callbacks above run when it completes.
        httpCenter.post();

    }
}
