package com.data.metro.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.data.metro.services.fragments.AboutFragment;
import com.data.metro.services.fragments.BackPressListener;
import com.data.metro.services.fragments.BaseFragment;
import com.data.metro.services.fragments.PlacesFragment;
import com.data.metro.services.fragments.RouteDetailsFragment;
import com.data.metro.services.fragments.RouteMapFragment;
import com.data.metro.services.fragments.SearchByAddressFragment;
import com.data.metro.services.fragments.SearchRouteFragment;
import com.data.metro.services.fragments.StationListFragment;

import unnamed.LocationLoader;
import unnamed.NavDrawerAdapter;

/**
 * The main screen: a drawer whose items (R.array.navigation_items, in NavDrawerAdapter's order)
 * each show one screen in the content frame. Route search is shown at start.
 */
public class MenuActivity extends BaseActivity {

	/**
	 * Told when the location-settings prompt comes back with location switched on.
	 */
	public static interface NavigationCallback {
		void onLocationReady();
	}

	private static NavigationCallback navigationCallback;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private BackPressListener backPressListener;

	/**
	 * Only the last screen to register is told; the callback is kept for the whole process.
	 */
	public static void setNavigationCallback(NavigationCallback callback) {
		navigationCallback = callback;
	}

	/**
	 * LocationHelper starts its settings prompt from the host activity, so the answer arrives in
	 * the activity, not in the screen that asked.
	 */
	static void notifyLocationReady(int requestCode, int resultCode) {
		if (requestCode == LocationLoader.REQUEST_LOCATION_SETTINGS && resultCode == RESULT_OK && navigationCallback != null)
			navigationCallback.onLocationReady();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(new NavDrawerAdapter(this, getResources().getStringArray(R.array.navigation_items)));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// Home opens the drawer, except over a screen opened on the back stack (the station
		// picker), whose own Up handling goes back.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
		drawerLayout.addDrawerListener(drawerToggle);
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				drawerToggle.setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0);
			}
		});
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null)
			selectItem(0);
	}

	private void selectItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new SearchRouteFragment();
			break;
		case 1:
			fragment = new RouteMapFragment();
			break;
		case 2:
			fragment = new StationListFragment();
			break;
		case 3:
			fragment = new PlacesFragment();
			break;
		case 4:
			fragment = new SearchByAddressFragment();
			break;
		case 5:
			fragment = new RouteDetailsFragment();
			break;
		case 6:
			fragment = new AboutFragment();
			break;
		default:
			return;
		}

		// The station and place lists switch the action bar to list navigation; each screen
		// starts from the plain bar with its drawer title.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getResources().getStringArray(R.array.navigation_items)[position]);

		// Only the route map sets a listener, and it is made anew each time.
		backPressListener = null;
		showFragment(fragment);
		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);
	}

	public void showFragment(BaseFragment fragment) {
		replaceFragment(fragment, fragment.getClass().getName());
	}

	public void replaceFragment(Fragment fragment, String tag) {
		replaceFragment(fragment, tag, false);
	}

	/**
	 * Without the back stack, the fragment becomes the new root: screens opened on the back stack
	 * are dropped first, so going back from a picked station does not bring the picker back.
	 */
	public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (addToBackStack)
			transaction.addToBackStack(tag);
		else
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		transaction.replace(R.id.content_frame, fragment, tag).commit();
	}

	public void onSearchExpanded() {
		drawerLayout.closeDrawer(drawerList);
	}

	public void setBackPressListener(BackPressListener listener) {
		backPressListener = listener;
	}

	/**
	 * Back closes an open drawer first; on the route map with a route shown it clears the route;
	 * otherwise it goes back as usual.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(drawerList))
			drawerLayout.closeDrawer(drawerList);
		else if (backPressListener != null && RouteMapFragment.routeSelected)
			backPressListener.onBackPressed();
		else
			super.onBackPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of requests the screens started themselves go on to them.
		super.onActivityResult(requestCode, resultCode, data);
		notifyLocationReady(requestCode, resultCode);
	}
}
