package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.JokePage;

/**
 * 每日必笑，extra "jokeId"为笑话类型
 */
public class JokeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JokePage page = new JokePage();
        page.initView(this, getIntent().getStringExtra("jokeId"));
        // Page 0 is loaded only after the view is bound to the joke type.
        page.loadPage(0);
    }
}
