/*
 * Builds a plain-text send intent from the shareTitle and shareUrl extras, joined by one space,
 * shows the system chooser, then finishes at once.
 */
package com.motan.client.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.activity854.R;

/**
 * 分享页：把标题和链接交给系统的分享选择器，然后关闭
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("shareTitle") + " "
                + getIntent().getStringExtra("shareUrl"));
        startActivity(Intent.createChooser(send, getString(R.string.share)));
        // Finishing right after starting the chooser leaves no screen of this activity behind,
        // since the chooser runs as its own activity.
        finish();
    }
}
