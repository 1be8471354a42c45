/*
 * Lists a group's users for a sticky-header list, in the order of getAllUsers. Each row is classed
 * by uid as main user or admin (header id 1) or as plain member (header id 2). The header shows
 * the count for its class. The row shows a role label, or the last login time for members. Name
 * and avatar are bound by uid, and a tap on the avatar opens the user's profile.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.GroupMembers;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.widget.CircleImageView;

public class GroupMemberAdapter extends BaseAdapter implements
		com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter {

	/**
	 * Package-private because GroupMemberClickListener opens profiles through it.
	 */
	BaseActivity activity;

	private GroupMembers group;

	private LayoutInflater inflater;

	public GroupMemberAdapter(BaseActivity activity, GroupMembers group) {
		this.activity = activity;
		this.group = group;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Admins plus one when a main user exists, and 0 without a group; for example, 3 admins and a
	 * main user give 4.
	 */
	private int countMainAndAdmins() {
		int sum = 0;
		if (group != null) {
			if (group.getMainUser() == null) {
				sum = group.getAdmins().size();
			} else {
				sum = group.getAdmins().size() + 1;
			}
		}
		return sum;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView catalog = null;
		TextView time = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_search_item_header,
					null);
			catalog = (TextView) convertView.findViewById(R.id.catalog);
			time = (TextView) convertView.findViewById(R.id.catalog_time);
		} else {
			catalog = (TextView) convertView.findViewById(R.id.catalog);
			time = (TextView) convertView.findViewById(R.id.catalog_time);
		}

		// A missing member, or a uid of 0 or less, returns the header as inflated or recycled,
		// with no text set.
		long uid = 0;
		if (getMember(position) != null) {
			uid = getMember(position).getUid();
		}

		if (group == null || uid <= 0) {
			return convertView;
		}

		int totals = 0;
		// These checks match getHeaderId, so the header text fits the id that groups it. Main and
		// admin headers hide the time view, while the member header shows it.
		if (group.isMainUserId(uid) || group.isAdminId(uid)) {
			totals = countMainAndAdmins();
			catalog.setText(String.format(
					activity.getString(R.string.group_main_and_admin_user_number),
					totals));
			time.setVisibility(View.GONE);
		} else if (group.isMemberId(uid)) {
			totals = null == group ? 0 : group.getMembers().size();
			catalog.setText(String.format(
					activity.getString(R.string.group_member_user_number),
					totals));
			time.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public UserInfo getMember(int position) {
		// Null when there is no group; otherwise position must lie within getAllUsers.
		return null != group ? (UserInfo) group.getAllUsers().get(position)
				: null;
	}

	@Override
	public long getHeaderId(int position) {
		long uid = 0;

		if (getMember(position) != null) {
			uid = getMember(position).getUid();
		}

		// Header ids group consecutive rows: 0 for no group or no valid uid, 1 for main user or
		// admins, 2 for members. A uid in none of these classes also gets 0.
		long flag = 0;

		if (group == null || uid <= 0) {
			return flag;
		}

		if (group.isMainUserId(uid) || group.isAdminId(uid)) {
			flag = 1;
		} else if (group.isMemberId(uid)) {
			flag = 2;
		}

		return flag;
	}

	@Override
	public int getCount() {
		return group != null ? group.getAllUsers().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_group_member_list_item, null);
			convertView.setTag(viewHolder);
			viewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.group_member_item_img_head);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.group_member_item_txt_nickName);
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.group_member_item_txt_type);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserInfo member = getMember(position);
		if (null != member) {
			// Roles are checked by user object here, while headers check by uid; main user takes
			// precedence over admin.
			if (group.isMainUser(member)) {
				viewHolder.typeView.setTextColor(activity.getResources()
						.getColor(R.color.orange_color));
				viewHolder.typeView.setText(activity.getResources().getString(
						R.string.group_main));
			} else if (group.isAdmin(member)) {
				viewHolder.typeView.setTextColor(activity.getResources()
						.getColor(R.color.color_eight));
				viewHolder.typeView.setText(activity.getResources().getString(
						R.string.group_admin));
			} else {
				viewHolder.typeView.setTextColor(activity.getResources()
						.getColor(R.color.color_nine));
				viewHolder.typeView.setText(member.getShowLastLoginTime());
			}

			// Name and avatar are filled for this uid through the activity's subscription, with
			// both flags false.
			UiHelper.subscribeWithFlag(activity, UserInfoBinder.create(
					viewHolder.nickName, viewHolder.avatar, member.getUid()),
					member.getUid(), false, false);
			// The uid tag lets GroupMemberClickListener confirm at click time that the avatar
			// still shows this member.
			viewHolder.avatar.setTag(member.getUid());
			viewHolder.avatar.setOnClickListener(new GroupMemberClickListener(this, viewHolder, member));

		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView avatar;
		private TextView nickName;
		private TextView typeView;
	}
}
