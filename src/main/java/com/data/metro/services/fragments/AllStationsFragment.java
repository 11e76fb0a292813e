/*
 * Shows the repository's stations in a searchable list and, on a tap, hands the station to a
 * StationActivity, opens the route fragment, or starts the station info screen. onActivityCreated
 * loads a copy of the lines with distances reset to 0, sorts it with StationComparator(0) and
 * binds a fresh StationListAdapter2. The search box, the action bar spinner and onResume then
 * re-filter or re-sort that same stations list through the adapter. When the first non-null
 * location arrives, DistanceTask computes every station's distance off the main thread.
 * showResults then rebinds the list and turns on the spinner, and the sorted flag keeps this to at
 * most once per fragment.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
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
 * Acts as MenuActivity's navigation callback and as a LocationLoader listener, and becomes the
 * action bar's list-navigation listener once showResults attaches the spinner.
 */
public class AllStationsFragment extends BaseFragment implements ActionBar.OnNavigationListener, MenuActivity.NavigationCallback, LocationLoader.LocationListener {

	private ViewGroup rootView;
	/**
	 * Working list the adapter shows; sorted in place by sortAndBindStations and
	 * onNavigationItemSelected, and its Line objects receive the distances DistanceTask writes.
	 */
	private ArrayList<Line> stations;
	private StationListAdapter2 stationsAdapter;
	private ListView stationsList;

	private LocationLoader locationLoader;
	private Location lastLocation;

	/**
	 * Kept only so onDestroy can cancel it; stays null until a non-null location starts the task.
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
	 * Route screen opened by item clicks and the home button when this fragment has arguments; it
	 * receives this fragment's own argument bundle.
	 */
	SearchRouteFragment stationDetailFragment;
	private StationActivity stationActivity;
	/**
	 * Becomes true when the first non-null location starts DistanceTask; from then on
	 * onLocationChanged ignores every update.
	 */
	private boolean sorted;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stations, null, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MenuActivity.setNavigationCallback(this);
		stationDetailFragment = new SearchRouteFragment();
		((BaseActivity) getActivity()).showProgress();
		setupActionBar();
		setHasOptionsMenu(true);
		// The list view must be found before sortAndBindStations sets its adapter, and
		// loadStations must fill stations before it is sorted.
		setupStationsList();

