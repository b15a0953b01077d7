/*
 * Adapts a shared list of jokes to list rows, one joke per row, showing its content rendered from
 * HTML.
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
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/**
 * 笑话列表，每行显示一条笑话的内容
 */
class JokeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so a caller that appends to this same list and calls notifyDataSetChanged
     * gets the new rows shown.
     */
    private final List<JokeDetailBean> jokes;

    JokeAdapter(Context context, List<JokeDetailBean> jokes) {
        this.context = context;
        this.jokes = jokes;
    }

    @Override
    public int getCount() {
        return jokes.size();
    }

    @Override
    public Object getItem(int position) {
        return jokes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is recycled; only the text changes per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.joke_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.joke_content)).setText(Html.fromHtml(jokes.get(position).getContent()));
        return convertView;
    }
}
