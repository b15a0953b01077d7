/*
 * Closes PostMsgView's sub-forum popup when any row is tapped; the tapped position is not used
 * here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class SubForumClickListener implements AdapterView.OnItemClickListener {
	final PostMsgView view;

	SubForumClickListener(PostMsgView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.subForumPopup.dismiss();
	}
}
