/*
 * Finds cabs near a metro station the user names. The AutoCompleteTextView suggests entries from
 * StationRepository. Choosing one, a picker result, or pull-to-refresh calls fetchCabsForStation,
 * which accepts only text StationRepository.findStation recognises. When online with a Geocoder,
 * it starts a GeocodeTask on the name plus " Metro Station", and that task's callbacks drive the
 * spinner, status text and shared cab list. StationTextWatcher resets the screen whenever the text
 * becomes empty. The list button asks the RouteDetailsFragment given to setStationListener to open
 * a picker, and a result with request code 1 fills the input in onActivityResult.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

import unnamed.CabListAdapter;
import unnamed.StationRepository;
import unnamed.StopGroup;
import unnamed.Line;
import unnamed.GeocodeTask;

/**
 * Initialize Cab search screen
 * Display nearby cabs from given station
 *
 */
public class CabStationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,GeocodeTask.GeocodeListener{

    /**
     * Holds the most recently started lookup. Each fetch replaces it with a new task.
     */
    GeocodeTask geocodeTask;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by reference with cabAdapter. It is only cleared and refilled, never reassigned after
     * initViews.
     */
    private ArrayList<StopGroup> cabList;
    /**
     * Single status line for every message on this screen. Only a non-empty cab result hides it.
     */
    private TextView noCabsView;
    private CabListAdapter cabAdapter;
    private ListView cabListView;
    private View rootView;


    //Station selection
    private AutoCompleteTextView stationInput;
    private ImageButton stationListButton;
    private ImageView clearStationButton;
    private StationTextWatcher stationTextWatcher;
    /**
     * May stay null, in which case the list button does nothing.
     */
    private RouteDetailsFragment stationListener;
    private ArrayAdapter<Line> stationAdapter;

    /**
     * Check if input string is a metro station name
     * @return true if input string is a valid metro station name
     * false otherwise
     */
    private boolean hasStation(String stationText){
        // Null text gives false without a lookup. Otherwise the result is true only when
        // findStation returns a match, so a partial or misspelt name fails.
        return (stationText != null && StationRepository.getInstance(getActivity()).findStation(stationText) != null);
    }

    /**
     * Set up the views for interaction
     */
    private void initViews(){
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeContainer);
        noCabsView = (TextView)rootView.findViewById(R.id.address_not_found);
        cabListView = (ListView)rootView.findViewById(R.id.cab_list);

        // A refresh reruns the full validation in fetchCabsForStation. With no valid station it
        // just stops the spinner and shows the select-station prompt.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchCabsForStation();
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeResources(R.color.metro_color);

        //Station Selection:
        stationInput = (AutoCompleteTextView)findView(R.id.from_station);
        // The watcher sees every text change, including setText from the picker result and from
        // the clear button.
        stationTextWatcher = new StationTextWatcher();
        stationInput.addTextChangedListener(stationTextWatcher);
        stationListButton = (ImageButton)findView(R.id.btn_from_station_list);
        clearStationButton = (ImageView)findView(R.id.from_station_cancel);

