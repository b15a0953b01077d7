/*
 * Handles the list's load-more callback by requesting the next page of the current tab in append
 * mode. The upper bound is the total page count in focusData's page info. currentPage is advanced
 * before the request is sent, and loadingMore blocks repeat calls until HomeFocusLoadMoreHandler
 * clears it.
 */
package unnamed;

import com.motan.client.activity854.R;
import com.motan.client.view.PullToRefreshRightListView;

class HomeFocusPageListener implements PullToRefreshRightListView.OnLoadMoreListener {
    final HomeFocusPage owner;

    HomeFocusPageListener(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        if (!owner.loadingMore) {
            // Both page values are parsed as decimal strings. For example, currentPage "2" with
            // totalPage "3" requests page "3", and a later call then finds 3 is not below 3 and
            // reports the end.
            int totalPage = Integer.parseInt(owner.focusData.getPageinfo()
                    .getTotalPage());
            int loadedPage = Integer.parseInt(owner.currentPage);

            // 有更多
            if (loadedPage < totalPage) {
                owner.currentPage = (1 + loadedPage) + "";

                owner.postsLoader.setContext(owner.context);
                // Handler、类型、页码、追加模式
                owner.postsLoader.loadPosts(owner.loadMoreHandler, owner.tabTypes.get(owner.currentTab),
                        owner.currentPage, true);

                // Set after the request is queued. Until the handler resets it, further onLoadMore
                // calls do nothing.
                owner.loadingMore = true;
            }
            // 没有更多
            else {
                owner.listView.onNoMoreData();
                owner.listView.resetState();
                owner.showToast(R.string.load_over);
            }
        }
    }
}
