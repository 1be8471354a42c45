/*
 * Click handler for the current user's own name and head image in a chat row. It opens that user's
 * profile page through the adapter's activity.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.UiHelper;

class AvatarClickListener implements View.OnClickListener
{
    final ChatListAdapter adapter;
    final long userId;
    
    AvatarClickListener(ChatListAdapter adapter, long userId)
    {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v)
    {
        UiHelper.openUserProfile(adapter.mActivity, userId);
    }
}
