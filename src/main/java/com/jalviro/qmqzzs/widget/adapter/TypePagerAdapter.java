/*
 * Pager adapter with one ArmoryFragment page per TypeInfo entry, titled with that type's name.
 * Each getFragment call builds a new fragment whose arguments hold the type id under key_type.
 * When getFragment is called is decided by BaseFragmentPagerAdapter.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalviro.qmqzzs.activity.fragment.ArmoryFragment;
import com.jalviro.qmqzzs.model.TypeInfo;

import java.util.ArrayList;

public class TypePagerAdapter extends BaseFragmentPagerAdapter {

    private Context context;
    private ArrayList types;

    public TypePagerAdapter(FragmentManager fm, Context context,
                            ArrayList types) {
        super(fm);
        this.context = context;
        this.types = types;
    }

    @Override
    public Fragment getFragment(int position) {
        // Fragment.instantiate creates the class by name using its no-argument constructor, so the
        // page's type id reaches it only through the arguments bundle.
        Fragment fragment = Fragment.instantiate(context,
                ArmoryFragment.class.getName());
        Bundle args = new Bundle();
        args.putLong("key_type",
                ((TypeInfo) types.get(position)).getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TypeInfo) types.get(position)).getName();
    }

}
