/*
 * Fills a grid with Image thumbnails. Each cell is an ImageView built in code, loaded from the
 * image's small URL through ImageLoadHelper and tagged with its position. The adapter is the click
 * listener of every cell. onClick uses the position tag to find the picture to open, unless a
 * Runnable action was given, which then takes every tap.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.widget.DynamicHeightImageView;
import com.jalviro.qmqzzs.widget.GridImageView;

import java.util.List;

/**
 * Thumbnails of a post or dynamic. A single column shows the picture in its own proportions, more
 * columns show square cells; null entries are empty cells. A tap runs the action, or without one
 * opens the picture.
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private final List<Image> images;
    private final Runnable action;
    private final int columns;

    public ImageGridAdapter(Context context, List<Image> images, Runnable action) {
        // Three columns unless the caller says otherwise.
        this(context, images, action, 3);
    }

    public ImageGridAdapter(Context context, List<Image> images, Runnable action, int columns) {
        this.context = context;
        this.images = images;
        this.action = action;
        this.columns = columns;
    }

    public List<Image> getImages() {
        return images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are built in code, so a recycled view is reused as it is. The column count is
        // fixed at construction, so a recycled cell is always of the right class.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            if (columns == 1) {
                imageView = new GridImageView(context);
                imageView.setAdjustViewBounds(true);
            } else {
                imageView = new DynamicHeightImageView(context);
                ((DynamicHeightImageView) imageView).setHeightRatio(1.0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView.setOnClickListener(this);
        }
        Image image = images.get(position);
        // The tag is reset on every bind so that a recycled cell reports its new position when
        // tapped.
        imageView.setTag(position);
        if (image == null) {
            // INVISIBLE, not GONE, keeps the cell's place in the grid. Clearing the drawable stops
            // an old picture from showing in a recycled cell.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageDrawable(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayLoading(image.getSmallUrl(), imageView);
        }
        return imageView;
    }

    @Override
    public void onClick(View view) {
        if (action != null) {
            action.run();
        } else {
            UiHelper.openPicture(context, images.get((Integer) view.getTag()));
        }
    }
}
