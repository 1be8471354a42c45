/*
 * Adapter for the group notice list. getView recycles a row through its ViewHolder, hides the
 * optional input line and button, tags the head view with the message's group id and asks
 * GroupInfoLoader for that group. NoticeBindCallback writes the row text later: it reads this
 * adapter's fields and calls its helpers to build tip text, hint labels, agree buttons and
 * clickable group and user links. The group id tag is how that callback tells whether the row was
 * reused for another group before the data arrived.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.GroupNoticeActivity;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.alnevio.online.domain.Message;

import java.util.LinkedList;

public class GroupNoticeAdapter extends BaseAdapter {

	private LinkedList<Message> messages;
	private LayoutInflater inflater;
	GroupNoticeActivity activity;
	/**
	 * Uid of the logged-in user, or 0 when no one is logged in or there is no profile. It is
	 * compared with a message's receiver id to choose the "you" wording.
	 */
	long selfUserId = 0;
	/**
	 * Written both by getView, with the message title, and by NoticeBindCallback, with the loaded
	 * group name, in whatever order those run.
	 */
	String userName;

	public GroupNoticeAdapter(GroupNoticeActivity activity,
			LinkedList<Message> messages) {
		this.activity = activity;
		this.messages = messages;
		this.inflater = LayoutInflater.from(this.activity);
		if (AppState.getInstance().isLoggedIn()
				&& AppState.getInstance().getUserProfile() != null) {
			selfUserId = AppState.getInstance().getUserProfile().getUid();
		}
	}

	Runnable createAvatarTask(long userId) {
		return new AvatarLoadTask(this, userId);
	}

	/**
	 * The resource is formatted with an empty first argument and the name as the second. For a
	 * pattern like "%1$s %2$s joined" and name "Team", this gives " Team joined", and substring
	 * turns it into "Team joined". If the formatted text is empty, substring(1) throws and the
	 * unsliced text is returned.
	 */
	String getTipText(int tipText, String name) {
		String text = "";
		try {
			// the empty first argument leaves a leading character that is cut off
			text = String.format(activity.getString(tipText), "", name)
					.substring(1);
		} catch (Exception e) {
			text = String.format(activity.getString(tipText), "", name);
		}
		return text;
	}

	/**
	 * Shows resId as a label in the hint colour. getView has already cleared the button's click
	 * listener, so the label does nothing when tapped.
	 */
	void setHintText(TextView contentTypeView, int resId) {
		contentTypeView
				.setTextColor(activity.getResources().getColor(
						R.color.txt_color_hint));
		contentTypeView.setVisibility(View.VISIBLE);
		contentTypeView.setText(activity.getString(resId));
	}

	/**
	 * Turns the view into a visible agree button whose click hands this message to the activity's
	 * handleNotice through AgreeClickListener.
	 */
	void setAgreeAction(TextView contentTypeView, Message message) {
		contentTypeView.setTextColor(activity.getResources().getColorStateList(
				R.color.comment_text_color));
		contentTypeView.setVisibility(View.VISIBLE);
		contentTypeView.setText(activity.getString(R.string.agree));
		contentTypeView.setOnClickListener(new AgreeClickListener(this, message));
	}

	final Runnable createOpenGroupTask(long group) {
		return new GroupDetailsOpener(this, group);
	}

	public Message getMessage(int position) {
		// A null list gives null instead of throwing; an out-of-range position still throws.
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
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
			convertView = inflater.inflate(R.layout.item_group_notice, null);
			holder.nickNameView = (TextView) convertView
					.findViewById(R.id.group_notice_item_nickName);
			holder.headView = (CircleImageView) convertView
					.findViewById(R.id.group_notice_item_head);
			holder.contentTypeView = (TextView) convertView
					.findViewById(R.id.group_notice_item_content_type);
			holder.addInputView = (TextView) convertView
					.findViewById(R.id.group_notice_item_add_input_message);
			holder.buttonView = (TextView) convertView
					.findViewById(R.id.group_notice_item_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = getMessage(position);
		if (message != null) {
			// Resets the parts that only some notice types use, so a recycled row does not keep
			// the previous message's input line, button or click action.
			holder.addInputView.setVisibility(View.GONE);
			holder.buttonView.setVisibility(View.GONE);
			holder.buttonView.setOnClickListener(null);
			// Shared by all rows. NoticeBindCallback.onGroupMissing uses it as the fallback group name.
			userName = message.getTitle();
			// The group id tag lets NoticeBindCallback ignore a result that arrives after this row
			// has been rebound to another group.
			holder.headView.setTag(message.getGroupId());
			GroupInfoLoader.loadGroupInfo(
					activity,
					message.getGroupId(),
					new NoticeBindCallback(this, holder,
							message));
		}
		return convertView;
	}

	class ViewHolder {
		TextView nickNameView;
		CircleImageView headView;
		TextView contentTypeView;
		TextView addInputView;
		TextView buttonView;
	}
}
