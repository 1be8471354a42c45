/*
 * Toggles a user's uid in UserListAdapter.selectedIds on click, then redraws the list so rows show
 * the new selection.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.UserInfo;

class SelectToggleListener implements View.OnClickListener {
    final UserListAdapter adapter;
    final UserInfo photo;

    SelectToggleListener(UserListAdapter adapter, UserInfo photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        // Long.valueOf passes an object, so the matching uid value is removed rather than an
        // element picked by index.
        if (adapter.selectedIds.contains(photo.getUid()))
            adapter.selectedIds.remove(Long.valueOf(photo.getUid()));
        else
            adapter.selectedIds.add(Long.valueOf(photo.getUid()));

        adapter.notifyDataSetChanged();
    }
}
