/*
 * Tabbed screen: a ViewPager filled by DetailsPagerAdapter with a sliding tab strip bound to it.
 * onCreateView inflates the root and sets the title, and onActivityCreated then builds the pager
 * and strip. Selecting a page highlights its tab. openStationPicker starts StationActivity from
 * this fragment, so the result arrives here and is passed on to the first nested
 * CabStationFragment.
 */
package com.data.metro.services.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.data.metro.services.BaseActivity;
import com.data.metro.services.R;
import com.data.metro.services.StationActivity;
import com.data.metro.services.SwipeControllViewPager;
import com.data.metro.widgets.PagerSlidingTabStrip;

import unnamed.DetailsPagerAdapter;

public class RouteDetailsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private View rootView;

	private FragmentStatePagerAdapter pagerAdapter;
	private SwipeControllViewPager pager;
	private PagerSlidingTabStrip pagerStrip;
	
	private void setupViews() {
		pager = (SwipeControllViewPager) rootView.findViewById(R.id.pager);
		// The pager gets its adapter here, before the strip is bound to the pager below.
		setupPager();
		pagerStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.pager_strip);
		pagerStrip.setShouldExpand(true);
		pagerStrip.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		pagerStrip.setTextColorResource(R.color.navigation_tabs_text_color);
		pagerStrip.setTabPaddingLeftRight(12);
		pagerStrip.setIndicatorColorResource(R.color.metro_color);
		pagerStrip.setViewPager(pager);
		pagerStrip.setIndicatorHeight(5);
		// This fragment also listens on the pager itself, so page changes reach onPageSelected.
		pagerStrip.setOnPageChangeListener(this);
	}

	private void setupPager() {
		// The child fragment manager makes each page a nested fragment of this one; the adapter
		// also receives this fragment.
		pagerAdapter = new DetailsPagerAdapter(getChildFragmentManager(), getActivity(), this);
		// Keeps up to two pages on each side of the current one alive instead of rebuilding them
		// on swipe.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		pager.setPagingEnabled(true);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the strip's highlighted tab in step with the page shown.
		pagerStrip.highlightTab(position, R.color.metro_color);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void openStationPicker() {
		// Request code 1; the result comes back through onActivityResult below.
		startActivityForResult(new Intent(getActivity(), StationActivity.class), 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child list can be null when no child fragment has been added, so there is nothing to
		// forward to.
		if (getChildFragmentManager() == null
				|| getChildFragmentManager().getFragments() == null) {
			return;
		}
		// Forward the result to the first nested station fragment
		for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
			// Slots can be null after a child is removed; the request code is not checked, so the
			// first CabStationFragment gets every result.
			if (getChildFragmentManager().getFragments().get(i) != null 
					&& getChildFragmentManager().getFragments().get(i) instanceof CabStationFragment) {
				((CabStationFragment) getChildFragmentManager().getFragments().get(i))
						.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search_route, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.activity_route_details,
				null, false);
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(
				getActivity().getResources().getString(R.string.nearby));
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An empty route text is passed, so share_route shares nothing useful from this screen.
		handleMenuItem(item, "");
		return super.onOptionsItemSelected(item);
	}
	
}
