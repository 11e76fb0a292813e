/*
 * Shows the current route on an interactive map image. When the host activity is created, it
 * checks AppData.currentRoute. With no route it opens SplashActivity and finishes the host
 * activity; otherwise it looks up the map view, starts loading marker assets and, once they report
 * loaded, draws the map bitmap with markers disabled and the route's legs as stations. Each resume
 * sends a screen hit named after this class.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.data.metro.services.R;
import com.data.metro.services.SplashActivity;
import com.data.metro.widgets.interactivemap.InteractiveMapView;

import unnamed.AppData;
import unnamed.Analytics;
import unnamed.MarkerAssets;
import unnamed.ScreenHitBuilder;
import unnamed.Tracker;

public class RouteMapFragment2 extends BaseFragment implements View.OnTouchListener {
	ViewGroup rootView;

	private Tracker tracker;
	
	InteractiveMapView mapView;
	
	
	private void initMapView() {
	
		mapView = (InteractiveMapView)rootView.findViewById(R.id.image_viewer);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The map needs a route's legs, so without one the host activity is replaced by
		// SplashActivity and none of the map setup below runs.
		if(AppData.currentRoute==null)
		{
			Intent i = new Intent(getActivity(),SplashActivity.class);
			getActivity().startActivity(i);
			getActivity().finish();
		}
		else{
		
		initMapView();
		
		MarkerAssets.getInstance(getActivity()).load();
		MarkerAssets.getInstance(getActivity()).setLoadListener(new MarkerAssets.LoadListener() {
			
			@Override
			public void onLoaded() {
				// Runs only once marker assets have finished loading; mapView was assigned by
				// initMapView before the listener was registered, and AppData.currentRoute was
				// non-null when checked above.
				mapView.setImageBitmap(getActivity());
				mapView.setMarkersEnabled(false);
				mapView.setRouteStation(AppData.currentRoute.getLegs());
			}
		});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = Analytics.getTracker(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_route_map, null, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(ScreenHitBuilder.create().build());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves each touch event unconsumed, so it passes on to other handlers.
		return false;
	}

}
