// Small working replacement for the handmark pull-to-refresh library's PullToRefreshBase (the
// library can't be had): a vertical layout around a scrollable view with a header and a footer
// label. Pulling down at the top or up at the bottom past a threshold (as the mode allows), or
// setRefreshing(), enters the refreshing state and calls the refresh listener on the main thread;
// onRefreshComplete() leaves it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, nothing scrolls: a pull only shows or hides a plain header or footer label
 * with fixed texts, and of the ptr attributes only ptrMode is read, so header background,
 * animation style and the rest have no effect.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode fromAttribute(String value) {
            if (value == null) {
                return PULL_FROM_START;
            }
            String v = value.trim();
            try {
                switch (Integer.decode(v)) {
                    case 0:
                        return DISABLED;
                    case 2:
                        return PULL_FROM_END;
                    case 3:
                        return BOTH;
                    case 4:
                        return MANUAL_REFRESH_ONLY;
                    default:
                        return PULL_FROM_START;
                }
            } catch (NumberFormatException e) {
                switch (v) {
                    case "disabled":
                        return DISABLED;
                    case "pullFromEnd":
                    case "pullUpFromBottom":
                        return PULL_FROM_END;
                    case "both":
                        return BOTH;
                    case "manualOnly":
                        return MANUAL_REFRESH_ONLY;
                    default:
                        return PULL_FROM_START;
                }
            }
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final float pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    /**
     * True by default here, whereas the library starts with scrolling while refreshing turned off,
     * so there the inner view takes no touches during a refresh unless it is enabled.
     */
    private boolean scrollingWhileRefreshing = true;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float initialY;
    private Mode pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed pull of 60dp starts a refresh, where the library measures the pull against its
        // loading view's height.
        pullThreshold = 60 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mode = Mode.fromAttribute(attrs.getAttributeValue(i));
                }
            }
        }
        header = makeLabel(context);
        footer = makeLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != null && mode != this.mode) {
            this.mode = mode;
            if (!refreshing) {
                resetLabels();
            }
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allow) {
        scrollingWhileRefreshing = allow;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return scrollingWhileRefreshing;
    }

    /** Starts a refresh from the start (as a pull down would), calling the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored here and the listener call is always posted, whereas the library with
     * doScroll true first scrolls the loading view into sight and with false calls the listener at
     * once.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing && mode != Mode.DISABLED) {
            startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            resetLabels();
        }
    }

    private void startRefresh(Mode direction) {
        refreshing = true;
        currentMode = direction;
        TextView label = direction == Mode.PULL_FROM_END ? footer : header;
        label.setText("正在加载...");
        label.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    return;
                }
                if (listener != null) {
                    listener.onRefresh(PullToRefreshBase.this);
                } else if (listener2 != null) {
                    if (currentMode == Mode.PULL_FROM_END) {
                        listener2.onPullUpToRefresh(PullToRefreshBase.this);
                    } else {
                        listener2.onPullDownToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    private void resetLabels() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return !scrollingWhileRefreshing;
                }
                if (!mode.permitsPullToRefresh()) {
                    return false;
                }
                float dy = ev.getY() - initialY;
                if (dy > touchSlop && mode.showHeader() && isReadyForPullStart()) {
                    pulling = Mode.PULL_FROM_START;
                    return true;
                }
                if (dy < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
                    pulling = Mode.PULL_FROM_END;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return refreshing && !scrollingWhileRefreshing;
        }
        float distance = Math.abs(ev.getY() - initialY);
        TextView label = pulling == Mode.PULL_FROM_END ? footer : header;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                label.setVisibility(VISIBLE);
                label.setText(distance >= pullThreshold ? "松开刷新" : (pulling == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新"));
                return true;
            case MotionEvent.ACTION_UP:
                Mode direction = pulling;
                pulling = null;
                if (distance >= pullThreshold) {
                    startRefresh(direction);
                } else {
                    resetLabels();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = null;
                resetLabels();
                return true;
            default:
                return true;
        }
    }
}
