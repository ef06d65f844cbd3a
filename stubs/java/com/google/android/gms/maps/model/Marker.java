/*
 * Stand-in for Google Maps' Marker, which cannot be had here: a marker that GoogleMap.addMarker
 * placed, with its title and position. remove() takes it off that map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String title;
    private final LatLng position;
    private final Runnable onRemove;

    /**
     * Made by GoogleMap.addMarker; onRemove takes this marker off that map.
     */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.title = options.getTitle();
        this.position = options.getPosition();
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

}
