/*
 * Reads the current display width in pixels from the context's resources.
 */
package unnamed;

import android.content.Context;

/**
 * 屏幕尺寸
 */
class ScreenUtils {
    /** 屏幕宽度(px) */
    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
