/*
 * Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (lcodecore's pull-to-refresh layout),
 * which is not served. A plain FrameLayout around one content view (a ListView, ...): pulling the content
 * down at its top, or calling startRefresh(), shows the header and calls the listener's onRefresh; pulling
 * up at its end, reaching the end with auto load-more on, or calling startLoadMore(), shows the footer and
 * calls onLoadMore. finishRefreshing()/finishLoadmore() hide them again.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

public class TwinklingRefreshLayout extends FrameLayout {

    private static String defaultHeaderClass;
    private static String defaultFooterClass;

    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore = false;
    private boolean refreshing;
    private boolean loadingMore;

    private View headerView;
    private View footerView;

    private final int touchSlop;
    private final float pullThreshold;
    private float downY;
    private int drag; // 0 none, 1 pulling down, -1 pulling up

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkAutoLoadMore();
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    /** Class name of the header view every new layout uses (a View with a (Context) constructor). */
    public static void setDefaultHeader(String className) {
        defaultHeaderClass = className;
    }

    /** Class name of the footer view every new layout uses (a View with a (Context) constructor). */
    public static void setDefaultFooter(String className) {
        defaultFooterClass = className;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.listener = refreshListener;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        if (autoLoadMore) checkAutoLoadMore();
    }

    /** Shows the header and calls the listener's onRefresh, unless a refresh is already running. */
    public void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        showStrip(header(), Gravity.TOP);
        if (listener != null) listener.onRefresh(this);
    }

    /** Shows the footer and calls the listener's onLoadMore, unless a load is already running. */
    public void startLoadMore() {
        if (loadingMore) return;
        loadingMore = true;
        showStrip(footer(), Gravity.BOTTOM);
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
        if (listener != null) listener.onFinishRefresh();
    }

    public void finishLoadmore() {
        if (!loadingMore) return;
        loadingMore = false;
        if (footerView != null) footerView.setVisibility(GONE);
        if (listener != null) listener.onFinishLoadMore();
    }

    // ---- views ----

    private View header() {
        if (headerView == null) headerView = create(defaultHeaderClass, true);
        return headerView;
    }

    private View footer() {
        if (footerView == null) footerView = create(defaultFooterClass, false);
        return footerView;
    }

    private View create(String className, boolean header) {
        if (className != null) {
            try {
                return (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
            } catch (Exception ignored) {
                // falls back to the built-in view
            }
        }
        return header ? new SinaRefreshView(getContext()) : new BallPulseView(getContext());
    }

    /**
     * The strip is laid over the top or bottom of the content in this stub, unlike
     * TwinklingRefreshLayout, which moves the content aside to reveal its header or footer.
     */
    private void showStrip(View strip, int gravity) {
        if (strip.getParent() == null) {
            addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        }
        strip.setVisibility(VISIBLE);
        strip.bringToFront();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) return child;
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View c = content();
        return c != null && c.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        View c = content();
        return c != null && c.canScrollVertically(1);
    }

    private void checkAutoLoadMore() {
        if (!autoLoadMore || !enableLoadmore || loadingMore || refreshing) return;
        View c = content();
        if (c != null && c.canScrollVertically(-1) && !c.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !refreshing && !canContentScrollUp()) {
                    drag = 1;
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && !loadingMore && !canContentScrollDown()) {
                    drag = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) {
                    if (dy > touchSlop && enableRefresh && !refreshing && !canContentScrollUp()) drag = 1;
                    else if (dy < -touchSlop && enableLoadmore && !loadingMore && !canContentScrollDown()) drag = -1;
                }
                if (drag != 0 && c != null) {
                    float shift = drag > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    // Only the content moves here, by half the drag, and the strip appears at
                    // release; TwinklingRefreshLayout pulls its header into view as the finger
                    // moves.
                    c.setTranslationY(shift / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (c != null) c.setTranslationY(0);
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && drag > 0 && dy / 2 >= pullThreshold) startRefresh();
                else if (released && drag < 0 && -dy / 2 >= pullThreshold) startLoadMore();
                drag = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
