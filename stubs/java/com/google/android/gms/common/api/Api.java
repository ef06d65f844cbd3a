/*
 * Stand-in for Google Play services' Api, which cannot be had here. It is only the type of
 * LocationServices.API handed to GoogleApiClient.Builder.addApi; it carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {

}
