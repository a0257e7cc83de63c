/*
 * Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (TwinklingRefreshLayout, lcodecore),
 * which is not served. Only the callbacks the app overrides or the stand-in layout calls.
 */
package com.lcodecore.tkrefreshlayout;

/** Listener of a {@link TwinklingRefreshLayout}: every callback is optional. */
public abstract class RefreshListenerAdapter {

    /** Called when a refresh starts (pull released past the threshold, or startRefresh()). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Called when a load-more starts (pull-up, auto load at the end, or startLoadMore()). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    /** Called after finishRefreshing(). */
    public void onFinishRefresh() {
    }

    /** Called after finishLoadmore(). */
    public void onFinishLoadMore() {
    }
}
