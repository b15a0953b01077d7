/*
 * Carries out thread menu choices by position on ThreadDetailPage. Share, page jump and path need
 * the loaded post list; collect and report do not.
 */
package unnamed;

import com.motan.client.activity854.R;

/**
 * The thread menu: 分享, 收藏, 跳页, 路径, 举报.
 */
class ThreadMenuListener implements DropdownPopup.OnMenuSelectListener {
	final ThreadDetailPage page;

	ThreadMenuListener(ThreadDetailPage page) {
		this.page = page;
	}

	@Override
	public void onSelect(int pos) {
		// Positions 0, 2 and 3 read postDetailList, so before the thread has loaded they only show
		// a toast.
		if (page.postDetailList == null && (pos == 0 || pos == 2 || pos == 3)) {
			page.showToast(R.string.get_data_before);
			return;
		}
		switch (pos) {
		case 0:
			page.shareThread();
			break;
		case 1:
			page.openThreadAction();
			break;
		case 2:
			// An empty total page value means a single-page thread, so the jump popup is not
			// opened.
			if ("".equals(page.postDetailList.getPageinfo().getTotalPage())) {
				page.showToast(R.string.current_only_1page);
			} else {
				page.showPageJumpPopup();
			}
			break;
		case 3:
			ThreadDetailPage.openTrackPopup(page, page.postDetailList.getNavigation());
			break;
		case 4:
			// 举报：服务器的提示由ActionHandler显示，未登录(16)时去登录
			ServerApi.send(new ActionHandler(page), "thread/report", "token", PageUtil.getToken(page.context),
					"tid", page.threadId);
			break;
		default:
			break;
		}
	}
}
