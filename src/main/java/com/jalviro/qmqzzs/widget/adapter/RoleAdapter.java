/*
 * Lists a user's game roles and marks the one passed to the constructor as the main role. Each row
 * shows the head, a game icon looked up by game id in the app config, the nickname, the VIP level,
 * an optional server name, and a copy button that copies the nickname.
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
import com.jalviro.qmqzzs.model.RoleBasicInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.util.ArrayList;

public class RoleAdapter extends BaseAdapter {

	private ArrayList<RoleBasicInfo> roles = new ArrayList<RoleBasicInfo>();

	Context context;

	/**
	 * Holds the role id of the role passed in; getView compares each row's getRoleId with it.
	 */
	private long serverId;

	/**
	 * Holds the service id of the role passed in, compared with each row's getServiceId.
	 */
	private long roleId;

	/**
	 * role must not be null, and the roles list is used as passed, replacing the default empty
	 * list.
	 */
	public RoleAdapter(ArrayList<RoleBasicInfo> roles, Context context,
			RoleBasicInfo role) {
		this.roles = roles;
		this.context = context;
		this.serverId = role.getRoleId();
		this.roleId = role.getServiceId();
	}

	@Override
	public int getCount() {
		return roles.size();
	}

	@Override
	public Object getItem(int position) {
		return roles.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_role_info, null);

			viewHolder.head = (CircleImageView) convertView
					.findViewById(R.id.role_head);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.txt_role_name);
			viewHolder.militaryIcon = (ImageView) convertView.findViewById(R.id.img_military);
			viewHolder.vipLevel = (TextView) convertView.findViewById(R.id.vip_levle);
			viewHolder.serverArea = (TextView) convertView.findViewById(R.id.txt_server_area);
			viewHolder.mainRoleIcon = (ImageView) convertView
					.findViewById(R.id.img_main_role);
			viewHolder.copyButton = (TextView) convertView.findViewById(R.id.itme_btn_copy);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RoleBasicInfo role = roles.get(position);
		ImageLoadHelper.displayHead(role.getHeadUrl(), viewHolder.head);
		String gameId = String.valueOf(role.getGameId());
		String appIcon = AppState.getInstance().loadAppConfig().getGameIconUrl(gameId);
		ImageLoadHelper.displayLoading(appIcon, viewHolder.militaryIcon);
		// The concatenation turns a null nickname into the text "null" rather than throwing.
		viewHolder.nickName.setText("" + role.getNickName());
		// Shown as VIP followed by the level, so level 3 gives "VIP3".
		viewHolder.vipLevel.setText("VIP" + role.getVipLevel());
		String serverName = role.getServerName();
		// The server area shows only for a non-empty name; null or empty hides it.
		if (!"".equals(serverName) && serverName != null) {
			viewHolder.serverArea.setVisibility(View.VISIBLE);
			viewHolder.serverArea.setText(serverName);
		} else {
			viewHolder.serverArea.setVisibility(View.GONE);
		}

		// Only a row matching both ids shows the main-role icon; matching just one of them is not
		// enough.
		if (role.getRoleId() == serverId && role.getServiceId() == roleId) {
			viewHolder.mainRoleIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mainRoleIcon.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row copies its current role.
		viewHolder.copyButton.setOnClickListener(new CopyRoleListener(this, role));
		return convertView;
	}

	class ViewHolder {

		CircleImageView head;

		TextView nickName;

		ImageView militaryIcon;

		TextView vipLevel;

		TextView serverArea;

		ImageView mainRoleIcon;

		TextView copyButton;
	}
}
