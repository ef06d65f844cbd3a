/*
 * Stand-in for Google Play services' location LocationListener, which cannot be had here. It
 * receives the fixes that LocationServices.FusedLocationApi hands on.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);

}
