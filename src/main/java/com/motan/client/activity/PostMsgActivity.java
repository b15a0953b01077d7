package com.motan.client.activity;

import android.app.Activity;

/**
 * Placeholder while [post] is being written: [post] fills this screen.
 */
public class PostMsgActivity extends Activity {
}
