/*
 * Adapter for a list of posts that draws each row's title and colours it by whether the post has
 * been read. setDataList rebuilds the rows from PostsBean items, and getView fills a row from its
 * item map. Subclasses change only the row layout through getRowLayout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页帖子列表：每项保存帖子与是否已读(isClick，读过的在阅读缓存里)
 */
class ForumListAdapter extends BaseAdapter {
    final Context context;
    private final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    ForumListAdapter(Context context, List<PostsBean> posts) {
        this.context = context;
        setDataList(posts);
    }

    /**
     * Replaces all rows, so calling it again with a new page does not keep the old posts.
     */
    void setDataList(List<PostsBean> posts) {
        dataList.clear();
        for (PostsBean post : posts) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("", post);
            // A post counts as read when a cache record exists under the uid followed by the tid,
            // e.g. uid "12" and tid "345" give "12345".
            item.put("isClick", CacheManager.readCache(context, AppConfig.getUid() + post.getTid()) != null);
            dataList.add(item);
        }
        notifyDataSetChanged();
    }

    Map<String, Object> getItemData(int position) {
        return dataList.get(position);
    }

    List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Subclasses override this to use another row layout; the layout must contain a post_title
     * TextView.
     */
    int getRowLayout() {
        return R.layout.focus_post_item;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as it is, so every field that differs per row must be set
            // below.
            convertView = LayoutInflater.from(context).inflate(getRowLayout(), parent, false);
        }
        Map<String, Object> item = dataList.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.post_title);
        title.setText(((PostsBean) item.get("")).getSubject());
        // Read posts get the post_title_click colour, unread ones post_title_normal.
        title.setTextColor(context.getResources().getColor(
                (Boolean) item.get("isClick") ? R.color.post_title_click : R.color.post_title_normal));
        return convertView;
    }
}
