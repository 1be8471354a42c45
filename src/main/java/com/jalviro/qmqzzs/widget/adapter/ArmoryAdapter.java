/*
 * Binds a list of Gun items to armory rows and drives a two-gun comparison whose selection lives
 * in the static ArmoryFragment.detailCache, keyed by wid. getView fills a recycled row through its
 * ViewHolder, shows a level badge, and sets the compare checkbox and remove icon from whether this
 * gun is in the cache and how many guns are. Fresh listeners are attached on every bind because a
 * recycled row changes item: PictureClickListener opens the image, while CompareClickListener and
 * CancelCompareClickListener change the selection and may call notifyDataSetChanged so other rows
 * rebind against the new cache size.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalviro.app.R;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.activity.fragment.ArmoryFragment;
import com.jalviro.qmqzzs.model.Gun;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.CheckBoxExp;

import java.util.ArrayList;

public class ArmoryAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so updateItems changes the caller's list too.
     */
    private ArrayList items;

    Context context;
    private LayoutInflater inflater;

    /**
     * Set true on every bind; CompareClickListener clears it when it launches a comparison and so
     * skips its own notifyDataSetChanged.
     */
    boolean needsRefresh;

	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.gun_default).showImageOnFail(R.drawable.gun_default).showImageForEmptyUri(R.drawable.gun_default)
            .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();;

    public ArmoryAdapter(Context context, ArrayList items){
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Picks a badge by level band (0-3, 4-6, 7-9, otherwise including negatives and 10 up) and a
     * digit: multiples of ten show level/10, other levels of ten or more show last digit plus one,
     * lower levels show themselves. Examples: 5 shows 5 on the 4-6 badge; 10 shows 1, 13 shows 4
     * and 20 shows 2, all on the level10 badge.
     */
    private void bindLevel(Gun item, TextView textView){
        if(item.getLevel() >= 0 && item.getLevel() <= 3){
            textView.setBackgroundResource(R.drawable.armory_level13);
        }else if(item.getLevel() > 3 && item.getLevel() <= 6){
            textView.setBackgroundResource(R.drawable.armory_level46);
        }else if(item.getLevel() > 6 && item.getLevel() <= 9){
            textView.setBackgroundResource(R.drawable.armory_level79);
        }else{
            textView.setBackgroundResource(R.drawable.armory_level10);
        }

        int number = item.getLevel() % 10;
        if(number == 0){
            int level = item.getLevel() / 10;
            textView.setText("" + level);
        }else{
            if(item.getLevel() >= 10){
                int level = number + 1;
                textView.setText("" + level);
            }else{
                textView.setText("" + number);
            }
        }
    }

    /**
     * A gun counts as selected exactly when its wid is a key in the shared cache.
     */
    boolean isInCompare(Gun item){
    	return ArmoryFragment.detailCache.containsKey(item.getWid());
    }

    public Gun getArmoryItem(int position) {
        return (Gun)items.get(position);
    }

    /**
     * With clear true the list is replaced, otherwise itemList is appended without filtering
     * duplicates; either way rows are rebound.
     */
    public void updateItems(ArrayList itemList, boolean clear){
        if(clear){
            items.clear();
        }

        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getArmoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        try{
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_armory, null);
                convertView.setTag(holder);

                holder.image = (ImageView)convertView.findViewById(R.id.img_armory);
                holder.removeIcon = (ImageView)convertView.findViewById(R.id.img_remove_contrast);
                holder.checkBox = (CheckBoxExp) convertView.findViewById(R.id.rdobtn_add_contrast);
                holder.nameText = (TextView)convertView.findViewById(R.id.txt_armory_name);
                holder.levelText = (TextView)convertView.findViewById(R.id.txt_armory_level);
                holder.introText = (TextView)convertView.findViewById(R.id.txt_armoay_introduce);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            final Gun item = getArmoryItem(position);
            holder.nameText.setText(item.getName());
            holder.introText.setText(item.getRemark());

            // Level 0 hides the badge; every other value, negatives included, goes through
            // bindLevel.
            if(item.getLevel() == 0){
                holder.levelText.setVisibility(View.GONE);
            }else{
                holder.levelText.setVisibility(View.VISIBLE);
                bindLevel(item, holder.levelText);
            }

            holder.image.setOnClickListener(new PictureClickListener(this, item));
            
            // 是否加入对比
            if(isInCompare(item)){
            	holder.checkBox.setText(context.getString(R.string.armory_added_constrast));
            	holder.removeIcon.setVisibility(View.VISIBLE);
            	holder.checkBox.setTextColor(Color.rgb(121, 158, 122));
            	holder.checkBox.setChecked(true);
            }else{
            		// Not selected: with a gun already chosen the label uses armory_now_constrast,
            		// with none armory_add_constrast; both reset the icon and checked state a
            		// recycled row may carry from a selected gun.
            		if(ArmoryFragment.detailCache.size() >= 1) {
		            	holder.checkBox.setText(context.getString(R.string.armory_now_constrast));
		            	holder.removeIcon.setVisibility(View.INVISIBLE);
		            	holder.checkBox.setTextColor(context.getResources().getColor(R.color.default_pressed_color));
		            	holder.checkBox.setChecked(false);
	            	} else if (ArmoryFragment.detailCache.size() == 0){
	            		holder.removeIcon.setVisibility(View.INVISIBLE);
	            		holder.checkBox.setText(context.getString(R.string.armory_add_constrast));
		            	holder.checkBox.setTextColor(context.getResources().getColor(R.color.default_pressed_color));
		            	holder.checkBox.setChecked(false);
	            	}
            }
            // Re-armed on every bind so the next compare click refreshes the list unless it starts
            // a comparison.
            needsRefresh = true;
            holder.checkBox.setOnClickListener(new CompareClickListener(this, holder, item));
            holder.removeIcon.setOnClickListener(new CancelCompareClickListener(this, item, holder));
            
            ImageLoadHelper.displayImage(item.getImgUrl(), holder.image, imageOptions);
        }catch (Exception e){
            LoggerFactory.getInstance().error("getViewgetView", "", e);
        }

        return convertView;
    }

    /**
     * Row child views cached in the row tag so recycled rows skip findViewById; the compare
     * listeners update removeIcon and checkBox through it.
     */
    class ViewHolder{
        private ImageView image;
        ImageView removeIcon;
        CheckBoxExp checkBox;
        private TextView nameText;
        private TextView levelText;
        private TextView introText;
    }
}
