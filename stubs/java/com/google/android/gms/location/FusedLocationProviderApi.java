/*
 * Stand-in for Google Play services' FusedLocationProviderApi, which cannot be had here: just the
 * two calls MapView makes. requestLocationUpdates hands the platform LocationManager's newest last
 * known location to the listener once, posted to the main looper; there are no further updates.
 * Nothing is delivered when no provider has a last known location or the permission is missing.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Runnable> pending = new HashMap<LocationListener, Runnable>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final Location location = lastKnownLocation(client.getContext());
        if (location == null) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // Skipped when removeLocationUpdates or a newer request came first.
                if (pending.get(listener) == this) {
                    pending.remove(listener);
                    listener.onLocationChanged(location);
                }
            }
        };
        pending.put(listener, delivery);
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    /**
     * Drops a fix not yet handed to listener.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        pending.remove(listener);
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

}
