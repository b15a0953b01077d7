package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.motan.client.activity854.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import unnamed.JsonParser;
import unnamed.PostListAdapter;
import unnamed.ServerApi;

/**
 * 帖子搜索结果：标题含"keywords"的帖子，点一个打开帖子详情
 */
public class SearchActivity extends Activity implements Handler.Callback, AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ListView list;
    private TextView empty;
    private PostListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // 返回后论坛首页收起搜索栏
        setResult(RESULT_OK);
        final String keywords = getIntent().getStringExtra("keywords");
        ((TextView) findViewById(R.id.title_text)).setText(keywords);
        findViewById(R.id.btn_left).setOnClickListener(this);
        list = (ListView) findViewById(R.id.search_list);
        empty = (TextView) findViewById(R.id.search_empty);
        list.setEmptyView(empty);
        list.setOnItemClickListener(this);
        // The handler is created on the main thread, so worker replies reach handleMessage on the
        // UI thread.
        final Handler handler = new Handler(this);
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first page of results is requested.
                    JsonObject reply = ServerApi.get("forum/search", "keywords", keywords, "page", "1");
                    int code = ServerApi.code(reply);
                    // what is the server code. Code 4 carries the parsed PostsDataBean, other
                    // codes carry the server message, and an IOException sends 2 with no object.
                    Message.obtain(handler, code, code == 4 ? JsonParser.parse(reply.get("data").toString(),
                            PostsDataBean.class) : ServerApi.msg(reply)).sendToTarget();
                } catch (IOException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4) {
            adapter = new PostListAdapter(this, ((PostsDataBean) msg.obj).getForumlist());
            list.setAdapter(adapter);
            // The empty view shows this text only when the list has no rows.
            empty.setText(R.string.no_threads_yet);
        } else if (msg.what == 2) {
            empty.setText(R.string.no_net_and_check);
        } else {
            empty.setText((String) msg.obj);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every result's tid and subject are passed, along with the tapped position, so the detail
        // screen can move through the whole result list.
        ArrayList<String> tids = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        for (Map<String, Object> item : adapter.getData()) {
            tids.add(((PostsBean) item.get("pb")).getTid());
            titles.add(((PostsBean) item.get("pb")).getSubject());
        }
        Intent intent = new Intent(this, ThreadDetailActivity.class);
        intent.putStringArrayListExtra("tids", tids);
        intent.putStringArrayListExtra("titleNameList", titles);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Leaving through onBackPressed keeps the RESULT_OK set in onCreate.
        onBackPressed();
    }
}
