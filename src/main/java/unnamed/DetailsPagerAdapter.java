/*
 * Supplies the two pages of a fragment-state pager: a CabLocationFragment at position 0, and at
 * position 1 a CabStationFragment whose station listener is the RouteDetailsFragment passed in.
 * Page titles come from the navigation_title string array at the same index, so that array needs
 * at least two entries.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.data.metro.services.R;
import com.data.metro.services.fragments.CabLocationFragment;
import com.data.metro.services.fragments.CabStationFragment;
import com.data.metro.services.fragments.RouteDetailsFragment;

public class DetailsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private Context mContext;
    private RouteDetailsFragment host;

    public DetailsPagerAdapter(android.support.v4.app.FragmentManager fm, Context context, RouteDetailsFragment activity) {
        super(fm);
        mContext = context;
        host = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields null. getCount keeps the pager within those two.
        Fragment fragment = position == 0 ? new CabLocationFragment() : null;
        if (position == 1) {
            fragment = new CabStationFragment();
            if (fragment instanceof CabStationFragment) {
                ((CabStationFragment) fragment).setStationListener(host);
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getStringArray(R.array.navigation_title)[position];
    }

    @Override
    public int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }
}
