/*
 * Handles overscroll at either end of the thread list. It steps the page number by one and loads
 * that page, or it restores the list when the step is not allowed.
 */
package unnamed;

import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.view.ThreadDetailListView;

/**
 * Pulling past the list's top or bottom loads the previous or next page in the current floor order.
 */
class ListScrollListener implements ThreadDetailListView.OnListScrollListener {
	final ThreadDetailPage page;

	ListScrollListener(ThreadDetailPage page) {
		this.page = page;
	}

	@Override
	public void onPrevPage() {
		go(-1);
	}

	@Override
	public void onNextPage() {
		go(1);
	}

	private void go(int step) {
		// 页面还在加载时不翻页
		if (page.postDetailList == null) {
			// restoreState puts the list back whenever no load follows.
			page.listView.restoreState();
			return;
		}
		// For example, a next pull on page 3 of 3 gives 4, which is over the total, so the list
		// restores and the over-page toast shows; a previous pull on page 1 gives 0, which
		// restores silently.
		int target = Integer.parseInt(page.page) + step;
		int total = Integer.parseInt(page.postDetailList.getPageinfo().getTotalPage());
		if (target < 1 || target > total) {
			page.listView.restoreState();
			if (target > total) {
				page.showToast(R.string.over_page);
			}
			return;
		}
		page.page = String.valueOf(target);
		page.loadingProgress.setVisibility(View.VISIBLE);
		page.loadPage(page.pageJumpHandler, page.floorAscending);
	}
}
