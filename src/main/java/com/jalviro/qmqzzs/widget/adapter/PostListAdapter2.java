/*
 * Binds the comments of one post to rows of the post item layout, each row nesting a ListView of
 * up to two replies plus an optional "more" row. The adapter keeps its own LinkedList, filled from
 * the initial items. addComment, addComments, addReply, setReplyCount and removeComment change
 * that list or the comments in it and then redraw. Rows show author info through UserInfoBinder, a
 * floor or post-master label, face-formatted content cached per comment id, and an image grid.
 * Each row also has reply and best-answer buttons whose listeners call back into PostInfoActivity.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.PostInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.MeasureGridView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 帖子详情-回复列表适配器
 *
 */
public class PostListAdapter2 extends BaseAdapter {
    /**
     * Elements are read as CommentInfo, and insertion order is display order.
     */
    private LinkedList comments = new LinkedList();
    private PostInfo postDetail;
    private LayoutInflater inflater;
    /**
     * Formatted content per comment id, held through soft references so the garbage collector may
     * drop entries under memory pressure; getView rebuilds any dropped entry.
     */
    private HashMap<Long, SoftReference<SpannableString>> textCache = new HashMap<>();
    /**
     * Package-visible so ReplyClickListener and SetBestAnswerListener can call into the post
     * screen.
     */
    PostInfoActivity activity;

    /**
     * 服务端帖子作者uid
     */
    private long postAuthorId;


