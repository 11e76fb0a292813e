/*
 * Provides three fixed tabs for the route details screen: route details at position 0, route map
 * at 1 and station map at 2, each newly created by getItem. Tab titles are read by position from
 * the navigation_tabs_title array through the RouteDetailsActivity's resources.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.data.metro.services.R;
import com.data.metro.services.RouteDetailsActivity;
import com.data.metro.services.fragments.RouteDetailsFragment2;
import com.data.metro.services.fragments.RouteMapFragment2;
import com.data.metro.services.fragments.StationMapFragment;

public class RouteTabsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public RouteTabsPagerAdapter(android.support.v4.app.FragmentManager fm, RouteDetailsActivity routeDetailsActivity) {
        super(fm);
        activity = routeDetailsActivity;
    }

    RouteDetailsActivity activity;

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and the length of navigation_tabs_title. Positions beyond 2
        // would get a null fragment.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // Each line replaces the result only when its position matches, so position 2 passes
        // through the first two lines unchanged and ends with a StationMapFragment.
        Fragment fragment = position == 0 ? new RouteDetailsFragment2() : null;
        fragment = position == 1 ? new RouteMapFragment2() : fragment;
        fragment = position == 2 ? new StationMapFragment() : fragment;
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getResources().getStringArray(R.array.navigation_tabs_title)[position];
    }
}
