/*
 * A list of a thread's posts that turns finger gestures into paging and a track action, and shows
 * a page number in a footer it adds itself. onTouchEvent records the start point and whether the
 * list was at its top or bottom on ACTION_DOWN, then on ACTION_UP decides between a right swipe, a
 * pull for the previous page or a pull for the next page. The owner must call restoreState after
 * each page request before another request can fire. Every event still goes to ListView so normal
 * scrolling keeps working.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 帖子楼层列表：在顶部或底部继续拉动时请求上一页或下一页(等待期间不再请求，直到restoreState)，
 * 向右滑动时打开路径；底部显示页码。
 */
public class ThreadDetailListView extends ListView {
    /**
     * Called when the finger moves right by more than an eighth of the list height and at least
     * twice as far as it moves vertically.
     */
    public interface OnTrackListener {
        void onTrack();
    }

    /**
     * Called at most once until restoreState; onPrevPage after a long downward pull at the top,
     * onNextPage after a long upward pull at the bottom.
     */
    public interface OnListScrollListener {
        void onPrevPage();

        void onNextPage();
    }

    private OnTrackListener trackListener;
    private OnListScrollListener scrollListener;
    private View firstHeader;
    private TextView pageFooter;
    /**
     * Set when a page request is sent and cleared only by restoreState, so repeated pulls never
     * start a second request.
     */
    private boolean waiting = false;
    /**
     * Taken on ACTION_DOWN because by ACTION_UP the drag itself may have moved the list off its
     * edge.
     */
    private boolean topAtDown, bottomAtDown;
    private float downX, downY;

    public ThreadDetailListView(Context context) {
        super(context);
        init();
    }

    public ThreadDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreadDetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so the page footer is always the first footer added.
     */
    private void init() {
        pageFooter = new TextView(getContext());
        pageFooter.setGravity(Gravity.CENTER);
        pageFooter.setPadding(0, 16, 0, 16);
        addFooterView(pageFooter);
    }

    public void setOnTrackListener(OnTrackListener listener) {
        trackListener = listener;
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Keeps only the first header ever added; collapseHeader hides that header's children.
     */
    @Override
    public void addHeaderView(View v) {
        if (firstHeader == null) {
            firstHeader = v;
        }
        super.addHeaderView(v);
    }

    public void restoreState() {
        waiting = false;
    }

    public void resetPosition() {
        setSelection(0);
    }

    public void moveTo(int position, boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            setSelection(position);
        }
    }

    public void setPageInfo(String now, String total) {
        pageFooter.setText("第 " + now + "/" + total + " 页");
    }

    // 收起第一个列表头的内容
    public void collapseHeader() {
        // Only a ViewGroup header has children to hide; any other view is left as it is.
        if (firstHeader instanceof ViewGroup) {
            ViewGroup header = (ViewGroup) firstHeader;
            for (int i = 0; i < header.getChildCount(); i++) {
                header.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The gesture threshold scales with the view: a list 800 px high needs a move of more than
        // 100 px.
        int threshold = getHeight() / 8;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            topAtDown = !canScrollVertically(-1);
            bottomAtDown = !canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // The horizontal test comes first, so a swipe of dx 150 and dy 60 (150 > 100 and 150 >
            // 120) calls onTrack and never pages.
            if (dx > threshold && dx > 2 * Math.abs(dy)) {
                if (trackListener != null) {
                    trackListener.onTrack();
                }
            } else if (!waiting && scrollListener != null && Math.abs(dy) > threshold) {
                if (dy > 0 && topAtDown) {
                    waiting = true;
                    scrollListener.onPrevPage();
                } else if (dy < 0 && bottomAtDown && !canScrollVertically(1)) {
                    waiting = true;
                    scrollListener.onNextPage();
                }
            }
        }
        // Passing the event on, including the ones used for gestures, keeps ListView scrolling and
        // clicks working.
        return super.onTouchEvent(ev);
    }
}
