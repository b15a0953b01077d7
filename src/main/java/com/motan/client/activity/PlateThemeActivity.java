package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.bean.ThreadType;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonParser;
import unnamed.PlateThemeSelectActivity;

/**
 * 主题分类选择，"plateTheme"为主题分类列表的JSON文本
 */
public class PlateThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PlateThemeSelectActivity().init(this, getIntent().getStringExtra("title"),
                list(getIntent(), "plateTheme", ThreadType.class));
    }

    /**
     * 把extra里的JSON数组文本转回列表，没有时为空列表
     */
    static <T> List<T> list(Intent intent, String key, Class<T> type) {
        List<T> list = JsonParser.parseList(intent.getStringExtra(key), type);
        // This never returns null. A null parse result becomes a new, empty, mutable list.
        return list == null ? new ArrayList<T>() : list;
    }
}
