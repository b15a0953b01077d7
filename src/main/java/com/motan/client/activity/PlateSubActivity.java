package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import unnamed.PlateSubPage;

/**
 * 子版块选择，"plateSub"为子版块列表、"themelist"为主题分类列表的JSON文本
 */
public class PlateSubActivity extends Activity {
    private PlateSubPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        page = new PlateSubPage();
        // A null parse result becomes an empty list through PlateThemeActivity.list, so init gets
        // lists rather than null.
        page.init(this, intent.getStringExtra("title"),
                PlateThemeActivity.list(intent, "plateSub", HomeChildren.class),
                PlateThemeActivity.list(intent, "themelist", ThreadType.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens opened by the page are handed back to it.
        page.handleResult(requestCode, resultCode, data);
    }
}
