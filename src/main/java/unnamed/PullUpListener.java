/*
 * Loads the next forum page when the list reaches the bottom, or closes the load-more footer when
 * there is nothing more to load.
 */
package unnamed;

import com.motan.client.activity854.R;
import com.motan.client.view.PullToRefreshPostsListView;

/**
 * 滚到底部：加载下一页，已是最后一页时提示
 */
class PullUpListener implements PullToRefreshPostsListView.OnPullUpListener {
    final PostListPage page;

    PullUpListener(PostListPage page) {
        this.page = page;
    }

    @Override
    public void onLoadMore() {
        // Until the first load has set postsData and the loader, the footer is just closed.
        if (page.postsData == null || page.loader == null) {
            page.listView.onLoadMoreComplete();
            return;
        }
        // For page "2" of a total of "3", next is 3 and is requested. From page "3", next is 4,
        // which is past the end, so only the toast shows.
        int next = Integer.parseInt(page.page) + 1;
        if (next > Integer.parseInt(page.postsData.getPageinfo().getTotalPage())) {
            page.showToast(R.string.load_over);
            page.listView.onLoadMoreComplete();
        } else {
            page.loader.setup(page.context, page.fid);
            page.loader.load(page.loadHandler, "" + next, page.typeId);
        }
    }
}
