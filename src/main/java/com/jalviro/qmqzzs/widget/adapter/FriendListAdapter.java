/*
 * Binds a list of friend user ids to rows of a friend list, using the view holder pattern so each
 * recycled row keeps its looked-up child views in its tag. For each row, the id and the row's
 * views go to a UserInfoBinder, and UiHelper.loadAndNotify fills those views in for that user. The
 * adapter itself holds only ids, never user data.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

	private BaseActivity activity = null;

	/**
	 * Raw list whose elements must be Long, because getFriendId casts each one; any other element
	 * type throws ClassCastException when its row is bound.
	 */
	private List friendIds = null;

	public FriendListAdapter(BaseActivity activity, List friendIds) {
		super();
		this.activity = activity;
		this.friendIds = friendIds;
	}

	public Long getFriendId(int position) {
		return (Long) (friendIds.get(position));
	}

	@Override
	public int getCount() {
		return friendIds.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriendId(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendItemViewHolder holder = null;
		if (null == convertView) {
			holder = new FriendItemViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_friend_item, null);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.layout_friend_item_nickName);
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.layout_friend_item_head);
			// The catalog header in the shared item layout is hidden once, at inflation, and
			// recycled rows keep it hidden.
			convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
			holder.signText = (TextView) convertView.findViewById(R.id.layout_friend_item_sign);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.layout_friend_item_sex);
			holder.voiceSignImage = (ImageView) convertView.findViewById(R.id.layout_friend_item_voice_sign);
			holder.parseUserText = (TextView) convertView.findViewById(R.id.txt_parse_user_server);
			holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_tag_parse);
			convertView.setTag(holder);
		} else {
			holder = (FriendItemViewHolder) convertView.getTag();
		}
		long userId = getFriendId(position);
		// Hidden on every bind, so this adapter never shows the server label view.
		holder.parseUserText.setVisibility(View.GONE);
		// The user id is passed both for the profile views and for the tag layout, so one binder
		// fills the whole row.
		UserInfoBinder binder = UserInfoBinder.create(holder.nicknameText, holder.headImage, holder.signText, holder.sexImage, holder.voiceSignImage, userId).withTagsLayout(holder.tagLayout, userId);
		UiHelper.loadAndNotify(activity, binder, userId);
		return convertView;
	}

	class FriendItemViewHolder {
		TextView nicknameText;
		CircleImageView headImage;
		TextView signText;
		ImageView sexImage;
		ImageView voiceSignImage;
		TextView parseUserText;
		LinearLayout tagLayout;
	}
}
