/*
 * Stand-in for Google Maps' OnMapReadyCallback, which cannot be had here. SupportMapFragment.getMapAsync
 * calls it on the main looper.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);

}
