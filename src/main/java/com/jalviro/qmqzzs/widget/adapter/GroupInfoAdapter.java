/*
 * Renders a list of groups, each row with a head image, a name, a member count over capacity, a
 * description, up to two labels and a colored type badge. The badge comes from the group's own
 * recommLabels value. When that value is 0 and the group is not in recommendIds, the badge comes
 * from the groupTypes map. Values 1, 2 and 3 pick the new, hot and nearby badges. Groups whose id
 * is in recommendIds and whose row lies within the first recommendIds.size() positions then get
 * the recommend icon and a separate name color, which replace the badge.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示群组信息数据的适配器
 */
public class GroupInfoAdapter extends BaseAdapter {

	private Context context;
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * Recommend styling applies only at positions below this list's size, so recommended groups
	 * are expected at the head of groups.
	 */
	private List<Long> recommendIds = new ArrayList<Long>();
	/**
	 * Fallback badge type for each group id. It is read only when a group's own recommLabels is 0
	 * and the group is not in recommendIds.
	 */
	private HashMap<Long, Integer> groupTypes = new HashMap<Long, Integer>();
	private LayoutInflater inflater;
	/**
	 * Compared with group ids, not user ids: a recommended row whose group id equals this value
	 * shows otherText instead of moreText.
	 */
	private long currentUserId;
	/**
	 * Recomputed from recommendIds on each bind, so it carries nothing between calls.
	 */
	private int recommendCount;

	public GroupInfoAdapter(Context context, List<Group> groups,
							List<Long> objects, long currentUserId, HashMap<Long, Integer> groupTypes) {
		super();
		this.context = context;
		this.groups = groups;
		this.recommendIds = objects;
		this.currentUserId = currentUserId;
		this.groupTypes = groupTypes;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 根据游标位置获取当前群组
	 */
	public Group getGroup(int position) {
		return groups.get(position);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupInfoViewHolder holder;
		if (null == convertView) {
			holder = new GroupInfoViewHolder();
			convertView = inflater.inflate(R.layout.item_group_info, null);
			convertView.setTag(holder);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.img_ghead);
			holder.activeText = (TextView) convertView
					.findViewById(R.id.active_value);
			holder.memberCountText = (TextView) convertView
					.findViewById(R.id.num_man);
			holder.signLayout = (LinearLayout) convertView
					.findViewById(R.id.sign_layout);
			holder.explainText = (TextView) convertView
					.findViewById(R.id.txt_explain);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.txt_group_type);
			holder.otherText = (TextView) convertView.findViewById(R.id.txt_other);
			holder.tagLayout = (FlowLayoutView) convertView.findViewById(R.id.flowlayout);
			holder.moreText = (TextView) convertView.findViewById(R.id.line_more_group);
		}
		else
		{
			holder = (GroupInfoViewHolder) convertView.getTag();
		}

		Group group = groups.get(position);

		// 显示Label
		ArrayList list = new ArrayList();
		ArrayList labels = group.getLabels();
		// At most two labels are shown. For labels A, B and C, only A and B are copied into list
		// and passed on; one or two labels are passed as they are.
		if (labels.size() == 0) {
			holder.tagLayout.setVisibility(View.GONE);
		}
		else if (labels.size() > 2) {
			for (int i = 0; i < 2; i++) {
				list.add(labels.get(i));
			}
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tagLayout.addTextItems(context, list);
		}
		else {
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tagLayout.addTextItems(context, labels);
		}

