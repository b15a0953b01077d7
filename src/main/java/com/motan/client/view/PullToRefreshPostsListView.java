/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent tracks the drag from the
 * top row and moves the header through the four states via setState, which also sets the arrow,
 * spinner, tip text and, for DONE and REFRESHING, the header padding. Refresh and load-more go out
 * through the two listeners, and the caller must answer with onRefreshComplete and
 * onLoadMoreComplete to reset them. Paging runs only after setOnScrollListener, which makes the
 * list its own scroll listener and forwards every event.
 */
package com.motan.client.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity854.R;

/**
 * 帖子列表：顶部一个下拉刷新的头(唯一的header)，滚动停在最后一行时加载下一页
 */
public class PullToRefreshPostsListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnPullDownListener {
        void onRefresh();
    }

    public interface OnPullUpListener {
        void onLoadMore();
    }

    public interface OnListScrollListener extends AbsListView.OnScrollListener {
    }

    // 头部状态：收起、下拉中、可松开、刷新中
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    private final View header;
    private final View footer;
    /**
     * Measured once in the constructor; pulls are compared against it and DONE hides the header by
     * exactly this much.
     */
    private final int headerHeight;
    private int state = DONE;
    /**
     * Y of the point the current pull is measured from; it keeps moving while the list is not at
     * the top.
     */
    private float startY;
    /**
     * Blocks further load-more calls until onLoadMoreComplete clears it.
     */
    private boolean loadingMore;
    private OnPullDownListener pullDownListener;
    private OnPullUpListener pullUpListener;
    private OnListScrollListener scrollListener;

    public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.pull_list_header, null);
        // Passing 0 for both specs means UNSPECIFIED, so the header reports its natural height
        // before it is attached.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // DONE sets a top padding of -headerHeight, which hides the header above the first row.
        setState(DONE);
        // The header is not selectable, and it is added in the constructor, before any adapter is
        // set.
        addHeaderView(header, null, false);
        // The footer is only inflated here; it is added during a load and removed when the load
        // completes.
        footer = inflater.inflate(R.layout.pull_list_footer, null);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        pullDownListener = listener;
    }

    public void setOnPullUpListener(OnPullUpListener listener) {
        pullUpListener = listener;
    }

    /**
     * 列表自己收滚动事件(用来翻页)，再转给listener
     */
    public void setOnScrollListener(OnListScrollListener listener) {
        scrollListener = listener;
        super.setOnScrollListener(this);
    }

    private void setState(int s) {
        state = s;
        View arrow = header.findViewById(R.id.head_arrowImageView);
        arrow.setVisibility(s == PULL || s == RELEASE ? VISIBLE : GONE);
        arrow.setRotation(s == RELEASE ? 180 : 0);
        header.findViewById(R.id.head_progressBar).setVisibility(s == REFRESHING ? VISIBLE : GONE);
        ((TextView) header.findViewById(R.id.head_tipsTextView)).setText(s == RELEASE ? R.string.release_to_refresh
                : s == REFRESHING ? R.string.refresh_ing : R.string.pull_down_refresh);
        // PULL and RELEASE leave the padding alone, because onTouchEvent sets it from the drag
        // distance just before.
        if (s == DONE || s == REFRESHING) {
            header.setPadding(0, s == DONE ? -headerHeight : 0, 0, 0);
        }
    }

    /**
     * 在顶部下拉时拉出头部，拉过头部高度后松开即刷新
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Half the finger travel, so the header moves at half speed. Example: a finger 300 px
        // below startY with headerHeight 100 gives pull 150, top padding 50 and state RELEASE.
        int pull = (int) (ev.getY() - startY) / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, drags do not touch the header, but super still scrolls the
                // list.
                if (state == REFRESHING) {
                    break;
                }
                // Away from the top, startY follows the finger, so a pull is measured from where
                // the first row came back into view.
                if (getFirstVisiblePosition() != 0) {
                    startY = ev.getY();
                } else if (pull > 0) {
                    header.setPadding(0, pull - headerHeight, 0, 0);
                    setState(pull > headerHeight ? RELEASE : PULL);
                } else if (state != DONE) {
                    setState(DONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so a cancelled gesture past the threshold still
                // starts a refresh.
                if (state == RELEASE) {
                    refresh();
                } else if (state == PULL) {
                    setState(DONE);
                }
                break;
            default:
                break;
        }
        // super always gets the event, so the list scrolls normally underneath the header logic.
        return super.onTouchEvent(ev);
    }

    /**
     * 显示刷新中的头部，然后通知刷新
     */
    public void refresh() {
        setState(REFRESHING);
        // Jumps to the top so the header, now at padding 0, is in view.
        setSelection(0);
        // pullDownListener must be set before any refresh, whether it is started by code or by a
        // pull.
        pullDownListener.onRefresh();
    }

    /**
     * 收起头部并记下刷新时间
     */
    public void onRefreshComplete() {
        setState(DONE);
        ((TextView) header.findViewById(R.id.head_lastUpdatedTextView)).setText(getResources().getString(
                R.string.lately_refresh) + DateFormat.format("MM-dd HH:mm", System.currentTimeMillis()));
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        // The footer is taken out again, so it shows only while a load is running.
        removeFooterView(footer);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在最后一行时加载一次，直到onLoadMoreComplete
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && getCount() > 1
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            addFooterView(footer, null, false);
            // pullUpListener must be set before the list can be scrolled to its end.
            pullUpListener.onLoadMore();
        }
        // Every state change is forwarded after the paging check.
        scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
