/*
 * Base fragment that takes "status" and "title" from its arguments, inflates its layout through
 * xUtils view injection, and then wires an optional list or grid to a shared adapter and a
 * TwinklingRefreshLayout. Once the view exists, onViewCreated runs onInitData, initViews and
 * onResumeLoad in that order, so a subclass can set adapter before initViews attaches it.
 * Pull-down clears the adapter and reloads through onRefreshData and then loadData. Load-more
 * reloads without clearing. The lifecycle hooks onVisible, onHidden and onStopLoad are empty here
 * for subclasses to fill. The UI helpers look views up by id and skip silently when a view is
 * absent, and several of them assume the host activity is a BaseListActivity.
 */
package com.raldelia.jiaoyou.android.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.LoginNewActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertDialog;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.x;

public class BaseFragment extends Fragment {
    public static final int MODE_NORMAL = 0;

    public static final int MODE_LIST = 1;

    public static final int MODE_GRID = 2;

    public View rootView;

    public TwinklingRefreshLayout refreshLayout;

    public FrameLayout contentLayout;

    public Activity hostActivity;

    public ListAdapter2 adapter;

    public ListView listView;

    public GridView gridView;

    public String status;

    public String title;

    private FrameLayout rootLayout;

    public boolean visibleFlag = false;
    // 是否创建View
    public boolean viewCreated;

    /**
     * Drawable resource for iv_no_data; showNoData uses it only when it is greater than 0.
     */
    public int emptyIconRes;

    public String emptyText;

    /**
     * Fallback text that showNoDataView copies into emptyText when emptyText is empty.
     */
    public String emptyStr;

    /**
     * When false, initViews returns at once and no list, grid or refresh wiring happens.
     */
    public boolean viewsEnabled = true;

    public boolean dataLoaded;

    public Class targetClass;

    /**
     * Creates the fragment through targetClass's public no-arg constructor and stores status under
     * "status", which onCreateView and onViewCreated read back. It returns null when instantiation
     * fails. A class that is not a BaseFragment throws ClassCastException, which is not caught.
     */
    public static final BaseFragment createWithStatus(Class targetClass, String status) {
        BaseFragment thisFragment = null;
        try {
            thisFragment = (BaseFragment) targetClass.newInstance();
            Bundle bundle = new Bundle(2);
            bundle.putString("status", status);

            thisFragment.setArguments(bundle);
            return thisFragment;

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as createWithStatus but also stores "title", which onCreateView reads and initViews
     * passes to setTitleText.
     */
    public static final BaseFragment createWithStatusTitle(Class targetClass, String status, String title) {
        BaseFragment thisFragment = null;
        try {
            thisFragment = (BaseFragment) targetClass.newInstance();
            Bundle bundle = new Bundle(2);
            bundle.putString("status", status);
            bundle.putString("title", title);

            thisFragment.setArguments(bundle);
            return thisFragment;

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A null or empty message, or a detached fragment with no activity, produces no toast. The
     * toast is posted to the UI thread, so this can be called from a network thread.
     */
    public void showToast(final String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Stops both the refresh and the load-more animation. runOnUi drops the call if the fragment
     * is no longer added.
     */
    public void refreshComplete() {
        if (refreshLayout != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            });
        }
    }

    /**
     * Routing: with no user, go to login with is_go_search. If unionid is empty but phone is set,
     * go to login with type "2". If unionid is set but phone is empty, go to login with type "1".
     * Any other case, both set or both empty, opens SearchActivity directly.
     */
    public void checkLoginAndSearch() {
        UserBean user = UserSession.user;
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginNewActivity.class);
            intent.putExtra("is_go_search", true);
            startActivity(intent);
        } else {
            if (StringUtils.isEmpty(user.unionid) && !StringUtils.isEmpty(user.phone)) {
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("is_go_search", true);
                startActivity(intent);
            } else if (!StringUtils.isEmpty(user.unionid) && StringUtils.isEmpty(user.phone)) {
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("is_go_search", true);
                startActivity(intent);
            } else {
                goPage2(SearchActivity.class);
            }
        }
    }

    /**
     * Does nothing unless attached. A host that is not a BaseListActivity throws
     * ClassCastException.
     */
    public void dismissLoading() {
        if (getActivity() != null && isAdded()) {
            ((BaseListActivity) getActivity()).dismisAlertLoadingView();
        }
    }

    public void startIntent(Intent intent) {
        ((BaseListActivity) getActivity()).startActivity(intent);
    }

    public void goPage2(Class cls) {
        ((BaseListActivity) getActivity()).goPage(cls);
    }

    /**
     * View presence is checked again inside the runnable because the view may be destroyed before
     * the posted runnable runs.
     */
    public void hideNoData() {
        if (getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.view_no_data) != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null && getView().findViewById(R.id.view_no_data) != null) {
                        getView().findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Requires the view to exist, because getView() is not null-checked here.
     */
    public void hideLeftButton() {
        if (getView().findViewById(R.id.btn_left) != null) {
            getView().findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
    }

    public void hideTitleBar() {

        if (getView() == null) {
            return;
        }

        View view = getView().findViewById(R.id.rl_title);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Looks for btn_left only inside rl_title, while hideLeftButton searches the whole view.
     */
    public void hideTitleLeftButton() {
        if (getView() == null) {
            return;
        }

        View titleView = getView().findViewById(R.id.rl_title);
        if (titleView != null && titleView.findViewById(R.id.btn_left) != null) {
            titleView.findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
    }

    /**
     * Call only after the view is created. The adapter must already be assigned, or the list or
     * grid is left without one.
     */
    public void initViews() {
        if (!viewsEnabled) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }

        if (getView().findViewById(R.id.listView) != null) {
            listView = (ListView) getView().findViewById(R.id.listView);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            // The pull-down callback (onRefresh) goes through loadMore, which clears the adapter
            // before reloading. The load-more callback reloads through onRefreshData without
            // clearing, so loadData must append the next page.
            if (getView().findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) this.getView().findViewById(R.id.refreshLayout);

                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                        super.onLoadMore(refreshLayout);
                        onRefreshData();
                    }

                    @Override
                    public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                        loadMore();
                    }
                });
            }

            // refreshLayout may be set from an earlier call even when this layout has no
            // refreshLayout id.
            if (refreshLayout != null) {
                refreshLayout.setAutoLoadMore(true);
            }
        }

