/*
 * Lists subscription items on the square page, showing read titles in a different color, and
 * handles taps on them. The constructor registers the adapter as the list's item click listener. A
 * tap on an item records a read_rss cache entry keyed by its source URL and marks the bean read so
 * the row recolors. It then starts RssDetailActivity with the item's id, title and category.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.RssDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.RSSDetailBean;
import com.motan.client.bean.WeiXinDyItem;

import java.util.List;

/**
 * 广场的微信订阅列表：已读的标题变灰；点击记为已读(按来源地址缓存)并打开订阅详情
 */
class WeixinDyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<WeiXinDyItem> items;

    WeixinDyAdapter(Context context, List<WeiXinDyItem> items, ListView listView) {
        this.context = context;
        this.items = items;
        // Taps anywhere in this ListView, header and footer rows included, come to onItemClick
        // below.
        listView.setOnItemClickListener(this);
    }

    /** null清空列表 */
    void setData(List<WeiXinDyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weixin_dy_item, parent, false);
        }
        // Both title and color come from the item's RSSDetailBean content.
        RSSDetailBean rss = items.get(position).getContent();
        TextView title = (TextView) convertView.findViewById(R.id.dy_title);
        title.setText(rss.getTitle());
        // The color is chosen from the read flag on every bind, so a recycled row never keeps the
        // previous item's color.
        title.setTextColor(context.getResources().getColor(rss.isRead() ? R.color.post_title_click : R.color.post_title_normal));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有头部(各区)与尾部，它们不是订阅条目
        Object item = parent.getItemAtPosition(position);
        // getItemAtPosition counts header rows, so position is not an index into items; non-items
        // are skipped here.
        if (!(item instanceof WeiXinDyItem)) {
            return;
        }
        RSSDetailBean rss = ((WeiXinDyItem) item).getContent();
        CacheBean cache = new CacheBean();
        // The source URL is the cache key, the resource id is the stored data, and the current
        // time in milliseconds is the cache time.
        cache.setCid(rss.getSourceurl());
        cache.setJsonData(rss.getId());
        cache.setCacheTime(String.valueOf(System.currentTimeMillis()));
        cache.setType("read_rss");
        CacheManager.save(context, cache);
        // The in-memory flag recolors the row at once, without reading the cache back.
        rss.setIsRead(true);
        notifyDataSetChanged();
        Intent intent = new Intent(context, RssDetailActivity.class);
        intent.putExtra("rssId", rss.getId());
        intent.putExtra("title", rss.getTitle());
        intent.putExtra("categoryId", rss.getCategoryId());
        // Uses the same extras as ResourcePage: rssId, title and categoryId.
        context.startActivity(intent);
    }
}
