/*
 * A popup beside a TieZiBean post with two buttons. btn_pinglun dismisses the window and posts a
 * PinglunTieZiEvent. zanBtn toggles is_dianzan: the constructor sets its label from the bean, and
 * the click handler picks doZan or doUnZan by comparing that label. Both requests send the bean's
 * nid. On a 200 status they update is_dianzan and dianzai_list on the caller's bean object in
 * place and post a bare UpdateEvent. The window dismisses on both success and failure.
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
import com.raldelia.jiaoyou.android.bean.DianzanResBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.event.PinglunTieZiEvent;
import com.raldelia.jiaoyou.android.event.UpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class LikePopupWindow extends PopupWindow implements android.view.View.OnClickListener {

    private Context mContext;
    /**
     * Set through setCurrentPosition, which returns this so calls can be chained.
     */
    private int mCurrentPosition;
    private TextView zanBtn;
    private TextView commentPopupText;
    private int mPopupWindowHeight;
    private TieZiBean tieZiBean;
    private int mPopupWindowWidth;

    public LikePopupWindow(Context context, int position, TieZiBean tieZiBean) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_like, null);
        setContentView(view);
        this.mContext = context;
        this.tieZiBean = tieZiBean;

        zanBtn = view.findViewById(R.id.btn_zan);
        // Only the value 1 gives the "取消" label; 0 or any other value gives "赞".
        if (tieZiBean.is_dianzan == 1) {
            zanBtn.setText("取消");
        } else {
            zanBtn.setText("赞");
        }
        view.findViewById(R.id.btn_pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new PinglunTieZiEvent(tieZiBean));
            }
        });
        zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label, not is_dianzan, picks the request, so any label other than "赞" leads
                // to doUnZan.
                if (zanBtn.getText().equals("赞")) {
                    doZan();
                } else {
                    doUnZan();
                }
            }
        });

        // 45dp tall and 170dp wide; showPopupWindow repeats these values when it positions the
        // window.
        this.setHeight(DensityUtil.dip2px(context, 45));
        this.setWidth(DensityUtil.dip2px(context, 170));
        this.setFocusable(true);// 允许被点击,默认是false
        this.setOutsideTouchable(true);// 允许在弹出窗口外的屏幕上触摸
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 实例化一个ColorDrawable颜色为黑色透明

        setTextView(position);

    }

    public LikePopupWindow setTextView(int position) {
        return this;
    }

    public LikePopupWindow setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        return this;
    }

    /**
     * 显示弹窗
     */
    public void showPopupWindow(View anchor) {
        if (anchor == null) return;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x puts the window's right edge 10dp left of the anchor by subtracting its 170dp width
        // plus a 10dp gap, and y centres the 45dp height on the anchor. For example, an anchor at
        // (800, 400) with a height of 150px at 3x density gives x = 800 - 510 - 30 = 260 and y =
        // 400 + (150 - 135)/2 = 407.
        int x = location[0] - DensityUtil.dip2px(mContext, 170) - DensityUtil.dip2px(mContext, 10);
        int y = location[1] + (anchor.getHeight() - DensityUtil.dip2px(mContext, 45)) / 2;

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        Log.e("location", x + " -------------------" + y);

    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        int id = v.getId();

    }

    private void doUnZan() {
        // Without a bean no request is sent and the window stays open.
        if(tieZiBean == null){
            return;
        }
        HttpCenter httpCenter = HttpCenter.newInstence();
        httpCenter.setUri("/api.php?mod=index&extra=cancel_dianzan");
        httpCenter.addParam("nid", tieZiBean.nid);
        // Unlike the list binding used for comments, this binds one DianzanResBean under
        // "dianzan_list", and onSuccess casts it back.
        httpCenter.bandData("dianzan_list", DianzanResBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                LikePopupWindow.this.dismiss();
                if (response.status == 200) {
                    // UpdateEvent carries no data; the new state exists only in the changed
                    // tieZiBean fields.
                    tieZiBean.is_dianzan = 0;
                    DianzanResBean dianzanResBean = (DianzanResBean) response.bandDatas.get("dianzan_list");
                    tieZiBean.dianzai_list = dianzanResBean;
                    EventBus.getDefault().post(new UpdateEvent());


                }
            }

            @Override
            public void onFaild(String msg) {
                LikePopupWindow.this.dismiss();
            }
        });
        // Sends the cancel request; the callbacks above run when it completes.
        httpCenter.post();
    }

    /**
     * Mirrors doUnZan, but calls the dianzan endpoint and sets is_dianzan to 1 on success.
     */
    private void doZan() {
        if(tieZiBean == null){
            return;
        }
        HttpCenter httpCenter = HttpCenter.newInstence();
        httpCenter.setUri("/api.php?mod=index&extra=dianzan");
        httpCenter.addParam("nid", tieZiBean.nid);
        httpCenter.bandData("dianzan_list", DianzanResBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                LikePopupWindow.this.dismiss();
                if (response.status == 200) {
                    tieZiBean.is_dianzan = 1;
                    DianzanResBean dianzanResBean = (DianzanResBean) response.bandDatas.get("dianzan_list");
                    tieZiBean.dianzai_list = dianzanResBean;
                    EventBus.getDefault().post(new UpdateEvent());

                }
            }

            @Override
            public void onFaild(String msg) {
                LikePopupWindow.this.dismiss();
            }
        });
        httpCenter.post();
    }
}
