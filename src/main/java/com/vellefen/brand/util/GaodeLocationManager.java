package com.vellefen.brand.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * One location fix through Android's LocationManager, from the network and GPS providers that are
 * enabled. The first fix is reported with onSuccess. When no provider is enabled, the permission
 * is missing, or no fix comes within the timeout, the last known location is reported instead,
 * or onFailed when there is none. Callbacks run on the main thread; stopLocation ends the request.
 */
public class GaodeLocationManager {
    private static final long TIMEOUT = 20000;

    private LocationManager mLocationManager;
    private GaodeLocationListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning = false;

    public interface GaodeLocationListener {
        public void onSuccess(double lat, double lon);

        public void onFailed();
    }

    public GaodeLocationManager(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(GaodeLocationListener listener) {
        mListener = listener;
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            report(lastKnownLocation());
        }
    };

    public void startLocation() {
        stopLocation();
        mRunning = true;
        boolean requested = false;
        if (mLocationManager != null) {
            for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
                try {
                    if (mLocationManager.isProviderEnabled(provider)) {
                        mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
                        requested = true;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // the device has no such provider
                }
            }
        }
        if (requested) {
            mHandler.postDelayed(mTimeout, TIMEOUT);
        } else {
            // reported after startLocation returns, as a real fix would be
            mHandler.post(mTimeout);
        }
    }

    public void stopLocation() {
        mRunning = false;
        mHandler.removeCallbacks(mTimeout);
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(mLocationListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The newest last known fix of all providers, or null.
     */
    private Location lastKnownLocation() {
        Location best = null;
        if (mLocationManager == null)
            return null;
        List<String> providers = mLocationManager.getAllProviders();
        for (String provider : providers) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return best;
    }

    /**
     * Reports once per start; later fixes are ignored until startLocation runs again.
     */
    private void report(Location location) {
        if (!mRunning)
            return;
        stopLocation();
        if (mListener == null)
            return;
        if (location != null) {
            mListener.onSuccess(location.getLatitude(), location.getLongitude());
        } else {
            mListener.onFailed();
        }
    }
}
