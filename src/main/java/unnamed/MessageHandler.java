package unnamed;

import android.os.Handler;

/**
 * The thread page's message handler. Nothing sends to it, so it keeps Handler's default handling.
 */
class MessageHandler extends Handler {

	MessageHandler(ThreadDetailPage page) {
		// The page argument is not kept.
		super();
	}
}
