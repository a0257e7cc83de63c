/*
 * Shows a popup with a like toggle and a comment button for one post. The toggle's label comes
 * from the post's is_dianzan flag, and pressing it runs zan or cancelZan depending on that label.
 * Each request dismisses the popup on any reply. On code 200 it writes the new like flag and the
 * server's like list back into the shared post object and posts an UpdateEvent so listeners can
 * redraw from it. The comment button dismisses the popup and posts a PinglunTieZiEvent with the
 * post.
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
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.raldelia.jiaoyou.android.bean.DianzanResBean;
import com.raldelia.jiaoyou.android.bean.TieZiBean;
import com.raldelia.jiaoyou.android.event.PinglunTieZiEvent;
import com.raldelia.jiaoyou.android.event.UpdateEvent;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;

public class LikePopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    private TieZiBean tieZi;
    private TextView zanButton;
    private int index;
    private TextView textView;
    private int flag, count;


    /**
     * tieZi must be non-null here, because its is_dianzan flag is read immediately to choose the
     * toggle label.
     */
    public LikePopup(Context context, int mode, TieZiBean tieZi) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_like, null);
        setContentView(view);
        this.context = context;
        this.tieZi = tieZi;
       zanButton = view.findViewById(R.id.btn_zan);

       if (tieZi.is_dianzan == 1) {zanButton.setText("取消");}else {
           zanButton.setText("赞");
       }


        view.findViewById(R.id.btn_pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new PinglunTieZiEvent(tieZi));
            }
        });






        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label, not the flag, decides the action. The label is set once in the
                // constructor and never changed; every reply dismisses this popup, and a newly
                // built popup reads the updated flag.
                if (zanButton.getText().equals("赞")) {
                    zan();} else {cancelZan();}

            }
        });


        setHeight(DensityUtils.dpToPx(context, 45.0F));
        setWidth(DensityUtils.dpToPx(context, 170.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        setMode(mode);
    }

    private void zan() {
        if (tieZi == null) {
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=dianzan");
        request.addParam("nid", tieZi.nid);
        request.addClass("dianzan_list", DianzanResBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String msg) {
                dismiss();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                dismiss();
                // Only a 200 reply changes the post: is_dianzan becomes 1 and the like list is
                // replaced by the one the server returned under dianzan_list.
                if (response.code == 200) {
                    tieZi.is_dianzan = 1;
                    tieZi.dianzai_list = (DianzanResBean) response.dataMap.get("dianzan_list");
                    EventBus.getDefault().post(new UpdateEvent());
                }
            }
        });
        request.send();
    }

    private void cancelZan() {
        if (tieZi == null) {
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=cancel_dianzan");
        request.addParam("nid", tieZi.nid);
        request.addClass("dianzan_list", DianzanResBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String msg) {
                dismiss();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                dismiss();
                // Mirrors zan: a 200 reply sets is_dianzan to 0 and takes the server's list, so
                // the shared post matches the server's state.
                if (response.code == 200) {
                    tieZi.is_dianzan = 0;
                    tieZi.dianzai_list = (DianzanResBean) response.dataMap.get("dianzan_list");
                    EventBus.getDefault().post(new UpdateEvent());
                }
            }
        });
        request.send();
    }

    /**
     * Stores the index and returns this so the call can be chained after the constructor.
     */
    public LikePopup setIndex(int index) {
        this.index = index;
        return this;
    }

    public LikePopup setMode(int mode) {
        return this;
    }

    public void showAt(View anchor) {
        if (anchor == null) {
            return;
        }
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup to the left of the anchor by subtracting its 170 dp width plus a 10 dp
        // gap, and centres it vertically on the anchor. With density 2, an anchor at (600, 400)
        // that is 60 px high gives x 600 - 340 - 20 = 240 and y 400 + (60 - 90) / 2 = 385.
        int x = location[0] - DensityUtils.dpToPx(context, 170.0F) - DensityUtils.dpToPx(context, 10.0F);
        int y = location[1] + (anchor.getHeight() - DensityUtils.dpToPx(context, 45.0F)) / 2;
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        Log.e("location", x + " -------------------" + y);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            default:
                break;
        }
    }

}
