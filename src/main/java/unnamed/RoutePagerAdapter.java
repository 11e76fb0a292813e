/*
 * Pages through a list of Route objects, giving each page a new LineInfoFragment. The only thing
 * it passes in is the page index, in a Bundle under the key position. Page titles come from the
 * last leg of each route, looked up by line id in the StationRepository singleton.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.data.metro.services.fragments.LineInfoFragment;

import java.util.ArrayList;

public class RoutePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    Context context;
    ArrayList<Route> routes;

    public RoutePagerAdapter(android.support.v4.app.FragmentManager fm, Context activity, ArrayList<Route> routes) {
        super(fm);
        context = activity;
        this.routes = routes;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // this usually runs once per page.
        LineInfoFragment fragment = new LineInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Title is the name of the route's last station
    @Override
    public CharSequence getPageTitle(int position) {
        Route r = routes.get(position);
        // A route with no legs makes this index -1, and the get call then throws.
        String endStation = r.getLegs().get(r.getLegs().size() - 1).getLine().getLineId();
        return StationRepository.getInstance(context).getLine(endStation).getName();
    }
}
