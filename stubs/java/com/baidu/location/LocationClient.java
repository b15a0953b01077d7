package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the Baidu location client: on start it reports the platform's last known
 * location, with the address the platform's Geocoder gives for it, on the main thread.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation result = locate();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(result);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    /**
     * Unlike the Baidu SDK, which works out a position itself, this stub only reverse-geocodes the
     * newest last known platform fix; with no fix, no Geocoder match or any exception, the address
     * stays null.
     */
    private BDLocation locate() {
        BDLocation result = new BDLocation();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    result.setAddrStr(found.get(0).getAddressLine(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
