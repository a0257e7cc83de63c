/*
 * A base activity that gives its subclasses shared screen setup: xUtils view injection, a title
 * bar with left and right buttons, an optional list with pull-to-refresh, loading and empty-state
 * views, toasts and navigation helpers. onCreate runs injection, then the initDatas and initViews
 * hooks, applies an intent "title", registers with the shared ActivityManager and the event-bus
 * hook, and wires the left button to finish; onDestroy undoes the registrations. List screens
 * share the adapter, listView and refreshLayout fields: pull-down calls reflash, which clears the
 * adapter and calls loadData, and load-more calls loadData alone. Subclasses feed results back
 * through showList, stopReflash and the no-data methods. Many UI helpers hop to the main thread,
 * so they can be called from background callbacks.
 */
package com.raldelia.jiaoyou.android.base.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.LoginActivity;
import com.raldelia.jiaoyou.android.base.ActivityManager;
import com.raldelia.jiaoyou.android.base.WebViewActivity;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.utils.DensityUtil;
import com.raldelia.jiaoyou.android.base.view.alertview.SampleAlertView;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserCenter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    /**
     * The adapter shared by setupListView, initViews, showList and reflash. showList calls it
     * directly, so a list screen needs it set before showList runs.
     */
    protected BaseAdapter adapter;
    public ListView listView;
    public TwinklingRefreshLayout refreshLayout;

    /**
     * Drawable resource that showNoDataView puts in iv_no_data. Only values above 0 are applied,
     * so the default 0 leaves the image as laid out.
     */
    protected int emptyResId;
    /**
     * Text used by the no-argument showNoDataView. Null or empty leaves tv_no_data with its layout
     * text.
     */
    protected String emptyStr;
    public static int refId = -1;
    public Class modelClass;

    /**
     * Guards the one-time 150dp downward shift of the empty image in showNoDataView, so repeated
     * calls do not keep adding margin.
     */
    boolean isMoveView = false;

    public final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
    /**
     * 代表视图是否第一次加载,默认是true,为false时{@link BaseActivity#initViews()}不再做初始化
     */
    protected boolean isFirstInitView = true;
    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xUtils injection comes before initDatas and initViews, so the injected layout and
        // annotated views exist when they call findViewById.
        x.view().inject(this);

        initDatas();

        initViews();

        // initViews already ran, so its own title check only sees a title a subclass set in
        // initDatas. The intent's "title" extra is applied here and overrides that title when it
        // is non-empty.
        title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }
        // Paired with the remove in onDestroy, so the shared manager holds this activity only
        // between creation and destruction.
        ActivityManager.shareInstance().add(this);
        this.registerEventBus();

        /**
         * 默认监听顶部条的左边点击事件
         */
        setOnLeftBtnClick(new View.OnClickListener() {
            // Registered after initViews, so this finish listener replaces any btn_left listener a
            // subclass set in initDatas or initViews. Custom listeners must be set later.
            public void onClick(View v) {
                finish();
            }
        });
    }

    //关闭所有activity
    public void finishAll() {
        // Delegates to the shared ActivityManager, where each BaseActivity adds itself in onCreate
        // and is removed in onDestroy.
        ActivityManager.shareInstance().finishAll();
    }

    /**
     * 子类继承后重写该方法用来做请求接口，绑定数据等工作，该方法会比{@link BaseActivity#initViews()}先被调用
     */
    protected void initDatas() {
    }

    /**
     * 加载数据，刷新和上拉加载更多时会被调用，子类重写该方法去请求数据
     */
    public void loadData() {
    }

    /**
     * Rebinds the views by id and attaches the current adapter field. Unlike initViews it attaches
     * no refresh listener, and a missing view leaves the earlier field value in place.
     */
    public void setupListView() {
        if (findViewById(R.id.listView) != null) {
            listView = (ListView) findViewById(R.id.listView);
        }
        if (findViewById(R.id.refreshLayout) != null) {
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        }
        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Like setupListView() but first replaces the adapter field, so later showList and reflash
     * calls go to baseAdapter. A null argument clears the field and attaches nothing.
     */
    public void setupListView(BaseAdapter baseAdapter) {
        if (findViewById(R.id.listView) != null) {
            listView = (ListView) findViewById(R.id.listView);
        }
        if (findViewById(R.id.refreshLayout) != null) {
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        }
        adapter = baseAdapter;
        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * 跳转其他页面的跳转
     *
     * @param clz
     */
    public void goPage(Class clz) {
        // A null class is ignored instead of building an Intent.
        if (clz == null) {
            return;
        }
        startActivity(new Intent(this, clz));
    }

    /**
     * 初始化必要的视图,在调用该方法之前就已经又{@link BaseActivity#setContentView(int layoutResId)}方法了
     * 可以考虑在这里面去初始化一些视图，并且给一些监听事件的初始化工作放到这里去做，
     * 当{@link BaseActivity#isFirstInitView}为false时直接返回
     */
    protected void initViews() {
        // A subclass that sets isFirstInitView to false skips all of the title, list and refresh
        // wiring below.
        if (!isFirstInitView) {
            return;
        }

        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }

        // Refresh wiring only happens when the layout has a listView; a refreshLayout without one
        // stays unwired.
        if (findViewById(R.id.listView) != null) {
            listView = (ListView) findViewById(R.id.listView);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            if (findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                        // Pull-down clears the adapter and reloads from scratch through reflash.
                        reflash();
                    }

                    @Override
                    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                        // Load-more keeps the existing items and only calls loadData, which is
                        // called for both refresh and load-more and pushes its results through
                        // showList.
                        super.onLoadMore(refreshLayout);
                        loadData();
                    }
                });
            }
        }
    }

    private KProgressHUD loadingHUD;

    public void showAlertLoadingView() {
        // Posted through the xUtils task controller so the HUD is built on the main thread
        // whatever thread the caller is on.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                // Skips a finishing activity, whose window can no longer host a new dialog.
                if (isFinishing()) {
                    return;
                }
                // A HUD that is still showing is dismissed before a new one is made, so these
                // calls keep at most one HUD referenced.
                if (loadingHUD != null && loadingHUD.isShowing()) {
                    loadingHUD.dismiss();
                    loadingHUD = null;
                }
                loadingHUD = KProgressHUD.create(BaseActivity.this).show();
            }
        });
    }

    public void dismisAlertLoadingView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Does nothing when no HUD exists, so extra calls have no effect. Clearing the
                // field lets showAlertLoadingView start fresh.
                if (loadingHUD != null) {
                    loadingHUD.dismiss();
                    loadingHUD = null;
                }
            }
        });
    }

    /**
     * The layout must contain btn_right. true hides it with GONE, which also frees its space;
     * false shows it.
     */
    protected void setRightBtnHide(boolean _isHide) {
        if (_isHide) {
            findViewById(R.id.btn_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
        }
    }

    protected void setLeftBtnHide() {
        if (findViewById(R.id.btn_left) != null) {
            findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
    }

    protected void setOnRightClick(View.OnClickListener onclick) {
        // Requires btn_right in the layout.
        findViewById(R.id.btn_right).setOnClickListener(onclick);
    }

    protected void setOnLeftBtnClick(View.OnClickListener onclick) {
        if (findViewById(R.id.btn_left) != null) {
            findViewById(R.id.btn_left).setOnClickListener(onclick);
        }
    }

    protected void setTitleText(final int titleResId) {
        // Resource ids are positive, so 0 or a negative value means no title and is ignored.
        if (titleResId <= 0) {
            return;
        }
        if (findViewById(R.id.tv_title_bar) == null) {
            return;
        }

        // runOnUiThread runs at once on the main thread and otherwise posts, so this can be called
        // from a background callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_title_bar)).setText(getResources().getString(titleResId));
            }
        });
    }

    protected void setTitleText(final String text) {
        // Null or empty text leaves the current title unchanged.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (findViewById(R.id.tv_title_bar) == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_title_bar)).setText(text);
            }
        });
    }

    protected void setRightBtnText(String text, View.OnClickListener onclick) {
        if (findViewById(R.id.btn_right) == null) {
            return;
        }
        // Sets the text and listener and also makes the button visible, so it undoes an earlier
        // setRightBtnHide(true).
        TextView rightBtn = (TextView) findViewById(R.id.btn_right);
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(onclick);
    }

    protected void setRightBtnText(String text) {
        // Changes only the text; visibility and click listener stay as they were. btn_right must
        // exist and be a TextView.
        TextView rightBtn = (TextView) findViewById(R.id.btn_right);
        rightBtn.setText(text);
    }

    public void showTextToast(final int strResId) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                // getString runs inside the posted task, on the main thread.
                ToastUtils.showShort(getString(strResId));
            }
        });
    }

    public void showTextToast(final String str) {
        // Null or empty messages produce no toast.
        if (StringUtils.isEmpty(str)) {
            return;
        }

        x.task().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(str);
            }
        });
    }

    /**
     * 此处返回boolean意类是看看这个参数是不是为空，当它为空时弹框提示，
     * activity里页面就可以根据它的返回值立即做return不走下面代码逻辑了
     *
     * @param value
     * @param faildStr
     * @return
     */
    protected boolean checkParamsIsNull(String value, final String faildStr) {
        // A true result means the value is missing. Example: checkParamsIsNull("", "Enter a phone
        // number") shows that toast and returns true, so a caller writes if
        // (checkParamsIsNull(phone, msg)) return;. A non-empty value returns false with no toast.
        if (StringUtils.isEmpty(value)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, faildStr, Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 此处返回boolean意类是看看这个参数是不是为空，当它为空时弹框提示，
     * activity里页面就可以根据它的返回值立即做return不走下面代码逻辑了
     *
     * @param value
     * @param faildStrResId
     * @return
     */
    protected boolean checkParamsIsNull(String value, final int faildStrResId) {
        // Same contract as the String version, with the message read from a string resource inside
        // the UI task.
        if (StringUtils.isEmpty(value)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, getString(faildStrResId), Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    public void hideSoftInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // With no focused view there is no window token to pass, so nothing is hidden.
                View focusView = BaseActivity.this.getCurrentFocus();
                if (focusView == null) {
                    return;
                }
                //隐藏输入法
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    protected boolean isLogin() {
        // Login is judged only by the "token" entry in SPUtils' default store; a missing or empty
        // value reads as logged out.
        String token = SPUtils.getInstance().getString("token");
        if (StringUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the event-bus and ActivityManager registrations made in onCreate.
        this.unregisterEventBus();
        ActivityManager.shareInstance().remove(this);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built with a null convertView, so the adapter makes a new view per
            // item just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
            // height regardless of the list width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100px with a 2px divider give 300 + 2 × 2 = 304px, one divider
        // between each pair of rows.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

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
        // Every item's height is added as if stacked in one column, plus one vertical spacing per
        // two items. Example: 6 items of 100px with 10px spacing give 600 + 10 × 3 = 630px, and 5
        // items give 500 + 10 × 2 = 520px.
        params.height = totalHeight
                + (gridView.getVerticalSpacing() * (listAdapter.getCount() / 2));
        // gridView.getVerticalSpacing()获取子项间的垂直间距
        gridView.setLayoutParams(params);
    }

    /**
     * view_no_data      用来展示没有数据时的视图
     */
    public void showNoDataView() {
        // The lookup runs on the calling thread. Without view_no_data in the layout the call does
        // nothing.
        final View emptyView = findViewById(R.id.view_no_data);
        if (emptyView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果找到了空视图，不用控制listme空视图来进行显示了
                emptyView.setVisibility(View.VISIBLE);

                // iv_no_data must exist inside view_no_data, because it is used below even when
                // emptyResId is 0.
                ImageView emptyImageView = (ImageView) emptyView.findViewById(R.id.iv_no_data);
                if (emptyResId > 0) {
                    emptyImageView.setVisibility(View.VISIBLE);
                    emptyImageView.setImageResource(emptyResId);
                }

                // When the list holds a view tagged "1000", the empty image is pushed down by
                // 150dp, converted to pixels by DensityUtil.dip2px. isMoveView limits this to the
                // first time.
                View emptyDataIntoView = listView == null ? null : listView.findViewWithTag("1000");
                if (emptyDataIntoView != null && isMoveView == false) {
                    // The cast requires iv_no_data's parent to be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyImageView.getLayoutParams();
                    layoutParams.topMargin = layoutParams.topMargin + DensityUtil.dip2px(getApplicationContext(), 150);
                    emptyImageView.setLayoutParams(layoutParams);
                    isMoveView = true;
                }

                // emptyStr, when set, replaces the empty-state text.
                if (!StringUtils.isEmpty(emptyStr)) {
                    TextView noDataTv = (TextView) emptyView.findViewById(R.id.tv_no_data);
                    noDataTv.setText(emptyStr);
                }
            }
        });
    }

    /**
     * Unlike the no-argument version, this never shifts the image and uses msg instead of emptyStr
     * for the text.
     */
    public void showNoDataView(final String msg) {
        final View emptyView = findViewById(R.id.view_no_data);
        if (emptyView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果找到了空视图，不用控制listme空视图来进行显示了
                emptyView.setVisibility(View.VISIBLE);

                if (emptyResId > 0) {
                    ImageView emptyImageView = (ImageView) emptyView.findViewById(R.id.iv_no_data);
                    emptyImageView.setVisibility(View.VISIBLE);
                    emptyImageView.setImageResource(emptyResId);
                }

                if (!StringUtils.isEmpty(msg)) {
                    TextView noDataTv = (TextView) emptyView.findViewById(R.id.tv_no_data);
                    noDataTv.setText(msg);
                }

            }
        });
    }

    public void hideNoDataView() {
        // Nothing happens if the layout has no view_no_data.
        if (findViewById(R.id.view_no_data) == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.view_no_data).setVisibility(View.GONE);
            }
        });
    }

    public void showList(BaseResponse baseResponse) {
        // Null responses, null lists and empty lists are ignored, so a page with no results leaves
        // the adapter unchanged and showing the no-data view is up to the caller.
        if (baseResponse == null || baseResponse.list == null || baseResponse.list.size() == 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends rather than replaces; reflash is what clears old items first.
                adapter.addDatas(baseResponse.list);
            }
        });
    }

    public void stopReflash() {

        // Both the refresh and the load-more indicators are finished, so one call ends whichever
        // gesture started the load.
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

    public void reflash() {
        // Called on the main thread, runOnUiThread clears the adapter before loadData below runs.
        // From another thread the clear is only queued and may run after loadData starts.
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.resetDatas();
                }
            });
        }

        loadData();
    }

    public void goWebView(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Intent goTextViewIntent = new Intent(this, WebViewActivity.class);
        // Uses the "url" extra key; the two-argument version adds "title", the same key onCreate
        // reads for BaseActivity screens.
        goTextViewIntent.putExtra("url", url);
        startActivity(goTextViewIntent);
    }

    public void goWebView(String url, String title) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Intent goTextViewIntent = new Intent(this, WebViewActivity.class);
        goTextViewIntent.putExtra("url", url);
        goTextViewIntent.putExtra("title", title);
        startActivity(goTextViewIntent);
    }

    public void showAlertView(String message1, String message2) {
        // Both buttons only dismiss the dialog, so it works as a notice with no follow-up action.
        new SampleAlertView.Builder(this).setMessage(message1).setMessage2(message2)
                .setLeftButtonTitle("取消", new SampleAlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(SampleAlertView sampleAlertView) {
                        sampleAlertView.dismiss();
                    }
                })

                .setRightButtonTitle("确定", new SampleAlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(SampleAlertView sampleAlertView) {
                        sampleAlertView.dismiss();

                    }
                })
                .create();
    }

    /**
     * Empty hook called from onCreate after the activity joins ActivityManager. Subclasses pair it
     * with unregisterEventBus, which onDestroy calls.
     */
    protected void registerEventBus() {

    }

    protected void unregisterEventBus() {

    }

    public void checkCanGoSearch() {
        // Reads the shared static user from UserCenter. Null means no user, which opens
        // LoginActivity with "is_go_search" set to true.
        UserBean userbean = UserCenter.userBean;

        if (userbean == null) {
            Intent intLogin = new Intent(this, LoginActivity.class);
            intLogin.putExtra("is_go_search", true);
            startActivity(intLogin);

        } else {
            // With no union id but a phone number, the login screen opens with type "2". With a
            // union id but no phone, it opens with type "1".
            if (StringUtils.isEmpty(userbean.unionid) && !StringUtils.isEmpty(userbean.phone)) {//没有微信ID，有手机号
                Intent intLogin = new Intent(this, LoginActivity.class);
                intLogin.putExtra("type", "2");
                intLogin.putExtra("is_go_search", true);
                startActivity(intLogin);
            } else if (!StringUtils.isEmpty(userbean.unionid) && StringUtils.isEmpty(userbean.phone)) {//有微信号，没有手机号必须得绑定手机号
                Intent intLogin = new Intent(this, LoginActivity.class);
                intLogin.putExtra("type", "1");
                intLogin.putExtra("is_go_search", true);

                startActivity(intLogin);

            }
        }
    }

}
