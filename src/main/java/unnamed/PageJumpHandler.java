package unnamed;

import android.os.Message;

/**
 * Results of a page jump or an edge pull: as DataHandler, then shows the page number and lets the
 * list ask for another page again.
 */
class PageJumpHandler extends DataHandler {

	PageJumpHandler(ThreadDetailPage page) {
		super(page);
	}

	@Override
	public void handleMessage(Message msg) {
		// The base handling runs for every message before the checks below.
		super.handleMessage(msg);
		// Replies whose arg1 is not the current requestId are stale, so they skip the extra steps,
		// as does the start message.
		if (msg.arg1 != page.requestId || msg.what == 1) {
			return;
		}
		if (msg.what == 4) {
			page.showPageInfo(page.tipEnabled);
		}
		// Runs after success and after failure, so the list can ask for another page either way.
		page.listView.restoreState();
	}
}