    public PostListAdapter2(PostInfoActivity activity, PostInfo postDetail, LinkedList items) {
        // Null or empty items leave the list empty.
        if (null != items && items.size() > 0) {
            comments.addAll(items);
        }

        this.postDetail = postDetail;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public CommentInfo getComment(int position) {
        return (CommentInfo) comments.get(position);
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();

    }

    /**
     * 设置服务端帖子作者uid
     */
    public void setPostAuthorId(long uid) {
        // Used by getView to pick the post-master label and as the author of the "more" row; it
        // stays 0 until this is called.
        this.postAuthorId = uid;
    }

    /**
     * 设置指定评论的回复条数
     */
    public void setReplyCount(long commentId, int replyNum) {
        // Only the first comment with this id is updated, and the list redraws even when none
        // matches.
        for (int i = 0; i <  comments.size();i++) {
            CommentInfo comment = (CommentInfo) comments.get(i);
            if (comment.getCommentId() == commentId) {
                comment.setReplyCount(replyNum);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 增加评论回复,刷新评论被回复计数
     *
     * @param reply     新回复
     * @param commentId 评论id
     */
    public void addReply(ReplyInfo reply, long commentId) {
        for (int i = 0; i <  comments.size();i++) {
            CommentInfo comment = (CommentInfo) comments.get(i);
            if (comment.getCommentId() == commentId) {
                // The count rises by one even when reply is null; only a non-null reply is
                // appended to the comment's replies.
                comment.setReplyCount(comment.getReplyCount() + 1);

                if (null != reply) {
                    comment.getReplies().addLast(reply);
                }

                break;
            }
        }

        notifyDataSetChanged();
    }

    public void addComment(CommentInfo comment) {
        comments.add(comment);
        notifyDataSetChanged();
    }

    /**
     * An empty commentList does nothing, not even the clear. With addToLast false the batch goes
     * in front, added from its last element so its order is kept: existing [C] plus [A, B] becomes
     * [B, C], then [A, B, C].
     */
    public void addComments(LinkedList commentList, boolean clear, boolean addToLast) {
        if (!commentList.isEmpty()) {
            if (clear) {
                comments.clear();
            }

            if (addToLast) {
                comments.addAll(commentList);
            } else {
                int size = commentList.size();
                for (int i = 0; i < size; i++) {
                    comments.addFirst(commentList.get(size - i - 1));

                }
            }

            notifyDataSetChanged();
        }

    }

    public void removeComment(CommentInfo comment) {
        for (int i = 0; i <  comments.size();i++) {
            if (((CommentInfo) comments.get(i)).getCommentId() == comment.getCommentId()) {
                comments.remove(i);
                break;
            }
        }

        // The post is marked changed after the search whether or not a match was removed.
        postDetail.setChanged(true);
        notifyDataSetChanged();
    }

    @Override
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
        PostListViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PostListViewHolder();
            convertView = inflater.inflate(R.layout.layout_post_item, null);
            convertView.setTag(viewHolder);

            viewHolder.iconImage = convertView.findViewById(R.id.img_icon);
            viewHolder.authorText = convertView.findViewById(R.id.txt_author);
            viewHolder.setBestText = convertView.findViewById(R.id.txt_setbest_answer);
            viewHolder.timeText = convertView.findViewById(R.id.txt_time);
            viewHolder.floorText = convertView.findViewById(R.id.txt_num);
            viewHolder.contentText = convertView.findViewById(R.id.txt_content);
            viewHolder.picGrid = convertView.findViewById(R.id.gridview_show_pic);
            viewHolder.replyText = convertView.findViewById(R.id.img_reply);
            viewHolder.replyList = (ListView) convertView.findViewById(R.id.list_view);
            viewHolder.bestImage = convertView.findViewById(R.id.txt_bestpost);
            viewHolder.sexImage = convertView.findViewById(R.id.img_sex);
            viewHolder.serviceText = convertView.findViewById(R.id.txt_service);
            viewHolder.tagLayout = convertView.findViewById(R.id.item_post_info_layout_tag);
        } else {
            viewHolder = (PostListViewHolder) convertView.getTag();
        }

        final CommentInfo commentInfo = getComment(position);
        //用户信息
        long authorId = commentInfo.getAuthorId();
        UserInfoBinder userInfoBinder = UserInfoBinder.create(viewHolder.authorText, viewHolder.serviceText, viewHolder.iconImage,
                viewHolder.sexImage, viewHolder.tagLayout, authorId);
        UiHelper.subscribeWithRefresh(activity, userInfoBinder, authorId, true);


        //时间
        viewHolder.timeText.setText(commentInfo.getTimeText());

        //设置最佳答案
        viewHolder.setBestText.setOnClickListener(new SetBestAnswerListener(this, commentInfo));
        //当前用户是楼主、帖子未解决并且可以设置最佳时显示
        if (AppState.getInstance().isLoggedIn() && postDetail.getAuthorId() == AppState.getInstance().getUserProfile().getUid()
                && !postDetail.isSolved() && postDetail.getCredit() > 0) {
            viewHolder.setBestText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.setBestText.setVisibility(View.GONE);
        }

        //最佳
        viewHolder.bestImage.setVisibility(View.GONE);

        //楼层
        if (postAuthorId == commentInfo.getAuthorId()) {
            // Label shown when the comment's author equals postAuthorId, which is 0 until
            // setPostAuthorId runs.
            viewHolder.floorText.setVisibility(View.VISIBLE);
            viewHolder.floorText.setText(R.string.post_master);
        } else {
            // Other rows show the comment id formatted into the floor string, so the floor shown
            // is the comment id rather than the row position.
            viewHolder.floorText.setVisibility(View.VISIBLE);
            viewHolder.floorText.setText(String.format(activity.getString(R.string.floor), commentInfo.getCommentId()));
        }

        //内容
        long commentId = commentInfo.getCommentId();
        // Looks up the cached text first; a missing entry, or one the garbage collector has
        // cleared, is rebuilt with FaceTextHelper and stored again under the same comment id.
        SpannableString content = null;
        SoftReference<SpannableString> spannableStringSoftReference = textCache.get(commentId);
        if (null != spannableStringSoftReference) {
            content = spannableStringSoftReference.get();
        }
        if (null == content) {
            content = FaceTextHelper.applyFaces(viewHolder.contentText, commentInfo.getContent());
            textCache.put(commentId, new SoftReference<>(content));
        }
        viewHolder.contentText.setText(content);

        //点击回复
        viewHolder.replyText.setOnClickListener(new ReplyClickListener(this, commentInfo));

        //图片
        if (commentInfo.getImages().size() == 0) {
            // An empty image list hides the grid and drops its adapter so a recycled row shows no
            // old pictures; comment images get no click task.
            viewHolder.picGrid.setVisibility(View.GONE);
            viewHolder.picGrid.setAdapter(null);
        } else {
            viewHolder.picGrid.setVisibility(View.VISIBLE);
            UiHelper.bindImageGridSimple(activity, viewHolder.picGrid, commentInfo.getImages(), null);
        }
        viewHolder.picGrid.setFocusable(false);

        //回复列表
        LinkedList replies = commentInfo.getReplies();
        // Replies are shown only when the count is non-zero and replies were loaded; if either is
        // missing the nested list is hidden.
        if (commentInfo.getReplyCount() != 0 && !replies.isEmpty()) {
            LinkedList displayReplies = new LinkedList();
            // At most the first two replies are shown.
            if (replies.size() >= 2) {
                displayReplies.add(replies.get(0));
                displayReplies.add(replies.get(1));

            } else {
                displayReplies.addAll(replies);
            }

            // A synthetic row stands for the remaining replies: replyId -1, author postAuthorId,
            // and text from the reply_more string with the hidden count. For example, a replyCount
            // of 5 gives two replies plus a more row carrying 3.
            if (commentInfo.getReplyCount() > 2) {
                ReplyInfo more = new ReplyInfo();
                more.setReplyId(-1L);
                more.setAuthorId(postAuthorId);
                more.setContent(String.format(activity.getString(R.string.reply_more), commentInfo.getReplyCount() - 2));
                displayReplies.add(more);
            }
            viewHolder.replyList.setVisibility(View.VISIBLE);
            // An existing nested adapter is kept only when its comment list is the same object as
            // this comment's full reply list. Otherwise a new CommentAdapter2 is built over
            // displayReplies, with this comment, the thread id and the host user id.
            ListAdapter adapter = viewHolder.replyList.getAdapter();
            if (null != adapter) {
                CommentAdapter2 commentAdapter = (CommentAdapter2) adapter;
                if (commentAdapter.getComments() != replies) {
                    commentAdapter = new CommentAdapter2(activity, displayReplies);
                    commentAdapter.setTopic(commentInfo);
                    commentAdapter.setThreadId(postDetail.getThreadId());
                    commentAdapter.setHostUserId(postDetail.getAuthorId());
                }
                viewHolder.replyList.setAdapter(commentAdapter);
            } else {
                CommentAdapter2 commentAdapter = new CommentAdapter2(activity, displayReplies);
                commentAdapter.setTopic(commentInfo);
                commentAdapter.setThreadId(postDetail.getThreadId());
                commentAdapter.setHostUserId(postDetail.getAuthorId());
                viewHolder.replyList.setAdapter(commentAdapter);
            }
        } else {
            // Dropping the adapter stops a recycled row from keeping another comment's replies.
            viewHolder.replyList.setVisibility(View.GONE);
            viewHolder.replyList.setAdapter(null);
        }

        return convertView;
    }

    class PostListViewHolder {
        ImageView iconImage;
        TextView authorText;//用户名
        TextView setBestText;//设置为最佳答案
        TextView timeText;//时间
        TextView floorText; //楼层
        TextView contentText;//回复内容
        MeasureGridView picGrid;//评论里的图片
        TextView replyText;//回复
        ListView replyList;//回复列表
        ImageView bestImage;
        ImageView sexImage;
        TextView serviceText;//客服
        LinearLayout tagLayout;//标签
    }
}
