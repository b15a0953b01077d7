package unnamed;

import android.os.Handler;

/**
 * The thread page's post handler. Nothing sends to it, so it keeps Handler's default handling.
 */
class PostHandler extends Handler {

	PostHandler(ThreadDetailPage page) {
		// The page argument is not kept.
		super();
	}
}
