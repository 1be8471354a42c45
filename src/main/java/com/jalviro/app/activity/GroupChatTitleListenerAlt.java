/*
 * Once the group info is loaded, runs the adapter's default handling and then sets the chat
 * screen's title to the group name.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.qmqzzs.model.Group;

class GroupChatTitleListenerAlt extends GroupInfoLoader.GroupInfoListenerAdapter {

    GroupChatTitleListenerAlt(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupLoaded(Group group) {
        super.onGroupLoaded(group);
        // The title follows the name of whichever group was loaded last, so a later load
        // overwrites an earlier title.
        activity.setTitle(group.getName());
    }

    final GroupChatActivity activity;
}
