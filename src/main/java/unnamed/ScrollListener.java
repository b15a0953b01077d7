package unnamed;

import android.widget.AbsListView;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * 帖子列表的滚动监听；翻页由列表自己在滚动停止时触发，这里不用做事
 */
class ScrollListener implements PullToRefreshPostsListView.OnListScrollListener {

    ScrollListener(PostListPage page) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
