/*
 * Builds a top-right dropdown menu over an activity from a list of PopMenuAction entries, with
 * rows drawn by the Tencent UIKit PopMenuAdapter. The constructor fills the actions list according
 * to a mode. Each call to show() turns that list into a new PopupWindow, dims the activity window
 * while it is open, and restores the window when it closes. Row taps pass through the ListView to
 * each action's shared listener, which picks its behaviour by matching the action name, either
 * starting an activity or posting a SaoEvent on the default EventBus, and then dismisses the
 * popup.
 */
package com.raldelia.jiaoyou.android.view.menu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.PublishActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.event.SaoEvent;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类似微信右上角加号的弹出框实现类
 */

public class TopRightPopMenu {
    /**
     * Null until the first show(), and replaced by a new window on every later show().
     */
    private PopupWindow popupWindow;
    private Activity activity;
    private View anchorView;
    private ListView listView;
    private PopMenuAdapter adapter;
    /**
     * 不显示任何菜单项
     */
    public static final int MODE_CLEAR = 0x000001;
    /*
        显示全部菜单项
     */
    public static final int MODE_BUILD = 0x000002;
    /**
     * Shared between initActions, which fills it, and show(), which refuses to open when it is
     * empty and reads it again on each tap.
     */
    private List<PopMenuAction> actions = new ArrayList<>();

    /**
     * Any POP_TYPE other than MODE_CLEAR builds the full menu, not only MODE_BUILD.
     */
    public TopRightPopMenu(Activity activity, View anchorView,int POP_TYPE) {
        this.activity = activity;
        this.anchorView = anchorView;
        initActions(POP_TYPE);
    }

    private void initActions(int POP_TYPE) {
        PopActionClickListener listener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                PopMenuAction action = (PopMenuAction) data;
                if (TextUtils.equals(action.getActionName(), "创建群聊")) {

                }
                if (TextUtils.equals(action.getActionName(), "添加好友")) {
                    // The intent is built with the application context but started from the
                    // activity, so no new-task flag is needed.
                    Intent intent = new Intent(MyApplication.getInstance(), SearchActivity.class);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(), "扫一扫")) {
                    EventBus.getDefault().post(new SaoEvent());
                }
                if (TextUtils.equals(action.getActionName(), "发布")) {
                    Intent intent = new Intent(MyApplication.getInstance(), PublishActivity.class);
                    activity.startActivity(intent);
                }
                // Every tap ends here, including one whose name matches none of the branches
                // above.
                popupWindow.dismiss();
            }
        };
        List<PopMenuAction> actionList = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        // With MODE_CLEAR the list ends up empty, so show() later returns without creating a
        // window.
        if(POP_TYPE==MODE_CLEAR){
            actions.clear();
            actions.addAll(actionList);
            return;
        }
        action = new PopMenuAction();
        action.setActionName("创建群聊");
        action.setIconResId(R.mipmap.icon_hi_add);
        action.setActionClickListener(listener);
        actionList.add(action);

        action = new PopMenuAction();
        action.setActionName("添加好友");
        action.setIconResId(R.mipmap.icon_hi_add);
        action.setActionClickListener(listener);
        actionList.add(action);

        action = new PopMenuAction();
        action.setActionName("扫一扫");
        action.setIconResId(R.mipmap.icon_hi_sao);
        action.setActionClickListener(listener);

        actionList.add(action);


        action = new PopMenuAction();
        action.setActionName("发布");
        action.setIconResId(R.mipmap.icon_hi_fabu);
        action.setActionClickListener(listener);
        actionList.add(action);
        // Clearing before adding leaves the actions list holding exactly the four entries built
        // here, in this order.
        actions.clear();
        actions.addAll(actionList);
    }

    /**
     * Must follow show(), because before it the window is null and this call throws
     * NullPointerException.
     */
    public void dismiss2() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        // Returns false before show() has ever created a window.
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void show() {
        // An empty list, as MODE_CLEAR leaves, shows nothing and leaves popupWindow as it was.
        if (actions == null || actions.size() == 0) {
            return;
        }
        popupWindow = new PopupWindow(activity);
        adapter = new PopMenuAdapter();
        adapter.setDataSource(actions);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.conversation_pop_menu, null);
        popupWindow.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.conversation_pop_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopMenuAction action = (PopMenuAction) adapter.getItem(position);
                if (action != null) {
                    if (action.getActionClickListener() != null) {
                        // Passes the entry at the same position in actions as the data, which the
                        // shared listener casts back to PopMenuAction.
                        action.getActionClickListener().onActionClick(position, actions.get(position));
                    }
                }
            }
        });

        popupWindow.setWidth(ScreenUtil.getPxByDp(160));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top_pop));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Dims the whole activity window to half opacity before showing, and the dismiss listener
        // below sets it back to 1.0.
        setWindowAlpha(0.5f);
        // With RIGHT | TOP gravity the offsets are measured from the right and top edges, so the
        // popup sits 15dp in from the right and 80dp down.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, ScreenUtil.getPxByDp(15), ScreenUtil.getPxByDp(80));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the alpha in the activity's own window attributes and adds FLAG_DIM_BEHIND on every
     * call, including the one that restores full opacity.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
