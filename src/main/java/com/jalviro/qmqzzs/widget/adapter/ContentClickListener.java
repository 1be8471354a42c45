/*
 * Opens the picture viewer for an image message, using its original and thumbnail URLs.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Image;
import com.alnevio.online.domain.Message;

class ContentClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final boolean self;
    final Message item;
    final String originUrl, smallUrl;
    
    ContentClickListener(ChatListAdapter adapter, boolean self, Message item, String originUrl, String smallUrl) {
        this.adapter = adapter;
        this.self = self;
        this.item = item;
        this.originUrl = originUrl;
        this.smallUrl = smallUrl;
    }

    @Override
    public void onClick(View v) {
        // Others' images open only in status 1, while own images open in any status. This matches
        // the status-0 placeholder in bindContent.
        if (!self && item.getStatus() != 1) {
            return;
        }
        UiHelper.openPicture(adapter.mActivity, new Image(originUrl, smallUrl));
    }
}
