/*
 * Shows the repository's stations in a searchable list and, on a tap, passes the station to a
 * StationActivity set through setStationActivity, opens the route fragment, or starts the station
 * info screen. onCreateView checks location permission and settings and may start location updates
 * before onActivityCreated loads a copy of the lines, sorts it and binds a fresh
 * StationListAdapter2. The search box, the action bar spinner and onResume re-filter or re-sort
 * that stations list through the adapter. The first non-null location starts DistanceTask, which
 * fills in distances in the background and then calls showResults to rebind the list and turn on
 * the spinner. The sorted flag keeps the task to one run and switches sortAndBindStations to
 * StationComparator(1).
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.BaseActivity;
import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;
import com.data.metro.services.StationActivity;
import com.data.metro.services.StationInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import unnamed.Line;
import unnamed.LocationHelper;
import unnamed.LocationLoader;
import unnamed.StationComparator;
import unnamed.Analytics;
import unnamed.ScreenHitBuilder;
import unnamed.StationListAdapter2;
import unnamed.StationRepository;
import unnamed.Tracker;

/**
 * Acts as MenuActivity's navigation callback, as a LocationLoader listener, and after showResults
 * as the action bar's list-navigation listener.
 */
public class StationListFragment extends BaseFragment  implements ActionBar.OnNavigationListener, MenuActivity.NavigationCallback, LocationLoader.LocationListener {

	private ViewGroup rootView;
	/**
	 * Working list shown by the adapter; sorted in place, and its Line objects receive the
	 * distances DistanceTask computes.
	 */
	private ArrayList<Line> stations;
	private StationListAdapter2 stationsAdapter;
	private ListView stationsList;

	private LocationLoader locationLoader;
	private Location lastLocation;
	/**
	 * Kept so onDestroy can cancel it; null until the first non-null location.
	 */
	private AsyncTask<StationDistanceParams, Void, Void> distanceTask;

	private Tracker tracker;

	/**
	 * Rebuilt on every query change; holds matches only while the query is non-empty.
	 */
	private ArrayList<Line> filteredStations;
	private SearchView searchView;

	private ArrayAdapter<String> spinnerAdapter;

