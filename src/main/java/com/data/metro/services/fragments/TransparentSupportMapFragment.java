package com.data.metro.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose view gets an extra full-size transparent layer on top.
 */
public class TransparentSupportMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);// let
																				// the
																				// fragment's
																				// view
																				// be
																				// created
		FrameLayout mFrameLayout = new FrameLayout(getActivity());// create a new layout
		// The cast assumes the map's root view is a ViewGroup. addView appends, so the layer is
		// the last child and draws above the map.
		mFrameLayout.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));// let the background be transparent
		((ViewGroup) v).addView(mFrameLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));// insert the new layout in
														// the upper of the map
														// layout space
		return v;
	}
}