        ArrayList<Line> stations = StationRepository.getInstance(getActivity()).getLines();
        stationAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1,stations);
        stationInput.setAdapter(stationAdapter);
        // Threshold 1 makes suggestions appear after a single typed character.
        stationInput.setThreshold(1);

        cabList = new ArrayList<>();
        cabAdapter = new CabListAdapter(getActivity(),cabList);
        cabListView.setAdapter(cabAdapter);
        stationListButton.setOnClickListener(this);
        clearStationButton.setOnClickListener(this);
        // Choosing a suggestion hides the keyboard and fetches at once. This anonymous listener is
        // the one attached; the fragment's own onItemClick is empty.
        stationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                closeKeyboard(stationInput);
                fetchCabsForStation();
            }
        });
    }

    /**
     * Fetch cabs available at the selected station
     */
    private void fetchCabsForStation(){
        // Text must be non-empty and match a station. Anything else lands in the else branch,
        // which empties the list and shows the select-station prompt.
        if(!stationInput.getText().toString().equals("") && hasStation(stationInput.getText().toString())){
            if(isNetworkConnected()) {
                // Geocode the station by its name
                if (Geocoder.isPresent()) {
                    // The query is the station text plus " Metro Station", so input "X" becomes "X
                    // Metro Station". It passes zero coordinates and true, where
                    // CabLocationFragment passes real coordinates and false.
                    geocodeTask = new GeocodeTask(getActivity(), stationInput.getText().toString() + " Metro Station", 0d, 0d, true);
                    geocodeTask.setListener(this);
                    geocodeTask.execute();
                } else {
                    // Without a Geocoder nothing is fetched and no message changes; only the
                    // spinner stops.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            else{
                swipeRefreshLayout.setRefreshing(false);
                cabList.clear();
                cabAdapter.setCabs(cabList);
                noCabsView.setVisibility(View.VISIBLE);
                noCabsView.setText(getString(R.string.enable_internet_connection));
            }
        }
        else{
            swipeRefreshLayout.setRefreshing(false);
            cabList.clear();
            cabAdapter.setCabs(cabList);
            noCabsView.setVisibility(View.VISIBLE);
            noCabsView.setText(getString(R.string.select_station));
        }
    }

    @Override
    public void onAddressResolved(Address result) {
        if(getActivity() != null && getView() != null) {
            // Only a null result changes the screen. Unlike CabLocationFragment, a resolved
            // address is not displayed here.
            swipeRefreshLayout.setRefreshing(false);
            if(result==null) {
                cabList.clear();
                cabAdapter.setCabs(cabList);
                noCabsView.setVisibility(View.VISIBLE);
                noCabsView.setText(getString(R.string.check_internet_connection));
            }
        }
    }

    public void setStationListener(RouteDetailsFragment listener){
        this.stationListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The select-station prompt shows until a station is chosen.
        noCabsView.setVisibility(View.VISIBLE);
        noCabsView.setText(getString(R.string.select_station));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with non-null data carries the picker's choice under "StationName". Other
        // codes and null data are ignored.
        if (requestCode == 1) {
            if(data != null) {
                Bundle bundle = data.getExtras();
                // setText fires StationTextWatcher, and with threshold 1 it can open suggestions,
                // so the drop-down is dismissed right after.
                stationInput.setText(bundle.getString("StationName"));
                stationInput.dismissDropDown();
                // The list is emptied and the waiting text is set before fetching. If the name
                // then fails hasStation, the fetch replaces that text with the select-station
                // prompt.
                cabList.clear();
                cabAdapter.setCabs(cabList);
                noCabsView.setVisibility(View.VISIBLE);
                noCabsView.setText(getString(R.string.wait_finding_cab_nearby_station) + " " + stationInput.getText().toString() + " metro station.");
                fetchCabsForStation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two station controls are handled; any other id falls through the switch.
        switch (v.getId()){
            case R.id.btn_from_station_list:
                if(stationListener != null) {
                    stationListener.openStationPicker();
                }
                break;
            case R.id.from_station_cancel:
                // Emptying the text lets StationTextWatcher hide this button and reset the list
                // and message.
                stationInput.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here. View lookups and listeners wait for initViews in
        // onActivityCreated.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_cab_station, null, false);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onStarted() {
        // Turns the spinner on. The waiting message with the station name shows only while the
        // list is empty, so a refresh keeps the old cabs visible.
        swipeRefreshLayout.setRefreshing(true);
        if(cabList.size()==0){
            noCabsView.setVisibility(View.VISIBLE);
            noCabsView.setText(getString(R.string.wait_finding_cab_nearby_station)+" "+stationInput.getText().toString()+" metro station.");
        }
    }

    @Override
    public void onCabsLoaded(ArrayList<StopGroup> cabList) {
        if(getActivity() != null && getView() != null) {
            // Results are copied into this.cabList so the adapter's list stays the same object. A
            // null or empty result gives a message naming the current input text.
            if (cabList != null && cabList.size() != 0) {
                noCabsView.setVisibility(View.GONE);
                this.cabList.clear();
                this.cabList.addAll(cabList);
                cabAdapter.setCabs(this.cabList);
            } else {
                this.cabList.clear();
                cabAdapter.setCabs(this.cabList);
                noCabsView.setVisibility(View.VISIBLE);
                noCabsView.setText("No Cab Available At " + stationInput.getText().toString() + " Metro Station");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        // stationInput is null before initViews, so hiding the keyboard is skipped until the views
        // exist.
        if(!isFragmentVisible && stationInput!=null){
            closeKeyboard(stationInput);
        }
        super.setUserVisibleHint(isFragmentVisible);
    }

    public class StationTextWatcher implements TextWatcher{
        @Override
        public void afterTextChanged(Editable arg0) {
            // Only the empty case does real work: it hides the clear button, stops the spinner and
            // resets the list and message. Any other text just shows the clear button and starts
            // no fetch.
            if(stationInput.getText().toString().equals("")){
                clearStationButton.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                cabList.clear();
                cabAdapter.setCabs(cabList);
                noCabsView.setVisibility(View.VISIBLE);
                noCabsView.setText(getString(R.string.select_station));
            }
            else{
                clearStationButton.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                  int arg3) {
        }
    }
}
