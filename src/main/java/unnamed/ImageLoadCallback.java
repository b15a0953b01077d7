/*
 * Callback pair for image loads: success passes the bitmap, while failure passes only the url and
 * name.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 图片加载结果，在主线程回调
 */
public interface ImageLoadCallback {
    void onImageLoaded(String url, String imageName, Bitmap bitmap);

    void onImageLoadFailed(String url, String imageName);
}
