/*
 * Shows one thread in a page object: onCreate inflates the layout, hands the root to a
 * ThreadDetailPage, reads the thread id and title from the launching intent, then asks the page to
 * load it. The page also gets the title image's clicks and every activity result, and it is told
 * to stop location work on destroy, so the activity only forwards events.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity854.R;

import java.util.ArrayList;

import unnamed.ThreadDetailPage;

/**
 * 帖子详情页：帖子由"tids"+"position"(列表中的一个)或"tid"指定
 */
public class ThreadDetailActivity extends Activity {
    private ThreadDetailPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先setContentView：页面初始化时要从窗口中查找控件
        View root = getLayoutInflater().inflate(R.layout.thread_detail_layout, null);
        setContentView(root);
        page = new ThreadDetailPage(this, root);
        // The page object is the title image's click listener, so that click is handled inside the
        // page.
        findViewById(R.id.title_image).setOnClickListener(page);
        Intent intent = getIntent();
        ArrayList<String> tids = intent.getStringArrayListExtra("tids");
        String tid, title;
        if (tids != null) {
            // Position defaults to 0. titleNameList must run parallel to tids, since the same
            // index picks both the id and the title.
            int pos = intent.getIntExtra("position", 0);
            tid = tids.get(pos);
            title = intent.getStringArrayListExtra("titleNameList").get(pos);
        } else {
            tid = intent.getStringExtra("tid");
            title = intent.getStringExtra("titleName");
        }
        // source and plateName are passed as read, so either is null when the launcher did not set
        // it.
        page.loadThread(tid, "1", intent.getStringExtra("source"), intent.getStringExtra("plateName"), title);
    }

    @Override
    public void onBackPressed() {
        // 与标题栏的返回相同(推送帖先回到主界面)
        findViewById(R.id.thread_detail_headerbar_back).performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after super, so the page sees every request code that comes back.
        page.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location work is stopped when the activity goes away.
        page.stopLocation();
    }
}
