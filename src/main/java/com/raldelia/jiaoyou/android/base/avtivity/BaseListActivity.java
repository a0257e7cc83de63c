/*
 * Base activity for list screens. onCreate injects the layout, runs the initDatas and initViews
 * hooks, then applies the title extra and registers the activity on ActivityStack. initViews binds
 * the list view to the adapter and wires pull-to-refresh to reflash, which clears the adapter and
 * calls loadData, and load-more to loadData alone. A subclass supplies data by overriding loadData
 * and then calls showList, stopReflash or showNoDataView. dispatchTouchEvent closes the screen on
 * a slow rightward swipe, and most UI helpers queue their work with runOnUiThread or x.task().post
 * so they can be called from background callbacks.
 */
package com.raldelia.jiaoyou.android.base.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.ActivityStack;
import com.raldelia.jiaoyou.android.base.WebViewActivity;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertDialog;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class BaseListActivity extends AppCompatActivity {

    public static int refId = -1;

    public ListView listView;

    public ListAdapter2 adapter;

    public TwinklingRefreshLayout refreshLayout;

    public KProgressHUD loadingHUD;

    /**
     * Set once showNoDataView has pushed the empty image down by 150dp, so the shift is applied at
     * most once per instance.
     */
    public boolean isMoveView = false;

    /**
     * Used only when greater than zero; 0 leaves the empty-view image as the layout defines it.
     */
    public int emptyResId = 0; // 空图res
    public String emptyStr; // 空提示字串

    public String title;

    public Class modelClass;

    /**
     * True on API 19 and above, evaluated once when the instance is constructed.
     */
    public final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;

    public static void logout(Context context){
    }

    private float xDown;// 触摸时的坐标
    private float xMove;// 触摸时当前的坐标
    private float yDown;
    private float yMove;// 触摸时当前的坐标
    /**
     * Distances are raw screen pixels. The speed limit is in pixels per second because
     * getScrollVelocity computes with units of 1000 ms.
     */
    private static final int XDISTANCE_MIN = 100;
    private static final int YDISTANCE_MIN = 100;
    private static final int YSPEED_MIN = 1000;
    private VelocityTracker mVelocityTracker;

    /**
     * Obtains a pooled tracker on the first event after each ACTION_UP, then feeds every
     * dispatched event into it.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns the absolute vertical speed, so upward and downward flings compare the same against
     * YSPEED_MIN. dispatchTouchEvent adds the event first, so the tracker is present here.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getYVelocity();
        return Math.abs(velocity);
    }

    /**
     * Nulling the field makes the next gesture obtain a fresh tracker in createVelocityTracker.
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }




    /**
     * Opens SearchActivity directly; no condition is checked here.
     */
    public void checkCanGoSearch(){
        goPage(SearchActivity.class);
    }

    /**
     * Returns true when str is null or empty, after queuing a short toast with the given text.
     * Otherwise it returns false and shows nothing.
     */
    public boolean checkParamsIsNull(String str, final String toast) {
        if (StringUtils.isEmpty(str)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseListActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Queued, so it runs after any pending showAlertLoadingView. It is skipped once the activity
     * is finishing. Nulling the field makes the next show create a new HUD.
     */
    public void dismisAlertLoadingView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingHUD != null) {
                    loadingHUD.dismiss();
                    loadingHUD = null;
                }
            }
        });
    }

    /**
     * Every event first goes into the velocity tracker, and the event is always passed on to
     * super, so child views still receive the gesture even when the swipe closes the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。
        createVelocityTracker(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                yMove = event.getRawY();
                // 滑动的距离
                int distanceX = (int) (xMove - xDown);
                int distanceY = (int) (yMove - yDown);
                // 获取顺时速度
                int ySpeed = getScrollVelocity();

                // Example: down at (50,400) and move to (200,430) gives dx=150 and dy=30. If the
                // vertical speed is under 1000 px/s, this counts as a horizontal right swipe and
                // the screen closes. A leftward move has dx < 0 and never matches.
                if (distanceX > XDISTANCE_MIN
                        && distanceY < YDISTANCE_MIN
                        && distanceY > -YDISTANCE_MIN
                        && ySpeed < YSPEED_MIN) {
                    // The chat screen is exempt, so swipes inside it never close it.
                    if (!(this instanceof ChatActivity)) {
                        finish();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released only on ACTION_UP; other actions, including cancel, fall
                // through to default.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void finishAll() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * A null class is ignored. The intent carries no extras.
     */
    public void goPage(Class cls) {
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * An empty URL is ignored. WebViewActivity receives the URL under the "url" extra.
     */
    public void goWebView(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Looks the view up on the calling thread, then hides it on the UI thread.
     */
    public void hideNoDataView() {
        if (findViewById(R.id.view_no_data) != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.view_no_data).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput() {
        // Does nothing when no view has focus, since the window token is taken from the focused
        // view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View focusView = getCurrentFocus();
                if (focusView == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Empty hook, called from onCreate before initViews.
     */
    public void initDatas() {

    }

    /**
     * Returns at once when isFirstInitView is false.
     */
    public void initViews() {

        if (!isFirstInitView) {
            return;
        }
        // During onCreate this runs before the title extra is read, so here it only applies a
        // title already assigned, for example in initDatas.
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }

        if (findViewById(R.id.listView) != null) {
            listView = findViewById(R.id.listView);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            // The refresh layout is looked up only when a list view exists.
            if (findViewById(R.id.refreshLayout) != null) {
                refreshLayout = findViewById(R.id.refreshLayout);
                // Pull-to-refresh clears and reloads through reflash, while load-more calls
                // loadData without clearing, so new items are appended.
                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                        reflash();
                    }

                    @Override
                    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                        super.onLoadMore(refreshLayout);
                        loadData();
                    }
                });
            }
        }

    }

    /**
     * Reads "token" from the default SPUtils store; a missing or empty token counts as logged out.
     */
    public boolean isLogin() {
        if (StringUtils.isEmpty((String) SPUtils.getInstance().getString("token"))) {
            return false;
        }
        return true;
    }

    /**
     * Empty here. Both refresh and load-more call it, so overriding it is how a screen fetches its
     * items.
     */
    public void loadData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first so the layout and annotated views exist before initDatas and initViews look
        // them up.
        x.view().inject(this);
        initDatas();
        initViews();
        // The intent's "title" extra replaces any title set by the hooks, but only when it is
        // non-empty.
        title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }
        // Pushed here and removed in onDestroy, so finishAll reaches every live instance.
        ActivityStack.getInstance().push(this);
        registerEventBus();
        // Set after initViews, so it replaces any left-button listener set there. A subclass can
        // call setOnLeftBtnClick later to override it.
        setOnLeftBtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * On the UI thread runOnUiThread runs the clear at once, so the list is empty before loadData
     * starts. From another thread the clear is only queued.
     */
    public void reflash() {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clear();
                }
            });
        }
        loadData();
    }

    public void registerEventBus() {
    }

    /**
     * Adds the measured height of every item, as if they were stacked in one column, plus spacing
     * times count/2. Example: 5 items of 100px with 10px spacing give 500 + 10*2 = 520px.
     * measure(0,0) passes UNSPECIFIED for both dimensions.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getVerticalSpacing() * (listAdapter.getCount() / 2);
        gridView.setLayoutParams(params);
    }

    public void setLeftBtnHide() {
        if (findViewById(R.id.btn_left) != null) {
            findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the height to the sum of all item heights plus one divider between each pair. Example:
     * 3 items of 80px with a 2px divider give 240 + 2*2 = 244px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void setOnLeftBtnClick(View.OnClickListener listener) {
        if (findViewById(R.id.btn_left) != null) {
            findViewById(R.id.btn_left).setOnClickListener(listener);
        }
    }

    /**
     * Expects btn_right in the layout; unlike the left-button helper there is no null check.
     */
    public void setOnRightClick(View.OnClickListener listener) {
        findViewById(R.id.btn_right).setOnClickListener(listener);
    }

    /**
     * Also expects btn_right to exist.
     */
    public void setRightBtnHide(boolean isHide) {
        if (isHide) {
            findViewById(R.id.btn_right).setVisibility(View.GONE);
        }else {
            findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing btn_right makes this a no-op. Otherwise it sets the text, makes the button visible
     * and attaches the listener.
     */
    public void setRightBtnText(String str, View.OnClickListener listener) {
        if (findViewById(R.id.btn_right) == null) {
            return;
        }

        TextView textView = (TextView) findViewById(R.id.btn_right);
        textView.setText(str);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
    }

    /**
     * Ignores ids of zero or below and layouts without a title bar.
     */
    public void setTitleText(final int titleResId) {
        if (titleResId <= 0) {
            return;
        }
        if (findViewById(R.id.tv_title_bar) == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_title_bar)).setText(getResources().getString(titleResId));
            }
        });
    }

    /**
     * Rebinds the list and refresh views without attaching a refresh listener; the adapter is set
     * only when both it and the list view exist.
     */
    public void setupListView() {
        if (findViewById(R.id.listView) != null) {
            listView = findViewById(R.id.listView);
        }
        if (findViewById(R.id.refreshLayout) != null) {
            refreshLayout = findViewById(R.id.refreshLayout);
        }

        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * A HUD that is still showing is dismissed before the replacement is created, so only one HUD
     * reference is kept.
     */
    public void showAlertLoadingView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingHUD != null) {
                    if (loadingHUD.isShowing()) {
                        loadingHUD.dismiss();
                        loadingHUD = null;
                    }
                }
                loadingHUD = KProgressHUD.create(BaseListActivity.this).show();
            }
        });
    }

    /**
     * okBtnTitle is used as the sub-message text. The two buttons keep their fixed labels, and
     * both only dismiss the dialog.
     */
    public void showAlertView(String message, String okBtnTitle) {
        new AlertDialog.Builder(this).setMessage(message)
                .setSubMessage(okBtnTitle).setLeftButton("取消", new AlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }).setRightButton("确定", new AlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }).build();
    }

    /**
     * A null or empty response returns without touching the adapter or the no-data view. Otherwise
     * the adapter must be non-null when the queued add runs.
     */
    public void showList(final HttpResponse response) {
        if (response == null || response.list == null || response.list.size() == 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addAll(response.list);
            }
        });
    }

    /**
     * Public so a subclass can clear it to stop initViews from binding views.
     */
    public boolean isFirstInitView = true;

    /**
     * Expects listView to be set, since the queued block searches it for a tagged view.
     */
    public void showNoDataView() {
        final View noDataView = (View) findViewById(R.id.view_no_data);
        if (noDataView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                    ImageView ivNodata = noDataView.findViewById(R.id.iv_no_data);
                    if(emptyResId > 0){
                        ivNodata.setVisibility(View.VISIBLE);
                        ivNodata.setImageResource(emptyResId);
                    }

                    // The image moves down 150dp only when the list holds a view tagged with the
                    // string "1000", and only once per instance, guarded by isMoveView.
                    if (listView.findViewWithTag("1000") != null && !isMoveView) {
                        LinearLayout.LayoutParams layoutPara = (LinearLayout.LayoutParams) ivNodata.getLayoutParams();
                        layoutPara.topMargin += DensityUtils.dp2px(getApplicationContext(), 150.0F);
                        ivNodata.setLayoutParams(layoutPara);
                        isMoveView = true;
                    }

                    // An empty emptyStr keeps the text the layout already has.
                    if(!StringUtils.isEmpty(emptyStr)){
                        TextView tvNodata = noDataView.findViewById(R.id.tv_no_data);
                        tvNodata.setText(emptyStr);
                    }
                }
            });
        }
    }

    /**
     * Resolves the string inside the posted task and shows it through ToastUtils.
     */
    public void showTextToast(final int resId) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(getString(resId));
            }
        });

    }

    /**
     * Opens a chat of type 1 with the user's uid. The remark is preferred as the chat name, and
     * the nickname is used when the remark is empty.
     */
    public void startChatActivity(UserBean userBean){
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId(userBean.uid);
        if(StringUtils.isEmpty(userBean.remark)){
            info.setChatName(userBean.nickname);
        }else {
            info.setChatName(userBean.remark);
        }
        Intent intent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        intent.putExtra("chatInfo", info);
        startActivity(intent);
    }

    /**
     * Ends both the refresh and the load-more animations, so one call covers either trigger.
     */
    public void stopReflash() {
        if (refreshLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            });
        }
    }

    public void unregisterEventBus() {
    }

    /**
     * Empty messages are dropped before anything is posted.
     */
    public void showTextToast(final String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Same as the String overload, but the toast text is resolved from a resource id on the UI
     * thread.
     */
    public boolean checkParamsIsNull(String str, final int toastResId) {
        if (StringUtils.isEmpty(str)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseListActivity.this, getString(toastResId), Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Ignores empty names and layouts without a title bar. The text is set on the UI thread.
     */
    public void setTitleText(final String titleName) {
        if (StringUtils.isEmpty(titleName)) {
            return;
        }
        if (findViewById(R.id.tv_title_bar) == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_title_bar)).setText(titleName);
            }
        });
    }

    /**
     * Unlike the no-argument version, the text comes from the argument instead of emptyStr, and
     * the image is never shifted.
     */
    public void showNoDataView(final String text) {
        final View noDataView = (View) findViewById(R.id.view_no_data);
        if (noDataView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                    if (emptyResId > 0) {
                        ImageView iv_no_data = noDataView.findViewById(R.id.iv_no_data);
                        iv_no_data.setVisibility(View.VISIBLE);
                        iv_no_data.setImageResource(emptyResId);
                    }

                    if (!StringUtils.isEmpty(text)) {
                        TextView tvTips = noDataView.findViewById(R.id.tv_no_data);
                        tvTips.setText(text);
                    }
                }
            });
        }
    }

    /**
     * The title extra is passed even when null. An empty URL cancels the navigation.
     */
    public void goWebView(String url, String title) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Expects btn_right to exist. The text is set directly, without posting to the UI thread or
     * changing visibility.
     */
    public void setRightBtnText(String str) {
        ((TextView) findViewById(R.id.btn_right)).setText(str);
    }

    public void setupListView(ListAdapter2 adapter) {
        if (findViewById(R.id.listView) != null) {
            listView = findViewById(R.id.listView);
        }
        if (findViewById(R.id.refreshLayout) != null) {
            refreshLayout = findViewById(R.id.refreshLayout);
        }
        // The adapter is stored even when no list view is found, so reflash and showList still use
        // it.
        this.adapter = adapter;
        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
    }
}
