/*
 * Feeds notification rows about posts, each a Message2 that is either a praise (type 1) or a
 * comment. The left side shows who acted, when, and either a praise icon with fixed text or the
 * comment text. The right side shows the post's first small image or, when there is none and text
 * exists, the post text. Built spans are cached per message id in two soft-reference maps, one per
 * side. Image loads report to MessageImageLoadListener, which may reveal the GIF mark, and a row
 * click goes through MessageClickListener to the post details.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Message2;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 文件名: DynamicMessageAdapter.java  
 * 类名描述：列表适配器
 *
 */
public class DynamicMessageAdapter extends BaseAdapter {
    BaseActivity activity;
    private List messages;
    private LayoutInflater inflater;
    
    /**
     * Message id to SoftReference of the comment text spans shown on the left; entries stay until
     * the garbage collector clears them, since setMessages does not reset either map.
     */
    private HashMap spannedCache = new HashMap();
    /**
     * Same scheme for the right-side post text, kept apart because the two texts differ for one
     * message id.
     */
    private HashMap rightSpannedCache = new HashMap();

    public DynamicMessageAdapter(BaseActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public Message2 getMessage(int position) {
        return (Message2) messages.get(position);
    }
    
    public void setMessages(ArrayList messages, boolean clear) {
        // Appends after an optional clear; both the backing list and the argument must be
        // non-null.
        if (clear) this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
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
        MessageViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamic_message_layout, null);
            convertView.setTag(viewHolder);
            viewHolder.rightImage = (ImageView)convertView.findViewById(R.id.item_dynamic_message_img_right_content);
            viewHolder.rightLayout = (FrameLayout)convertView.findViewById(R.id.item_dynamic_message_layout_right_content);
            viewHolder.gifTag = (TextView)convertView.findViewById(R.id.item_dynamic_message_txt_is_gif);
            viewHolder.nickName = (TextView)convertView.findViewById(R.id.item_dynamic_message_txt_nickName);
            viewHolder.contentText = (TextView)convertView.findViewById(R.id.item_dynamic_message_txt_content);
            viewHolder.rightText = (TextView)convertView.findViewById(R.id.item_dynamic_message_txt_right_content);
            // Set once at inflation because the limit stays with the view through recycling.
            viewHolder.rightText.setMaxLines(4);
            viewHolder.serverText = (TextView)convertView.findViewById(R.id.item_dynamic_message_txt_server);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.item_dynamic_message_txt_time);
            viewHolder.headIcon = (CircleImageView)convertView.findViewById(R.id.item_dynamic_message_head_icon);
            viewHolder.sexIcon = (ImageView)convertView.findViewById(R.id.item_dynamic_message_img_sex);
            viewHolder.tagLayout = (LinearLayout)convertView.findViewById(R.id.item_dynamic_message_layout_tag);
        } else {
            viewHolder = (MessageViewHolder)convertView.getTag();
        }
        // A recycled row may still show the mark from an earlier GIF; it is hidden here and only
        // the load listener turns it back on.
        viewHolder.gifTag.setVisibility(View.GONE);
        Message2 message = (Message2)messages.get(position);
        if (message != null) {
            // Stays 0 when the message lacks the matching praise or comment info, and 0 is then
            // passed on to the user binding and the click listener.
            long userId = 0;
            // Cleared before branching so text or a praise icon from the row's previous binding
            // never leaks into this one.
            viewHolder.timeText.setText("");
            viewHolder.contentText.setText("");
            viewHolder.contentText.setCompoundDrawables(null, null, null, null);
            // 类型 1 为点赞消息，其余为评论消息
            if (message.getType() == 1) {
                if (message.getPraiseInfo() != null) {
                    userId = message.getPraiseInfo().getUid();
                    viewHolder.timeText.setText(message.getPraiseInfo().getTimeText());
                    viewHolder.contentText.setText(activity.getString(R.string.dynamic_message_item_praise));
                    Resources resources = activity.getResources();
                    Drawable praiseDrawable = resources.getDrawable(R.drawable.praise_pressed);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first; without this it would be drawn at zero size.
                    praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
                    viewHolder.contentText.setCompoundDrawables(praiseDrawable, null, null, null);
                }
            } else {
                if (message.getCommentInfo() != null) {
                    userId = message.getCommentInfo().getAuthorId();
                    viewHolder.timeText.setText(message.getCommentInfo().getTimeText());
                    viewHolder.contentText.setCompoundDrawables(null, null, null, null);
                    
                    SpannableString content = null;
                    long msgId = message.getMsgId();
                    SoftReference cache = (SoftReference)spannedCache.get(msgId);
                    if (cache != null) {
                        content = (SpannableString)cache.get();
                    }
                    
                    if (content == null) {
                        content = FaceTextHelper.applyFacesLinkify(viewHolder.contentText
                                , StringUtils.compressSpaces(message.getCommentInfo().getContent())
                                , false);
                        spannedCache.put(msgId, new SoftReference(content));
                    }
                    viewHolder.contentText.setText(content);
                }
            }
            UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(viewHolder.nickName, viewHolder.serverText,
                    viewHolder.headIcon, viewHolder.sexIcon, viewHolder.tagLayout, userId), userId, true);
            String tag = message.getFirstImgSmallUrl();
            // Tagging the image view with the URL lets MessageImageLoadListener tell, when a load
            // finishes, whether the view still belongs to this URL or was rebound by recycling.
            viewHolder.rightImage.setTag(tag);
            // The image side is chosen when the post text is empty or an image URL exists; text is
            // shown only for non-empty text with an empty URL. For example, text "hi" with URL ""
            // shows text, while text "" with URL "" still takes the image side.
            if (StringUtils.isEmpty(message.getContent())
                    || !StringUtils.isEmpty(message.getFirstImgSmallUrl())) {
                viewHolder.rightText.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                ImageLoadHelper.displayLoadingWithListener(message.getFirstImgSmallUrl()
                        , viewHolder.rightImage, new MessageImageLoadListener(this, tag, viewHolder));
            } else {
                viewHolder.rightText.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.gifTag.setVisibility(View.GONE);
                // Drops any bitmap left from a previous image row, since the image view is hidden
                // but reused.
                viewHolder.rightImage.setImageBitmap(null);
                
                SpannableString rightContent = null;
                long msgId = message.getMsgId();
                SoftReference cache = (SoftReference)rightSpannedCache.get(msgId);
                if (cache != null) {
                    rightContent = (SpannableString)cache.get();
                }
                
                if (rightContent == null) {
                    rightContent = FaceTextHelper.applyFaces(viewHolder.rightText, message.getContent());
                    rightSpannedCache.put(msgId, new SoftReference(rightContent));
                }
                viewHolder.rightText.setText(rightContent);
            }
            TextView nickName = viewHolder.nickName;
            // The nickname view is passed, not its text, so the name is read when the row is
            // clicked, after the user binding may have filled it.
            convertView.setOnClickListener(new MessageClickListener(this, message, nickName, userId));
        }
        return convertView;
    }

    class MessageViewHolder {
        private TextView nickName;
        private TextView serverText;
        private TextView timeText;
        private TextView contentText;
        private ImageView rightImage;
        private FrameLayout rightLayout;
        private CircleImageView headIcon;
        /**
         * Package-visible so MessageImageLoadListener can show it.
         */
        TextView gifTag;
        private ImageView sexIcon;
        private TextView rightText;
        private LinearLayout tagLayout;
    }
}
