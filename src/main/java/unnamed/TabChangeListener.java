/*
 * Reacts to a choice in the title dropdown. Choosing the current tab again is ignored, and before
 * any list has loaded only a toast appears. Otherwise it records the index, shows the tab name as
 * the title, and opens the root list, the sub-forum chooser or the theme chooser.
 */
package unnamed;

import com.motan.client.activity854.R;

class TabChangeListener implements DropdownPopup.OnMenuSelectListener {
    final PostListPage page;

    TabChangeListener(PostListPage page) {
        this.page = page;
    }

    @Override
    public void onSelect(int index) {
        if (page.tabIndex == index) return;
        if (page.notLoaded) {
            page.showLongToast(R.string.get_data_before);
            return;
        }
        page.tabIndex = index;
        page.plateTitleText.setText(page.tabNames.get(index));
        switch (index) {
            default:
                return;
            case 0:
                page.showRootForum();
                return;
            case 1:
                page.openSubForumList();
                return;
            case 2:
                page.openThemeList();
                return;
        }
    }
}
