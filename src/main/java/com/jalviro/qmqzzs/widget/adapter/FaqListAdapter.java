/*
 * Adapter that turns a list of ThreadInfo posts into list rows showing the author's name and head,
 * quality tag icons, the subject with a solved mark, the reply count and a formatted score. Rows
 * are recycled through a ViewHolder kept in the row's tag. Because a reused row keeps what it
 * showed before, each getView call sets every view again, and it clears the solved drawable
 * explicitly for unsolved posts.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.UiHelper;

import java.util.ArrayList;

public class FaqListAdapter extends BaseAdapter{

	/**
	 * Raw list cast element by element in getPost, so an element that is not a ThreadInfo throws
	 * ClassCastException when its row is drawn.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private BaseActivity activity;
	
	public FaqListAdapter(BaseActivity activity, ArrayList items) {
		this.items = items;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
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
		// The position serves as the id, so an item's id changes when the list is reordered or
		// shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_home_post_faq_list_item, null);
			convertView.setTag(holder);
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.grid_view_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.authorView = (TextView) convertView.findViewById(R.id.txt_author);
			holder.replyNumView = (TextView) convertView.findViewById(R.id.txt_reply_num);
			holder.scoreView = (TextView) convertView.findViewById(R.id.txt_score);
			holder.headView = (ImageView) convertView.findViewById(R.id.img_head);
		} else {
			// A reused row brings back the holder it was created with, so no findViewById calls
			// are needed on this path.
			holder = (ViewHolder) convertView.getTag();
		}
		ThreadInfo post = getPost(position);
		long authorId = post.getAuthorId();
		// Name and head are filled through UiHelper.loadAndNotify with a binder built for this
		// row's author views and the post's author id.
		UiHelper.loadAndNotify(activity, UserInfoBinder.create(holder.authorView, holder.headView, authorId), authorId);
		ArrayList qls = post.getQualities();
		UiHelper.bindTagIcons(activity, holder.iconLayout, qls);
		holder.titleView.setText(post.getSubject());
		if (post.isSolved()) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.tag_ok);
			// setCompoundDrawables draws nothing for a drawable without bounds, so it is sized to
			// its minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.titleView.setCompoundDrawables(null, null, drawable, null);
		} else {
			// Clears a mark left over from a recycled row that last showed a solved post.
			holder.titleView.setCompoundDrawables(null, null, null, null);
		}
		// Appending "" turns the reply count into text before it is set.
		holder.replyNumView.setText(post.getReplyNum() + "");
		// The credit value is inserted into the score_format string resource.
		holder.scoreView.setText(String.format(activity.getString(R.string.score_format), post.getCredit()));
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout iconLayout;
		TextView titleView;
		TextView authorView;
		TextView replyNumView;
		TextView scoreView;
		ImageView headView;
	}

}
