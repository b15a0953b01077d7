/*
 * Gallery that, once given a ViewPager, asks the pager on every DOWN and MOVE not to intercept
 * touches and lifts that request on UP, CANCEL and any other action, so a swipe on the gallery
 * moves the gallery, not the pager.
 */
package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 推荐画廊：按住滑动时不让外层ViewPager抢走手势
 */
public class RecommendGallery extends Gallery {
    private ViewPager pager;

    public RecommendGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without setViewPager, touches pass through unchanged.
        if (pager != null) {
            int action = ev.getActionMasked();
            pager.requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE);
        }
        // The event is always dispatched normally after the request is set.
        return super.dispatchTouchEvent(ev);
    }
}
