/*
 * Shows a bitmap in an ImageView after a fixed delay; a missing or recycled bitmap leaves the
 * image view as it is.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 延时显示图片；图片为空或已回收时保留默认图
 */
public class DelayedImageLoader implements ImageLoader {
    private final int delayMs;

    public DelayedImageLoader(int delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public void show(final Bitmap bitmap, final ImageView imageView) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the bitmap can be recycled during the delay, and setting a
                // recycled bitmap would fail when it is drawn.
                if (!bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, delayMs);
    }
}
