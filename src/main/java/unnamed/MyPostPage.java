/*
 * Shows the signed-in user's own threads from the server in a list, with a load area that retries
 * a failed load or sends the user to log in. init must run before initViews, because initViews
 * looks up its views inside the layout stored by init and then starts the first load. load asks
 * PersonCenterLoader for threads of kind(), and showData turns the PostsDataBean reply into rows
 * through showThreads. Tapping a row opens the thread detail screen with every listed thread, so
 * the user can page through them. Subclasses change the source or label by overriding kind,
 * plateName or load.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心"我的帖子"页。收藏、消息和浏览历史三页沿用它的加载提示、列表和打开帖子
 */
class MyPostPage extends BaseActivityHelper implements AdapterView.OnItemClickListener {
    RelativeLayout layout;
    ListView listView;
    PostListAdapter adapter;
    /**
     * Each page gets its own handler, with this page as owner, so replies from load update this
     * page's views.
     */
    final Handler handler = new MyListHandler(this);

    public void init(Context context, View layout) {
        super.init(context);
        // initViews searches this layout for its children, so init has to come first.
        this.layout = (RelativeLayout) layout;
    }

    public void initViews() {
        listView = (ListView) layout.findViewById(R.id.my_post_list);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) layout.findViewById(R.id.load_layout);
        // The load area also acts as a retry button, and onClick below checks for its id.
        emptyLayout.setOnClickListener(this);
        loadingBar = (ProgressBar) layout.findViewById(R.id.load_pb);
        statusText = (TextView) layout.findViewById(R.id.load_tv);
        // The first request starts as soon as the views are found.
        load();
    }

    /**
     * 帖子种类：mypost为自己发的，fav为收藏的
     */
    String kind() {
        return "mypost";
    }

    String plateName() {
        return "我的帖子";
    }

    void load() {
        // The token is "" when no login is saved, because PageUtil returns "" for a missing key.
        // The request is still sent, and the reply code decides what shows.
        PersonCenterLoader.loadThreads(handler, PageUtil.getToken(context), kind());
    }

    /**
     * 显示服务器返回的数据(MyListHandler收到4时调用)
     */
    void showData(Object data) {
        // The cast expects the PostsDataBean type that loadThreads asks the loader to parse.
        showThreads(((PostsDataBean) data).getForumlist());
    }

    void showThreads(List<PostsBean> threads) {
        // An empty result shows the empty view and leaves any existing adapter holding its old
        // rows.
        if (threads.isEmpty()) {
            showEmptyView();
            return;
        }
        hideLoadingView();
        // The adapter is created once. Later loads replace its rows in place, so the ListView
        // keeps the same adapter.
        if (adapter == null) {
            adapter = new PostListAdapter(context, threads);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(threads);
        }
    }

    /**
     * 打开帖子详情，详情页里可在这组帖子间翻看
     */
    void openThread(List<String> tids, List<String> titles, int position) {
        Intent intent = new Intent(context, ThreadDetailActivity.class);
        // The lists are copied into ArrayLists because putStringArrayListExtra only takes an
        // ArrayList.
        intent.putStringArrayListExtra("tids", new ArrayList<String>(tids));
        intent.putStringArrayListExtra("titleNameList", new ArrayList<String>(titles));
        intent.putExtra("position", position);
        intent.putExtra("plateName", plateName());
        activity.startActivity(intent);
        animateEnter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ids and titles come from every row in the adapter, not just the tapped one. The
        // ListView position is used as the index into these lists.
        List<String> tids = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        for (Map<String, Object> item : adapter.getData()) {
            PostsBean pb = (PostsBean) item.get("pb");
            tids.add(pb.getTid());
            titles.add(pb.getSubject());
        }
        openThread(tids, titles, position);
    }

    /**
     * 点击加载提示：未登录时去登录，否则重新加载
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.load_layout) {
            // An empty token means no login is stored. 101 is the request code that comes back
            // with the login result.
            if ("".equals(PageUtil.getToken(context))) {
                gotoLoginForResult(101);
            } else {
                load();
            }
        }
    }
}