		// 显示群组信息
		if (group != null) {
			ArrayList<Image> images = group.getHeadImages();
			// Uses the first head image's small url, or an empty string when the group has no head
			// images.
			String url = (images == null || images.isEmpty()) ? "" : images.get(0).getSmallUrl();
			ImageLoadHelper.displayHead(url, holder.headImage);

			// Appending an empty string turns a null name into the text "null" instead of passing
			// null.
			holder.nameText.setText(group.getName() + "");
			holder.activeText.setText(""); // 活跃度
			// For example, 12 members in a group of capacity 50 shows 12/50.
			holder.memberCountText.setText(group.getCount() + "/" + group.getCapacity());

			String groupDesc = group.getDesc();
			// Hidden for a null or empty description and shown again otherwise, because a recycled
			// row may have been hidden by an earlier group.
			if (groupDesc == null || "".equals(groupDesc)) {
				holder.explainText.setVisibility(View.GONE);
			} else {
				holder.explainText.setVisibility(View.VISIBLE);
				holder.explainText.setText(groupDesc);
			}

			// 显示群标签（最新...）
			int recommLabels = group.getRecommLabels();
			// Example: recommLabels is 0, group 7 is not in recommendIds, and groupTypes maps 7 to
			// 2, so the hot badge shows.
			if (recommLabels == 0 && groupTypes != null && !recommendIds.contains(group.getGroupId())) {
				recommLabels = groupTypes.get(group.getGroupId());
			}

			// Every branch sets the visibility of typeText, otherText and moreText, so a recycled
			// row never keeps the previous group's badge state.
			if (recommLabels == 1) { // 最新
				holder.typeText.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black_color));
				holder.typeText.setText(context.getString(R.string.best_new));
				holder.otherText.setVisibility(View.GONE);
				holder.moreText.setVisibility(View.VISIBLE);
				Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_message_notice_bg);
				// The same background drawable is tinted with a fixed RGB color for each badge
				// type; SRC_IN keeps the drawable's shape and replaces its color.
				drawable.setColorFilter(Color.rgb(255, 151, 42), PorterDuff.Mode.SRC_IN);
				holder.typeText.setBackgroundDrawable(drawable);
			}
			else if (recommLabels == 2) { // 最热
				holder.typeText.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black_color));
				holder.typeText.setText(context.getString(R.string.best_hot));
				holder.otherText.setVisibility(View.GONE);
				holder.moreText.setVisibility(View.VISIBLE);
				Drawable drawable3 = context.getResources().getDrawable(R.drawable.dynamic_message_notice_bg);
				drawable3.setColorFilter(Color.rgb(78, 203, 43), PorterDuff.Mode.SRC_IN);
				holder.typeText.setBackgroundDrawable(drawable3);
			}
			else if (recommLabels == 3) { // 附近
				holder.typeText.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black_color));
				holder.typeText.setText(context.getString(R.string.nearby));
				holder.moreText.setVisibility(View.VISIBLE);
				holder.otherText.setVisibility(View.GONE);
				Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_message_notice_bg);
				drawable.setColorFilter(Color.rgb(87, 185, 255), PorterDuff.Mode.SRC_IN);
				holder.typeText.setBackgroundDrawable(drawable);
			}
			else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black_color));
				holder.typeText.setVisibility(View.GONE);
				holder.moreText.setVisibility(View.VISIBLE);
				holder.otherText.setVisibility(View.GONE);
			}

			// This block runs after the badge is chosen, so for a recommended row it overrides the
			// badge text, background and name color.
			if (recommendIds != null && !recommendIds.isEmpty()) {
				// 显示推荐群的字体颜色、图标等
				recommendCount = recommendIds.size();
				long groupId = group.getGroupId();
				// A row counts as recommended only when its position is below recommendIds.size()
				// and its id is in recommendIds. For example, with 3 recommended ids, a
				// recommended group at position 5 keeps its badge.
				if (recommendCount == 0
						|| position > recommendCount - 1
						|| !recommendIds.contains(groupId)) {
					if (recommendCount == 0
							&& position != recommendCount - 1) {
						holder.nameText.setTextColor(context.getResources()
								.getColor(R.color.black_color));
						holder.otherText.setVisibility(View.GONE);
						holder.moreText.setVisibility(View.VISIBLE);
					}
				}
				else {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.group_nick_color));
					holder.typeText.setVisibility(View.VISIBLE);
					// The text is cleared so that only the recommend icon, set as the background,
					// shows.
					holder.typeText.setText("");
					holder.typeText.setBackgroundResource(R.drawable.icon_recommend);
					if (currentUserId == (getGroup(position).getGroupId())) {
						holder.moreText.setVisibility(View.GONE);
						holder.otherText.setVisibility(View.VISIBLE);
					}
					else {
						holder.moreText.setVisibility(View.VISIBLE);
						holder.otherText.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	class GroupInfoViewHolder {
		TextView nameText;
		ImageView headImage;
		TextView activeText;
		TextView memberCountText;
		LinearLayout signLayout;
		TextView explainText;
		TextView typeText;
		TextView otherText;
		FlowLayoutView tagLayout;
		TextView moreText;
	}
}
