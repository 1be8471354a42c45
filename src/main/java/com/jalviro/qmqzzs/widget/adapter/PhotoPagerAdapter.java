package com.jalviro.qmqzzs.widget.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.GifAwareLoadingListener;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.photoview.PhotoView;
import com.jalviro.qmqzzs.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;

/**
 * 展示图片
 */
public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Raw list of String entries, either local file paths or URIs; a null list gives zero pages.
     */
    private ArrayList paths;
    private int mode; // 为0时用displayLoadingWithListener加载，否则用displayImageWithListener
    private LayoutInflater inflater;
    BaseActivity activity;
    /**
     * Shared by all instances; RGB_565 stores two bytes per pixel with no alpha, and
     * resetViewBeforeLoading(false) keeps whatever bitmap is already on the view until the new one
     * arrives.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .cacheInMemory(true)
            .resetViewBeforeLoading(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private int selectedPosition;
    String tempPath;
    boolean showSaveButton = false;

    public PhotoPagerAdapter(BaseActivity activity, ArrayList paths, int mode) {
        this.activity = activity;
        this.paths = paths;
        this.mode = mode;
        inflater = LayoutInflater.from(activity);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private PhotoViewAttacher.OnViewTapListener tapListener;

    public void setViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.tapListener = listener;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    /**
     * Removes the same view instantiateItem added, since the page object is that view itself.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated layout as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Bitmap bitmap = null;
        View imageLayout = inflater.inflate(R.layout.layout_picture_item, null);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.photo_view);
        final View saveView = imageLayout.findViewById(R.id.layout_save);
        // Each page's image view gets a distinct tag, e.g. "tag3" for position 3.
        imageView.setTag("tag"+position);
        imageView.setOnViewTapListener(tapListener);
        String path = (String) paths.get(position);
        final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progressbar_circular);
        progressBar.setVisibility(View.VISIBLE);
        if (FileUtils.isFile(path)) {
            path = "file://" + path;
        }
        // Only the selected page with a non-empty tempPath tries the preview; every other page
        // goes straight to the mode-based load below.
        if (selectedPosition == position && !StringUtils.isEmpty((CharSequence) tempPath)) { // 选中位置先显示临时路径的图片
            if (FileUtils.isFile(tempPath)) {
                tempPath = "file://" + tempPath;
            }
            // Only a memory-cache lookup; if nothing is cached, bitmap stays null and the normal
            // mode-based load runs instead.
            bitmap = ImageLoadHelper.getCachedBitmapByUrl(tempPath);

        }
        // One listener serves every load path below; GifAwareLoadingListener supplies the isGif
        // flag used here.
        SimpleImageLoadingListener listener = new GifAwareLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, boolean isGif) {
                super.onLoadingComplete(imageUri, view, loadedImage, isGif);
                progressBar.setVisibility(View.GONE);
                tempPath = null;
                if(imageUri != null) {
                    // GIF playback and saving both work from the disk-cache file, so with no
                    // cached file neither is set up.
                    File cachedFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                    if(cachedFile != null) {
                        if(isGif) {
                            UiHelper.loadGifAsync((ImageView) view, cachedFile);
                        }
                        // The save button appears only after a load has completed and a cache file
                        // was found.
                        if(showSaveButton) {
                            saveView.setVisibility(View.VISIBLE);
                            final ProgressBar bar = (ProgressBar) saveView.findViewById(R.id.progressbar_save_circular);
                            saveView.findViewById(R.id.img_save).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!SystemUtils.isSdCardMounted()) {
                                        activity.showToast(R.string.no_sdcard_toast);
                                        return;
                                    }
                                    // Name is the cache file name plus .gif or .png by the isGif
                                    // flag, e.g. cache file abc becomes abc.png; PICTURES_DIR is
                                    // joined by plain concatenation, so it has to end with a
                                    // separator.
                                    File targetFile = new File(AppConfig.Paths.PICTURES_DIR + cachedFile.getName() + (isGif ? ".gif" : ".png"));
                                    // An existing file of that name asks before overwriting;
                                    // replace starts the copy, while no leaves the file as it is.
                                    if(targetFile.exists()) { // show warning dialog
                                        DialogBuilder dlg = new DialogBuilder(activity);
                                        dlg.setTitle(R.string.save_pic)
                                                .setCancelable(false)
                                                .setMessage(R.string.save_pic_replace_tip)
                                                .setPositiveButton(R.string.replace, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        new SavePicThread(cachedFile.getPath(), targetFile.getPath(), bar, v).start();
                                                    }
                                                })
                                                .setNegativeButton(R.string.no, null)
                                                .show();
                                    } else { // start save thread
                                        // Hides the tapped save icon and shows the spinner;
                                        // SavePicThread restores both when it finishes.
                                        v.setVisibility(View.INVISIBLE);
                                        bar.setVisibility(View.VISIBLE);
                                        new SavePicThread(cachedFile.getPath(), targetFile.getPath(), bar, v).start();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                progressBar.setVisibility(View.GONE);
            }
        };
        // With a preview bitmap already set, the full image loads with displayOptions, whose
        // resetViewBeforeLoading(false) keeps the preview visible meanwhile.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            ImageLoadHelper.displayImage(path, imageView, displayOptions, listener);
        } else {
            if (mode == 0) {
                ImageLoadHelper.displayLoadingWithListener(path, imageView, listener);
            } else {
                ImageLoadHelper.displayImageWithListener(path, imageView, listener);
            }
        }
        // Fills the pager; the returned layout is the key later checked by isViewFromObject and
        // removed by destroyItem.
        container.addView(imageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageLayout;
    }

    /*把图片复制到保存路径，成功后通知媒体库扫描*/
    class SavePicThread extends Thread {
        String path;
        String savePath;
        ProgressBar progressBar;
        View view;

        /**
         * bar and view are the spinner and save icon that run restores after the copy.
         */
        public SavePicThread(String path, String savePath, ProgressBar bar, View view) {
            setName("SavePicThread");
            this.path = path;
            this.savePath = savePath;
            this.progressBar = bar;
            this.view = view;
        }

        /**
         * Asks the media scanner to index the saved file so gallery apps list it; any exception
         * from the request is ignored and does not change the result toast.
         */
        private void scanMedia() {
            try {
                MediaScannerConnection.scanFile(activity, new String[]{savePath}, null, null);
            } catch (Exception ex) {
            }
        }

        @Override
        public void run() {
            // Runs off the UI thread: creates the pictures directory, copies the cached file to
            // savePath, scans only on success, then posts the toast and button restore to the
            // activity.
            FileUtils.createDirs(AppConfig.Paths.PICTURES_DIR);
            final boolean saved = FileUtils.copyFile2(path, savePath);
            if (saved) {
                scanMedia();
            }
            activity.postSafely(new Runnable() {
                @Override
                public void run() {
                    if (saved) {
                        // The success message has savePath formatted into it, so the user sees
                        // where the picture went.
                        Toast.makeText(activity, String.format(activity.getString(R.string.save_pic_succeed), savePath), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.save_pic_failed, Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
            });

        }
    }
}
