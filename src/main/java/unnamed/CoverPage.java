/*
 * Shows a full-screen cover image and moves on to MainActivity when the user flings left across
 * it. init must run first: it sets the layout and routes touches on the cover through a
 * GestureDetector to the callbacks below. loadCover then shows the bitmap held by CoverManager,
 * and releaseCover drops both the bitmap and the detector.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity854.R;

/**
 * 封面页
 * 
 */
public class CoverPage extends BaseActivityHelper implements GestureDetector.OnGestureListener,
        View.OnTouchListener {
    private View coverLayout;
    private ImageView coverImage;

    private GestureDetector gestureDetector;

    /**
     * Minimum leftward travel in pixels, from first touch to release, for a fling to count.
     */
    private float flingDistance = 100;

    private Bitmap coverBitmap = null;

    private ImageLoader imageLoader = new DelayedImageLoader(3000);

    @Override
    public void init(Context c) {
        super.init(c);
        activity.setContentView(R.layout.cover);
        coverLayout = activity.findViewById(R.id.cover_layout);
        coverImage = (ImageView) activity.findViewById(R.id.cover_img);
        coverLayout.setOnTouchListener(this);
        // onDown returns false, so onTouch does not claim the down event. Being long-clickable
        // lets the layout's own touch handling claim it, so the later events that onFling needs
        // still arrive.
        coverLayout.setLongClickable(true);
        gestureDetector = new GestureDetector(c, this);
    }

    public void loadCover() {
        coverBitmap = CoverManager.getInstance().getCover();
        imageLoader.show(coverBitmap, coverImage);
    }

    public void releaseCover() {
        gestureDetector = null;
        // Recycles the bitmap only if it is not already recycled, then clears CoverManager's
        // reference as well.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        CoverManager.getInstance().setCover(null);
        coverBitmap = null;
        System.gc();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Example: a touch that starts at x 400 and ends at x 250 travels 150 pixels left, which
        // is above 100. With a horizontal speed over 50 px/s, the main screen opens with a
        // slide-left transition and this activity finishes.
        if ((e1.getX() - e2.getX() > flingDistance)
                && Math.abs(velocityX) > 50) {
            // 手势向左
            Intent mainIntent = new Intent();
            mainIntent.setClass(activity, MainActivity.class);
            activity.startActivity(mainIntent);

            activity.overridePendingTransition(R.anim.activity_left_in,
                    R.anim.activity_left_out);

            activity.finish();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
