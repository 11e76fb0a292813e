/*
 * Shows cabs near the device's position. Once location permission and location services are on, a
 * LocationLoader is started, and its first non-null fix triggers a GeocodeTask whose callbacks set
 * the address text, the spinner, the status line and the cab list. onLocationChanged,
 * onAddressResolved and onCabsLoaded each check getActivity() and getView() before touching views.
 * lastLocation and firstLocationPending link the location callbacks to pull-to-refresh: only the
 * first fix fetches on its own, and later fetches come from refresh, the permission result or
 * onLocationReady. onDestroyView stops the loader's updates.
 */
package com.data.metro.services.fragments;

import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.data.metro.services.MenuActivity;
import com.data.metro.services.R;

import java.util.ArrayList;

import unnamed.CabListAdapter;
import unnamed.StopGroup;
import unnamed.LocationHelper;
import unnamed.LocationLoader;
import unnamed.GeocodeTask;

/**
 * Initialize Cab location screen
 * Display nearby cabs from user's location
 *
 */
public class CabLocationFragment extends BaseFragment implements MenuActivity.NavigationCallback,
        LocationLoader.LocationListener, GeocodeTask.GeocodeListener {
    /**
     * Its spinner is turned on by onStarted and turned off when a fetch ends, fails or cannot
     * start.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list object is shared with cabAdapter. It is cleared and refilled in place rather
     * than replaced, so setCabs always receives the list the adapter was built with.
     */
    private ArrayList<StopGroup> cabList;
    /**
     * One status line serves every message (waiting, no internet, location off, no cabs, address
     * not found). Only a non-empty cab result hides it.
     */
    private TextView addressNotFoundView;
    private TextView locationAddressView;
    private CabListAdapter cabAdapter;
    private ListView cabListView;
    private View rootView;

    /**
     * Holds the most recent non-null fix. It stays null until the loader reports one, and
     * onRefresh and fetchCabsForLocation test for that.
     */
    private Location lastLocation;
    private LocationLoader locationLoader;
    /**
     * Starts true and is set false by the first stored fix. Nothing sets it back, so automatic
     * fetching happens once per fragment instance.
     */
    private boolean firstLocationPending = true;

    /**
     * Set up the views for displays
     */
    private void initViews() {
        // Needs rootView from onCreateView, so it runs from onActivityCreated rather than earlier.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        addressNotFoundView = (TextView) rootView.findViewById(R.id.address_not_found);
        cabListView = (ListView) rootView.findViewById(R.id.cab_list);
        locationAddressView = (TextView) rootView.findViewById(R.id.location_address);

        // The adapter is given this very list, so later clear and addAll calls on cabList are what
        // it displays once setCabs is called.
        cabList = new ArrayList<>();
        cabAdapter = new CabListAdapter(getActivity(), cabList);
        cabListView.setAdapter(cabAdapter);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Skips the refresh when getActivity() is null or the fragment has no view, because
                        // every branch below changes views.
                        if (getActivity() != null && getView() != null) {
                            // With a known fix, a refresh geocodes it again through
                            // fetchCabsForLocation, and the spinner keeps running until a callback
                            // stops it.
                            if (lastLocation != null)
                                fetchCabsForLocation();
                            else {
                                // With no fix yet, a refresh only asks the loader for a new
                                // location and stops the spinner at once. No cab fetch follows,
                                // since onLocationChanged fetches only while firstLocationPending
                                // is still true.
                                if(LocationHelper.isLocationEnabled(getActivity())){
                                    if (locationLoader != null)
                                        locationLoader.refreshLocation();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                else{
                                    swipeRefreshLayout.setRefreshing(false);
                                    addressNotFoundView.setVisibility(View.VISIBLE);
                                    addressNotFoundView.setText(getString(R.string.enable_location_service));
                                }

                            }
                        }
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeResources(R.color.metro_color);
    }

    /**
     * Start listening to location changes
     */
    private void startLocationTracking() {
        // Each call builds and starts a fresh loader in locationLoader. Its update request is
        // posted 500 ms later on a Handler bound to the calling thread's Looper.
        locationLoader = new LocationLoader(getActivity(), this);
        locationLoader.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                locationLoader.requestLocationUpdates();
            }
        }, 500);
    }

    /**
     * Fetch cabs near the given location
     */
    private void fetchCabsForLocation() {

        // There are three outcomes. Offline clears the list and asks for internet. Online without
        // a Geocoder or without a fix only stops the spinner. Otherwise a GeocodeTask starts, and
        // its callbacks finish the work.
        if(isNetworkConnected()) {
            if (Geocoder.isPresent() && lastLocation != null) {
                double latitude = lastLocation.getLatitude();
                double longitude = lastLocation.getLongitude();
                if (getActivity() != null) {
                    // Passes no name, the fix's coordinates and false, whereas CabStationFragment
                    // passes a station name, zero coordinates and true. With getActivity() null
                    // nothing starts and the spinner is left as it is.
                    GeocodeTask task = new GeocodeTask(getActivity(), null, latitude, longitude, false);
                    task.setListener(this);
                    task.execute();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        else{
            swipeRefreshLayout.setRefreshing(false);
            cabList.clear();
            cabAdapter.setCabs(cabList);
            addressNotFoundView.setVisibility(View.VISIBLE);
            addressNotFoundView.setText(getString(R.string.enable_internet_connection));
        }
    }

    @Override
    public void onAddressResolved(Address result) {
        if (getActivity() != null && getView() != null) {
            // The spinner stops first, whatever the result.
            swipeRefreshLayout.setRefreshing(false);
            if (result != null) {
                StringBuilder addressText = new StringBuilder();
                // Address lines are joined with newlines and the country goes last. Lines "A" and
                // "B" (max index 1) with country "C" give "A\nB\nC". With getMaxAddressLineIndex()
                // at -1 the loop is skipped and only the country remains.
                for (int i = 0; i <= result.getMaxAddressLineIndex(); i++) {
                    addressText.append(result.getAddressLine(i));
                    addressText.append("\n");
                }
                addressText.append(result.getCountryName());
                locationAddressView.setText(addressText.toString());
            } else {
                // A null result empties the list, so no stale cabs stay beside the error text.
                cabList.clear();
                cabAdapter.setCabs(cabList);
                addressNotFoundView.setVisibility(View.VISIBLE);
                addressNotFoundView.setText(getString(R.string.check_internet_connection));
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that arrives while detached or without a view is dropped. It is not stored and
        // does not clear firstLocationPending.
        if (getActivity() != null && getView() != null) {
            if (location != null) {
                lastLocation = location;
                // Later fixes only update lastLocation, which the next pull-to-refresh uses.
                if (firstLocationPending) {
                    firstLocationPending = false;
                    fetchCabsForLocation();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                addressNotFoundView.setVisibility(View.VISIBLE);
                addressNotFoundView.setText("Address not found.");
            }
        }
    }

    @Override
    public void onLocationReady() {
        // While lastLocation is still null, this fetch only stops the spinner, or shows the
        // internet message when offline. The first real fetch then comes from onLocationChanged.
        startLocationTracking();
        fetchCabsForLocation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must precede any callback that touches the views it assigns.
        initViews();
        MenuActivity.setNavigationCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_cab_location, null, false);

        // Permission and location settings are checked on every view creation. Tracking starts
        // only when both are in place; when location is off, requestLocationSettings is called
        // instead.
        if (LocationHelper.ensureLocationPermission(getActivity(), this)) {
            if (LocationHelper.isLocationEnabled(getActivity()))
                startLocationTracking();
            else
                LocationHelper.requestLocationSettings(getActivity(), getActivity());
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates from the loader currently held in locationLoader.
        if (locationLoader != null)
            locationLoader.stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location permission request
        if (requestCode == 1201) {
            // Both grantResults[0] and grantResults[1] must be PERMISSION_GRANTED. Then the same
            // location-enabled check as onCreateView runs. The fetch that follows finds no fix
            // yet, so it only stops the spinner or reports no internet.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (LocationHelper.isLocationEnabled(getActivity())) {
                    startLocationTracking();
                    fetchCabsForLocation();
                } else
                    LocationHelper.requestLocationSettings(getActivity(), getActivity());
            } else {
                // A denial only shows a toast. Tracking stays off until onCreateView runs again.
                Toast.makeText(getContext(), getString(R.string.permission_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStarted() {
        // Turns the spinner on. The waiting text appears only when no cabs are listed, so a
        // refresh keeps the current list visible.
        swipeRefreshLayout.setRefreshing(true);
        if (cabList.size() == 0) {
            addressNotFoundView.setVisibility(View.VISIBLE);
            addressNotFoundView.setText(getString(R.string.wait_finding_cab_nearby_location));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCabsLoaded(ArrayList<StopGroup> cabList) {
        // The parameter shadows the field. Results are copied into this.cabList so the adapter
        // keeps the same list object.
        if (getActivity() != null && getView() != null) {
            if (cabList != null && cabList.size() > 0) {
                addressNotFoundView.setVisibility(View.GONE);
                this.cabList.clear();
                this.cabList.addAll(cabList);
                cabAdapter.setCabs(this.cabList);
            } else {
                this.cabList.clear();
                cabAdapter.setCabs(this.cabList);
                addressNotFoundView.setVisibility(View.VISIBLE);
                addressNotFoundView.setText(getString(R.string.no_cab_available));
            }
        }
    }


}
