package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

/**
 * Default tap handler for the photo dialog. Row 0 opens the camera, row 1 the gallery picker, and
 * row 2 reports deletion to the optional callback and drops the delete entry. Every choice then
 * closes the dialog.
 */
class SelectPhotoClickListener implements DialogInterface.OnClickListener {
    final SelectPhotoDialog owner;

    SelectPhotoClickListener(SelectPhotoDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                owner.openCamera();
                break;
            case 1:
                owner.openPicture();
                break;
            case 2:
                if ( owner.callback != null) {
                    owner.callback.onPhotoDeleted();
                }
                // Removing index 2 lets a later pick add the delete entry back, since that add
                // needs fewer than three options.
                owner.options.remove(2);
                break;
            default:break;
        }
        dialog.dismiss();
    }
}
