/*
 * Supplies rows for a list of AccountItem entries, each showing the item's label and an icon.
 * getView inflates layout_account_list_item once per recycled row and keeps its text and image
 * views in a ViewHolder stored as the view tag. On every bind it sets the label and attaches a
 * fresh PictureDeleteListener carrying this adapter and the row position.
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
import com.jalviro.qmqzzs.database.UserDataDao;
import com.jalviro.qmqzzs.model.AccountItem;
import com.jalviro.qmqzzs.widget.DropdownPopupWindow;

import java.util.ArrayList;

/**
 * 
 * 文件名: AccountAdapter.java  
 * 类名描述：账号列表适配器
 *
 */
public class AccountAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list holding AccountItem objects; getAccountAt casts each element, so anything else
	 * stored here fails at that cast.
	 */
	ArrayList items;
	DropdownPopupWindow listener;
	UserDataDao owner;

	public AccountAdapter(Context context, UserDataDao owner,
			ArrayList items, DropdownPopupWindow listener) {
		this.items = items;
		this.listener = listener;
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
	}

	public AccountItem getAccountAt(int paramInt) {
		return (AccountItem) this.items.get(paramInt);
	}

	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getAccountAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_account_list_item,
					null);
			convertView.setTag(holder);
			holder.label = (TextView) convertView.findViewById(R.id.txt);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountItem item = getAccountAt(position);
		holder.label.setText((CharSequence) item.getLabel());
		// Replaced on every bind because a recycled row view may now show a different position.
		holder.icon.setOnClickListener(new PictureDeleteListener(this, position));
		return convertView;
	}

   class ViewHolder {
      TextView label;
      ImageView icon;
   }
}
