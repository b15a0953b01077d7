package io.rong.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import io.rong.app.RongBaseContext;

/**
 * Stand-in (stubs/) for the RongCloud chat SDK's chat screen, which can't be had: a plain screen
 * that tells whether the chat session is open.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(RongBaseContext.getInstance().isConnected() ? "聊天会话已连接" : "聊天会话未连接");
        setContentView(text);
    }
}
