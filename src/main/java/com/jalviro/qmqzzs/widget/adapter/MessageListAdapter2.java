/*
 * Binds DynamicMessage notifications to rows of the message item layout. Each row reads the
 * message's comment and, by message type, fills tip, time and content text. For type 1 these come
 * from the comment itself; for types 2 and 3 they come from the first of its replies. The author's
 * name and avatar are then bound through UserInfoBinder, and an image grid gets a
 * MessageJumpRunnable that opens the matching screen. The activity field is package-visible so
 * MessageJumpRunnable can start screens from it, and refresh edits the constructor's list in
 * place.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 通知列表
 *
 */
public class MessageListAdapter2 extends BaseAdapter {
    /**
     * Raw list, the same object the caller passed in; elements are cast to DynamicMessage.
     */
    private ArrayList messages;
    private LayoutInflater inflater;
    BaseActivity activity;

    public MessageListAdapter2(BaseActivity activity, ArrayList items) {
        this.messages = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public DynamicMessage getMessage(int position) {
        return (DynamicMessage) messages.get(position);
    }


    /**
     * Appends items, clearing first when clear is true; the view redraws either way.
     */
    public void refresh(ArrayList items, boolean clear) {
        if (clear) {
            messages.clear();
        }

        messages.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageViewHolder viewHolder;
        if (view == null) {
            viewHolder = new MessageViewHolder();
            view = inflater.inflate(R.layout.layout_msg_list_item, null);
            view.setTag(viewHolder);

            viewHolder.iconImage = view.findViewById(R.id.img_icon);
            viewHolder.titleText = view.findViewById(R.id.txt_title);
            viewHolder.contentText = view.findViewById(R.id.txt_content);
            viewHolder.timeText = view.findViewById(R.id.txt_time);
            viewHolder.unreadText = view.findViewById(R.id.txt_unread);
            viewHolder.tipText = view.findViewById(R.id.txt_tip);
            viewHolder.picGrid = view.findViewById(R.id.message_item_gridview_show_pic);
        } else {
            viewHolder = (MessageViewHolder) view.getTag();
        }

        final DynamicMessage message = getMessage(i);
        // When the message has no comment, none of the row's views are updated.
        final CommentInfo comment = message.getComment();
        if (null != comment) {
            // images stays null except for type 1, the only branch that reads comment images, so
            // for types 2 and 3 the grid receives null.
            ArrayList images = null;
            // When no branch sets an author (an unknown type or an empty reply list), the binder
            // below receives uid 0.
            long authorId = 0;
            switch (message.getType()) {
                case 1:
                    images = comment.getImages();
                    authorId = comment.getAuthorId();
                    viewHolder.tipText.setText(FaceTextHelper.applyFacesLinkify(viewHolder.timeText, comment.getContent(), false));
                    viewHolder.timeText.setText(comment.getTimeText());
                    // The content line is a string-resource prefix followed by the post subject,
                    // run through the face and link formatter.
                    viewHolder.contentText.setText(FaceTextHelper.applyFacesLinkify(viewHolder.contentText,
                            activity.getString(R.string.msg_tip_reply_post) + message.getSubject(), false));

                    break;
                case 2: {
                    // For a reply notification the first reply supplies the author, text and
                    // display time, and the content line quotes the replied comment after a
                    // prefix; an empty reply list leaves these three text views as they were.
                    LinkedList replies = comment.getReplies();
                    if (!replies.isEmpty()) {
                        ReplyInfo reply = (ReplyInfo) replies.get(0);
                        authorId = reply.getAuthorId();
                        viewHolder.tipText.setText(FaceTextHelper.applyFacesLinkify(viewHolder.timeText, reply.getContent(), false));
                        viewHolder.timeText.setText(reply.getDisplayTime());
                        viewHolder.contentText.setText(FaceTextHelper.applyFacesLinkify(viewHolder.contentText,
                                activity.getString(R.string.msg_reply_comment) + comment.getContent(), false));
                    }

                    break;
                }
                // Type 3 is bound exactly as type 2.
                case 3:{
                    LinkedList replies = comment.getReplies();
                    if (!replies.isEmpty()) {
                        ReplyInfo reply = (ReplyInfo) replies.get(0);
                        authorId = reply.getAuthorId();
                        viewHolder.tipText.setText(FaceTextHelper.applyFacesLinkify(viewHolder.timeText, reply.getContent(), false));
                        viewHolder.timeText.setText(reply.getDisplayTime());
                        viewHolder.contentText.setText(FaceTextHelper.applyFacesLinkify(viewHolder.contentText,
                                activity.getString(R.string.msg_reply_comment) + comment.getContent(), false));
                    }

                    break;
                }
                default:
                    break;
            }

            // The title is cleared first so no earlier name stays on a recycled view; filling it
            // is left to the UserInfoBinder below.
            viewHolder.titleText.setText("");

            //用户信息
            UserInfoBinder userInfoBinder = UserInfoBinder.create(viewHolder.titleText, viewHolder.iconImage, authorId);
            UiHelper.subscribeWithRefresh(activity, userInfoBinder, authorId, true);

            //图片
            Runnable refreshTask = new MessageJumpRunnable(this, message);
            UiHelper.bindImageGridSimple(activity, viewHolder.picGrid, images, refreshTask);

        }

        return view;
    }

    class MessageViewHolder {
        private ImageView iconImage;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private TextView unreadText;
        private TextView tipText;
        private MeasureGridView picGrid;
    }
}
