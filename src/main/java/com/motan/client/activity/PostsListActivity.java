package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PostListPage;

/**
 * 版块的帖子列表，由论坛首页和首页焦点以"fid"与"title"打开
 */
public class PostsListActivity extends Activity {
    private PostListPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fid = getIntent().getStringExtra("fid");
        if (fid == null) {
            // 首页焦点用的是另一个键
            fid = getIntent().getStringExtra("");
        }
        page = new PostListPage();
        page.setup(this, fid, getIntent().getStringExtra("title"));
        page.loadPosts();
        // Favorites load separately from posts.
        page.loadFavorites();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
        // Favorites reload after page.onActivityResult has already handled the same result.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            // 登录后收藏按钮跟随该用户的收藏
            page.loadFavorites();
        }
    }
}
