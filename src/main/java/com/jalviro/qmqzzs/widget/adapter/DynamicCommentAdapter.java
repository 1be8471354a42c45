/*
 * Feeds comment rows to a list inside DynamicDetailsActivity. Each bind takes a Comment2, hands
 * the author id and the row's name, server, avatar, sex and tag views to
 * UiHelper.subscribeWithRefresh, and fills the time and content. Content spans are built by
 * FaceTextHelper and kept per comment id in a soft-reference cache, so scrolling back reuses them
 * until memory pressure clears them or setComments replaces the list. Reply clicks go through
 * CommentReplyListener, and taps on a reply target's name go through CommentLoadTask.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.DynamicDetailsActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.model.Comment2;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.ClickMovementMethod;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 文件名: DynamicCommentAdapter.java 类名描述：列表适配器
 * 
 */
public class DynamicCommentAdapter extends BaseAdapter {
    DynamicDetailsActivity activity;
    /**
     * Kept by reference, not copied, so the caller's list and this adapter change together.
     */
    private ArrayList comments;
    private LayoutInflater inflater;
    /**
     * Maps comment id (boxed long) to a SoftReference of the built SpannableString; keyed by id
     * rather than position so appended comments do not invalidate earlier entries.
     */
    private HashMap spannedCache = new HashMap();

    public DynamicCommentAdapter(DynamicDetailsActivity activity, ArrayList comments) {
        this.comments = comments;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    private Runnable createLoadTask(long userId) {
        return new CommentLoadTask(this, userId);
    }

    public Comment2 getComment(int position) {
        return (Comment2)comments.get(position);
    }

    public void addComment(Comment2 commentInfo) {
        // Ignores a null comment and does nothing when the adapter has no list.
        if (commentInfo != null && this.comments != null) {
            comments.add(commentInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * With clear set, drops both the cached spans and the current comments before appending;
     * otherwise it appends and leaves the cache intact. The argument must be non-null, and nothing
     * happens at all if the adapter's list is null.
     */
    public void setComments(ArrayList comments, boolean clear) {
        if (this.comments != null) {
            if (clear) {
                spannedCache.clear();
                this.comments.clear();
            }

            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return comments.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamic_comment, null);
            convertView.setTag(viewHolder);
            viewHolder.headIcon = (CircleImageView)convertView.findViewById(R.id.item_dynamic_comment_head_icon);
            viewHolder.sexIcon = (ImageView)convertView.findViewById(R.id.item_dynamic_comment_img_sex);
            viewHolder.tagLayout = (LinearLayout)convertView.findViewById(R.id.item_dynamic_comment_layout_tag);
            viewHolder.nickName = (TextView)convertView.findViewById(R.id.item_dynamic_comment_txt_nickName);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.item_dynamic_comment_txt_time);
            viewHolder.contentText = (TextView)convertView.findViewById(R.id.item_dynamic_comment_txt_content);
            viewHolder.serverText = (TextView)convertView.findViewById(R.id.item_dynamic_comment_txt_server);
            viewHolder.replyButton = (TextView)convertView.findViewById(R.id.item_dynamic_comment_txt_reply);
        } else {
            viewHolder = (CommentViewHolder)convertView.getTag();
        }

        Comment2 comment = getComment(position);
        if (comment != null) {
            long userId = comment.getAuthorId();
            long commentId = comment.getCommentId();
            UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(viewHolder.nickName, viewHolder.serverText,
                    viewHolder.headIcon, viewHolder.sexIcon, viewHolder.tagLayout, userId), userId, true);
            viewHolder.timeText.setText(comment.getTimeText());

            SpannableString content = null;
            // The soft reference may be present yet emptied by the garbage collector, so a null
            // from get() also leads to a rebuild below.
            SoftReference cache = (SoftReference)spannedCache.get(commentId);
            if (cache != null) {
                content = (SpannableString)cache.get();
            }

            if (content == null) {
                // A positive target id marks a reply: the text carries the target's cached
                // nickname and a clickable part that runs a CommentLoadTask for that user;
                // otherwise only face images are applied.
                if (comment.getToUserId() > 0) {
                    String nickName = UserCache.getCachedUser(comment.getToUserId()).getNickName();
                    content = FaceTextHelper.setReplyText(activity, viewHolder.contentText, comment.getContent(),
                            nickName, createLoadTask(comment.getToUserId()));
                } else {
                    content = FaceTextHelper.applyFacesFocusable(viewHolder.contentText, comment.getContent());
                }
                spannedCache.put(commentId, new SoftReference(content));
            }

            viewHolder.contentText.setText(content);
            // Needed so taps reach the clickable spans inside the content text.
            viewHolder.contentText.setMovementMethod(ClickMovementMethod.getInstance());

            viewHolder.replyButton.setOnClickListener(new CommentReplyListener(this, viewHolder, comment));
        }

        return convertView;
    }

    /**
     * nickName is package-visible because CommentReplyListener, a separate class, reads it.
     */
    class CommentViewHolder {
        private LinearLayout tagLayout;
        TextView nickName;
        private CircleImageView headIcon;
        private ImageView sexIcon;
        private TextView timeText;
        private TextView contentText;
        private TextView serverText;
        private TextView replyButton;
    }
}
