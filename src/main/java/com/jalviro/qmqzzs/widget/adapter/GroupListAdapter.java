/*
 * Lists the current user's groups with a head image and a name, and puts a caption above the row
 * of each marker group. The row whose id matches createdGroup gets the create caption,
 * managedGroup's row gets manage, and joinedGroup's row gets join. Matching compares ids only, so
 * a marker can be any Group carrying the right id, and a null marker is skipped.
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
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupListAdapter 为加载当前用户的群组列表提供数据
 */
public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private List<Group> groups = new ArrayList<Group>();
	private LayoutInflater inflater;
	/**
	 * Marker groups whose ids decide which rows get a caption; any of them may be null.
	 */
	private Group createdGroup;
	private Group managedGroup;
	private Group joinedGroup;

	public GroupListAdapter(Context context, List<Group> objects, Group createdGroup, Group managedGroup, Group joinedGroup) {
		super();
		this.context = context;
		this.groups = objects;
		this.inflater = LayoutInflater.from(context);
		this.createdGroup = createdGroup;
		this.managedGroup = managedGroup;
		this.joinedGroup = joinedGroup;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemViewHolder holder;
		if (null == convertView) {
			holder = new GroupItemViewHolder();
			convertView = inflater.inflate(R.layout.item_group, null);
			convertView.setTag(holder);

			holder.nicknameText = (TextView) convertView.findViewById(R.id.txt_group_nickname);
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.img_item_group_head);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_group_title);
		}
		else
		{
			holder = (GroupItemViewHolder) convertView.getTag();
		}

		Group group = groups.get(position);
		// The checks run in the order create, manage, join, so a row matching several markers
		// shows only the first caption. The else branch hides the caption so a recycled row does
		// not keep an old one.
		if (createdGroup != null && group.getGroupId() == createdGroup.getGroupId()) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(R.string.create);
		} else if (managedGroup != null && group.getGroupId() == managedGroup.getGroupId()) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(R.string.manage);
		} else if (joinedGroup != null && group.getGroupId() == joinedGroup.getGroupId()) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(R.string.join);
		} else {
			holder.titleText.setVisibility(View.GONE);
		}

		ArrayList<Image> images = group.getHeadImages();
		// Uses the first head image's small url, or an empty string when the group has no head
		// images.
		String url = (images == null || images.isEmpty()) ? "" : images.get(0).getSmallUrl();
		ImageLoadHelper.displayHead(url, holder.headImage);
		holder.nicknameText.setText(group.getName());
		return convertView;
	}

	class GroupItemViewHolder {
		TextView nicknameText;
		ImageView headImage;
		TextView titleText;
	}
}
