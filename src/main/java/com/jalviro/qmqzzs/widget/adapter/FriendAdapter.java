/*
 * Lists contact friends under alphabetical catalog headers. Each item is cast to Session, and its
 * token supplies both the section (its first character) and the header text. The uid of the
 * session's user drives an asynchronous bind of name, avatar, signature, gender, voice sign and
 * tags. A header shows only on the first row of each section, which is found by scanning the list
 * from the start.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.Session;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.util.List;

/**
 * 通讯录好友列表
 */
public class FriendAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Raw list held as passed, not copied; every entry is read as a Session.
	 */
	private List friends = null;

	private BaseActivity activity = null;

	private boolean roundHead = true;

	public FriendAdapter(BaseActivity activity, List friends, boolean roundHead) {
		this.activity = activity;
		this.friends = friends;
		this.roundHead = roundHead;
	}

	public int getCount() {
		return this.friends.size();
	}

	public Object getItem(int position) {
		return friends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the index of the first row whose upper-cased token starts with the character code
	 * given as section. It returns -1 for a negative section or when nothing matches, and rows
	 * with an empty token are skipped. For tokens "Bob", "Ben", "Cat", section 66 gives 0 and
	 * section 67 gives 2.
	 */
	public int getPositionForSection(int section) {
		if (section < 0)
			return -1;

		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((Session) friends.get(i)).getToken();

			if (StringUtils.isEmpty(sortStr))
				continue;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		String sortStr = ((Session) friends.get(position)).getToken();
		// The section is the token's raw first character as an int, not upper-cased, and -1 when
		// the token is empty.
		return StringUtils.isEmpty(sortStr) ? -1 : sortStr.charAt(0);
	}

	public Object[] getSections() {
		// No section label objects are provided.
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.layout_friend_item, null);

			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.layout_friend_item_nickName);
			viewHolder.head = (CircleImageView) convertView
					.findViewById(R.id.layout_friend_item_head);
			viewHolder.catalog = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.sign = (TextView) convertView
					.findViewById(R.id.layout_friend_item_sign);
			viewHolder.sex = (ImageView) convertView
					.findViewById(R.id.layout_friend_item_sex);
			viewHolder.voiceSign = (ImageView) convertView
					.findViewById(R.id.layout_friend_item_voice_sign);
			viewHolder.serverName = (TextView) convertView
					.findViewById(R.id.txt_parse_user_server);
			viewHolder.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_tag_parse);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The server name view is hidden on every bind, including recycled rows.
		viewHolder.serverName.setVisibility(View.GONE);
		int section = getSectionForPosition(position);
		Session session = (Session) this.friends.get(position);
		if (session == null) {
			return convertView;
		}
		// Only the first row of a section shows the catalog, with the whole token as text. For
		// "Bob", "Ben", "Cat", rows 0 and 2 show it. Each check rescans the list, so binding cost
		// grows with list length.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(session.getToken());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}

		UserInfo userInfo = ((Session) friends.get(position)).getUser();
		// The binder fills name, head, signature, gender, voice sign and tag views for this uid.
		// The work is subscribed through the activity, with roundHead passed on as given.
		if (userInfo != null) {
			UiHelper.subscribeWithRefresh(
					activity,
					UserInfoBinder.create(viewHolder.nickName, viewHolder.head,
							viewHolder.sign, viewHolder.sex,
							viewHolder.voiceSign, userInfo.getUid())
							.withTagsLayout(viewHolder.tagLayout,
									userInfo.getUid()), userInfo.getUid(),
					roundHead);
		}

		return convertView;
	}

	class ViewHolder {
		TextView catalog;

		TextView nickName;

		CircleImageView head;

		ImageView sex;

		TextView sign;

		ImageView voiceSign;

		TextView serverName;

		LinearLayout tagLayout;
	}

}
