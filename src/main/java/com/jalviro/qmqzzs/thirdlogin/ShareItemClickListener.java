/*
 * Handles a tap in the share dialog's list by closing the dialog first, even when no listener is
 * set. When a listener is set, the tapped item's provider is handed to it with the item's type
 * copied onto it, along with the list position.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.view.View;
import android.widget.AdapterView;

import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialog dialog;
    final ShareDialog.OnShareItemClickListener listener;

    ShareItemClickListener(ShareDialog dialog, ShareDialog.OnShareItemClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        if (listener != null) {
            final ShareItem item = dialog.adapter.getItemAt(position);
            final BaseThird third = item.getThird();
            // One BaseThird backs several items, so the picked item's type is copied onto it here;
            // ThirdTencent and ThirdWeiChat switch on that type in share.
            third.setType(item.getType());
            listener.onItemClick2(third, position);
        }
    }
}
