/*
 * Stand-in for Google Maps' BitmapDescriptorFactory, which cannot be had here: just the default
 * marker icon MapView asks for. Nothing is drawn, so the hue is not kept.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_CYAN = 180.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }

}
