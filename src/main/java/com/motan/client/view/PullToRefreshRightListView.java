/*
 * ListView whose header and footer are TextViews made in code. Touch drags from the top change the
 * header height through setPull, and a release past threshold starts a refresh; onScroll starts a
 * load-more when the footer comes into view. Flags track refreshing, loading, whether data has
 * arrived and whether more exists, and the caller reports back through notifyDataLoaded,
 * onRefreshComplete, onLoadMoreComplete, onNoMoreData or resetState.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity854.R;

/**
 * 可下拉刷新、滑到底部加载更多的列表。自带一个头(下拉提示)和一个尾(加载更多/没有更多)
 */
public class PullToRefreshRightListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullEnabled = true;
    /**
     * dataLoaded keeps load-more off until the first notifyDataLoaded; footerShown holds the
     * footer's visibility from the last onScroll, so a load starts only when the footer turns
     * visible.
     */
    private boolean refreshing, loadingMore, dataLoaded, noMore, footerShown;
    /**
     * -1 means no pull start is recorded.
     */
    private float downY = -1;
    /**
     * Current header height in pixels, which the release check compares with threshold.
     */
    private int pull;

    public PullToRefreshRightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels. Example: at density 2 the threshold is 120 px and the footer's minimum
        // height is 60 px.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = row(context);
        footer = row(context);
        footer.setMinHeight(threshold / 2);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The header gets AbsListView params at 1 px, the idle height that setPull later edits in
        // place.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // The list listens to its own scrolls; a later setOnScrollListener call elsewhere would
        // replace this and stop load-more.
        setOnScrollListener(this);
    }

    private TextView row(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF666666);
        return view;
    }

    private void setPull(int height) {
        // ListView measures a height of 0 as wrap_content, so idle is 1px; the header keeps its
        // LayoutParams, which hold its view type, so the list never recycles it as a row
        pull = height;
        header.getLayoutParams().height = Math.max(1, height);
        header.requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling runs only when enabled, not already refreshing and with a listener set;
        // otherwise touches go straight to the list.
        if (pullEnabled && !refreshing && refreshListener != null) {
            int action = ev.getActionMasked();
            // A MOVE with no recorded start acts like DOWN, so a drag that began mid-list starts
            // its pull once the first row is in view; away from the top downY stays -1.
            if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && downY < 0)) {
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Half the finger travel, never negative. Example: with threshold 120, a finger
                // 300 px down gives pull 150, and the tip switches to release.
                setPull((int) Math.max(0, (ev.getY() - downY) / 2));
                header.setText(pull > threshold ? R.string.release_to_refresh : R.string.pull_down_refresh);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                downY = -1;
                // Only UP past the threshold refreshes; CANCEL or a short pull collapses the
                // header.
                if (action == MotionEvent.ACTION_UP && pull > threshold) {
                    refreshing = true;
                    // The header is held at threshold height while the refresh runs.
                    setPull(threshold);
                    header.setText(R.string.refresh_ing);
                    refreshListener.onRefresh();
                } else {
                    setPull(0);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /** 头尾回到空闲；没有更多的状态保留 */
    public void resetState() {
        // This clears refreshing and collapses the header, then clears loadingMore and resets the
        // footer text, keeping noMore as it is.
        onRefreshComplete();
        onLoadMoreComplete();
    }

    /** 数据到达：可以再加载更多 */
    public void notifyDataLoaded() {
        dataLoaded = true;
        noMore = false;
        // Clearing footerShown lets the next onScroll that finds the footer in view start another
        // load without scrolling away first.
        footerShown = false;
        footer.setText("");
    }

    public void onRefreshComplete() {
        refreshing = false;
        setPull(0);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        // The footer text follows noMore: the end message if set, blank otherwise.
        footer.setText(noMore ? getContext().getString(R.string.load_over) : "");
    }

    public void onNoMoreData() {
        noMore = true;
        footer.setText(R.string.load_over);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // 尾部刚滑进视野时加载一次；失败后要先滑开再回来
        boolean shown = dataLoaded && first + visible >= total;
        if (shown && !footerShown && !noMore && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            footer.setText(R.string.load_ing);
            loadMoreListener.onLoadMore();
        }
        // Recorded on every call, so only a change from hidden to shown can start a load.
        footerShown = shown;
    }
}
