/*
 * Adapter for the hot post list, showing each ThreadInfo's subject and quality tag icons in a
 * recycled row held by a ViewHolder. Each bind installs a new HotPostClickListener on the row, so
 * a recycled row opens the post it currently shows.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.app.utils.UiHelper;

import java.util.ArrayList;

public class HotPostAdapter extends BaseAdapter {

	/**
	 * Raw list cast element by element in getPost, so an element that is not a ThreadInfo throws
	 * when its row is bound.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Package-visible so HotPostClickListener can log its event with it and cast it to Activity; a
	 * context that is not an Activity makes that click throw.
	 */
	Context context;
	
	public HotPostAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public ThreadInfo getPost(int position) {
		return (ThreadInfo)items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPost(position);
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
			convertView = inflater.inflate(R.layout.layout_home_post_hot_list_item, null);
			convertView.setTag(holder);
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.grid_view_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThreadInfo post = getPost(position);
		holder.titleView.setText(post.getSubject());
		ArrayList qls = post.getQualities();
		UiHelper.bindTagIcons(context, holder.iconLayout, qls);
		convertView.setOnClickListener(new HotPostClickListener(this, post));
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout iconLayout;
		TextView titleView;
	}

}
