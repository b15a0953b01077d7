/*
 * Uses MyPostPage's list but asks the server for kind fav and gives the detail screen the
 * favourites title.
 */
package unnamed;

/**
 * 个人中心"我的收藏"页：收藏的帖子
 */
class MySavePage extends MyPostPage {
    @Override
    String kind() {
        return "fav";
    }

    @Override
    String plateName() {
        return "我的收藏";
    }
}
