/*
 * Shows a dropdown menu with four actions: start a group chat, open search, post a SaoEvent on the
 * EventBus, or open the publish screen. Every action dismisses the popup before doing anything
 * else. Two of the actions cast the constructor's context to BaseListActivity, so the popup must
 * be built from such an activity.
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
import com.raldelia.jiaoyou.android.activity.PublishActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.activity.StartGroupChatActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.raldelia.jiaoyou.android.event.SaoEvent;

import org.greenrobot.eventbus.EventBus;

public class MoreMenuPopup extends PopupWindow {

    private Context context;
    private TextView label;


    public MoreMenuPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_hi_more, null);
        setContentView(view);
        this.context = context;


        view.findViewById(R.id.btn_hi_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The activity is started through the application object rather than the popup's
                // context. That is why FLAG_ACTIVITY_NEW_TASK is added: a non-activity context
                // needs it to launch an activity. Type 1 is passed to the group chat screen as an
                // extra.
                Intent intent = new Intent(MyApplication.getInstance(), StartGroupChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 1);
                MyApplication.getInstance().startActivity(intent);
            }
        });

        // The search and publish buttons both navigate through the host activity's goPage. They
        // throw ClassCastException if the context is not a BaseListActivity.
        view.findViewById(R.id.btn_hi_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseListActivity) MoreMenuPopup.this.context).goPage(SearchActivity.class);
            }
        });
        view.findViewById(R.id.btn_hi_sao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Scanning is left to whoever subscribes to SaoEvent; the popup only announces the
                // choice.
                EventBus.getDefault().post(new SaoEvent());
            }
        });

        view.findViewById(R.id.btn_hi_fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseListActivity) MoreMenuPopup.this.context).goPage(PublishActivity.class);
            }
        });

        setHeight(DensityUtils.dpToPx(context, 200.0F));
        setWidth(DensityUtils.dpToPx(context, 170.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }


    public void showAt(View anchor) {

        if (anchor == null) {
            return;
        }

        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        // Shifts the menu 150 dp left of the anchor's left edge and 25 dp below its top, so it
        // drops down beside the anchor. With density 3 and an anchor at (900, 100), this gives x
        // 450 and y 175.
        int x = location[0] - DensityUtils.dpToPx(context, 150.0F);
        int y = location[1] + DensityUtils.dpToPx(context, 25.0F);
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        Log.e("location", x + " -------------------" + y);
    }


}
