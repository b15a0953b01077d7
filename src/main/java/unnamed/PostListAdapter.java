/*
 * Adapts posts for a ListView. Each PostsBean is wrapped in a map together with a read flag that
 * picks the title colour. setData replaces the rows and addData appends to them, and both notify
 * the list view. getData returns the adapter's own live row list, which MyPostPage.onItemClick
 * reads to collect every thread's id and title.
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
 * 帖子列表适配器，每项为{"pb":PostsBean, "isClick":是否已读}
 */
public class PostListAdapter extends BaseAdapter {
    private final Context context;
    // 自己的列表：加载下一页时不改动传入的帖子列表
    private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    public PostListAdapter(Context context, List<PostsBean> posts) {
        this.context = context;
        // Reuses addData, so the first rows are built the same way as later ones.
        addData(posts);
    }

    public void setData(List<PostsBean> posts) {
        // Clears only the adapter's own rows. The list the caller passed in is left alone.
        data.clear();
        addData(posts);
    }

    public void addData(List<PostsBean> posts) {
        for (PostsBean pb : posts) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("pb", pb);
            // Every new row starts unread, including rows that setData re-adds.
            item.put("isClick", false);
            data.add(item);
        }
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is no recycled one. A recycled view has its texts and
        // colour overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.posts_list_item, parent, false);
        }
        PostsBean pb = (PostsBean) data.get(position).get("pb");
        TextView title = (TextView) convertView.findViewById(R.id.post_title);
        title.setText(pb.getSubject());
        // Rows marked read use post_title_click, and others use post_title_normal.
        title.setTextColor(context.getResources().getColor((Boolean) data.get(position).get("isClick")
                ? R.color.post_title_click : R.color.post_title_normal));
        ((TextView) convertView.findViewById(R.id.post_info)).setText(
                pb.getAuthor() + "  " + pb.getReplies() + context.getString(R.string.reply) + "  " + pb.getDateline());
        return convertView;
    }
}
