/*
 * Shows on the thread page the progress and result messages of a favourite or report request. Each
 * message is turned into a toast; a login error also opens the login page and waits for its
 * result.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.motan.client.activity854.R;

/**
 * Results of adding the thread to the favourites (FavoriteManager) and of reporting it.
 */
class ActionHandler extends Handler {
	final ThreadDetailPage page;

	ActionHandler(ThreadDetailPage page) {
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			page.showToast(R.string.saving);
			break;
		case 2:
			page.showToast(R.string.no_net_and_check);
			break;
		case 16:
			page.showToast(R.string.login_tip);
			// Request code 315 is the code the page's result handler receives when login returns.
			page.gotoLoginForResult(315);
			break;
		default:
			// 4为成功，其余为服务器的提示(如"已收藏")
			String message = (String) msg.obj;
			// With no server text a generic error toast is shown.
			if (TextUtils.isEmpty(message)) {
				page.showToast(R.string.collect_error);
			} else {
				page.showToast(message);
			}
			break;
		}
	}
}
