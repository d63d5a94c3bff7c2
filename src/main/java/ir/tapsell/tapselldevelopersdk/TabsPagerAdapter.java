/*
 * Serves a fixed list of fragments to a ViewPager, with tab titles taken from string resources;
 * getItemId ties each page to its fragment object rather than its index.
 */
package ir.tapsell.tapselldevelopersdk;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The offer wall's pages: offers, then products, titled for the tab strip.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments;

    public TabsPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        // The list is kept, not copied, so getItem and getCount read it as it stands at each call.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // new fragments after a reload get new ids, so the pager does not reuse the old ones
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only position 0 gets the offers title; every later page, not just the second, gets the
        // products title.
        return context.getString(position == 0 ? R.string.tab_offers : R.string.tab_products);
    }
}
