/*
 * Handles pull-to-refresh on the focus page by resetting to page one and loading the current tab's
 * type again through PostsLoader.
 */
package unnamed;

import com.motan.client.view.PullToRefreshRightListView;

/**
 * 下拉刷新：重新加载当前类型的第1页
 */
class HomeFocusRefreshListener implements PullToRefreshRightListView.OnRefreshListener {
    final HomeFocusPage owner;

    HomeFocusRefreshListener(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.currentPage = "1";
        owner.postsLoader = PostsLoader.getInstance();
        // The loader gets the owner's context before every load it is asked to run here.
        owner.postsLoader.setContext(owner.context);
        owner.postsLoader.loadPosts(owner.refreshHandler, owner.tabTypes.get(owner.currentTab), "1", false);
    }
}
