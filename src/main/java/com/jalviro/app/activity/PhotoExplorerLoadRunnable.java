/*
 * Scans the device's external image store for JPEG, PNG and GIF images, newest taken first. It
 * fills PhotoExplorerActivity's image list and a per-directory list, then posts
 * PhotoExplorerLoadedRunnable to show them. Each row adds one image item. The first row from a
 * directory, which is its newest image, also adds a FileItem whose url is that image and whose
 * progress holds the directory's filtered file count. seenPaths stops a directory from being added
 * twice.
 */
package com.jalviro.app.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.jalviro.qmqzzs.model.FileItem;
import com.jalviro.app.utils.TimeUtils;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.File;

final class PhotoExplorerLoadRunnable implements Runnable {
    final PhotoExplorerActivity activity;

    PhotoExplorerLoadRunnable(PhotoExplorerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Cursor cursor = null;
        try {
            cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/gif"}, "datetaken DESC");
            LogUtil.i("Photos",cursor.getCount()+"");
            String firstPath = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                long addTime = cursor.getLong(cursor.getColumnIndex("datetaken"));
                String addTimeStr = TimeUtils.formatRelativeTime(System.currentTimeMillis(), addTime);
                LogUtil.i("Photos",path+" addTime:"+addTimeStr+" time:"+addTime);
                this.activity.imageItems.add(this.activity.createImageItem(path, addTime));
                if (firstPath == null) {
                    firstPath = path;
                }
                File parentFile = new File(path).getParentFile();
                if (parentFile != null) {
                    String dirPath = parentFile.getAbsolutePath();
                    if (!this.activity.seenPaths.contains(dirPath)) {
                        this.activity.seenPaths.add(dirPath);
                        FileItem fileItem = new FileItem();
                        fileItem.setPath(dirPath);
                        fileItem.setUrl(path);
                        // For example, directories with 12 and 30 matching files add 42 to
                        // photoCount, and raise pageIndex to 30 with currentDir on the second when
                        // pageIndex started lower.
                        int picSize = parentFile.list(this.activity.imageFilter).length;
                        this.activity.photoCount += picSize;
                        fileItem.setProgress(picSize);
                        this.activity.dirList.add(fileItem);
                        if (picSize > this.activity.pageIndex) {
                            this.activity.pageIndex = picSize;
                            this.activity.currentDir = parentFile;
                        }
                    }
                }
            }
            // Reached only after a full scan; an exception skips this line and is logged, and the
            // items collected so far are kept.
            this.activity.seenPaths = null;
        } catch (Exception e) {
            LogUtil.i("PhotoExplorerActivity",e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Posted after the finally block, so the list is shown even when the query or the scan
        // failed.
        this.activity.postSafely(new PhotoExplorerLoadedRunnable(this));
    }
}
