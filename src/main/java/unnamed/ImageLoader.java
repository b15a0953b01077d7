/*
 * Contract for putting an already loaded bitmap into an ImageView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把图片显示到ImageView
 */
public interface ImageLoader {
    void show(Bitmap bitmap, ImageView imageView);
}
