/*
 * Completes the "admin removed" line once the operator user is loaded. If the view's tag still
 * matches that uid, the stored pattern is formatted with the nickname and the group name, and both
 * become links: the nickname opens the profile and the group name opens group details. The group
 * name is copied from the adapter at construction, since the adapter's shared field can change
 * before the user arrives.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.widget.TextView;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;

class NoticeOperatorCallback extends UserCache.UserInfoCallbackAdapter{

    final NoticeBindCallback parent;
    final TextView view;
    final String format;
    final String groupName;

    NoticeOperatorCallback(NoticeBindCallback parent, TextView view, String operaTipText) {
        this.parent = parent;
        this.view = view;
        this.format = operaTipText;
        this.groupName = parent.adapter.userName;
    }

    @Override
    public void onUserLoaded(UserInfo user) {
        if (UiHelper.isTagEqual(view, user.getUid())) {
            String userName = user.getNickName();
            String text = String.format(format, userName, groupName);
            view.setText(FaceTextHelper.setTwoClickableSpans(parent.adapter.activity, view,
                    text, userName, parent.adapter.createAvatarTask(user.getUid()), groupName,
                    parent.adapter.createOpenGroupTask(parent.message.getGroupId())));
        }
    }

    @Override
    public void onUserUpdated(UserInfo user) {
        onUserLoaded(user);
    }
}
