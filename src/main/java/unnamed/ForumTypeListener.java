/*
 * Routes the forum home dropdown choice to the owning page: position 0 reloads the full forum
 * list, and any other position shows favorites.
 */
package unnamed;

/**
 * 论坛首页的版块类型菜单：0全部版块，1收藏版块
 */
class ForumTypeListener implements DropdownPopup.OnMenuSelectListener {
    final ForumHomePage owner;

    ForumTypeListener(ForumHomePage page) {
        owner = page;
    }

    @Override
    public void onSelect(int pos) {
        // 再选同一项也重新加载：登录取消后可以再选收藏版块
        if (pos == 0) {
            owner.loadForumList();
        } else {
            owner.showFavorites();
        }
    }
}
