/*
 * Callback for the personal center avatar: a loaded bitmap goes to PersonCenterView.setUserIcon,
 * and a failed load changes nothing.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 个人中心头像下载完成后显示
 */
class UserIconLoadListener implements ImageLoadCallback {
    private final PersonCenterView owner;

    UserIconLoadListener(PersonCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(String url, String imageName, Bitmap bitmap) {
        owner.setUserIcon(bitmap);
    }

    @Override
    public void onImageLoadFailed(String url, String imageName) {
    }
}
