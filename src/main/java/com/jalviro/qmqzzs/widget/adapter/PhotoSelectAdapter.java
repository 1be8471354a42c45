/*
 * Shows a grid of local photo thumbnails with a select toggle on each, keeping chosen paths in the
 * static PhotoExplorerActivity.selectedPaths. Photos live in a static list sorted by
 * PhotoSortComparator, so every instance reads the same list. Tapping the toggle adds or removes a
 * photo's small URL within the maxCount limit and refuses ones already in selectedList. Tapping
 * the image opens PhotoExplorerPictureActivity at that index with request code 102.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.activity.PhotoExplorerActivity;
import com.jalviro.app.activity.PhotoExplorerPictureActivity;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.callback.ClickCallback;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.widget.ReHeightImageView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhotoSelectAdapter extends BaseAdapter {
    /**
     * Static, so the list outlives this adapter and is shared by every instance and by any code
     * reading PhotoSelectAdapter.photos.
     */
    public static ArrayList photos = new ArrayList();
    Context context;
    /**
     * Paths chosen earlier; they cannot be picked again and are handed on to the preview screen.
     */
    ArrayList selectedList;
    ClickCallback selectionListener;
    int maxCount;

    /**
     * context has to be an Activity, because the image click casts it to start the preview screen
     * for a result.
     */
    public PhotoSelectAdapter(Context context, List photos, ClickCallback selectionListener,
                              int maxCount, ArrayList selectedList) {
        this.context = context;
        this.selectionListener = selectionListener;
        this.maxCount = maxCount;
        this.selectedList = selectedList;
        setPhotos(photos, false);
    }

    /**
     * 获取指定位置的particular photo
     */
    public Image getPhoto(int position) {
        return photos != null ? (Image) photos.get(position) : null;
    }

    public void setSelectedList(ArrayList selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Replace the underlying <code>photos</code> with the provided ones, sorted
     * by id in descending order. Empty or null input is ignored.
     * <p/>If <code>clean</code> is true, a <code>dataSetChanged</code> signal is sent.
     */
    public void setPhotos(List p, boolean clean) {
        // A null or empty list leaves the current photos in place, so the grid keeps showing the
        // previous set.
        if (p == null || p.isEmpty()) return;
        if (photos == null) {
            photos = new ArrayList();
        } else {
            photos.clear();
        }
        photos.addAll(p);
        // Sorted by id text in descending order through a Chinese-locale collator.
        Collator collator = Collator.getInstance(Locale.CHINESE);
        Collections.sort(photos, new PhotoSortComparator(this, collator));

        // The constructor passes false, since no views have been requested yet.
        if (clean) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PhotoViewHolder holder;
        // A row is inflated only when no recycled view is offered; its black background is set
        // once at that point.
        if (view == null) {
            holder = new PhotoViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_select, null);
            holder.image = (ReHeightImageView) view.findViewById(R.id.photo_select_item_image);
            holder.selectButton = (ImageButton) view.findViewById(R.id.photo_select_item_select);
            view.setTag(holder);
            view.setBackgroundResource(R.color.black_color);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }

        final Image photo = getPhoto(position);
        if (photo != null) {
            ImageLoadHelper.displayLoading("file://" + photo.getSmallUrl(), holder.image);
            holder.selectButton.setTag(photo.getSmallUrl());
            holder.image.setColorFilter(null);
            final PhotoViewHolder finalHolder = holder;
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PhotoExplorerActivity.selectedPaths.contains(photo.getSmallUrl())) {
                        PhotoExplorerActivity.selectedPaths.remove(photo.getSmallUrl());
                        finalHolder.selectButton.setImageResource(R.drawable.picture_unselected);
                        finalHolder.image.setColorFilter(null);
                    } else {
                        // Removal is always allowed; adding is refused when the photo is in
                        // selectedList or selectedPaths already holds maxCount entries, e.g. with
                        // maxCount 9 and 9 chosen the tenth tap shows out_of_pic_count.
                        if (selectedList != null && selectedList.contains(photo.getSmallUrl())) {
                            Toast.makeText(context, context.getString(R.string.select_pic_repeat_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (PhotoExplorerActivity.selectedPaths.size() >= maxCount) {
                            Toast.makeText(context, context.getString(R.string.out_of_pic_count), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PhotoExplorerActivity.selectedPaths.add(photo.getSmallUrl());
                        finalHolder.selectButton.setImageResource(R.drawable.pictures_selected);
                        // The semi-transparent black filter dims a selected thumbnail; clearing it
                        // restores the image.
                        finalHolder.image.setColorFilter(Color.parseColor("#77000000"));
                    }
                    // Runs after each toggle that changes the selection; the two refused cases
                    // return before reaching it.
                    selectionListener.unregisterListeners();
                }
            });

            // Recycled rows get their selected or unselected look reset from selectedPaths on
            // every bind.
            if (PhotoExplorerActivity.selectedPaths.contains(photo.getSmallUrl())) {
                if (holder.selectButton.getTag().toString().equals(photo.getSmallUrl())) {
                    holder.selectButton.setImageResource(R.drawable.pictures_selected);
                    holder.image.setColorFilter(Color.parseColor("#77000000"));
                } else {
                    holder.selectButton.setImageResource(R.drawable.picture_unselected);
                    holder.image.setColorFilter(null);
                }
            } else {
                holder.selectButton.setImageResource(R.drawable.picture_unselected);
                holder.image.setColorFilter(null);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PhotoExplorerPictureActivity.class);
                    // image_index is the position in the sorted static list.
                    intent.putExtra("image_index", position);
                    intent.putExtra("max_count", maxCount);
                    intent.putExtra("select_list", selectedList);
                    ((Activity) context).startActivityForResult(intent, 102);
                }
            });
        }
        return view;
    }

    class PhotoViewHolder {
        ReHeightImageView image;
        ImageButton selectButton;
    }
}
