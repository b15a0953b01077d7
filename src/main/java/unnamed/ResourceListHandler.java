/*
 * Shows the titles from a resource list result in the owner's list view, or else its empty or
 * error view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.motan.client.bean.RSSDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源列表的结果：4列出标题，失败显示重试
 */
class ResourceListHandler extends Handler {
    final ResourcePage owner;

    ResourceListHandler(ResourcePage owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            // Stored on the owner in the same order as titles, so row i matches
            // owner.items.get(i).
            owner.items = (List<RSSDetailBean>) msg.obj;
            List<String> titles = new ArrayList<String>();
            for (RSSDetailBean item : owner.items) {
                titles.add(item.getTitle());
            }
            // A new ArrayAdapter is set on each success, even when the list is empty.
            owner.resList.setAdapter(new ArrayAdapter<String>(owner.context,
                    android.R.layout.simple_list_item_1, titles));
            if (titles.isEmpty()) {
                owner.showEmptyView();
            } else {
                owner.hideLoadingView();
            }
        } else if (msg.what != 1) {
            owner.showErrorView();
        }
    }
}
