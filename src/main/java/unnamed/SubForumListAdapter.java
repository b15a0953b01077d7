/*
 * Adapts a list of HomeChildren to rows showing each child's HTML-rendered title and its today
 * post count, reusing recycled row views.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.HomeChildren;

import java.util.List;

/**
 * 子版块列表适配器，行与论坛首页的版块行相同
 */
class SubForumListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and not copied; changes show after notifyDataSetChanged.
     */
    private final List<HomeChildren> children;

    SubForumListAdapter(Context context, List<HomeChildren> children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; a recycled row has both texts overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child, parent, false);
        }
        // The title goes through Html.fromHtml so markup in a forum name renders as styled text.
        HomeChildren child = children.get(position);
        ((TextView) convertView.findViewById(R.id.childname)).setText(Html.fromHtml(child.getTitle()));
        ((TextView) convertView.findViewById(R.id.todayposts)).setText(child.getTodayposts());
        return convertView;
    }
}
