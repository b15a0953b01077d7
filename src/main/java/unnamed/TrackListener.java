package unnamed;

/**
 * A right fling on the post list opens the path popup, as the menu's 路径 does.
 */
class TrackListener implements com.motan.client.view.ThreadDetailListView.OnTrackListener {
	final ThreadDetailPage page;

	TrackListener(ThreadDetailPage page) {
		this.page = page;
	}

	@Override
	public void onTrack() {
		// Goes through the menu so its not-loaded check applies here too.
		page.menuListener.onSelect(3);
	}
}
