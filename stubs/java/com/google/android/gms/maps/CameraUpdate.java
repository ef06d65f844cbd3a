/*
 * Stand-in for Google Maps' CameraUpdate, which cannot be had here: a camera move made by
 * CameraUpdateFactory. A null target or zoom leaves that part of the camera as it is.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

}
