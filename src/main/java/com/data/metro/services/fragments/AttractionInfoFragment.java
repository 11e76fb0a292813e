/*
 * Shows one Attraction's heading, content, nearest station, distance, address and large image from
 * the app's assets. The attraction comes in through the constructor and the instance is retained,
 * so the field survives configuration changes. onCreateView inflates the root, onActivityCreated
 * looks up the views and fills them, and building the options menu sets the action bar title to
 * the attraction's name.
 */
package com.data.metro.services.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.metro.services.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.Attraction;
import unnamed.Analytics;
import unnamed.ScreenHitBuilder;
import unnamed.Tracker;

/**
 * Suppressed because the fragment takes a non-default constructor argument.
 */
@SuppressLint("ValidFragment")
public class AttractionInfoFragment extends BaseFragment {

	private ViewGroup rootView;
	private Tracker tracker;
	ImageView imageView;
	Attraction attraction;
	TextView headingView;
	TextView contentView;
	TextView nearestStationView;
	TextView distanceView;
	TextView addressView;

	/**
	 * For the system, which re-creates a page with this constructor; after a configuration change
	 * the retained instance comes back instead, with its attraction.
	 */
	public AttractionInfoFragment() {
	}

	public AttractionInfoFragment(Attraction attraction) {
		this.attraction = attraction;
		// Keeps this instance, and so the attraction, across configuration changes instead of
		// re-creating it.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageView = (ImageView) rootView.findViewById(R.id.imageLarge);
		headingView = (TextView) rootView.findViewById(R.id.heading);
		contentView = (TextView) rootView.findViewById(R.id.content);
		nearestStationView = (TextView) rootView.findViewById(R.id.nms);
		distanceView = (TextView) rootView.findViewById(R.id.dnms);
		addressView = (TextView) rootView.findViewById(R.id.paddress);
		contentView.setText(attraction.getContent());
		headingView.setText(attraction.getName());
		nearestStationView.setText(attraction.getNearestStation());
		// The unit is appended with no space, so a distance of 3 shows as "3Km".
		distanceView.setText(attraction.getDistance() + "Km");
		addressView.setText(attraction.getAddress());
		ImageLoader.getInstance().displayImage(
				"assets://attractions/" + attraction.getImageName() + "2x.jpg", imageView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = Analytics.getTracker(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Skipped when the fragment was built with the empty constructor and has no attraction.
		if (attraction != null) {
			setActionBarTitle(attraction.getName());
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.item_attraction_info,
				null, false);
		setHasOptionsMenu(true);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume counts as one screen view under this class's simple name.
		tracker.set("&cd", getClass().getSimpleName());
		tracker.send(ScreenHitBuilder.create().build());
	}

}
