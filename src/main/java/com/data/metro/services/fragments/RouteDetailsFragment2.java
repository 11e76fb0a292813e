/*
 * Shows the route held in AppData.currentRoute: a header with fare, travel time, stop count and
 * number of line changes, above a list of the route's legs. onActivityCreated checks that a route
 * exists, binds the header, then builds the leg adapter; tapping a leg opens StationInfoActivity
 * for that leg's line. Without a route, the app goes to SplashActivity and the host activity
 * finishes.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.R;
import com.data.metro.services.SplashActivity;
import com.data.metro.services.StationInfoActivity;

import unnamed.AppData;
import unnamed.Analytics;
import unnamed.ScreenHitBuilder;
import unnamed.StationListAdapter;
import unnamed.Tracker;

public class RouteDetailsFragment2 extends BaseFragment
                                    implements AdapterView.OnItemClickListener {
    private ViewGroup rootView;
    private ListView routeList;
    private Tracker tracker;
    private StationListAdapter routeAdapter;

    /**
     * Expects AppData.currentRoute to be non-null, which onActivityCreated checks before calling.
     */
    private void bindHeader(){
        View headerView = rootView.findViewById(R.id.header_card);

        routeList = (ListView) rootView.findViewById(R.id.route_list);
        // On the first call routeAdapter is still null; onActivityCreated sets the real adapter
        // right after this method returns.
        routeList.setAdapter(routeAdapter);

        final TextView routeFare = (TextView) headerView.findViewById(R.id.route_fare);
        final TextView routeTime = (TextView) headerView.findViewById(R.id.route_time);
        final TextView routeStops = (TextView) headerView.findViewById(R.id.route_stops);
        final TextView routeSwitches = (TextView) headerView.findViewById(R.id.route_switches);
        final View switchesLayout = headerView.findViewById(R.id.switches_layout);
        final TextView textSwitches = (TextView) headerView.findViewById(R.id.text_switches);

        // A fare of N/A, in any case, is shown as it is; any other fare gets the rupee sign in
        // front, so 30 is shown with the sign before it.
        routeFare.setText(AppData.currentRoute.getFare().equalsIgnoreCase("N/A") ?
                AppData.currentRoute.getFare() : "\u20B9" + AppData.currentRoute.getFare()); //Fare
        routeTime.setText(AppData.currentRoute.getTime());
        routeStops.setText(AppData.currentRoute.getStopCount());

        // Zero changes hides the switches row; a count of 1 sets the singular label, and other
        // counts keep the layout's own label text.
        if(AppData.currentRoute.getChanges() != 0){
            switchesLayout.setVisibility(View.VISIBLE);
            // Concatenating with an empty string passes text, since setText with an int would be
            // read as a resource id.
            routeSwitches.setText("" + AppData.currentRoute.getChanges());
            if(AppData.currentRoute.getChanges() == 1) textSwitches.setText("Switch");
        }else{
            switchesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // With no route there is nothing to show, so SplashActivity is started, the host activity
        // is finished, and return skips all binding.
        if(AppData.currentRoute == null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            return;
        }
        bindHeader();
        // Adapter positions follow getLegs() order, which onItemClick relies on to look up the
        // tapped leg.
        routeAdapter = new StationListAdapter(getActivity().getApplicationContext(), AppData.currentRoute.getLegs());
        routeList.setAdapter(routeAdapter);
        routeList.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = Analytics.getTracker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView =
            (ViewGroup) inflater.inflate(
                R.layout.fragment_route_details, null, false);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The route or activity can be gone by the time the click arrives, so the tap is dropped
        // then.
        if(AppData.currentRoute == null || getActivity() == null) return;

        Intent intent = new Intent(getActivity(), StationInfoActivity.class);
        Bundle extras = new Bundle();
        // The tapped leg's line id goes in the id extra, with returnHome set to false.
        extras.putString("id", AppData.currentRoute.getLegs().get(position).getLine().getLineId());
        extras.putBoolean("returnHome", false);
        intent.putExtras(extras);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing StationInfoActivity forward, clearing those
        // above it, rather than stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(ScreenHitBuilder.create().build());
    }
}
