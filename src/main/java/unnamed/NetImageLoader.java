/*
 * Loads network images by name. A bitmap already in memory is returned at once; otherwise the call
 * returns null, downloads and decodes the image on a ServerApi background task, stores a good
 * result, and reports to the callback on the main thread. The single shared instance owns the map,
 * and every access locks on it because background tasks write to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片加载：内存中有就直接返回，没有则后台下载，缓存后在主线程回调
 */
public class NetImageLoader {
    private static final NetImageLoader instance = new NetImageLoader();
    /**
     * Keyed by name and filled only by successful decodes. Nothing in this class removes entries.
     */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static NetImageLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public Bitmap loadBitmap(String name, String url, ImageLoadOptions.ImageType type, String suffix,
                             int width, int height, boolean extra, ImageLoadCallback callback) {
        // Same as the full overload with round set to 0.
        return loadBitmap(name, url, type, suffix, width, height, 0, extra, callback);
    }

    public Bitmap loadBitmap(final String name, final String url, ImageLoadOptions.ImageType type,
                             String suffix, int width, int height, int round, boolean extra,
                             final ImageLoadCallback callback) {
        // On a hit the bitmap is returned directly and no callback is made.
        synchronized (cache) {
            if (cache.containsKey(name)) {
                return cache.get(name);
            }
        }
        // Bound to the main looper, so callbacks run on the UI thread whichever thread called
        // loadBitmap.
        final Handler main = new Handler(Looper.getMainLooper());
        ServerApi.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // Any exception from the download leaves bmp null, and so does data that
                    // BitmapFactory cannot decode. Both cases end in onImageLoadFailed.
                    byte[] data = ServerApi.download(url);
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bmp;
                // Failures are not stored, so a later call with the same name tries again. Two
                // calls for the same name made before the first finishes both download.
                if (result != null) {
                    synchronized (cache) {
                        cache.put(name, result);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onImageLoaded(url, name, result);
                        } else {
                            callback.onImageLoadFailed(url, name);
                        }
                    }
                });
            }
        });
        // null means the image is pending. The caller keeps its placeholder and waits for the
        // callback.
        return null;
    }
}
