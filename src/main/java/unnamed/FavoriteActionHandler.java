/*
 * Reacts to the reply from an add-favorite or delete-favorite request by updating the save icon or
 * showing a toast for each code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity854.R;

class FavoriteActionHandler extends Handler {
	final PostListPage page;

	FavoriteActionHandler(PostListPage page) {
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 sets the icon opposite to the current collected flag. collected itself is not
		// changed here; the favorite reload below rebuilds it.
		case 1:
			if (page.collected) {
				// 删除收藏操作
				page.showToast(R.string.del_saving);
				page.saveButton.setImageResource(R.drawable.bar_ic_collect);
			} else {
				// 添加收藏操作
				page.showToast(R.string.saving);
				page.saveButton.setImageResource(R.drawable.bar_ic_collect_sel);
			}
			break;
		case 5:
			page.showToast(R.string.collect_error);
			break;
		case 6:
			page.showToast(R.string.collect_error);
			break;
		case 2:
			page.showErrorView();
			break;
		case 16:
			page.showToast(R.string.login_tip);
			page.gotoLoginForResult(201);
			break;
		case 4:
			page.showToast((String) msg.obj);
			break;
		case 7:
			page.showToast((String) msg.obj);
			break;
		case 4101:
			page.showToast(R.string.collect_error);
			break;
		case 4102:
			page.showToast(R.string.collect_error);
			break;
		case 4100:
			page.showToast((String) msg.obj);
			break;
		case 4103:
			page.showToast((String) msg.obj);
			break;
		default:
			break;
		}
		// Runs after every code, unknown ones included, so FavoriteHandler rebuilds collected and
		// favId from a freshly fetched favorite list.
		page.loadFavorites();
	}
}
