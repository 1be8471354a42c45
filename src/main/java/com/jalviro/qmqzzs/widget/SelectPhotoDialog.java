/*
 * Lets the user take a photo with the camera or pick one from the gallery, optionally cropped, and
 * hands its file path to a PhotoSelectCallback. openCamera and openPicture start activities with
 * request codes 2 and 1, and crop mode sends their output to CropImageActivity with code 3. The
 * host must forward its onActivityResult here, where each code becomes a path for handlePicked.
 * After a successful pick, a delete entry is added at index 2 when allowDelete is set, and the
 * adapter is refreshed.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.CropImageActivity;
import com.jalviro.qmqzzs.utils.log.Logger;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.File;
import java.util.ArrayList;

public class SelectPhotoDialog {
    private Dialog dialog;
    PhotoSelectCallback callback;
    /**
     * Entries shared by the adapter and SelectPhotoClickListener; index 2, when present, is the
     * delete entry.
     */
    ArrayList options = new ArrayList();
    private Logger logger = LoggerFactory.getInstance();
    /**
     * Set by openCamera and read back when code 2 returns, so the same instance must receive the
     * result.
     */
    private String cameraFilePath;

    private String cropFilePath;


    private BaseActivity activity;
    private Fragment fragment;
    private String deleteLabel;

    private ArrayAdapter adapter;
    /**
     * When set, camera and gallery results go through the cropper before reaching the callback.
     */
    private boolean cropMode = false;
    private boolean allowDelete = false;

    public SelectPhotoDialog(BaseActivity activity){
        this.activity = activity;

        // The cast selects the listener overload; null means SelectPhotoClickListener handles
        // taps.
        buildOptions((DialogInterface.OnClickListener) null);
    }

    public SelectPhotoDialog(BaseActivity activity, DialogInterface.OnClickListener listener){
        this.activity = activity;

        buildOptions(listener);
    }

    private void buildOptions(DialogInterface.OnClickListener listener) {
        options.add(activity.getResources().getString(R.string.camera));
        options.add(activity.getResources().getString(R.string.picture));
        // Kept aside rather than added, since delete appears only after a photo has been chosen.
        deleteLabel = activity.getResources().getString(R.string.delete);
        DialogBuilder builder = new DialogBuilder(activity  );
        builder.setCancelable(true);
        builder.dismiss();
        adapter = new ArrayAdapter(activity, R.layout.select_dialog_item_layout, options  );
        if( listener != null ){
            builder.setSingleChoiceAdapter(adapter, 0,listener);
        }else {
            builder.setSingleChoiceAdapter(adapter, 0,new SelectPhotoClickListener(this));
        }

        dialog = builder.getDialog();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Asks for a 1:1 crop capped at 100 by 100. The output file is named after the current time in
     * milliseconds and falls back to AppConfig.Paths.ROOT_DIR when there is no external cache dir.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(activity,
                CropImageActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("aspect_x", 1);
        bundle.putInt("aspect_y", 1);
        bundle.putInt("max_x", 100);
        bundle.putInt("max_y", 100);
        intent.putExtras(bundle);

        cropFilePath = (activity.getExternalCacheDir() == null ? AppConfig.Paths.ROOT_DIR
                : activity.getExternalCacheDir())
                + "/cache_cut_" + System.currentTimeMillis() + ".png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                cropFilePath)));
        intent.setData(uri);

        // When set, a fragment receives the result instead of the activity; either way, code 3
        // must come back to onActivityResult.
        if (fragment == null) {
            activity.startActivityForResult(intent, 3);
        } else {
            fragment.startActivityForResult(intent, 3);
        }
    }

    /**
     * A null path or a missing callback drops the result silently; an empty path shows a failure
     * toast.
     */
    private void handlePicked(String filePath) {
        if (callback != null && filePath != null) {
            if (TextUtils.isEmpty(filePath)) {
                activity.showToast(R.string.select_pic_failed);
            } else {
                callback.onPhotoSelected(filePath);
            }
        }
    }

    public void dismiss(){
        if( dialog != null ){
            dialog.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK is ignored, and the callback hears nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (cropMode) {
                        startCrop(Uri.fromFile(new File(
                                cameraFilePath)));
                    } else {
                        handlePicked(cameraFilePath);

                        // The size check stops repeated picks from adding a second delete entry.
                        if (allowDelete && options.size() < 3) {
                            options.add(2, deleteLabel);
                        }

                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    Uri uri = data.getData();
                    if (cropMode) {
                        startCrop(uri);
                    } else {
                        Cursor cur = null;
                        try {
                            String path = null;
                            String filePath = uri.toString();
                            cur = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                            if (cur != null) {
                                cur.moveToFirst();
                                int colIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                                path = cur.getString(colIndex);
                            } else if(filePath.indexOf("file://") == 0) {
                                path = filePath.substring(7, filePath.length());
                            }

                            // Without a path, nothing is reported and the options stay unchanged.
                            if (path == null) {
                                return;
                            }
                            handlePicked(path);

                            if (allowDelete && options.size() < 3) {
                                options.add(2, deleteLabel);
                            }

                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            logger.log("forum_app", "SelectPhotoDialog onActivityResult TAKE_PHOTO",e);
                        } finally {
                            if (cur != null) {
                                cur.close();
                            }
                        }
                    }
                    break;
                case 3:
                    // cropFilePath was set by startCrop before the cropper ran.
                    handlePicked(cropFilePath);

                    if (allowDelete && options.size() < 3) {
                        options.add(2, deleteLabel);
                    }

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public void setCallback(PhotoSelectCallback callback) {
        this.callback = callback;
    }

    public void setCropMode(boolean b) {
        cropMode = b;
    }

    public void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture is written to a file under ROOT_DIR named by the time, and its path is
            // kept for the result.
            cameraFilePath = AppConfig.Paths.ROOT_DIR + "/cache_" + System.currentTimeMillis() + ".png";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));

            if (fragment == null) {
                activity.startActivityForResult(intent, 2);
            } else {
                fragment.startActivityForResult(intent, 2);
            }
        } catch (Exception ex) {
            activity.showToast(R.string.open_camera_failed);
            LoggerFactory.getInstance().log("forum_app", "SelectPhotoDialog camera() err", ex);
        }
    }

    public void openPicture() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            if (fragment == null) {
                activity.startActivityForResult(intent, 1);
            } else {
                fragment.startActivityForResult(intent, 1);
            }
        } catch (Exception ex) {
            activity.showToast(R.string.open_picture_failed);
            LoggerFactory.getInstance().log("forum_app", "SelectPhotoDialog camera() err", ex);
        }
    }

    /**
     * Receives a chosen image path, or notice that the user picked delete.
     */
    public interface PhotoSelectCallback {
        void onPhotoSelected(String path);
        void onPhotoDeleted();
    }

    public void show() {
        this.dialog.show();
    }
}
