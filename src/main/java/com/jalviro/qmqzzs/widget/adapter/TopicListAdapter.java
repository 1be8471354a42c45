/*
 * Feeds a list of topics, one row each with a title built from the subject and the topic's first
 * image. The list passed to the constructor is kept, not copied, so setTopics and the caller share
 * and change the same list. Rows reuse recycled views through a TopicViewHolder stored as each
 * view's tag, and images load through a static set of display options shared by all rows.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalviro.app.R;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.TopicInfo2;
import com.jalviro.qmqzzs.widget.ReBgHeightImageView;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
   private Context context;
   private List list;
   private LayoutInflater inflater;

   public TopicListAdapter(Context context, List list) {
      this.context = context;
      this.list = list;
      this.inflater = LayoutInflater.from(context);
   }

   public TopicInfo2 getTopic(int position) {
      return (TopicInfo2) list.get(position);
   }

   /**
    * removeExists true replaces the content; false appends after the topics already held.
    */
   public void setTopics(ArrayList topics, boolean removeExists) {
      if (removeExists) {
         list.clear();
      }
      list.addAll(topics);
      notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      return list.size();
   }

   @Override
   public Object getItem(int position) {
      return getTopic(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int index, View view, ViewGroup parent) {
      TopicViewHolder holder;
      if (view == null) {
         holder = new TopicViewHolder();
         view = inflater.inflate(R.layout.item_topic_layout, null);
         view.setTag(holder);
         holder.image = (ReBgHeightImageView) view.findViewById(R.id.item_topic_imageView);
         holder.titleText = (TextView) view.findViewById(R.id.item_topic_textView);
      } else {
         holder = (TopicViewHolder) view.getTag();
      }
      // Alpha 100 of 255 makes the title background translucent over the image.
      Drawable drawable = holder.titleText.getBackground();
      drawable.setAlpha(100);
      TopicInfo2 topic = (TopicInfo2) list.get(index);
      if (topic != null) {
         // The title is the subject placed into the topic_item_label_text format string, then
         // passed through applyFacesLinkify with false.
         String title = String
               .format(context.getString(R.string.topic_item_label_text), topic.getSubject());
         holder.titleText.setText(FaceTextHelper.applyFacesLinkify(holder.titleText, title, false));
         if (topic.getImages().size() > 0) {
            Image image = (Image) topic.getImages().get(0);
            // The URL is kept as the image view's tag, marking which picture this row asked for.
            holder.image.setTag(image.getSmallUrl());
            ImageLoadHelper.displayImage( image.getSmallUrl(), holder.image, displayOptions);
         } else {
            // Without an image, a load still running for this recycled view is cancelled and the
            // picture cleared, so the previous row's image cannot appear here.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
         }
      }
      return view;
   }
   /**
    * Shared by every row: loading and failure placeholders, memory and disk caching, EXACTLY
    * scaling, and RGB_565, which stores 2 bytes per pixel instead of the 4 of ARGB_8888.
    */
   private static DisplayImageOptions displayOptions = 
         new DisplayImageOptions.Builder()
         .showImageOnLoading(R.drawable.image_loading_h)
         .showImageOnFail(R.drawable.image_load_failed_h)
         .showImageForEmptyUri(R.drawable.image_load_failed_h).considerExifParams(true)
         .cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
         .considerExifParams(true)
         .bitmapConfig(Bitmap.Config.RGB_565).build();

   /**
    * Child views of one topic row, created on first inflation and found again through the view's
    * tag.
    */
   class TopicViewHolder {
      private ReBgHeightImageView image;
      private TextView titleText;
   }
}
