/*
 * Backs a tabbed pager with a list of Route entries, where each route gives the fragment class to
 * create, its arguments and the tab title.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalviro.qmqzzs.model.Route;

import java.util.ArrayList;

public class TabPagerAdapter extends BaseFragmentPagerAdapter {

    private ArrayList fragments;
    private Context context;

    public TabPagerAdapter(FragmentManager fm, Context context, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public Fragment getFragment(int position) {
        Route route = (Route) fragments.get(position);
        // Fragment.instantiate creates a fresh fragment on each call from the class name and the
        // route's argument bundle.
        return Fragment.instantiate(this.context, route.getTargetClass().getName(), route.getArgs());
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // The route's tag serves as the page title.
        CharSequence seq = ((Route) fragments.get(position)).getTag();
        return seq;
    }

}
