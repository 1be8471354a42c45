package com.actionbarsherlock.app;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;

/**
 * Stand-in for ActionBarSherlock's SherlockFragment: menu item clicks reach the fragment under the
 * library's MenuItem type.
 */
public class SherlockFragment extends Fragment {

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return getActivity() instanceof SherlockFragmentActivity
                && onOptionsItemSelected(((SherlockFragmentActivity) getActivity()).toItem(item));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
