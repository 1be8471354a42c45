/*
 * Once the group info is loaded, runs the adapter's default handling and then sets the chat
 * screen's title to the group name.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.qmqzzs.model.Group;

class GroupChatTitleListener extends GroupInfoLoader.GroupInfoListenerAdapter {

    GroupChatTitleListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupLoaded(Group group) {
        super.onGroupLoaded(group);
        // group must be non-null here, since getName is called on it.
        activity.setTitle(group.getName());
    }

    final GroupChatActivity activity;
}
