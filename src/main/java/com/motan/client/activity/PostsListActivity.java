package com.motan.client.activity;

import android.app.Activity;

/**
 * Placeholder while [list] is being written: [list] fills this screen.
 */
public class PostsListActivity extends Activity {
}
