/*
 * Stand-in for Google Play services' ConnectionResult, which cannot be had here. MapView only names
 * the type in OnConnectionFailedListener; this stand-in never fails to connect, so none is made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

}
