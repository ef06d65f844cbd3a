/*
 * Stand-in for Google Play services' LocationServices, which cannot be had here: just API and
 * FusedLocationApi, as MapView uses them. The fused provider is replaced by the platform
 * LocationManager's last known location (see FusedLocationProviderApi).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

}
