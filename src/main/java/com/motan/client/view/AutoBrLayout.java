/*
 * Lays out children like words in a paragraph. onMeasure measures every child, then runs arrange
 * without placing anything to learn the total height; onLayout runs the same arrange with placing
 * on, so both passes break rows at the same points.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签容器：子控件从左到右排列，一行放不下时换行
 */
public class AutoBrLayout extends ViewGroup {

    public AutoBrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is always the spec size; resolveSize caps the arranged height under AT_MOST and
        // replaces it with the spec size under EXACTLY.
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /**
     * 按行排列子控件，返回总高度；layout为true时同时摆放
     */
    private int arrange(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row wraps only when it already holds a child, so a child wider than the whole
            // width still gets a row. Example: width 100 with children 60, 50 and 120 gives three
            // rows, at x 0 each.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // Adds the last row's height; with no children the result is 0.
        return y + rowHeight;
    }
}
