/*
 * Shows the subscription resource list and opens the detail screen for a tapped row. init must run
 * before refresh. It binds the list and the load area shared with BaseActivityHelper, and
 * registers this class as the click listener for both. refresh shows the loading view and asks
 * RssLoader for the list, whose results go to ResourceListHandler. Tapping the load area runs the
 * same refresh again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.RssDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.RSSDetailBean;

import java.util.List;

/**
 * 生活圈的"资源"页：订阅资源列表，点一行打开资源详情
 */
public class ResourcePage extends BaseActivityHelper implements AdapterView.OnItemClickListener {
    ListView resList;
    /**
     * Not assigned in this class. onItemClick indexes it by row position, so it must hold the rows
     * the list shows before any row is tapped.
     */
    List<RSSDetailBean> items;
    private final ResourceListHandler handler = new ResourceListHandler(this);

    public void init(Context context, ViewGroup root) {
        super.init(context);
        // Views are looked up in the given root, so init needs the layout that contains
        // res_listview and load_layout.
        resList = (ListView) root.findViewById(R.id.res_listview);
        resList.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) root.findViewById(R.id.load_layout);
        loadingBar = (ProgressBar) root.findViewById(R.id.load_pb);
        statusText = (TextView) root.findViewById(R.id.load_tv);
        // A tap on the load area reaches onClick below, which reloads the list.
        emptyLayout.setOnClickListener(this);
    }

    public void refresh() {
        showLoadingView();
        new RssLoader(context).loadList(handler);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only load_layout adds a reload here.
        super.onClick(v);
        if (v.getId() == R.id.load_layout) {
            refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into items.
        RSSDetailBean item = items.get(position);
        Intent intent = new Intent(context, RssDetailActivity.class);
        intent.putExtra("rssId", item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("categoryId", item.getCategoryId());
        activity.startActivity(intent);
        // The enter animation is applied after the detail activity has been started.
        animateEnter();
    }
}
