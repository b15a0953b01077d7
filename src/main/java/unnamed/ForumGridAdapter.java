/*
 * The post list of ForumListAdapter drawn with the focus_grid_item row layout instead of the
 * default one.
 */
package unnamed;

import android.content.Context;

import com.motan.client.activity854.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.view.PullToRefreshRightListView;

import java.util.List;

/**
 * 图片类型的宫格：每行一个带图块的帖子，其余同ForumListAdapter
 */
class ForumGridAdapter extends ForumListAdapter {

    ForumGridAdapter(Context context, PullToRefreshRightListView listView, List<PostsBean> posts) {
        // The list view argument is not passed to the parent adapter.
        super(context, posts);
    }

    @Override
    int getRowLayout() {
        return R.layout.focus_grid_item;
    }
}
