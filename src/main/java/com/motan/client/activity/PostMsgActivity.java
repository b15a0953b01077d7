package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.motan.client.activity854.R;

import unnamed.PostMsgView;

/**
 * 发帖页：版块由"path"、"fid"、"typeid"预选；发帖成功返回RESULT_OK
 */
public class PostMsgActivity extends Activity {
    private PostMsgView postView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_msg_layout);
        postView = new PostMsgView();
        postView.initView(this, findViewById(R.id.post_msg_view));
        Intent intent = getIntent();
        // The plate is preselected before initSender, and saved state is restored last so it wins.
        postView.setPlate(intent.getStringExtra("path"), intent.getStringExtra("fid"),
                intent.getStringExtra("typeid"));
        postView.initSender();
        // savedInstanceState is non-null only when the activity is recreated.
        if (savedInstanceState != null) {
            postView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        postView.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        postView.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键交给handleBackPressed(不覆盖onBackPressed：onBack会调用它)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default finish never runs; handleBackPressed
        // decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postView.handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice is paused on every pause and destroyed after super.onDestroy.
        postView.pauseVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        postView.destroyVoice();
    }
}
