/*
 * Binds a LinkedList of chat messages to recycled list rows. getView picks the row shape: hint and
 * OPS messages show only a tip line, and every other type goes through bindMessageItem. That
 * method chooses the left half (other senders) or the right half (the current user), then calls
 * bindContent for text, image or voice. The listener classes in this package read and write the
 * adapter's package-private mention state (mMentionUserId, mMentionText, mInputView,
 * mSelectionStart, mSelectionEnd) and call back into notifyDataSetChanged and mActivity. The
 * message list and the time map are held by reference, so the owner's changes appear after a
 * notify call.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.enums.Gender;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MsgContentType;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 聊天列表适配器
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * 是否显示用户头衔
     */
    private boolean mAdminMode;

    /**
     * 消息列表
     */
    private LinkedList<Message> mMessages;
    /**
     * 是否显示用户名
     */
    private boolean mMentionEnabled;

    /**
     * 聊天页面对象
     */
    BaseActivity mActivity;

    /**
     * 布局加载器
     */
    private LayoutInflater mInflater;
    /**
     * 消息时间集合
     */
    private HashMap mTimeVisibleMap;
    /**
     * 艾特的用户ID
     */
    long mMentionUserId = 0L;
    /**
     * 艾特内容
     */
    String mMentionText = "";
    /**
     * 输入框
     */
    EditText mInputView;
    /**
     * Start of the input range that MentionClickListener replaces when a different user is
     * mentioned. Every shown assignment sets it to 0.
     */
    int mSelectionStart = 0;
    /**
     * End of that range. It is set to the mention text's length after each mention, or to a
     * caller's text length through setMentionTextWithSelection. MentionClickListener resets it to
     * 0 when it exceeds the input's current length.
     */
    int mSelectionEnd = 0;
    /**
     * 当前回复的消息ID
     */
    private long mReplyMsgId = -1;

    /**
     * 缓存文本
     */
    private HashMap mSpannableCache = new HashMap();

    /**
     * 获取艾特用户ID
     *
     * @return 艾特用户ID
     */
    public long getMentionUserId() {
        return mMentionUserId;
    }

    /**
     * 获取指定位置的消息对象
     *
     * @param position
     * @return 消息对象
     */
    public Message getMessageAt(int position) {
        // LinkedList.get walks from the nearer end, so the cost grows with distance. An
        // out-of-range position throws IndexOutOfBoundsException.
        return mMessages.get(position);
    }

    /**
     * 设置艾特用户ID
     *
     * @param mMentionUserId 用户ID
     */
    public void setMentionUserId(long mMentionUserId) {
        this.mMentionUserId = mMentionUserId;
    }

    /**
     * 设置输入框控件对象
     *
     * @param mInputView 输入框控件对象
     */
    public void setInputView(EditText mInputView) {
        this.mInputView = mInputView;
    }

    /**
     * 设置艾特内容
     *
     * @param mMentionText 艾特文本
     */
    public void setMentionText(String mMentionText) {
        // Only the text is stored; the selection range is left as it was, unlike
        // setMentionTextWithSelection.
        this.mMentionText = mMentionText;
    }


    /**
     * With revert true, the whole of text (0 to its length) becomes the mention range, so the next
     * long-press on a different user replaces it in the input. With false only the text changes. A
     * null text throws when revert is true.
     */
    public void setMentionTextWithSelection(String text, boolean revert) {
        mMentionText = text;
        if (revert) {
            mSelectionStart = 0;
            mSelectionEnd = text.length();
        }
    }

    /**
     * 设置是否显示用户名
     *
     * @param mMentionEnabled
     */
    public void setMentionEnabled(boolean mMentionEnabled) {
        // Controls, on others' rows, the name's visibility, long-press mentions and the title
        // images. It also gates title binding on own rows.
        this.mMentionEnabled = mMentionEnabled;
    }

    /**
     * 获取艾特文本
     *
     * @return 艾特文本
     */
    public CharSequence getMentionText() {
        return mMentionText;
    }

    /**
     * 设置是否显示头衔信息
     *
     * @param mAdminMode
     */
    public void setAdminMode(boolean mAdminMode) {
        // Has effect only on the current user's rows, and only while mMentionEnabled is also true;
        // then the right-side name and title images are shown.
        this.mAdminMode = mAdminMode;
    }

    /**
     * 刷新界面
     */
    @Override
    public void notifyDataSetChanged() {
        // On the main looper, BaseAdapter's notification runs at once. On any other thread a
        // NotifyRunnable is posted through the activity, so the notification happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.notifyDataSetChanged();
        } else {
            // The runnable calls notifyDataSetChangedDirectly, which reaches BaseAdapter's version
            // without passing through this looper check again.
            mActivity.postSafely(new NotifyRunnable(this));
        }
    }

    /**
     * 直接调用父类的刷新方法
     */
    void notifyDataSetChangedDirectly() {
        super.notifyDataSetChanged();
    }

    /**
     * objects and timeVisibleMap are kept by reference, not copied, so later edits by the caller
     * are what getView reads.
     */
    public ChatListAdapter(BaseActivity activity, LinkedList<Message> objects, HashMap timeVisibleMap) {
        this.mMessages = objects;
        this.mActivity = activity;
        this.mTimeVisibleMap = timeVisibleMap;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * 设置回复消息ID
     *
     * @param mReplyMsgId 消息ID
     */
    public void setReplyMsgId(long mReplyMsgId) {
        // Re-renders all rows so that bindContent can switch the reply background onto the
        // matching message.
        this.mReplyMsgId = mReplyMsgId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id shifts whenever messages are inserted or
        // removed ahead of it.
        return position;
    }

    // -----------------------------------------------

    static class ViewHolder {
        /**
         * 时间
         */
        TextView timeText;
        /**
         * 提示语
         */
        TextView tipText;
        /**
         * 左侧
         */
        View leftLayout;
        /**
         * 右侧
         */
        View rightLayout;
        /**
         * 左侧头像
         */
        ImageView leftHead;
        /**
         * 右侧头像
         */
        ImageView rightHead;
        /**
         * 重新发送
         */
        ImageView resendIcon;
        /**
         * 左侧用户名
         */
        TextView leftName;
        /**
         * 右侧用户名
         */
        TextView rightName;
        /**
         * 左侧内容布局
         */
        View leftContentLayout;
        /**
         * 右侧内容布局
         */
        View rightContentLayout;
        /**
         * 内容布局
         */
        View contentLayout;
        /**
         * 左侧文本内容
         */
        TextView leftContent;
        /**
         * 右侧文本内容
         */
        TextView rightContent;
        /**
         * 左侧音频
         */
        ImageView leftAudio;
        /**
         * 右侧音频
         */
        ImageView rightAudio;
        /**
         * 左侧图片
         */
        ImageView leftIcon;
        /**
         * 右侧图片
         */
        ImageView rightIcon;
        /**
         * 加载图标
         */
        ProgressBar sendProgress;
        /**
         * 未读
         */
        ImageView unreadIcon;

        /**
         * 左侧性别或头衔图标
         */
        ImageView leftSex;
        /**
         * 右侧性别或头衔图标
         */
        ImageView rightSex;

        /**
         * 左侧头衔图标
         */
        LinearLayout leftUserTag;
        /**
         * 右侧头衔图标
         */
        LinearLayout rightUserTag;

        /**
         * 初始化控件
         *
         * @param convertView
         */
        void initViews(View convertView) {

            // Looks up each view once per inflated row. getView stores this holder as the row's
            // tag, so recycled rows skip findViewById.
            timeText = (TextView) convertView.findViewById(R.id.txt_time);
            tipText = (TextView) convertView.findViewById(R.id.txt_tip);
            contentLayout = convertView.findViewById(R.id.layout_content);
            leftLayout = convertView.findViewById(R.id.layout_left);
            leftHead = (ImageView) convertView.findViewById(R.id.img_left_head);
            leftName = (TextView) convertView.findViewById(R.id.txt_left_name);
            leftContentLayout = convertView.findViewById(R.id.layout_left_content);
            leftAudio = (ImageView) convertView.findViewById(R.id.img_left_audio);
            leftIcon = (ImageView) convertView.findViewById(R.id.img_left_icon);
            leftContent = (TextView) convertView.findViewById(R.id.txt_left_content);
            // The unread marker exists only on the left half; own messages pass null for it to
            // bindContent.
            unreadIcon = (ImageView) convertView.findViewById(R.id.img_un_read);
            leftUserTag = (LinearLayout) convertView.findViewById(R.id.layout_left_user_tag);
            leftSex = (ImageView) convertView.findViewById(R.id.img_left_sex);

            rightLayout = convertView.findViewById(R.id.layout_right);
            rightHead = (ImageView) convertView.findViewById(R.id.img_right_head);
            rightName = (TextView) convertView.findViewById(R.id.txt_right_name);
            rightContentLayout = convertView.findViewById(R.id.layout_right_content);
            rightAudio = (ImageView) convertView.findViewById(R.id.img_right_audio);
            rightIcon = (ImageView) convertView.findViewById(R.id.img_right_icon);
            rightContent = (TextView) convertView.findViewById(R.id.txt_right_content);
            // The resend icon and progress bar exist only on the right half and are driven by the
            // message's send status.
            resendIcon = (ImageView) convertView.findViewById(R.id.img_resend);
            sendProgress = (ProgressBar) convertView.findViewById(R.id.progressbar_circular);

            rightUserTag = (LinearLayout) convertView.findViewById(R.id.layout_right_user_tag);
            rightSex = (ImageView) convertView.findViewById(R.id.img_right_sex);
        }
    }

    /**
     * 绑定消息
     *
     * @param item       消息对象
     * @param viewHolder
     */
    private void bindMessageItem(Message item, ViewHolder viewHolder) {
        // Both halves' visibility is set on every bind because rows are recycled; a half shown for
        // one message would otherwise stay visible for the next.
        if (!item.isOneSelf()) {// 其他用户发送的消息
            viewHolder.leftLayout.setVisibility(View.VISIBLE); // 左边展示消息
            viewHolder.rightLayout.setVisibility(View.GONE); // 右边隐藏

            viewHolder.leftName.setVisibility(mMentionEnabled ? View.VISIBLE : View.GONE);// 是否显示用户名
            // Only unread voice messages show the dot. INVISIBLE rather than GONE keeps its space,
            // so the row does not shift when the dot appears.
            if (!item.isSingleRead() && item.getMsgContentType() == MsgContentType.VOICE) {// 语音消息且未读
                viewHolder.unreadIcon.setVisibility(View.VISIBLE);//显示未读图标
            } else {
                viewHolder.unreadIcon.setVisibility(View.INVISIBLE);//否则隐藏未读图标
            }
            //发送用户ID
            long userId = item.getFromUserId();
            // One listener object serves both head and name, so a long-press on either mentions
            // the sender.
            if (mMentionEnabled) {// 如果显示用户名则可以进行艾特用户操作
                //长按进行艾特命令
                MentionClickListener mentionClickListener = new MentionClickListener(this, userId);
                viewHolder.leftHead.setOnLongClickListener(mentionClickListener);
                viewHolder.leftName.setOnLongClickListener(mentionClickListener);
            }
            // 绑定内容
            bindContent(item, viewHolder.unreadIcon, viewHolder.leftContentLayout, viewHolder.leftContent, viewHolder.leftAudio, viewHolder.leftIcon, false);

            // 加载用户信息
            UserInfoBinder userBinder = UserInfoBinder.create(viewHolder.leftName, viewHolder.leftHead, null, viewHolder.leftSex, null, userId);

            // The binder targets the left name, head and sex views for userId. Tags are added only
            // in mention mode, before the binder is handed to subscribeWithRefresh.
            if (mMentionEnabled) {// 绑定用户头衔
                userBinder.withTagsLayout(viewHolder.leftUserTag, userId);
            }
            //订阅用户信息
            UiHelper.subscribeWithRefresh(mActivity, userBinder, userId, true);
        } else {//自己发送的消息
            // The name on own rows needs both flags. The title images below also need both, so
            // mAdminMode alone shows nothing extra.
            viewHolder.rightName.setVisibility(mMentionEnabled && mAdminMode ? View.VISIBLE : View.GONE);// 是否显示用户名
            viewHolder.leftLayout.setVisibility(View.GONE);// 左边隐藏消息
            viewHolder.rightLayout.setVisibility(View.VISIBLE);// 右边显示消息

            // With a loaded local profile, own rows are filled from it directly. Otherwise the
            // else branch loads the sender by item.getUserId through UserInfoBinder.
            UserInfo userInfo = AppState.getInstance().getUserProfile();//当前用户
            if (userInfo != null) {
                long userId = userInfo.getUid();//用户ID
                // One listener opens the current user's profile from both the name and the head
                // image.
                AvatarClickListener clickListener = new AvatarClickListener(this, userId);
                //昵称
                viewHolder.rightName.setText(userInfo.getNickName());
                //用户头像
                ImageLoadHelper.displayAvatar(userInfo.getHeadImage().getSmallUrl(), viewHolder.rightHead);
                //跳转到个人中心
                viewHolder.rightName.setOnClickListener(clickListener);
                viewHolder.rightHead.setOnClickListener(clickListener);
                if (mMentionEnabled && mAdminMode) {// 设置头衔
                    UiHelper.bindImagesLayout(viewHolder.rightUserTag, userInfo);
                }
                //获取性别资源
                int sourceId = userInfo.getGender() == Gender.MAN ? R.drawable.man : R.drawable.woman;

                // Any gender value other than Gender.MAN picked the woman icon above.
                Drawable drawable = mActivity.getResources().getDrawable(sourceId);
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                //设置用户名文字与性别图标间隔
                viewHolder.rightName.setCompoundDrawablePadding(mActivity.getResources().getDimensionPixelSize(R.dimen.padding_10_px));
                //设置图标
                viewHolder.rightName.setCompoundDrawables(null, null, drawable, null);

                // On own rows the sex ImageView only ever carries the admin badge, shown for a uid
                // of zero or below and hidden for positive uids.
                if (userId <= 0) {// 管理员身份
                    viewHolder.rightSex.setVisibility(View.VISIBLE);
                    viewHolder.rightSex.setImageResource(R.drawable.tag_admin);
                } else {//普通用户
                    viewHolder.rightSex.setVisibility(View.GONE);
                }
            } else {//用户信息为空
                // Falls back to the message's getUserId when no local profile is loaded.
                long userId = item.getUserId();//用户ID
                //加载用户信息
                UserInfoBinder userBinder = UserInfoBinder.create(viewHolder.rightName, viewHolder.rightHead,
                        null, viewHolder.rightSex, null, userId);
                if (mMentionEnabled) {// 设置用户头衔
                    userBinder.withTagsLayout(viewHolder.rightUserTag, userId);
                }
                //订阅信息
                UiHelper.subscribeWithRefresh(mActivity, userBinder, userId, true);
            }

            // 绑定内容
            bindContent(item, null, viewHolder.rightContentLayout, viewHolder.rightContent, viewHolder.rightAudio, viewHolder.rightIcon, true);

            //设置加载状态
            if (item.getStatus() == 0) {//发送中状态
                viewHolder.sendProgress.setVisibility(View.VISIBLE);//显示加载控件
                viewHolder.resendIcon.setVisibility(View.GONE);//隐藏重新发送控件
            } else if (item.getStatus() == 2) {//发送失败状态
                viewHolder.sendProgress.setVisibility(View.GONE);//隐藏加载控件
                viewHolder.resendIcon.setVisibility(View.VISIBLE);//显示重新发送控件
            } else {//默认状态
                viewHolder.sendProgress.setVisibility(View.GONE);//隐藏加载控件
                // INVISIBLE keeps the resend icon's space, so the bubble stays in the same
                // position for any status other than 0 and 2.
                viewHolder.resendIcon.setVisibility(View.INVISIBLE);//隐藏重新发送控件
            }
        }
    }

    /**
     * 绑定内容
     *
     * @param item          消息对象
     * @param unreadIcon    未读消息图标
     * @param contentLayout 内容布局
     * @param contentText   文本内容
     * @param audioIcon     语音图标
     * @param imgIcon       图片图标
     * @param self          是否是自己发送的数据
     */
    private void bindContent(final Message item, ImageView unreadIcon, final View contentLayout, final TextView contentText, ImageView audioIcon, ImageView imgIcon, final boolean self) {
        // The bubble background is chosen here only for others' messages; own messages keep the
        // right content layout's own background.
        String msgContent = item.getContent();//消息内容
        long uid = 0;
        // uid is looked up only for replies from others and falls back to 0 when no profile is
        // loaded. The highlight test in the TEXT case uses it under the same conditions.
        if (!self && item.isReplay()) {// 是回复的消息，高亮回复自己的消息
            UserInfo profile = AppState.getInstance().getUserProfile();
            uid = profile != null ? profile.getUid() : 0;
            // Both conditions must hold: the message is the one set by setReplyMsgId, and it is
            // addressed to the current user. Example: with mReplyMsgId 42 and logged in as uid 7,
            // message 42 to uid 7 gets the reply background, while message 42 to uid 8 gets the
            // normal one.
            if (mReplyMsgId == item.getMsgId() && item.getToUserId() == uid) {//显示回复提示色
                contentLayout.setBackgroundResource(R.drawable.he_reply_chat_bg);
            } else {//显示别人发送消息内容样式
                contentLayout.setBackgroundResource(R.drawable.he_chat_bg);
            }
        } else if (!self) {//别人发送消息内容
            contentLayout.setBackgroundResource(R.drawable.he_chat_bg);
        }

        // Each content type sets the visibility of text, image and audio views, because the same
        // views are reused across types.
        switch (item.getMsgContentType()) {
            case TEXT://文本消息
                contentLayout.setVisibility(View.VISIBLE);//显示内容布局
                imgIcon.setVisibility(View.GONE);//隐藏图标布局
                contentText.setVisibility(View.VISIBLE);//显示文本布局
                audioIcon.setVisibility(View.GONE);//隐藏语音图标布局
                // Clears a voice click listener left by a recycled row, so tapping a text bubble
                // plays nothing.
                contentLayout.setOnClickListener(null);

                //在内存中获取对应的文本内容
                SoftReference cache = (SoftReference) mSpannableCache.get(item.getMsgId());
                // The cache is keyed by the boxed msgId and holds soft references, so the GC may
                // drop entries under memory pressure. A missing entry or a cleared reference
                // rebuilds the text below.
                SpannableString spannable = null;//文本内容
                if (cache != null) {
                    spannable = (SpannableString) cache.get();
                }

                // A cached span keeps the highlight decided when it was built; it is rebuilt only
                // after its soft reference is cleared.
                if (spannable == null) {
                    //将文字转换成支持表情的文本内容
                    spannable = FaceTextHelper.applyFaces(contentText, msgContent);
                    // The highlight needs a reply from someone else to the current user whose text
                    // starts with '@' and contains ':'.
                    if (!self && item.isReplay() && item.getToUserId() == uid && msgContent.indexOf("@") == 0 && msgContent.contains(":")) {
                        //艾特我的文本使用高亮颜色
                        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.default_pressed_color));
                        // Example: '@Bob:hi' gives atEndIndex 4, so '@Bob' is coloured and the
                        // colon is not. indexOf finds only the first colon.
                        int atEndIndex = msgContent.indexOf(":");//艾特文本结束位置
                        //设置前景色
                        spannable.setSpan(span, 0, atEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    //添加至内容缓存中
                    mSpannableCache.put(item.getMsgId(), new SoftReference(spannable));
                }
                //设置文本内容
                contentText.setText(spannable);
                break;
            case PIC://图片消息
            case GIF://GIF图片消息
                contentLayout.setVisibility(View.GONE);//隐藏内容布局
                // originUrl is always reserved. For smallUrl, a PIC prefers content and falls back
                // to reserved, while a GIF prefers reserved and falls back to content. Example:
                // with content 'a.jpg' and reserved 'b.jpg', a PIC shows 'a.jpg' and a GIF shows
                // 'b.jpg'.
                imgIcon.setVisibility(View.VISIBLE);//显示图片布局

                //定义原图链接
                String originUrl = item.getReserved();
                //缩略图原图链接
                final String smallUrl = item.getMsgContentType() == MsgContentType.PIC ? (StringUtils.isEmpty(msgContent) ? item.getReserved() : msgContent) : (StringUtils.isEmpty(item.getReserved()) ? msgContent : item.getReserved());
                //跳转到查看图片页面，显示原图
                imgIcon.setOnClickListener(new ContentClickListener(this,self,item,originUrl,smallUrl));
                String url = "";
                if (FileUtils.isFile(smallUrl)) {//检查文件是否存在指定路径
                    url = "file://" + smallUrl;
                } else {
                    url = smallUrl;//缩略图原图链接
                }

                // Others' images in status 0 show a placeholder instead of loading.
                // ContentClickListener likewise ignores taps on others' images until they reach
                // status 1.
                if (!self && item.getStatus() == 0) {//加载中状态,显示默认图片
                    imgIcon.setImageResource(R.drawable.image_loading);
                } else {
                    //加载图片
                    ImageLoadHelper.displayImageWithListener(url, imgIcon, new ImageLoadListener(this));
                }
                break;
            case VOICE://语音
                contentLayout.setVisibility(View.VISIBLE);//显示内容布局
                imgIcon.setVisibility(View.GONE);//隐藏图片布局
                contentText.setVisibility(View.VISIBLE);//显示文本布局
                audioIcon.setVisibility(View.VISIBLE);//显示语音图标控件
                // The animation is rebuilt on every bind because recycled rows do not keep it.
                // Three frames of 250 ms each loop every 750 ms while isPlaying holds.
                if (item.isPlaying()) {
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    if (self) {//我的语音消息
                        animationDrawable.addFrame(mActivity.getResources().getDrawable(R.drawable.me_voice_one), 250);
                        animationDrawable.addFrame(mActivity.getResources().getDrawable(R.drawable.me_voice_two), 250);
                        animationDrawable.addFrame(mActivity.getResources().getDrawable(R.drawable.me_voice_three), 250);
                    } else {//对方的语音消息
                        animationDrawable.addFrame(mActivity.getResources().getDrawable(R.drawable.he_voice_one), 250);
                        animationDrawable.addFrame(mActivity.getResources().getDrawable(R.drawable.he_voice_two), 250);
                        animationDrawable.addFrame(mActivity.getResources().getDrawable(R.drawable.he_voice_three), 250);
                    }
                    animationDrawable.setOneShot(false);//设置循环播放
                    audioIcon.setImageDrawable(animationDrawable);//设置动画背景
                    animationDrawable.start();
                } else {//设置默认状态
                    if (self) {//我的语音消息
                        // The idle icon is the last animation frame, so a stopped message looks
                        // like the end state of the loop.
                        audioIcon.setImageResource(R.drawable.me_voice_three);
                    } else {//别人的语音消息
                        audioIcon.setImageResource(R.drawable.he_voice_three);
                    }
                }
                //设置文本内容
                contentText.setText(item.getReserved());
                // The content string is passed as the voice file path, while reserved, set as text
                // above, is what the bubble shows. unreadIcon is null for own messages.
                contentLayout.setOnClickListener(new VoiceClickListener(this, self, item, unreadIcon, audioIcon, msgContent));
                break;
            default:
                // Unknown types hide the text, audio and image views, but the content layout's
                // visibility stays as an earlier bind left it.
                contentText.setVisibility(View.GONE);
                audioIcon.setVisibility(View.GONE);
                imgIcon.setVisibility(View.GONE);
                contentLayout.setOnClickListener(null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and then recycled; the holder tag is what links a recycled row
        // back to its views.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_chat_list_item, null);
            //缓存控件
            viewHolder = new ViewHolder();
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取消息对象
        Message item = getMessageAt(position);
        // A null message leaves the recycled row exactly as it was last bound.
        if (item != null) {
            //显示时间
            long messageId = item.getMsgId();
            // The map is queried with the boxed long msgId, so only Long keys match; an Integer
            // key with the same value would not. The shown time is relative to the server clock
            // from AppState, not the device clock.
            if (mTimeVisibleMap.containsKey(messageId)) {
                viewHolder.timeText.setVisibility(View.VISIBLE);//显示时间布局
                //格式化时间
                viewHolder.timeText.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), item.getTime()));
            } else {
                viewHolder.timeText.setVisibility(View.GONE);//隐藏时间布局
            }

            // Hint and OPS rows show only the tip line and skip bindMessageItem. The halves inside
            // the hidden content layout keep whatever an earlier bind left there.
            if (item.getMsgContentType() == MsgContentType.HINT) {//提示消息
                viewHolder.tipText.setVisibility(View.VISIBLE);//显示提示布局
                viewHolder.tipText.setText(item.getContent());//显示提示内容
                viewHolder.contentLayout.setVisibility(View.GONE);//隐藏内容布局
            } else if (item.getMsgContentType() == MsgContentType.OPS) {// OPS消息
                String reserved = item.getContent();
                // An OPS message with empty content shows nothing but the optional time line.
                if (!StringUtils.isEmpty(reserved)) {
                    viewHolder.tipText.setVisibility(View.VISIBLE);//显示提示布局
                    viewHolder.tipText.setText(reserved);
                } else {
                    viewHolder.tipText.setVisibility(View.GONE);//隐藏提示布局
                }

                viewHolder.contentLayout.setVisibility(View.GONE);//隐藏内容布局
            } else {//其他类型消息
                viewHolder.tipText.setVisibility(View.GONE);//隐藏提示布局
                viewHolder.contentLayout.setVisibility(View.VISIBLE);//显示内容布局

                bindMessageItem(item, viewHolder);
            }
        }
        return convertView;
    }

}
