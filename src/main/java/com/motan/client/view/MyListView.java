/*
 * A plain ListView subclass that adds no behavior and has only the XML inflation constructor.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 发帖页的列表控件(只作字段类型)
 */
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
