/*
 * Receives the favorite-forum list requested by loadFavorites and sets the page's favorite state
 * from it. Code 4 stores the list and lets checkFavorite mark this forum. Codes 7, 8 and 16 drop
 * the list and reset the button to the unsaved icon.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity854.R;
import com.motan.client.bean.FavDataBean;

class FavoriteHandler extends Handler {
	final PostListPage page;

    FavoriteHandler(PostListPage page) {
        super();
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			// 缓存收藏版块数据
			page.favData = (FavDataBean) msg.obj;
			// 解析数据，回设收藏按钮
			page.checkFavorite();
			break;
		case 7:
			page.favData = null;
			page.collected = false;
			page.saveButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		case 8:
			page.favData = null;
			page.collected = false;
			page.saveButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		case 16:
			page.favData = null;
			page.collected = false;
			page.saveButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		default:
			break;
		}
	}
}
