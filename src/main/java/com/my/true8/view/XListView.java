/*
 * Extends ListView with a pull-down header and a tap-to-load footer, both plain TextViews created
 * in the constructor. Touch moves at the top grow the header by the finger's travel. The release
 * collapses it and, past the threshold, shows a refreshing label and calls the listener. Callers
 * end each cycle with stopRefresh or stopLoadMore to restore the labels. Clicks on the header row
 * are swallowed, and clicks on the footer row go to the footer's own click handler.
 */
package com.my.true8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Minimal pull-to-refresh list: row 0 is a header that grows while pulled down at the top,
 * and releasing it past PULL_PX calls onRefresh. The last row is a "加载更多" footer that calls
 * onLoadMore when tapped.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Threshold in raw pixels of accumulated downward travel; header heights are set in pixels
     * too.
     */
    private static final int PULL_PX = 60;
    private TextView header;
    private TextView footer;
    private IXListViewListener listener;
    private boolean refreshEnabled;
    private boolean loadEnabled;
    private String time = "";
    /**
     * -1 means no gesture is being tracked, so the first MOVE or UP uses its own y and starts with
     * dy 0.
     */
    private float lastY = -1;
    /**
     * Current header height in pixels, summed from each dy and clamped at zero.
     */
    private int pulled;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(android.view.Gravity.CENTER);
        header.setHeight(0);
        // The header starts at height 0 and is a non-selectable row, so it counts in
        // getHeaderViewsCount and shifts every item position by one.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while loading is disabled or no listener is set; the loading
                // label stays until the caller calls stopLoadMore.
                if (loadEnabled && listener != null) {
                    footer.setText("加载中...");
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(footer, null, false);
        stopRefresh();
        stopLoadMore();
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // GONE only hides the footer; it stays a row of the adapter, so getCount still includes
        // it.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setRefreshTime(String t) {
        time = t;
        // Re-applies the header label so the new time shows at once.
        stopRefresh();
    }

    public void stopRefresh() {
        header.setText("下拉刷新\n" + time);
    }

    public void stopLoadMore() {
        footer.setText("加载更多");
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Header and footer rows never reach the caller's item listener.
        if (position < getHeaderViewsCount()) {
            return false;
        }
        // With one footer, the last position is the footer. With 2 items, positions run 0 to 3,
        // and 3 becomes a footer tap, which calls onLoadMore only when loading is enabled.
        if (position >= getCount() - getFooterViewsCount()) {
            return footer.performClick();
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = y;
            pulled = 0;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // No DOWN was seen for this gesture, so there is no earlier y to measure from.
            if (lastY < 0) {
                lastY = y;
            }
            float dy = y - lastY;
            lastY = y;
            // Pulling only happens when the header row is at the top and the pull is already open
            // or moving down. Travel is added unscaled. Moving 80 down then 30 up leaves pulled at
            // 50, which is under PULL_PX, so the release does not refresh.
            if (refreshEnabled && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
                pulled = Math.max(0, pulled + (int) dy);
                header.setHeight(pulled);
            }
        }
        // UP has already added its last dy above. CANCEL never refreshes. Both end states collapse
        // the header and clear lastY for the next gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean refresh = action == MotionEvent.ACTION_UP && pulled >= PULL_PX;
            pulled = 0;
            lastY = -1;
            header.setHeight(0);
            if (refresh && listener != null) {
                header.setText("正在刷新...");
                listener.onRefresh();
            }
        }
        // The event is always passed on so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
