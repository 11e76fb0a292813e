/*
 * Shows the legs of one route from a list, picked by the "position" argument read in onCreate. The
 * list starts empty and its adapter is attached in onActivityCreated. A caller later passes every
 * route to bindRouteInfo, which fills the list and the header. bindRouteInfo reads linesAdapter
 * and getView(), so it must run after onActivityCreated has finished.
 */
package com.data.metro.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

import unnamed.StationListAdapter;
import unnamed.Route;
import unnamed.RouteLeg;

public class LineInfoFragment extends BaseFragment {
	int position;
	private ListView metroLinesList;
	private ArrayList<RouteLeg> lines;
	private StationListAdapter linesAdapter;
	
	private void initViews() {
		metroLinesList = (ListView)findView(R.id.metro_lines_list);
		linesAdapter = new StationListAdapter(getActivity(), lines);
		metroLinesList.setAdapter(linesAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index into the route list that bindRouteInfo reads. getArguments() must have been
		// set before creation, or this line fails.
		position = getArguments().getInt("position");
		lines = new ArrayList<RouteLeg>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lineinfo, null);
	}

	public void bindRouteInfo(ArrayList<Route> allRoutes) {
		// The chosen route's legs replace the empty starting list, and the adapter receives the
		// same list. An index past the end of allRoutes throws here.
		lines = allRoutes.get(position).getLegs();
		linesAdapter.setStations(lines);
		
		View headerView = getView().findViewById(R.id.header);
		
		TextView fare = ((TextView) headerView.findViewById(R.id.route_fare));
		if (fare != null)
			fare.setText(allRoutes.get(position).getFare());
		
		TextView time = (TextView) headerView.findViewById(R.id.route_time);
		if (time != null)
			time.setText(allRoutes.get(position).getTime());
		
		// The switches row is always hidden in this header, whatever route is shown.
		headerView.findViewById(R.id.switches_layout).setVisibility(View.GONE);
		
		TextView stops = ((TextView) headerView.findViewById(R.id.route_stops));
		if (stops != null)
			stops.setText(allRoutes.get(position).getStopCount());
	}
}
