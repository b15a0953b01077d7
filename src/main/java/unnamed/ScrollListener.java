package unnamed;

import android.widget.AbsListView;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * Scrolling the thread's post list by touch closes the reply input panel. On the forum's thread
 * list it does nothing: that list pages by itself when scrolling stops.
 */
class ScrollListener implements PullToRefreshPostsListView.OnListScrollListener {
	/** null on the thread list */
	final ThreadDetailPage page;

	ScrollListener(ThreadDetailPage page) {
		this.page = page;
	}

	ScrollListener(PostListPage page) {
		// The post list page is not stored, so on that list this listener does nothing.
		this.page = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the touch-scroll state closes the panel; idle and fling states do not.
		if (page != null && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			page.hideInputPanel();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
