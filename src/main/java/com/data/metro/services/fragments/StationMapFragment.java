/*
 * Draws the current route on a map. Once the activity exists, AppData.currentRoute is read;
 * without it the app restarts at SplashActivity. Otherwise the GoogleMap comes from the child
 * SupportMapFragment, and each leg's line gets a marker, with straight segments joining
 * consecutive stops and a bounds box the camera fits once. Tapping a marker's info window opens
 * StationInfoActivity for that stop. The tracker taken in onCreate records a screen hit on every
 * onResume, and onDestroyView removes the child map fragment.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.metro.services.R;
import com.data.metro.services.SplashActivity;
import com.data.metro.services.StationInfoActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.Analytics;
import unnamed.ScreenHitBuilder;
import unnamed.Tracker;

public class StationMapFragment extends BaseFragment {

    /**
     * Set in onCreate and read in onResume, which the fragment lifecycle always calls later.
     */
    private Tracker tracker;
    private ViewGroup rootView;
    private GoogleMap googleMap;
    /**
     * Parallel to AppData.currentRoute.getLegs(): marker i belongs to leg i. The info-window
     * listener relies on this to find the line id.
     */
    private ArrayList<Marker> stationMarkers;

    private void setupMap() {
        //Map
        if(googleMap == null) {
            googleMap = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.gmap)).getMap();
            if(googleMap !=  null){
                drawStationRoute();
            }
        }
    }

    private void drawStationRoute(){
        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        LatLng oldPosition = null;
        stationMarkers = new ArrayList<>();
        int stopsCount = AppData.currentRoute.getLegs().size();
        for(int i=0;i<stopsCount;i++){
            // Latitude comes from getLatitude() and longitude from getLongitude(), both parsed as
            // decimal strings. A non-numeric value throws NumberFormatException.
            double stationLatitude = Double.parseDouble(AppData.currentRoute.getLegs().get(i).getLine().getLatitude());
            double stationLongitude = Double.parseDouble(AppData.currentRoute.getLegs().get(i).getLine().getLongitude());
            LatLng stationPosition = new LatLng(stationLatitude,stationLongitude);
            // Markers are gray by default, with green for the first stop and red for the last.
            // With one leg, i is 0 and stopsCount - 1 is also 0, so the green check wins.
            int markerIcon = R.drawable.ic_marker_gray;
            if(i == 0){
                markerIcon = R.drawable.ic_marker_green;
            }
            else if(i == stopsCount - 1){
                markerIcon = R.drawable.ic_map_marker_red_3;
            }
            // Markers are added in leg order, which keeps index i in stationMarkers matched to leg
            // i.
            stationMarkers.add(googleMap.addMarker(new MarkerOptions()
                    .position(stationPosition).title(AppData.currentRoute.getLegs().get(i).getLine().getName()).snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(markerIcon))));
            // The first stop has no previous position, so a route of n stops draws n-1 segments.
            if(oldPosition != null) {
                googleMap.addPolyline(new PolylineOptions().add(oldPosition, stationPosition)
                        .width(5).color(getResources().getColor(R.color.txt_dark_gray)));
            }
            boundsBuilder.include(stationPosition);
            oldPosition = stationPosition;
            // Set inside the loop, so each pass replaces the previous listener with an identical
            // one. It reads stationMarkers when tapped, not when set.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // This i shadows the outer counter. The index of the tapped marker selects the
                    // leg whose line id is passed on.
                    for(int i = 0;i<stationMarkers.size();i++){
                        if(marker.equals(stationMarkers.get(i))){
                            Intent intent = new Intent(getActivity(), StationInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", AppData.currentRoute.getLegs().get(i).getLine().getLineId());
                            bundle.putBoolean("returnHome",false);
                            intent.putExtras(bundle);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing StationInfoActivity in
                            // the task by closing the activities above it, instead of stacking
                            // another.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        // newLatLngBounds with only padding needs a laid-out map, so the fit waits for the first
        // camera change and then unregisters itself, running once. The 50 px padding keeps edge
        // markers away from the border.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cam) {
                final CameraUpdate change = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                googleMap.moveCamera(change);
                googleMap.setOnCameraChangeListener(null);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without route data the activity is replaced by SplashActivity and the map is never set
        // up.
        if (AppData.currentRoute == null) {
            //No route data available, restart from the splash screen
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            setupMap();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = Analytics.getTracker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupMap and onDestroyView look up the child SupportMapFragment in this view by the id
        // gmap.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_google_map, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The child map fragment is removed explicitly. Any exception from the lookup or the
        // commit is swallowed so teardown continues.
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.gmap);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets "&cd" to the class's simple name, then sends a screen hit, once per resume.
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(ScreenHitBuilder.create().build());
    }
}
