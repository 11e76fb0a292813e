package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Play services' SupportMapFragment with the old synchronous getMap(): the
 * map exists as soon as the fragment does, so getMap() never returns null. Its view is a
 * ViewGroup (MapSurface) that draws the map. My-location updates stop when it is destroyed.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        map.attach(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.setSurface(surface);
        return surface;
    }

    @Override
    public void onDestroyView() {
        map.setSurface(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        map.setMyLocationEnabled(false);
        super.onDestroy();
    }
}
