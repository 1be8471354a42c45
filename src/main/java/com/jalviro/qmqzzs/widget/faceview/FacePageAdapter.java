/*
 * Fills one grid page of the face panel from a list of CodeUrl entries. Entries with a code or url
 * load their image by url through ImageLoadHelper. The entry with both null, which FaceView
 * appends as the last item of every page, shows the delete button drawable at its own size,
 * centred.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.model.CodeUrl;

import java.util.List;

public class FacePageAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    Context context;

    public FacePageAdapter(Context context, List<CodeUrl> faces) {
        super(context, 0, faces);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Each cell is inflated once and reuses its ViewHolder when recycled.
            convertView = inflater.inflate(R.layout.img_grid_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CodeUrl f = (CodeUrl) getItem(position);


        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.btn_del_selector);

        if (f.getCode() != null || f.getUrl() != null) {

            ImageLoadHelper.displayLoading(f.getUrl(), holder.image);

        } else {
            // Wrap-content size with centre gravity, so the delete icon keeps its own size in the
            // middle of the cell.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            holder.image.setLayoutParams(params);
            holder.image.setImageDrawable(drawable);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView image;
    }

}
