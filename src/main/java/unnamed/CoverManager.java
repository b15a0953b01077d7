/*
 * A process-wide holder for one cover bitmap, shared by every caller of getInstance; it holds
 * whatever was last set, or null.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 保存封面图片，未设置时为null
 */
public class CoverManager {
    private static final CoverManager instance = new CoverManager();
    private Bitmap cover;

    public static CoverManager getInstance() {
        return instance;
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }
}
