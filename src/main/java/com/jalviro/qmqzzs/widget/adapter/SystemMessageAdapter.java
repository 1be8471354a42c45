/*
 * Adapter for the system message list. Each row shows a message's icon, title, summary and display
 * time through a recycled view holder. Icons load through the image helper with one shared set of
 * display options. Those options show the system-message drawable while loading, on failure and
 * for an empty URI, and cache images in memory and on disk. setMessages replaces or extends the
 * list, which is held by reference, and then refreshes the view.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.app.utils.ImageLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

    private ArrayList messages;
    /**
     * Static, so every instance shares one options object. RGB_565 uses two bytes per pixel
     * instead of four, and EXACTLY scales the image down to the target view's size.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.system_message)
            .showImageOnFail(R.drawable.system_message)
            .showImageForEmptyUri(R.drawable.system_message)
            .considerExifParams(true)
            .cacheInMemory(true)
            .resetViewBeforeLoading(false)
            .cacheOnDisk(true)
            .imageScaleType(
                    ImageScaleType.EXACTLY)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is kept by reference, so setMessages also changes the caller's list.
     */
    public SystemMessageAdapter(Context context, ArrayList messages) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The position goes straight to the list, so an index outside the list throws.
     */
    public SysMessage getMessage(int position) {
        return (SysMessage) messages.get(position);
    }

    /**
     * The argument must be a different list from the one held here. With isReplace true, the held
     * list is cleared before the copy, so passing the same list would leave it empty.
     */
    public void setMessages(ArrayList messages, boolean isReplace) {
        if (isReplace) {
            this.messages.clear();
        }
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        SystemMessageViewHolder holder;
        // A new row inflates the layout and stores its holder as the view's tag; a recycled row
        // reads the holder back from that tag.
        if (convertView == null) {
            holder = new SystemMessageViewHolder();
            convertView = inflater.inflate(R.layout.layout_sys_msg_list_item,
                    null);
            convertView.setTag(holder);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.system_message_item_img_icon);
            holder.title = (TextView) convertView
                    .findViewById(R.id.system_message_item_txt_title);
            holder.content = (TextView) convertView
                    .findViewById(R.id.system_message_item_txt_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.system_message_item_txt_time);
        } else {
            holder = (SystemMessageViewHolder) convertView.getTag();
        }

        SysMessage item = getMessage(position);
        if (item != null) {
            // Every bound row goes through the shared options, so a missing icon URL shows the
            // system-message drawable.
            ImageLoadHelper.displayImage(item.getIcon(), holder.image, options);
            holder.title.setText(item.getTitle());
            holder.content.setText(item.getSummary());
            holder.time.setText(item.getDisplayTime());
        }
        return convertView;
    }

    /**
     * Holds one row's child views so that binding skips findViewById.
     */
    class SystemMessageViewHolder {
        private ImageView image;
        private TextView title;
        private TextView content;
        private TextView time;
    }
}
