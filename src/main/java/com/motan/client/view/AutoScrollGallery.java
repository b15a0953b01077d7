/*
 * Moves the selection forward by one every 4000 ms while attached. Attaching posts the view itself
 * as a delayed task, each run posts itself again, and detaching removes the pending run.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的Gallery：在窗口上时每隔几秒移到下一项，离开窗口即停
 */
public class AutoScrollGallery extends Gallery implements Runnable {
    private static final int INTERVAL = 4000;

    public AutoScrollGallery(Context context) {
        super(context);
    }

    public AutoScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Callbacks are removed before super, so no tick fires after the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        // With an empty adapter nothing moves, but the timer keeps running and checks again next
        // tick.
        if (getCount() > 0) {
            setSelection(getSelectedItemPosition() + 1);
        }
        postDelayed(this, INTERVAL);
    }
}
