/*
 * Finds an address, either typed by the user or taken from the device's first location fix, and
 * marks three stations from the front of a distance-sorted station list around it on a Google map.
 * search starts a GeocodeTask off the UI thread. Its showResult checks the found point against the
 * bounds box that setupMap stored in AppData.mapBounds, drops a green marker there and starts a
 * DistanceTask, which stamps each station with its distance and sorts the shared stations list.
 * When that task finishes, its RouteCallback adds a marker and a connecting line for the first
 * three stations and fits the camera around them. setupMap must have produced a map first, or
 * showResult draws nothing.
 */
package com.data.metro.services.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.data.metro.services.BaseActivity;
import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppData;
import unnamed.Analytics;
import unnamed.StationComparator;
import unnamed.Line;
import unnamed.LocationHelper;
import unnamed.ScreenHitBuilder;
import unnamed.StationRepository;
import unnamed.StationSearchAdapter;
import unnamed.Tracker;

public class SearchByAddressFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, MenuActivity.NavigationCallback {
	/**
	 * Called on the UI thread by DistanceTask once every station has a distance and the list is
	 * sorted.
	 */
	public static interface RouteCallback {
		void onRoutesReady();
	}
	
	/**
	 * Bundles the station list and the point to measure from into the single parameter that
	 * DistanceTask takes.
	 */
	public class RouteData {
		ArrayList<Line> stations;
		Location location;
		
		public RouteData(ArrayList<Line> stations, Location location) {
			this.stations = stations;
			this.location = location;
		}
	}
	
	
	private AutoCompleteTextView searchInput;
	private GoogleMap googleMap;
	private View searchButton;
	private ProgressBar progressBar;
	/**
	 * Cleared on every search; the address marker goes in first (index 0) and the station markers
	 * after it, which the info-window handler relies on.
	 */
	private ArrayList<Marker> markers;
	/**
	 * Set only from the first location fix, so the automatic search by location happens once per
	 * fragment instance.
	 */
	private Location currentLocation;
	private Tracker tracker;
	/**
	 * Replaced on each search, so camera fitting covers only the current address and its stations.
	 */
	private LatLngBounds.Builder boundsBuilder;
	private AsyncTask<Void, Void, ArrayList<Address>> geocodeTask;
	private DistanceTask distanceTask;

	/**
	 * A fresh copy of StationRepository's lines on each search; DistanceTask sorts this same
	 * object, and the marker and info-window code index into it afterwards.
	 */
	private ArrayList<Line> stations;

