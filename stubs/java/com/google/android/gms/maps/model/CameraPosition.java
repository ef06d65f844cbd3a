/*
 * Stand-in for Google Maps' CameraPosition, which cannot be had here: the point the camera looks
 * at and its zoom level, as GoogleMap.getCameraPosition reports them.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

}
