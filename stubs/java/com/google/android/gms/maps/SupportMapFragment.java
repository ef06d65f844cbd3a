/*
 * Stand-in for Google Maps' SupportMapFragment, which cannot be had here. No map is drawn: its view
 * is a plain FrameLayout holding a TextView that reads "Map" followed by the titles of the markers
 * on its GoogleMap, one per line. getMapAsync hands that GoogleMap back on the main looper.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private TextView mapText;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            showMarkers();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        mapText = new TextView(inflater.getContext());
        frame.addView(mapText);
        showMarkers();
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapText = null;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void showMarkers() {
        if (mapText == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map");
        for (String title : map.markerTitles()) {
            text.append('\n').append(title);
        }
        mapText.setText(text);
    }

}