        // If the layout holds both a list and a grid, this branch runs second and its listener
        // replaces the one set for the list on the same refreshLayout.
        if (getView().findViewById(R.id.gridView) != null) {
            gridView = (GridView) this.getView().findViewById(R.id.gridView);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }

            if (getView().findViewById(R.id.refreshLayout) != null) {
                refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
                refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                        super.onLoadMore(refreshLayout);
                        onRefreshData();
                    }

                    @Override
                    public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                        loadMore();
                    }
                });
                refreshLayout.setAutoLoadMore(true);
            }
        }

    }

    public boolean isMainThread() {

        // Compares the main looper's thread with the calling thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return true;
        }

        return false;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once at creation and not cleared on detach, so it can outlive the attachment.
        hostActivity = (Activity) getActivity();//设置hostActivity
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is only stored here. It is applied to the title bar later, in initViews.
        if (getArguments() != null) {
            status = getArguments().getString("status");
            title = getArguments().getString("title");
        }

        // Inflation uses the layout the subclass declares for xUtils injection.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStopLoad also runs from onPause, so overrides must tolerate being called more than
        // once.
        onStopLoad();
    }

    public void onHidden() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires when a show or hide transaction toggles this fragment. It does not fire on pause
        // or resume.
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }

    public void onStopLoad() {
    }

    public void onInitData() {
    }

    /**
     * Default reload path. Subclasses usually override loadData and leave this method alone.
     */
    public void onRefreshData() {
        loadData();
    }

    public void loadData() {
    }

    public void onResumeLoad() {
    }

    @Override
    public void onPause() {
        // isVisible() is true only when the fragment is added, not hidden and its view is
        // attached, so onHidden is not called for an already hidden fragment.
        if (isVisible()) {
            onHidden();
        }

        super.onPause();
        onStopLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onHiddenChanged, so a hidden fragment does not get onVisible on resume.
        // onResumeLoad runs regardless, which means it runs twice on first display: once here and
        // once from onViewCreated.
        if (isAdded() && !isHidden()) {
            onVisible();
        }
        onResumeLoad();
    }

    protected void onVisible() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        // Re-reads only status. The title set in onCreateView is kept.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }

        // onInitData runs first so it can create the adapter that initViews attaches. onResumeLoad
        // runs last, against views that are already wired.
        onInitData();
        initViews();
        onResumeLoad();
    }

    /**
     * On the UI thread, runOnUiThread clears the adapter immediately, before onRefreshData starts.
     * From another thread the clear is only queued, so data added earlier can be cleared.
     */
    public void loadMore() {
        if (adapter != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    adapter.clearData();
                }
            });
        }
        onRefreshData();
    }

    /**
     * refresh, reflash and autoRefresh all come down to loadMore: clear the adapter, then reload.
     */
    public void refresh() {
        loadMore();
    }

    public void reflash() {
        refresh();
    }

    public void autoRefresh() {
        refresh();
    }

    public void stopReflash() {
        refreshComplete();
    }

    public void checkCanGoSearch() {
        checkLoginAndSearch();
    }

    public void goPage(Class cls) {
        goPage2(cls);
    }

    /**
     * emptyText is filled from emptyStr only while it is empty, so a value set by the caller wins.
     */
    public void showNoDataView() {
        if (StringUtils.isEmpty(emptyText)) {
            emptyText = emptyStr;
        }
        showNoData();
    }

    public void hideNoDataView() {
        hideNoData();
    }

    public void runUIThread(Runnable runnable) {
        runOnUi(runnable);
    }

    /**
     * The runnable is dropped silently when the fragment has no activity or is not added.
     */
    public void runOnUi(Runnable runnable) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    public void setTitleText(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        if (getView() != null && getView().findViewById(R.id.tv_title_bar) != null) {
            TextView textView = ((TextView) getView().findViewById(R.id.tv_title_bar));
            textView.setText(message);
        }

    }

    /**
     * Changes only the text of btn_right. Unlike setRightButton, it leaves its visibility
     * unchanged.
     */
    public void setRightText(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (getView().findViewById(R.id.btn_right) != null) {
            TextView textView = (TextView) getView().findViewById(R.id.btn_right);
            textView.setText(message);

        }
    }

    /**
     * Makes btn_right visible. A null listener keeps whatever listener was set before.
     */
    public void setRightButton(String message, View.OnClickListener listener) {
        if (StringUtils.isEmpty(message)) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (getView().findViewById(R.id.btn_right) != null) {
            TextView textView = (TextView) getView().findViewById(R.id.btn_right);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
            if (listener != null) {
                textView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Host must be a BaseListActivity, as in dismissLoading.
     */
    public void showLoading() {
        if (getActivity() != null && isAdded()) {
            ((BaseListActivity) getActivity()).showAlertLoadingView();
        }
    }

    /**
     * Both buttons only dismiss the dialog. No choice is reported back to the caller.
     */
    public void showAlert(String message, String subMessage) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setSubMessage(subMessage).setLeftButton("取消", new AlertDialog.OnButtonClickListener() {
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

    public void handleResult(final HttpResponse response) {
        // A null response or null list is ignored. An empty list is also ignored unless total is
        // "0". For example, an empty list with total "0" shows the no-data view. Three items with
        // total "5" hide that view and append the items to the adapter on the UI thread.
        if (response == null || response.list == null || (response.list.size() == 0 && !"0".equals(response.total))) {
            return;
        }

        if (response.total.equals("0")) {
            showNoData();
        } else {
            hideNoData();
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    adapter.addData(response.list);
                }
            });

        }
    }

    /**
     * The runnable uses the view found now. The icon is shown only when emptyIconRes > 0, and the
     * text is set only when emptyText is not empty.
     */
    public void showNoData() {
        if (getView() == null) {
            return;
        }

        View view = getView().findViewById(R.id.view_no_data);
        if (view != null) {

            runOnUi(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);

                    if (emptyIconRes > 0) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_no_data);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(emptyIconRes);
                    }

                    if (!StringUtils.isEmpty(emptyText)) {
                        TextView textView = (TextView) view.findViewById(R.id.tv_no_data);
                        textView.setText(emptyText);
                    }
                }
            });
        }
    }

}
