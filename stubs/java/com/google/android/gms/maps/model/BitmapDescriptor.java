/*
 * Stand-in for Google Maps' BitmapDescriptor, which cannot be had here: a marker icon. Nothing is
 * drawn, so it carries nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }

}
