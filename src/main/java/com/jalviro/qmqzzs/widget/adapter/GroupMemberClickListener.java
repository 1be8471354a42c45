/*
 * Opens a group member's profile from an avatar click, using the activity held by
 * GroupMemberAdapter. Tag and uid are compared as strings, since the tag holds the uid as a boxed
 * long.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UiHelper;

class GroupMemberClickListener implements View.OnClickListener {
	final GroupMemberAdapter adapter;
	final GroupMemberAdapter.ViewHolder holder;
	final UserInfo member;

	GroupMemberClickListener(GroupMemberAdapter adapter, GroupMemberAdapter.ViewHolder holder, UserInfo member) {
		this.adapter = adapter;
		this.holder = holder;
		this.member = member;
	}

	@Override
	public void onClick(View v) {
		// 头像可能已被复用，只在标签仍对应该成员时打开
		if (holder.avatar.getTag().toString().equals(member.getUid() + "")) {
			UiHelper.openUserProfile(adapter.activity, member.getUid());
		}
	}
}