	/**
	 * Route screen opened by item clicks and the home button when this fragment has arguments.
	 */
	SearchRouteFragment stationDetailFragment;
	/**
	 * Set through setStationActivity; while null, clicks, Up and search expansion go through
	 * arguments, MenuActivity or StationInfoActivity instead.
	 */
	private StationActivity stationActivity;
	/**
	 * Becomes true when the first non-null location starts DistanceTask; it then blocks further
	 * location handling and makes sortAndBindStations use StationComparator(1).
	 */
	private boolean sorted;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stations, null, false);
		// ensureLocationPermission is called in each condition. With permission and location on,
		// updates start at once; with permission but location off, the settings request is shown.
		// When it returns false nothing starts here, and only onRequestPermissionsResult or
		// onLocationReady can call startLocationUpdates.
		if (LocationHelper.ensureLocationPermission(getActivity(), this) && LocationHelper.isLocationEnabled(getActivity())) {
			startLocationUpdates();
		} else if (LocationHelper.ensureLocationPermission(getActivity(), this) && !LocationHelper.isLocationEnabled(getActivity())) {
			LocationHelper.requestLocationSettings(getActivity(), getActivity());
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MenuActivity.setNavigationCallback(this);
		stationDetailFragment = new SearchRouteFragment();
		((BaseActivity)getActivity()).showProgress();
		setupActionBar();
		setHasOptionsMenu(true);
		// The list view must exist before sortAndBindStations sets its adapter, and loadStations
		// must fill stations before it is sorted.
		setupStationsList();

		loadStations();
		sortAndBindStations();
	}

	private void setupStationsList() {
		stationsList = (ListView) rootView.findViewById(R.id.stations_list);
		stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (stationActivity != null){
					Bundle arguments = new Bundle();
					// The adapter item is read, as the list shown may be the search results or,
					// after a resume, the full list again.
					arguments.putString("StationName", ((Line) stationsAdapter.getItem(position)).getName());
					stationActivity.onStationSelected(arguments);
				} else  {
				// With arguments, the tap picks a start station: the name goes into this
				// fragment's own bundle, which the route fragment then shares.
				if (getArguments() != null) {
					Bundle arguments = getArguments();
					arguments.putString("StationName", ((Line) stationsAdapter.getItem(position)).getName());
					stationDetailFragment.setArguments(arguments);
					// Only a target fragment of type SearchRouteFragment receives the line id;
					// stationDetailFragment is a separate instance that gets just the bundle.
					Fragment currentFrag = getTargetFragment();
					if (currentFrag instanceof SearchRouteFragment) {
						SearchRouteFragment routeFrag = (SearchRouteFragment) currentFrag;
						routeFrag.setFromStation(((Line) stationsAdapter.getItem(position)).getLineId());
					}
					setMenuFragment(stationDetailFragment);

				} else {
					// Without arguments, the info screen opens for the line id, and
					// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance in the
					// task.
					Intent intent = new Intent(getActivity(), StationInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", ((Line) stationsAdapter.getItem(position)).getLineId());
					bundle.putBoolean("returnHome", false);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		tracker = Analytics.getTracker(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).hideProgress();
		// A new adapter over the full list replaces any search results on screen; after the first
		// location, this sort uses StationComparator(1).
		sortAndBindStations();
		// The order picked in the spinner, if shown, is kept.
		onNavigationItemSelected(((BaseActivity) getActivity()).getSupportActionBar().getSelectedNavigationIndex(), 0);
		// Records the class's simple name under the "&cd" key, then sends the screen hit.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(ScreenHitBuilder.create().build());
	}

	private void setupActionBar() {
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.all_stations));
		((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Spinner positions 0 and 1 map to the two sorts in onNavigationItemSelected; showResults
		// is what attaches this adapter.
		spinnerAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.stations_spinner_item, android.R.id.text1,getResources().getStringArray(R.array.all_Stations_spinner));
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_layout);
	}


	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// Inflate the menu, this adds items to the action bar if it is present.
		{
            inflater.inflate(R.menu.attraction, menu);
            final MenuItem addMenuItem = menu.findItem(R.id.action_add_loc);
            // The add-location item is hidden here and again on every collapse.
            addMenuItem.setVisible(false);

            final MenuItem item = menu.findItem(R.id.action_search);
			searchView = (SearchView) MenuItemCompat.getActionView(item);
			searchView.setQueryHint(getString(R.string.abc_searchview_description_search));
			searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.abc_textfield_search_default_mtrl_alpha);
			((ImageView) searchView.findViewById(R.id.search_button))
					.setImageResource(R.drawable.ic_action_search);
			((ImageView) searchView.findViewById(R.id.search_close_btn))
					.setImageResource(R.drawable.ic_action_search_cross);
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // menu.getItem(1) is chosen by position; it is hidden while search is open and
                    // shown on collapse. Returning true allows the expand or collapse.
                    menu.getItem(1).setVisible(true);
                    addMenuItem.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    menu.getItem(1).setVisible(false);
					// Only without a StationActivity is the host told; the cast assumes that host
					// is a MenuActivity.
					if (stationActivity == null){
						((MenuActivity)getActivity()).onSearchExpanded();
					}
                    return true;
                }
            });

            final TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);

			searchText.setHintTextColor(getActivity().getResources().getColor(R.color.transparent_white));
			searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0,0, 0);
			searchText.setHint(getString(R.string.abc_searchview_description_search));

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning false leaves submission to the SearchView's default handling.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Case-insensitive substring test in Locale.US, so "CEN" matches a name
					// containing "cen"; matches keep the current stations order, and nothing is
					// filtered before loadStations has run.
					filteredStations = new ArrayList<Line>();
					if (stations != null) {
						for (int i = 0; i < stations.size(); i++) {
							Line st = stations.get(i);
							if (st.getName().toLowerCase(Locale.US).contains(newText.toLowerCase(Locale.US)))
								filteredStations.add(st);
						}
						// An empty query has matched every name, since every string contains "",
						// so the matches are dropped and the full list shown.
						if (newText.equalsIgnoreCase("")) {
							filteredStations.clear();
							stationsAdapter.setStations(stations);
						} else {
							stationsAdapter.setStations(filteredStations);
						}
					}
					return false;
				}
			});
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up goes back through StationActivity when one is set, else to the route fragment
				// when arguments exist; otherwise only the superclass sees it.
				if (stationActivity != null){
					stationActivity.onBackPressed();
				} else if (getArguments() != null) {
					((MenuActivity)getActivity()).replaceFragment(stationDetailFragment, SearchRouteFragment.class.getName());
				}
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void startLocationUpdates() {
		locationLoader = new LocationLoader(getActivity(), this);
		// onStart runs first and requestLocationUpdates 500 ms later; the Runnable reads the
		// locationLoader field when it runs, so a later call's loader is the one asked.
		locationLoader.onStart();

		final Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				locationLoader.requestLocationUpdates();
			}
		}, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the loader only after startLocationUpdates has made one; otherwise only
		// the superclass receives them.
		if (locationLoader != null) {
			locationLoader.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadStations() {
		// The list is copied, so sorting leaves the repository order alone, but the Line objects
		// are shared, so resetting distances to 0 also changes the repository's instances.
		stations = new ArrayList<Line>(StationRepository.getInstance(getActivity()).getLines());
		for (int i = 0; i < stations.size(); i++) {
			Line st = stations.get(i);
			st.setDistance(0);
		}
	}

	private void sortAndBindStations() {
		// Before the first location this is StationComparator(0); showResults runs after sorted is
		// set, so it always gets StationComparator(1).
		Collections.sort(stations, sorted ? new StationComparator(1) : new StationComparator(0));
		stationsAdapter = new StationListAdapter2(getActivity(), stations);
		stationsList.setAdapter(stationsAdapter);
	}

	/**
	 * Routes item clicks, the home button and search expansion to this activity from now on.
	 */
	public void setStationActivity(StationActivity activity) {
		stationActivity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the plain list (no arguments) reacts, and only until a first non-null location has
		// been handled.
		if (getArguments() == null && !sorted) {
			if (location != null) {
				lastLocation = location;
				// The task gets a copy of this list, which is sorted below, but shares its Line
				// objects; sorted is set right after, so later location updates start no second task.
				distanceTask = new DistanceTask().execute(new StationDistanceParams(new ArrayList<Line>(stations), lastLocation));
				// Applies the StationComparator(0) order before any distance exists; showResults
				// re-sorts once the task ends.
				onNavigationItemSelected(1,0);
				sorted = true;
			} else {
				// A null location resets all distances to 0 and asks for location settings only when
				// location is switched off.
				onNavigationItemSelected(1,0);
				if (getArguments() == null && !LocationHelper.isLocationEnabled(getActivity())) {
					LocationHelper.requestLocationSettings(getActivity(), getActivity());
				}
				for (int i = 0; i < stations.size(); i++) {
					Line st = stations.get(i);
					st.setDistance(0);
				}
				// Shows the full list, replacing any search results on screen.
				stationsAdapter.setStations(stations);
			}
		}
	}

	@Override
	public void onLocationReady() {
		// Each call makes a new LocationLoader and overwrites the field, so onDestroyView stops
		// only the newest.
		startLocationUpdates();
	}

	/**
	 * Carries the list copy and the location from onLocationChanged into DistanceTask.
	 */
	public class StationDistanceParams {
		ArrayList<Line> stations;
		Location location;

		public StationDistanceParams(ArrayList<Line> stations, Location location) {
			this.stations = stations;
			this.location = location;
		}
	}

	private class DistanceTask extends AsyncTask<StationDistanceParams, Void, Void>{
		@Override
		protected Void doInBackground(StationDistanceParams... params) {
			// Only the first params entry is read.
			calculateDistances(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread; AsyncTask skips it once cancel has been called, so
			// showResults does not follow onDestroy.
			showResults();
		}

		private void calculateDistances(StationDistanceParams params){
            double lat = 0;
            double lon = 0;
            double slat = 0;
            double slon = 0;
            double  distLat = 0;
            double distLon = 0;
            double  distHigh = 0;
            double  distWidth = 0;
            double dist = 0;
			// Reads the same location on each pass; each station's distance becomes its approximate
			// distance in km, for example 0.01 degrees in both axes gives about 1.40 km.
			for (int i = 0; i < params.stations.size(); i++){
				Line st = params.stations.get(i);
                lat = params.location.getLatitude();
                lon = params.location.getLongitude();
                // Coordinates are parsed as decimal-degree text from getLatitude and getLongitude;
                // parseDouble throws on non-numeric text or null.
                slat = Double.parseDouble(st.getLatitude());
                slon = Double.parseDouble(st.getLongitude());
                // approximate planar distance in miles per degree of latitude and longitude
                distLat = (lat - slat) * 69.1;
                distLon = (lon - slon) * 53.0;
                distHigh = Math.pow(distLat, 2);
                distWidth = Math.pow(distLon, 2);
                dist = Math.sqrt(distHigh + distWidth);
				// in km
                dist = dist * 1.609;
                // Writes through the shared Line, so the fragment's own stations list gets the
                // distance as a float.
                params.stations.get(i).setDistance((float) dist);
			}
		}

	}

	/**
	 * After distances are known, builds a new click listener and adapter over stations sorted with
	 * StationComparator(1), then enables list navigation with spinnerAdapter and hides the title.
	 */
	private void showResults() {
		((BaseActivity)getActivity()).hideProgress();
		if (getActivity() != null) {
            setupStationsList();
            sortAndBindStations();
            stationsAdapter.setStations(stations);
			if (getActivity() != null) {
				((BaseActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				((BaseActivity)getActivity()).getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, StationListFragment.this);
				((BaseActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// cancel(true) may interrupt the worker, but calculateDistances never checks isCancelled.
		if (distanceTask != null){
			distanceTask.cancel(true);
		}
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
		// Null when no location updates were ever started.
		if (locationLoader != null){
			locationLoader.stopLocationUpdates();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 sorts with StationComparator(1) and position 1 with StationComparator(0),
		// then the adapter gets the full list.
		switch (itemPosition) {
			case 0:
				Collections.sort(stations, new StationComparator(1));
				break;
			case 1:
				Collections.sort(stations, new StationComparator(0));
				break;
			// Any other index leaves order and adapter unchanged; every path returns false.
			default: return false;
		}

		stationsAdapter.setStations(stations);

		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Acts only on request code 1201 with both of the first two results granted; updates then
		// start, or the settings request is shown when location is off.
		if (requestCode == 1201 &&
				grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
				grantResults[1] == PackageManager.PERMISSION_GRANTED){
			if (LocationHelper.isLocationEnabled(getActivity())){
				startLocationUpdates();
			} else {
				LocationHelper.requestLocationSettings(getActivity(), getActivity());
			}
		}
	}
}
