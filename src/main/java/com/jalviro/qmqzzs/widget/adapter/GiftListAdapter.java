/*
 * Shows a list of gifts, each row with an icon, a subject, an activation code and a copy button.
 * updateGifts appends to or replaces the backing list and then refreshes the view. getView binds
 * each row and gives its copy button a CopyCodeClickListener, which reads this adapter's
 * package-visible context to reach the clipboard and strings.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Gift;
import com.jalviro.app.utils.ImageLoadHelper;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter {
    /**
     * Package-visible so that CopyCodeClickListener can use it for the clipboard and string
     * lookups.
     */
    Context context;
    /**
     * Raw list of Gift items, holding the caller's own list reference, so updateGifts changes that
     * same list.
     */
    private ArrayList gifts;
    private LayoutInflater inflater;

    public GiftListAdapter(Context context, ArrayList gifts) {
        this.gifts = gifts;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 根据游标位置获取当前礼物
     */
    public Gift getGift(int position) {
        return (Gift) gifts.get(position);
    }

    /**
     * 更新礼品数据
     */
    public void updateGifts(ArrayList goblins, boolean clean) {
        // With clean false, the new gifts are added after the existing ones; with clean true, the
        // list is emptied first, so the new gifts replace it.
        if (clean) {
            gifts.clear();
        }
        gifts.addAll(goblins);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftItemViewHolder holder;
        if (null == convertView) {
            holder = new GiftItemViewHolder();
            convertView = inflater.inflate(R.layout.layout_gift_list_item, null);
            convertView.setTag(holder);

            holder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
            holder.tipText = (TextView) convertView.findViewById(R.id.txt_tip);
            holder.exchangeText = (TextView) convertView.findViewById(R.id.txt_has_exchange);
            // The button text never changes, so it is set once at inflation instead of on every
            // bind.
            holder.exchangeText.setText(context.getString(R.string.copy));
        } else {
            holder = (GiftItemViewHolder) convertView.getTag();
        }

        Gift gift = getGift(position);

        holder.titleText.setText(gift.getSubject());
        // The tip line is hidden on every bind, so this list never shows it.
        holder.tipText.setVisibility(View.GONE);
        String code = gift.getActCode();
        holder.contentText.setText(context.getString(R.string.code_tip) + code);

        // A new listener is made on each bind, so a recycled row copies the code of the gift it
        // shows now, not the code of an earlier gift.
        holder.exchangeText.setOnClickListener(new CopyCodeClickListener(this, code));
        ImageLoadHelper.displayLoading(gift.getIconUrl(), holder.iconImage);
        return convertView;
    }

    class GiftItemViewHolder {
        private ImageView iconImage;
        private TextView titleText;
        private TextView contentText;
        private TextView exchangeText;
        private TextView tipText;
    }
}
