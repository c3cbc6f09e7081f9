/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (the library is served only as an
 * apklib, not as a usable jar). A small working version: it wraps a refreshable view, shows a plain
 * text header while the user pulls down from the top, calls the OnRefreshListener when the pull is
 * released past a threshold, and hides the header again on onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_THRESHOLD = 120;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /** Header with the state line and the "last updated" line; hidden unless pulling or refreshing. */
    final LinearLayout header;
    private final TextView stateText;
    private final TextView updatedText;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        stateText = new TextView(context);
        updatedText = new TextView(context);
        header.addView(stateText);
        header.addView(updatedText);
        updatedText.setVisibility(GONE);
        header.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Watches every touch on its way to the list, also those a row takes for itself. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onPullTouch(event);
        return super.dispatchTouchEvent(event);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                updatedText.setText("最后更新: " + label);
                updatedText.setVisibility(label == null ? GONE : VISIBLE);
            }
        };
    }

    /** Ends the refresh: the header is hidden and the next pull can start another one. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private boolean onPullTouch(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isReadyForPull() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && isReadyForPull()) {
                    downY = event.getY();
                }
                if (downY >= 0 && event.getY() > downY) {
                    header.setVisibility(VISIBLE);
                    stateText.setText(event.getY() - downY > PULL_THRESHOLD ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0 && event.getY() - downY > PULL_THRESHOLD
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    stateText.setText("正在刷新...");
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    header.setVisibility(GONE);
                }
                downY = -1;
                break;
        }
        return false;
    }
}
