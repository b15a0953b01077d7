/*
 * Wraps one Baidu LocationClient that reports fixes to the listener given at construction; start
 * and stop pass straight through to it. showLocation opens coordinates in any app that handles geo
 * URIs.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.motan.client.activity854.R;

/**
 * 定位：启动定位客户端并把结果交给监听者；也可在地图上显示坐标
 */
public class LocationHelper {
    private final LocationClient client;

    public LocationHelper(Context context, BDLocationListener listener) {
        client = new LocationClient(context);
        // The listener is registered once here, before any start call.
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /**
     * 用地图应用显示坐标
     */
    public static void showLocation(Activity activity, String lat, String lng) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
        } catch (ActivityNotFoundException e) {
            // When no app handles geo URIs, a toast is shown instead of the exception surfacing.
            Toast.makeText(activity, R.string.sj_location_error, Toast.LENGTH_SHORT).show();
        }
    }
}
