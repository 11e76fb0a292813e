/*
 * Lists attractions from AttractionsRepository, narrowed by a category picked in the action bar's
 * list navigation and by a name search, and sorted by straight-line distance once a location fix
 * arrives. onCreateView builds the category adapter and may start location updates;
 * onActivityCreated creates empty lists and starts the load, whose completion fills them, builds
 * the adapter and installs the navigation. originalPlaces holds every loaded record, places the
 * chosen category, searchResults the query's matches within places, and placesAdapter shows one of
 * the last two. A non-null fix, or a finished load once a fix exists, runs DistanceTask to sort
 * and redisplay.
 */
package com.data.metro.services.fragments;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.data.metro.services.AttractionInfoActivity;
import com.data.metro.services.BaseActivity;
import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;
import com.data.metro.services.SuggestLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import unnamed.AttractionAdapter;
import unnamed.AttractionsRepository;
import unnamed.LoadCompleteListener;
import unnamed.CustomerRecord;
import unnamed.LocationHelper;
import unnamed.LocationLoader;
import unnamed.Analytics;
import unnamed.ScreenHitBuilder;
import unnamed.Tracker;

public class PlacesFragment extends BaseFragment implements
        ActionBar.OnNavigationListener, MenuActivity.NavigationCallback, LocationLoader.LocationListener {

    /**
     * Null until the repository load completes, which is why the search listener and DistanceTask
     * check it before use.
     */
    private AttractionAdapter placesAdapter;
    /**
     * places and originalPlaces are separate lists holding the same record objects, so a category
     * filter can clear places without losing records; searchResults is rebuilt from places on each
     * query change.
     */
    private ArrayList<CustomerRecord> places, originalPlaces, searchResults;
    /**
     * Entries come from R.array.category_item, the same array onNavigationItemSelected indexes, so
     * a position maps to the name shown; position 0 stands for every category.
     */
    private ArrayAdapter<String> categoryAdapter;

    /**
     * Last non-null fix from onLocationChanged; while it is null, a finished load shows the list
     * in repository order without starting DistanceTask.
     */
    private Location currentLocation;

    private ViewGroup rootView;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Null until startLocationUpdates first runs, hence the null checks in onActivityResult and
     * onDestroyView.
     */
    private LocationLoader locationLoader;
    /**
     * Set in onCreateOptionsMenu; DistanceTask reads its query text to choose between
     * searchResults and places.
     */
    private SearchView searchView;
    private Tracker tracker;
    private AlertDialog locationDialog;

    /**
     * Holds the latest DistanceTask; onDestroy treats a non-null value as a sign that a task was
     * started and then calls clear() on the repository.
     */
    private AsyncTask<Void, Void, Void> distanceTask;

    /**
     * Returns 0.0 when either argument is null. getLatitude() and getLongitude() are parsed
     * as numbers, so a non-numeric value throws NumberFormatException.
     */
    private double distanceTo(CustomerRecord place, Location currentLocation){
        double distance = 0.0;

        if(currentLocation != null && place != null){
            double currentLat = currentLocation.getLatitude();
            double currentLon = currentLocation.getLongitude();

            double placeLat = Double.parseDouble(place.getLatitude());
            double placeLon = Double.parseDouble(place.getLongitude());

            // Worked example: a latitude difference of 0.01 with equal longitudes gives latitudeMiles =
            // 0.691, miles = 0.691 and a distance of about 1.112.
            double latitudeMiles = (69.1 * (currentLat - placeLat));
            // Longitude uses one fixed factor, so the east-west scale does not change with
            // latitude; a longitude difference of 0.01 with equal latitudes gives 0.53 miles,
            // about 0.853 after the 1.609 step.
            double longitudeMiles = (53 * (currentLon - placeLon));

            // Treats the two offsets as sides of a right triangle on a flat plane and takes the
            // hypotenuse.
            double miles = Math.sqrt((Math.pow(latitudeMiles, 2) + Math.pow(longitudeMiles, 2)));

            // 1.609 is the kilometres-per-mile factor, so the stored distance is in kilometres.
            distance = miles * 1.609;
        }

        return distance;
    }

    /**
     * Stores each place's distance through setDistanceFromUser, then sorts the three lists ascending by it.
     * Runs on the main thread, in DistanceTask's onPostExecute, as the adapter shows these lists,
     * and does nothing if places or originalPlaces is empty.
     */
    private void sortByDistance(Location location){
        if(places == null || places.size() == 0) return;
        if(originalPlaces == null || originalPlaces.size() == 0) return;

        // Distances are set on both lists, though places is a shallow copy of originalPlaces, so
        // each record is written twice with the same value.
        for(int i = 0; i < places.size(); i++){
            places.get(i).setDistanceFromUser(distanceTo(places.get(i), location));
        }
        for(int i = 0; i < originalPlaces.size(); i++){
            originalPlaces.get(i).setDistanceFromUser(distanceTo(originalPlaces.get(i), location));
        }
        Collections.sort(places, new DistanceComparator());
        Collections.sort(originalPlaces, new DistanceComparator());
        // searchResults gets no distance loop of its own: its records were taken from places and
        // so are the same objects, already carrying the new distances.
        Collections.sort(searchResults, new DistanceComparator());
    }

    /**
     * Position 0 takes all places; any other position keeps places whose getCategory() equals the
     * category, ignoring case. For position 0, places becomes a new list, so the caller must hand
     * it to the adapter again, as onNavigationItemSelected does.
     */
    private void filterByCategory(String category, int pos){
        // The adapter is handed the emptied list before refilling; for positions other than 0 this
        // same list object is then refilled in place, keeping originalPlaces' order, which is
        // distance order after a sort.
        places.clear();
        placesAdapter.setAttractions(places);

        if(pos == 0)
            places = new ArrayList<>(originalPlaces);
        else{
            for(int i = 0; i < originalPlaces.size(); i++){
                if(originalPlaces.get(i).getCategory().equalsIgnoreCase(category)){
                    places.add(originalPlaces.get(i));
                }
            }
        }
    }

    /**
     * Each call builds a new LocationLoader with this fragment as listener and keeps only the
     * latest one in locationLoader; it is called from onCreateView, onLocationReady and
     * onRequestPermissionsResult.
     */
    private void startLocationUpdates() {
        locationLoader = new LocationLoader(getActivity(), this);
        locationLoader.onStart();
        // requestLocationUpdates runs 500 ms after onStart, posted on a Handler for this thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                locationLoader.requestLocationUpdates();
            }
        }, 500);
    }

    private void loadPlaces(){
        // Runs for each new view, whose lists start empty; with a location, the loaded list is
        // then sorted by DistanceTask.
        AttractionsRepository.getInstance(getActivity()).startLoad(new LoadCompleteListener() {
            @Override
            public void onComplete() {
                // The listener can fire after the fragment has detached, when getActivity() is null.
                if(getActivity() != null) {
                    // Copied into new lists so that clearing places in filterByCategory cannot
                    // empty the repository's own list or originalPlaces.
                    places = new ArrayList<>(AttractionsRepository.getInstance(getActivity()).getAttractions());
                    originalPlaces = new ArrayList<>(places);
                    placesAdapter = new AttractionAdapter(getActivity(), places);
                    // List navigation is installed only after the lists and adapter exist, because
                    // onNavigationItemSelected uses placesAdapter and originalPlaces without null
                    // checks.
                    listView.setAdapter(placesAdapter);

                    ((BaseActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                    ((BaseActivity) getActivity()).getSupportActionBar().setListNavigationCallbacks(categoryAdapter, PlacesFragment.this);
                    ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                    progressBar.setVisibility(View.GONE);
                    // A fix that arrived before the load finished found empty lists and sorted
                    // nothing, so the sort is rerun here; without a fix, the next
                    // onLocationChanged sorts.
                    if (currentLocation != null) {
                        distanceTask = new DistanceTask().execute();
                    }
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            currentLocation = location;
            // If the load has not finished yet, sortByDistance returns early on the empty lists
            // and the null adapter is skipped, so nothing is shown until loadPlaces reruns the
            // sort.
            distanceTask = new DistanceTask().execute();
        }

        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
    }

    @Override
    public void onLocationReady() {
        startLocationUpdates();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MenuActivity.setNavigationCallback(this);

        // rootView is the view inflated in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated.
        listView = (ListView) rootView.findViewById(R.id.list_places);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        // Empty lists, not null ones, let search and sort run safely before the load completes.
        originalPlaces = new ArrayList<CustomerRecord>();
        places = new ArrayList<CustomerRecord>();
        searchResults = new ArrayList<CustomerRecord>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AttractionInfoActivity.class);
                Bundle bundle = new Bundle();
                // Reads the clicked row from the adapter rather than from places, so the position
                // matches whichever list is on screen, search results or category.
                bundle.putString("place_name", ((CustomerRecord)placesAdapter.getItem(position)).getId());
                // The adapter's ids go along with the chosen id under place_array, and the chosen
                // id under place_name.
                bundle.putStringArrayList("place_array", placesAdapter.getAttractionIds());
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_CLEAR_TOP makes an AttractionInfoActivity already in the task come
                // forward with the activities above it cleared, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        loadPlaces();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the loader only once one exists; before any location start there
        // is nothing to forward to.
        if (locationLoader != null) {
            locationLoader.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not run, and the search view would never be
        // set up.
        setHasOptionsMenu(true);
        tracker = Analytics.getTracker(getActivity());
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.attraction, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Any focus change invalidates the options menu, so onCreateOptionsMenu runs again and
        // builds a new SearchView with fresh listeners.
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                getActivity().invalidateOptionsMenu();
            }
        });

        searchView.setQueryHint(getString(R.string.abc_searchview_description_search));
        // The support SearchView's inner views are looked up by their appcompat ids and restyled:
        // plate background, search and close icons, and hint colour and icon.
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.abc_textfield_search_default_mtrl_alpha);

        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_action_search);
        searchIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchIcon.setImageResource(R.drawable.ic_action_search_cross);

        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getActivity().getResources().getColor(R.color.transparent_white));
        searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, 0, 0);
        searchText.setHint(getString(R.string.abc_searchview_description_search));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submit handling to SearchView's default behaviour; results
            // are already updated on each keystroke.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Matches are case-insensitive substrings of names within places, so only the current
            // category is searched; lowercasing with Locale.US keeps the match independent of the
            // device's locale, and a query of fort matches a name such as Old Fort Museum.
            public boolean onQueryTextChange(String filterStr) {
                // A new list is built on each keystroke; a DistanceTask finishing while a query is
                // typed sorts and shows this list.
                searchResults = new ArrayList<CustomerRecord>();
                if (places != null) {
                    for (int i = 0; i < places.size(); i++) {
                        CustomerRecord place = places.get(i);
                        if (place.getName().toLowerCase(Locale.US).contains(filterStr.toLowerCase(Locale.US))) {
                            searchResults.add(place);
                        }
                    }
                }

                if (placesAdapter != null) {
                    // An empty query clears searchResults, and a later DistanceTask shows the whole
                    // category again.
                    if (filterStr.equalsIgnoreCase("") == true) {
                        // Showing places restores the category list as it was before searching.
                        if (searchResults != null) searchResults.clear();
                        placesAdapter.setAttractions(places);
                    } else {
                        placesAdapter.setAttractions(searchResults);
                    }
                }
                return false;
            }

        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The title is hidden, then shown again with the places title, and stays until a finished load
     * switches the bar to list navigation with no title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView =
                (ViewGroup) inflater.inflate(R.layout.fragment_places,
                        container, false);

        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The adapter is built from the application context and only installed in the action bar
        // when the load completes.
        categoryAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.places_spinner_item, android.R.id.text1,
                getResources().getStringArray(R.array.category_item));
        categoryAdapter.setDropDownViewResource(R.layout.spinner_layout);

        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_places));

        // Location updates start only with permission and location services both on; with
        // permission but location off, the settings prompt is shown; with no permission neither
        // runs and the list loads unsorted, and ensureLocationPermission is called a second time
        // for the else-if test.
        if (LocationHelper.ensureLocationPermission(getActivity(), this) && LocationHelper.isLocationEnabled(getActivity())) {
            startLocationUpdates();
        } else if (LocationHelper.ensureLocationPermission(getActivity(), this) && !LocationHelper.isLocationEnabled(getActivity())) {
            // Both arguments are the host activity.
            LocationHelper.requestLocationSettings(getActivity(), getActivity());
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Lists are emptied after the base class has run.
        super.onDestroy();
        if (originalPlaces != null) originalPlaces.clear();
        if (places != null) places.clear();
        if (searchResults != null) searchResults.clear();
        // The repository is cleared only when a DistanceTask was ever started, that is, when a fix
        // arrived during this fragment's life.
        if (distanceTask != null) AttractionsRepository.getInstance(getActivity()).clear();
    }

    @Override
    public void onDestroyView() {
        // Cancels the repository load started in loadPlaces and stops updates on the latest loader
        // when the view is torn down; earlier loaders replaced by startLocationUpdates are not
        // reached here.
        super.onDestroyView();
        AttractionsRepository.getInstance(getActivity()).cancelLoad();
        if (locationLoader != null) locationLoader.stopLocationUpdates();
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        filterByCategory(getResources().getStringArray(R.array.category_item)[position], position);
        // Needed because position 0 makes places a new list the adapter does not hold yet.
        placesAdapter.setAttractions(places);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_add_loc){
            startActivity(new Intent(getActivity(), SuggestLocation.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1201 is handled; both the first and second entries of grantResults
            // must be granted before updates start or the settings prompt is shown.
            case 1201:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (LocationHelper.isLocationEnabled(getActivity())) startLocationUpdates();
                    else LocationHelper.requestLocationSettings(getActivity(), getActivity());
                }
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen name to this class's simple name before sending one screen hit, so each
        // resume logs one view.
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(ScreenHitBuilder.create().build());
    }

    /**
     * Sorts on the main thread once the task has run, then shows the search results while a query
     * is typed, even when nothing matches, else the current category.
     */
    private class DistanceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // No background work is done; the task only defers sortByDistance to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            sortByDistance(currentLocation);
            if (placesAdapter != null) {
                // An empty query shows places, so results from a cleared search are not shown
                // again.
                if (searchView != null && searchView.getQuery().length() > 0) {
                    placesAdapter.setAttractions(searchResults);
                } else {
                    placesAdapter.setAttractions(places);
                }
            }
        }
    }

    /**
     * Orders ascending by getDistanceFromUser(). A null argument or a NaN distance compares as equal.
     */
    private class DistanceComparator implements Comparator<CustomerRecord> {

        public int compareDistance(CustomerRecord place1, CustomerRecord place2) {
            if(place1 == null || place2 == null) return 0;
            double dist1 = place1.getDistanceFromUser();
            double dist2 = place2.getDistanceFromUser();

            // With dist1 = 1.2 and dist2 = 3.4 this returns -1, so place1 sorts first.
            if (dist2 > dist1) {
                return -1;
            } else if (dist2 < dist1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(CustomerRecord place1, CustomerRecord place2) {
            return compareDistance(place1, place2);
        }
    }
}
