/*
 * Pages through a caller-supplied list of fragments in list order, handing back those same
 * instances rather than creating new ones.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, List<Fragment> mFragments) {
        super(fragmentManager);
        fragments = mFragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // A single page fills the width; otherwise the next page peeks in
    @Override
    public float getPageWidth(int position) {
        // For example, a two-page list gives each page 97% of the pager width.
        return fragments.size() == 1 ? 1.0f : 0.97f;
    }
}
