/*
 * Reloads page 1 of the forum list on pull-down and sends the result to refreshHandler.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * 下拉刷新：重新加载第一页
 */
class PullDownListener implements PullToRefreshPostsListView.OnPullDownListener {
    final PostListPage page;

    PullDownListener(PostListPage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        // Stores the loader on the page, which PullUpListener needs before it can load further
        // pages.
        page.loader = ForumLoader.getInstance();
        page.loader.setup(page.context, page.fid);
        page.loader.load(page.refreshHandler, "1", page.typeId);
    }
}
