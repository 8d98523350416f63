package oms.mmc.fortunetelling.measuringtools.name_lib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of tab fragments with their titles, in the order they are added. The context is taken
 * for the callers' sake; titles come in as strings already.
 */
public class FmPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FmPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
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
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
