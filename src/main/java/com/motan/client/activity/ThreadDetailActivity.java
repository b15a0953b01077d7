package com.motan.client.activity;

import android.app.Activity;

/**
 * Placeholder while [thread] is being written: [thread] fills this screen.
 */
public class ThreadDetailActivity extends Activity {
}
