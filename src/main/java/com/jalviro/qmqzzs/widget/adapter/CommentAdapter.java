/*
 * Feeds a ReplyInfoActivity list with ReplyInfo comments held in a LinkedList it shares with the
 * caller, so adds and clears here also change the caller's list. Each row shows a
 * nickname-plus-content text built by FaceTextHelper, a host badge when the author matches hostId,
 * and the display time. The text carries a UserClickRunnable that opens the author's profile and a
 * ReplyClickRunnable that opens the reply input; a whole-row CommentClickListener does the same as
 * the latter. Both reply paths read the nickname from the content view's tag, which getView sets.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.ReplyInfoActivity;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.UserInfo;

import java.util.LinkedList;

public class CommentAdapter extends BaseAdapter {

    /**
     * Author id of the thread host. It is 0 until setHostId is called, and rows whose author id
     * equals it get the host badge.
     */
    private long hostId;
    private LayoutInflater inflater;
    private LinkedList items;
    ReplyInfoActivity activity;

    public CommentAdapter(ReplyInfoActivity activity, LinkedList messages) {
        this.items = messages;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    private Runnable newReplyRunnable(final ReplyInfo replyInfo, final TextView contentView) {
        return new ReplyClickRunnable(this, contentView, replyInfo);
    }

    private Runnable newUserRunnable(long userId) {
        return new UserClickRunnable(this, userId);
    }

    public ReplyInfo getComment(int position) {
        return (ReplyInfo) items.get(position);
    }

    public void setHostId(long userId) {
        this.hostId = userId;
    }

    public void addComment(ReplyInfo replyInfo) {
        if (replyInfo != null) {
            items.addLast(replyInfo);
            this.notifyDataSetChanged();
        }
    }

    /**
     * With direction true, lists is appended to the end; with false, it is prepended in its own
     * order. When items is null nothing happens at all, not even a redraw.
     */
    public void setComments(LinkedList lists, boolean clear, boolean direction) {
        if (items != null) {
            if (clear) {
                items.clear();
            }
            if (direction) {
                items.addAll(lists);
            } else {
                // Prepend while keeping the order of the given list
                int size = lists.size();
                for (int i = 0; i < size; i++) {
                    // Example: items [C] and lists [A, B]. At i=0, B is added first, giving [B,
                    // C]; at i=1, A is added, giving [A, B, C].
                    items.addFirst(lists.get((size - i - 1)));
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.layout_commet_item, null);
            convertView.setTag(holder);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.comment_item_layout);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            holder.horizontalLine = (TextView) convertView.findViewById(R.id.txt_horizontal_line);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        ReplyInfo comment = getComment(position);
        // Padding, gravity, background and the time icon are reset on every bind, so a recycled
        // row shows none of its earlier state.
        holder.horizontalLine.setVisibility(View.VISIBLE);
        holder.layout.setPadding(DensityUtils.dpToPx(activity, 65), 5, 5, 5);
        holder.layout.setVisibility(View.VISIBLE);
        holder.layout.setGravity(Gravity.LEFT);
        holder.layout.setBackgroundResource(R.drawable.public_bg);
        holder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        UserInfo userInfo = UserCache.getCachedUser(comment.getAuthorId());

        String nick = "";
        // An author not in the user cache is shown by id; for example, author 1001 gets the
        // nickname "1001".
        if (userInfo == null) {
            nick = nick + comment.getAuthorId();
        } else {
            nick = userInfo.getNickName();
        }

        Drawable hostTagDraw = null;
        if (hostId == comment.getAuthorId()) {
            hostTagDraw = activity.getResources().getDrawable(R.drawable.icon_floor_host);
            // Bounds are set from the minimum size because a Drawable has no size of its own until
            // it is given bounds.
            hostTagDraw.setBounds(0, 0, hostTagDraw.getMinimumWidth(), hostTagDraw.getMinimumHeight());
        }
        // Stores the displayed name for CommentClickListener and ReplyClickRunnable.
        holder.contentView.setTag(nick);
        long userId = userInfo == null ? comment.getAuthorId() : userInfo.getUid();
        holder.contentView.setText(FaceTextHelper.buildNicknameText(activity, holder.contentView, nick, hostTagDraw, comment.getAuthorId(),
                comment.getContent(), newUserRunnable(userId), newReplyRunnable(comment, holder.contentView)));
        holder.timeView.setText(comment.getDisplayTime());
        convertView.setOnClickListener(new CommentClickListener(this, holder, comment));
        return convertView;
    }

    class CommentViewHolder {
        LinearLayout layout;
        TextView contentView;
        TextView timeView;
        TextView horizontalLine;
    }
}
