package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.activity854.R;

import unnamed.RssDetailPage;

/**
 * 资源详情，extras "rssId"、"title"、"categoryId"
 */
public class RssDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_detail_activity);
        RssDetailPage page = new RssDetailPage(this, findViewById(R.id.rss_detail_root));
        page.setClickListener(page);
        Intent intent = getIntent();
        // Any missing extra is passed on as null.
        page.load(intent.getStringExtra("rssId"), intent.getStringExtra("title"), intent.getStringExtra("categoryId"));
    }
}
