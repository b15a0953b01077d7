package unnamed;

import android.widget.AbsListView;

/**
 * Scrolling the thread's post list by touch closes the reply input panel.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final ThreadDetailPage page;

	ScrollListener(ThreadDetailPage page) {
		this.page = page;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			page.hideInputPanel();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