	/**
	 * When byLocation is true, location is reverse geocoded and must be non-null. When it is false,
	 * the text field is geocoded. name is not read.
	 */
	private void search(boolean byLocation, LatLng location, String name) {
		// Hides the soft keyboard from whichever view holds focus before results appear.
		if (getActivity().getCurrentFocus() != null) {
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		markers.clear();
		if (isNetworkConnected()) {
			if (googleMap != null) {
				googleMap.clear();
			}

			boundsBuilder = new LatLngBounds.Builder();
			// Without a Geocoder backend no task starts, so the map stays cleared and no message
			// is shown.
			if (Geocoder.isPresent()) {

				progressBar.setVisibility(View.VISIBLE);
				stations = new ArrayList<Line>(
						StationRepository.getInstance(getActivity())
								.getLines());

				// The task's last argument is the opposite of byLocation: a typed search geocodes
				// the text field's current content by name, while a location search reverse
				// geocodes the given coordinates and leaves the 0, 0 pair unused.
				if(!byLocation){
					geocodeTask = new GeocodeTask(searchInput.getText().toString(),
							0,
							0,true).execute();
				}
				else{
				geocodeTask = new GeocodeTask(null, location.latitude,
						location.longitude,false).execute();
				}

			}

		} else {

			Toast.makeText(getActivity(),
					"Please enable Internet connection", Toast.LENGTH_SHORT)
					.show();

		}
		progressBar.setVisibility(View.GONE);
	}
	
	private void initViews() {
		markers = new ArrayList<Marker>();

		searchInput = (AutoCompleteTextView) getView().findViewById(
				R.id.autocompletetext_search);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
		// Tints the indeterminate spinner red by multiplying its colors.
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
		searchButton = getView().findViewById(R.id.btn_search);

		StationSearchAdapter adapter = new StationSearchAdapter(getActivity(), R.layout.item_search_address_autocomplete);
		searchInput.setAdapter(adapter);
		searchInput.setOnItemClickListener(this);

		searchButton.setOnClickListener(this);

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// Pressing done on the keyboard starts a text search; returning false leaves the
				// default done handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					search(false,null, searchInput.getText().toString());
				}
				return false;
			}
		});
		
		if (!isNetworkConnected()) {
			Toast.makeText(getActivity(),
					"Please enable Internet connection", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getActivity(),
					"Please wait while fetching location", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	private void setupMap() {
		// The map is fetched only once; while getMap yields null nothing below is registered, and
		// a later call, such as from onLocationReady, tries again.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.search_by_address_map))
					.getMap();
			if (googleMap != null) {
				googleMap.setMyLocationEnabled(true);

				boundsBuilder = new LatLngBounds.Builder();
				// These two corners form the box that showResult uses to accept or reject geocoded
				// addresses, shared through AppData.mapBounds; the first camera move also fits
				// these corners.
				boundsBuilder.include(new LatLng(28.78, 77.5));
				boundsBuilder.include(new LatLng(28.4164, 76.9887));

				AppData.mapBounds = boundsBuilder;

				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
						// Fitting to bounds with padding needs the map view to have a size, so the
						// move waits for the first camera change. On success the listener removes
						// itself; on an exception it stays registered and retries at the next
						// change.
						try {
							final int padding = 50;

							CameraUpdate cu = CameraUpdateFactory
									.newLatLngBounds(boundsBuilder.build(),
											padding);

							googleMap.moveCamera(cu);
							googleMap.setMyLocationEnabled(true);
							googleMap.setOnCameraChangeListener(null);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Registered on every run of the camera listener, whether or not the
						// camera move succeeded.
						googleMap
								.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

									@Override
									public void onMyLocationChange(Location loc) {
										// Only the first fix triggers a search, because
										// currentLocation stays set afterwards. The getView check
										// skips the search once the fragment's view is gone, but
										// the fix is still recorded.
										if (currentLocation == null) {
											currentLocation = loc;
											if (getView() != null) {
												search(true,new LatLng(loc.getLatitude(),loc.getLongitude()),"");
											}
										}

									}
								});
					}
				});

				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						// Index 0 holds the searched address marker, station markers follow
						for (int i = 1; i < markers.size(); i++) {
							// Station marker i maps to stations.get(i - 1) because the address
							// marker, added synchronously in showResult, comes before the station
							// markers that the DistanceTask callback adds later.
							if (marker.equals(markers.get(i))) {
								Intent intent = new Intent(getActivity(),
										StationInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", stations.get(i - 1)
										.getLineId());
								bundle.putBoolean("returnHome", false);
								intent.putExtras(bundle);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					}

				});

			}
		}
	}
	
	@Override
	public void onLocationReady() {
		setupMap();
	}

	@Override
	public boolean isNetworkConnected() {
		// Returns true as soon as any listed network reports CONNECTED; a missing manager or
		// network list counts as offline.
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();

			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
			}
		}

		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		((BaseActivity) getActivity()).getSupportActionBar()
				.setDisplayShowTitleEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(
				getResources().getStringArray(R.array.navigation_items)[4]);
		
		initViews();
		
		// Registers this fragment so that onLocationReady can run setupMap later.
		MenuActivity.setNavigationCallback(this);

		// setupMap runs here only when permission is already held and location is enabled;
		// otherwise the map waits for onRequestPermissionsResult or onLocationReady.
		if (LocationHelper.ensureLocationPermission(getActivity(), this)) {
			if (LocationHelper.isLocationEnabled(getActivity())) {
				setupMap();
			} else {
				LocationHelper.requestLocationSettings(getActivity(), getActivity());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			// The button needs both a network and non-empty text, and each failure gets its own
			// toast.
			if (isNetworkConnected()) {
				if (!searchInput.getText().toString().equals("")) {
					if (isNetworkConnected()) {
						search(false,null, searchInput.getText().toString());
					}
				} else {
					Toast.makeText(getActivity(), "Please enter address",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),
						"Please enable Internet connection", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = Analytics.getTracker(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search_route, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_by_address,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps onPostExecute from running after destruction, so neither task touches
		// the views or the map afterwards.
		if (geocodeTask != null) {
			geocodeTask.cancel(true);
		}
		if (distanceTask != null) {
			distanceTask.cancel(true);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Removes the map fragment together with the view; an exception from the lookup or the
		// transaction is ignored, so teardown finishes.
		try {
			Fragment fragment = (getFragmentManager()
					.findFragmentById(R.id.search_by_address_map));
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
		} catch (Exception e) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are read as Strings; choosing one only shows it in a toast and does not start a
		// search.
		String item = (String) parent.getItemAtPosition(position);
		Toast.makeText(getActivity(), item, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleMenuItem(item, "");

		return super.onOptionsItemSelected(item);
	}

	private class DistanceTask extends AsyncTask<RouteData, Void, Void> {

		private RouteCallback callback;

		/**
		 * Stores each station's distance from the location and sorts the list in
		 * place. This is the same list object the fragment reads in onRoutesReady.
		 */
		private void computeDistances(RouteData routeData) {
			// The list is changed and sorted in place, so the fragment's stations field sees the
			// result without anything being returned.
			ArrayList<Line> stations = routeData.stations;
			Location routeLocation = routeData.location;
			for (int i = 0; i < stations.size(); i++) {
				Line s = stations.get(i);
				double latitude = routeLocation.getLatitude();
				double longitude = routeLocation.getLongitude();
				// Station latitude and longitude are parsed from getLatitude and getLongitude. A
				// non-numeric value throws NumberFormatException.
				double stationLatitude = Double.parseDouble(s.getLatitude());
				double stationLongitude = Double.parseDouble(s.getLongitude());

				// Approximate distance in km from the degree offsets (miles per degree, then miles to km)
				double milesPerLatitudeDegree = 69.1, milesPerLongitudeDegree = 53.0, kmPerMile = 1.609;
				// For example, a station 0.1° north of the point at the same longitude gives 69.1
				// × 0.1 = 6.91 miles, times 1.609 ≈ 11.12 km; longitude offsets use 53.0 miles per
				// degree instead.
				double distance = Math.sqrt(Math.pow(milesPerLatitudeDegree
						* (latitude - stationLatitude), 2.0)
						+ Math.pow(milesPerLongitudeDegree
								* (longitude - stationLongitude), 2.0)) * kmPerMile;
				stations.get(i).setDistance((float) distance);
			}
			// After this sort, the callback takes its markers from the first three entries.
			Collections.sort(stations, new StationComparator(1));
		}

		@Override
		protected Void doInBackground(RouteData... params) {
			// Runs off the UI thread; only params[0] is read.
			computeDistances(params[0]);
			return null;
		}

		public void setCallback(RouteCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background work; with no callback set, the sorted
			// list is simply left for later reads.
			if (callback != null) {
				callback.onRoutesReady();
			}
		}

	}

	private class GeocodeTask extends
			AsyncTask<Void, Void, ArrayList<Address>> {

		private double lat;
		private double lng;
		private String name;
		private boolean byName;

		public GeocodeTask(String name,double currentGeoLatitude,
				double currentGeoLongitude,boolean byName) {
			this.name = name;
			this.lat = currentGeoLatitude;
			this.lng = currentGeoLongitude;
			this.byName = byName;
		}

		private void showResult(ArrayList<Address> result) {
			// A null result from a geocoding IOException and an empty result give the same toast.
			if (result==null||result.size() == 0) {
				Toast.makeText(getActivity(),
						"Address not found in Delhi-NCR", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Without location the map was never set up (setupMap), so there is nothing to draw on.
			if (googleMap == null)
				return;

			// Only the first of up to five geocoder matches is used, and its first address line
			// becomes the marker title.
			Address address = result.get(0);
			final LatLng location = new LatLng(address.getLatitude(),
					address.getLongitude());
			String addressName = address.getAddressLine(0);

			LatLngBounds b = AppData.mapBounds.build();
			// Points outside the stored bounds box get the same not-found toast, and no distance
			// task starts.
			if (b.contains(location)) {
				boundsBuilder.include(location);
				Location loc = new Location("");
				loc.setLatitude(location.latitude);
				loc.setLongitude(location.longitude);

				distanceTask = new DistanceTask();
				distanceTask.setCallback(new RouteCallback() {

					@Override
					public void onRoutesReady() {
						// Skips drawing when the fragment is no longer attached, since
						// getResources needs the activity.
						if (getActivity() != null) {
							// Each of the first three sorted stations gets a red marker titled via
							// R.string.title_marker with its name and distance to two decimals,
							// plus a gray line from the address, and its position joins the
							// bounds.
							for (int i = 0; i < 3; i++) {
								Line station = stations.get(i);
								double latitude1 = Double.parseDouble(station
										.getLatitude());
								double longitude1 = Double.parseDouble(station
										.getLongitude());
								LatLng l = new LatLng(latitude1, longitude1);
								boundsBuilder.include(l);
								MarkerOptions markerOptions = new MarkerOptions()
										.position(l)
										.title(String
												.format(getResources()
														.getString(
																R.string.title_marker),
														station.getName(),
														String.format("%.2f",
																station.getDistance())))
										.snippet("")
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.ic_map_marker_red_3));
								Marker marker = googleMap
										.addMarker(markerOptions);
								markers.add(marker);
								googleMap
										.addPolyline(new PolylineOptions()
												.add(location, l).width(5)
												.color(getResources()
														.getColor(
																R.color.txt_dark_gray)));
							}
							// Fits the camera to the address and the three stations with 100 px
							// padding.
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngBounds(boundsBuilder.build(), 100));
						}
					}
				});

				// execute returns at once, so the address marker below enters markers before
				// onRoutesReady, which runs later on this same UI thread, adds the station
				// markers.
				distanceTask.execute(new RouteData(
						stations, loc));

				boundsBuilder.include(location);
				Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(location)
						.title(addressName)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_marker_green)));
				marker.showInfoWindow();
				markers.add(marker);
			} else {
				Toast.makeText(getActivity(),
						"Address not found in Delhi-NCR", Toast.LENGTH_SHORT)
						.show();
			}
		}

		protected ArrayList<Address> geocode(Void... params) {
			ArrayList<Address> addressList;
			try {
				// Asks for at most five matches, by name or by coordinates; an IOException is
				// printed and becomes a null result.
				addressList = (ArrayList<Address>) (byName
						? new Geocoder(getActivity()).getFromLocationName(name, 5)
						: new Geocoder(getActivity()).getFromLocation(lat, lng, 5));
			} catch (IOException e) {
				e.printStackTrace();
				addressList = null;
			}
			return addressList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) getActivity()).showProgress();
		}

		@Override
		protected ArrayList<Address> doInBackground(Void... params) {
			return geocode(params);
		}

		@Override
		protected void onPostExecute(ArrayList<Address> result) {
			super.onPostExecute(result);
			((BaseActivity) getActivity()).hideProgress();
			showResult(result);

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode == 1201) {
			// On a grant, takes the same path as onActivityCreated: map setup if location is on,
			// or else a request to turn on location settings; a denial shows the
			// permission_location message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

				// We can now safely use the API we requested access to

				if (LocationHelper.isLocationEnabled(getActivity())) {
					setupMap();
				} else {
					LocationHelper.requestLocationSettings(getActivity(),getActivity());

				}

			} else {
				// Permission was denied or request was cancelled
				Toast.makeText(getContext(),getString(R.string.permission_location),Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a screen hit named after this class on every resume, using the tracker obtained
		// in onCreate.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(ScreenHitBuilder.create().build());
	}

}
