/*
 * Shows a small popup with a delete button for one comment, and pressing the button sends a delete
 * request built from that comment's nid and comment_id. Any reply dismisses the popup, whether it
 * is an error or a success. Only a response with code 200 posts a PinglunDeleteHttpEvent on the
 * default EventBus, carrying the deleted comment and the list the server returned. Callers build
 * it with the comment, then place it with showAt.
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
import com.raldelia.jiaoyou.android.bean.PinglunBean;
import com.raldelia.jiaoyou.android.event.PinglunDeleteHttpEvent;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DeletePinglunPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private PinglunBean pinglun;
    private TextView label;


    /**
     * The window is 170 by 45 dp, focusable and dismissed by outside touches. Its transparent
     * background leaves only the inflated layout visible.
     */
    public DeletePinglunPopup(Context context, PinglunBean pinglun) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_delete_pinglun, null);
        setContentView(view);
        this.context = context;

        this.pinglun = pinglun;

        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePinglun();
            }
        });

        setHeight(DensityUtils.dpToPx(this.context, 45.0F));
        setWidth(DensityUtils.dpToPx(this.context, 170.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void deletePinglun() {
        // With no comment there is nothing to identify, so no request is sent and the popup stays
        // open.
        if (pinglun == null) {
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=delete_pinglun");
        request.addParam("nid", pinglun.nid);
        request.addParam("comment_id", pinglun.comment_id);
        // The class registered under pinglun_list is what onSuccess later reads back from dataMap
        // as a raw List.
        request.addSubClass("pinglun_list", PinglunBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String msg) {
                dismiss();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Dismissed before the code is checked, so any reply closes the popup; a non-200
                // code closes it without posting anything.
                dismiss();
                if (response.code == 200) {
                    List list = (List) response.dataMap.get("pinglun_list");
                    EventBus.getDefault().post(new PinglunDeleteHttpEvent(pinglun, list));
                }
            }
        });
        request.send();
    }


    public void showAt(View anchor) {
        if (anchor == null) {
            return;
        }
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + DensityUtils.dpToPx(context, 30.0F);
        // Places the popup 30 dp right of the anchor's left edge and half of (anchor height + 45
        // dp) below its top. With density 2, an anchor at (100, 500) that is 60 px high gives x
        // 160 and y 500 + (60 + 90) / 2 = 575.
        int y = location[1] + (anchor.getHeight() + DensityUtils.dpToPx(context, 45.0F)) / 2;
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
