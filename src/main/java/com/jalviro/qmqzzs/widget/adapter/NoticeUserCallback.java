/*
 * Fills a notice row's "from" line once the inviting user is loaded. When the view's tag still
 * equals that uid, the stored pattern is formatted with the nickname, and the name becomes a link
 * to the user's profile through the adapter's avatar task. Updates run the same binding again.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.widget.TextView;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;

class NoticeUserCallback extends UserCache.UserInfoCallbackAdapter {

    final NoticeBindCallback parent;
    final TextView view;
    final String format;

    NoticeUserCallback(NoticeBindCallback parent, TextView view, String tipText) {
        this.parent = parent;
        this.view = view;
        this.format = tipText;
    }

    @Override
    public void onUserLoaded(UserInfo info) {
        if (UiHelper.isTagEqual(view, info.getUid())) {
            String name = info.getNickName();
            String text = String.format(format, name);
            view.setText(FaceTextHelper.setClickableSpan(parent.adapter.activity, view, text, name, parent.adapter.createAvatarTask(info.getUid())));
        }
    }



    @Override
    public void onUserUpdated(UserInfo info) {
        onUserLoaded(info);
    }
}
