/*
 * Key handling for ForumHomePage's search field, active only in search mode: back closes the
 * search and enter triggers the search button.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * 搜索栏打开时：回车开始搜索，返回键关闭搜索栏
 */
class SearchKeyListener implements View.OnKeyListener {
    final ForumHomePage owner;

    SearchKeyListener(ForumHomePage page) {
        owner = page;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up events count, so each press acts once. While search is closed, every key
        // passes through unhandled.
        if (event.getAction() != KeyEvent.ACTION_UP || !owner.isSearchMode()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.closeSearch();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // 搜索状态下点搜索按钮即打开搜索结果
            owner.searchButton.performClick();
        } else {
            // Other keys return false, so the field still receives them as normal typing.
            return false;
        }
        return true;
    }
}