		loadStations();
		sortAndBindStations();
	}

	private void setupStationsList() {
		stationsList = (ListView) rootView.findViewById(R.id.stations_list);
		stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Three routes for a tap: a StationActivity gets a new bundle with the name, a
				// fragment with arguments opens the route screen, and otherwise the info activity
				// starts.
				if (stationActivity != null) {
					Bundle arguments = new Bundle();
					// The adapter item is read, as the list shown may be the search results or,
					// after a resume, the full list again.
					arguments.putString("StationName", ((Line) stationsAdapter.getItem(position)).getName());
					stationActivity.onStationSelected(arguments);
				} else {
					// The name is written into this fragment's own argument bundle, which the
					// route fragment then shares, so both see the same StationName.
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
						// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
						// StationInfoActivity in the task instead of stacking another one.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = Analytics.getTracker(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).hideProgress();
		// Builds a new adapter over the full sorted list, so any search results on screen are
		// replaced on every resume; the order picked in the spinner, if shown, is kept.
		sortAndBindStations();
		// An index other than 0 or 1 falls into onNavigationItemSelected's default case and keeps
		// the StationComparator(0) order just applied.
		onNavigationItemSelected(((BaseActivity) getActivity()).getSupportActionBar().getSelectedNavigationIndex(), 0);
		// Records the class's simple name under the "&cd" key before the screen hit is sent.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(ScreenHitBuilder.create().build());
	}

	private void setupActionBar() {
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.all_stations));
		((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Positions 0 and 1 of this array map to the two sorts in onNavigationItemSelected; the
		// adapter reaches the action bar only in showResults.
		spinnerAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.stations_spinner_item, android.R.id.text1, getResources().getStringArray(R.array.all_Stations_spinner));
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_layout);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// Inflate the menu, this adds items to the action bar if it is present.
		inflater.inflate(R.menu.attraction, menu);
		final MenuItem addMenuItem = menu.findItem(R.id.action_add_loc);
		// Hidden here, and hidden again on every search collapse.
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
				// menu.getItem(1) is taken by position, not by id; it is hidden while search is
				// open and shown again on collapse. Returning true lets the expand or collapse
				// proceed.
				menu.getItem(1).setVisible(true);
				addMenuItem.setVisible(false);
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				menu.getItem(1).setVisible(false);
				// The cast assumes the host is a MenuActivity whenever no StationActivity is set.
				if (stationActivity == null) {
					((MenuActivity) getActivity()).onSearchExpanded();
				}
				return true;
			}
		});

		final TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
		searchText.setHintTextColor(getActivity().getResources().getColor(R.color.transparent_white));
		searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, 0, 0);
		searchText.setHint(getString(R.string.abc_searchview_description_search));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves a submitted query to the SearchView's default handling;
				// filtering already happens per keystroke.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Matching is a case-insensitive substring test in Locale.US, so "CEN" matches any
				// name containing "cen", and matches keep the current stations order.
				filteredStations = new ArrayList<Line>();
				if (stations != null) {
					for (int i = 0; i < stations.size(); i++) {
						Line st = stations.get(i);
						if (st.getName().toLowerCase(Locale.US).contains(newText.toLowerCase(Locale.US)))
							filteredStations.add(st);
					}
					// An empty query has matched every name, since every string contains "".
					if (newText.equalsIgnoreCase("")) {
						// Cleared, as the full list is shown.
						filteredStations.clear();
						stationsAdapter.setStations(stations);
					} else {
						stationsAdapter.setStations(filteredStations);
					}
				}
				return false;
			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up goes back through StationActivity when one is set, else to the route fragment
			// when arguments exist; with neither, only the superclass handles it.
			case android.R.id.home:
				if (stationActivity != null) {
					stationActivity.onBackPressed();
				} else if (getArguments() != null) {
					((MenuActivity) getActivity()).replaceFragment(stationDetailFragment, SearchRouteFragment.class.getName());
				}
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void startLocationUpdates() {
		locationLoader = new LocationLoader(getActivity(), this);
		// onStart runs first and requestLocationUpdates 500 ms later on this thread's looper; the
		// Runnable reads the locationLoader field when it runs, so it uses the newest loader.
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
		// Results reach the loader only after startLocationUpdates has created it.
		if (locationLoader != null) {
			locationLoader.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadStations() {
		// Copies the repository list so sorting here leaves its order alone; the Line objects are
		// shared, so setDistance also changes the repository's instances. Distance is 0 until a
		// distance is known.
		stations = new ArrayList<Line>(StationRepository.getInstance(getActivity()).getLines());
		for (int i = 0; i < stations.size(); i++) {
			Line st = stations.get(i);
			st.setDistance(0);
		}
	}

	private void sortAndBindStations() {
		// Always StationComparator(0), and a new adapter each call, so any search filter or
		// spinner order on screen is dropped.
		Collections.sort(stations, new StationComparator(0));
		stationsAdapter = new StationListAdapter2(getActivity(), stations);
		stationsList.setAdapter(stationsAdapter);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the plain list (no arguments) reacts, and only until a first non-null location has
		// been handled.
		if (getArguments() == null && !sorted) {
			if (location != null) {
				lastLocation = location;
				// The task receives a copy of this list, which is sorted below, and writes distances
				// into its Line objects; the re-sort with the new distances happens in showResults once
				// the task finishes.
				distanceTask = new DistanceTask().execute(new StationDistanceParams(new ArrayList<Line>(stations), lastLocation));
				// Applies the StationComparator(0) order now, before any distance exists.
				onNavigationItemSelected(1, 0);
				sorted = true;
			} else {
				onNavigationItemSelected(1, 0);
				// A null location resets all distances to 0 and, when location is switched off, asks
				// the user to enable it.
				if (getArguments() == null && !LocationHelper.isLocationEnabled(getActivity())) {
					LocationHelper.requestLocationSettings(getActivity(), getActivity());
				}
				for (int i = 0; i < stations.size(); i++) {
					Line st = stations.get(i);
					st.setDistance(0);
				}
				stationsAdapter.setStations(stations);
			}
		}
	}

	@Override
	public void onLocationReady() {
		// Each call makes a new LocationLoader and overwrites the field, so onDestroyView stops
		// only the latest one.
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

	private class DistanceTask extends AsyncTask<StationDistanceParams, Void, Void> {
		@Override
		protected Void doInBackground(StationDistanceParams... params) {
			// Only the first params entry is read.
			calculateDistances(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread after doInBackground; AsyncTask skips it once cancel has
			// been called, so showResults does not run after onDestroy.
			showResults();
		}

		private void calculateDistances(StationDistanceParams params) {
			double lat = 0;
			double lon = 0;
			double slat = 0;
			double slon = 0;
			double distLat = 0;
			double distLon = 0;
			double distHigh = 0;
			double distWidth = 0;
			double dist = 0;
			// Example: a station 0.02 degrees of latitude away on the same longitude gives 0.02 ×
			// 69.1 = 1.382 miles, times 1.609 ≈ 2.22 km.
			for (int i = 0; i < params.stations.size(); i++) {
				Line st = params.stations.get(i);
				lat = params.location.getLatitude();
				lon = params.location.getLongitude();
				// Station latitude and longitude are read from getLatitude and getLongitude as
				// decimal-degree text; Double.parseDouble throws on non-numeric text or null.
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
				// Writes through the shared Line, so the fragment's stations list sees the
				// distance too; the float cast keeps about seven significant digits.
				params.stations.get(i).setDistance((float) dist);
			}
		}

	}

	/**
	 * Rebinds after distances are known: a fresh click listener and adapter over stations sorted
	 * with StationComparator(0), then list navigation with spinnerAdapter replaces the title.
	 */
	private void showResults() {
		((BaseActivity) getActivity()).hideProgress();
		if (getActivity() != null) {
			setupStationsList();
			sortAndBindStations();
			stationsAdapter.setStations(stations);
			if (getActivity() != null) {
				((BaseActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				((BaseActivity) getActivity()).getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, AllStationsFragment.this);
				((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (distanceTask != null) {
			// cancel(true) may interrupt the worker, but calculateDistances never checks
			// isCancelled, so the loop can still run to its end.
			distanceTask.cancel(true);
		}
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
		if (locationLoader != null){
			locationLoader.stopLocationUpdates();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 sorts with StationComparator(1) and position 1 with StationComparator(0); the
		// adapter then gets the full list, replacing any search results.
		switch (itemPosition) {
			case 0:
				Collections.sort(stations, new StationComparator(1));
				break;
			case 1:
				Collections.sort(stations, new StationComparator(0));
				break;
			// Any other index leaves order and adapter untouched; every path returns false, so the
			// event is never reported as handled.
			default: return false;
		}

		stationsAdapter.setStations(stations);

		return false;
	}
}
