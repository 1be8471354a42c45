/*
 * Renders one Dynamic post into child views that are looked up once in onFinishInflate, which must
 * therefore run before bindData. bindData first sets click handlers through bindListener, then
 * subscribes the author's profile into the header views and fills the time, topic, content, praise
 * summary and image grid. It ends by choosing between the deleted look (pressed drawables, no
 * topic or praise backgrounds) and the normal backgrounds captured at inflate time. Every
 * constructor casts its context to BaseActivity, so the view only works inside one.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.OperationRecord;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;

public class DynamicContentView extends LinearLayout {
	
	/** 头像 */
	private CircleImageView avatarView;
	/** 用户性别ImageView */
	private ImageView sexIcon;
	/** 标签元素 */
	private LinearLayout tagLayout;
	/** 用户昵称 */
	private TextView nickNameText;
	/** 添加好友 */
	private TextView addFriendText;
	/** 服务器 */
	private TextView serverText;
	/** 时间 */
	private TextView timeText;
	/** 话题 */
	private TextView topicText;
	/** 内容 */
	private TextView contentText;
	/** 有图片时展示 */
	private MeasureGridView picGrid;
	/** 分享 */
	private TextView shareText;
	/** 回复 */
	private TextView commentText;
	/** 赞数量 */
	private TextView praiseNumText;
	/** 赞用户 */
	TextView praiseUserText;
	/** 赞容器 */
	private LinearLayout praiseUserLayout;
	/** 赞帖 */
	private TextView praiseText;
	/** 上下文 */
	private BaseActivity activity;
	/** 是否绑定本地数据 */
	private boolean isBindData = false;
	/** 布局中的原始背景 */
	private Drawable commentBackground;
	/**
	 * Like commentBackground, these hold the layout's own backgrounds, captured in
	 * onFinishInflate, so that a view that was given the deleted look can have them put back when
	 * it is bound to a live post.
	 */
	private Drawable shareBackground;
	private Drawable topicBackground;
	private Drawable praiseUserBackground;

	public DynamicContentView(Context context) {
		super(context);
		// The cast throws ClassCastException when the view is created with a context that is not a
		// BaseActivity, such as an application context.
		activity = (BaseActivity) context;
	}
	
	public DynamicContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
	}
	
	public DynamicContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (BaseActivity) context;
	}
	
	
	/**
	 * 绑定点击事件
	 */
	private void bindListener(final Dynamic dynamic,final OnClickListener linstener) {
		// With a null listener no click handler is attached, so views of a normal post keep whatever
		// listener they already had. Read-only posts get only the add-friend listener.
		if (linstener != null) {
			addFriendText.setOnClickListener(linstener);
			if (dynamic != null && !dynamic.isDeleted()) {
				praiseText.setOnClickListener(linstener);
				commentText.setOnClickListener(linstener);
				shareText.setOnClickListener(linstener);
				praiseUserText.setOnClickListener(linstener);
				praiseUserLayout.setOnClickListener(linstener);
				topicText.setOnClickListener(linstener);
			}
		}
		// This runs whether or not a listener was passed, so a view that was earlier bound to a
		// live post loses these handlers. addFriendText is not in this list and keeps its
		// listener.
		if (dynamic != null && dynamic.isDeleted()) {
			praiseText.setOnClickListener(null);
			commentText.setOnClickListener(null);
			shareText.setOnClickListener(null);
			praiseUserText.setOnClickListener(null);
			praiseUserLayout.setOnClickListener(null);
			topicText.setOnClickListener(null);
		}
	}
	
	/** 
	 * 绑定数据到界面
	 * */
	public void bindData(final Dynamic dynamic, OnClickListener linstener) {
		
        bindListener(dynamic, linstener);
        // Binding null only clears this flag: nothing below runs, so the views keep whatever the
        // previous post put in them.
        isBindData = dynamic == null ? false : true;
		
		if (dynamic != null) {
			long uid = dynamic.getAuthorId();
			// 绑定用户信息数据
			UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(nickNameText, serverText, avatarView, sexIcon,tagLayout, uid), uid, true);
			timeText.setText(dynamic.getTimeText());
			// 话题相关信息 
			int topicVisibility = StringUtils.isEmpty((CharSequence) dynamic.getTopicSubject())? View.GONE : View.VISIBLE;
            topicText.setVisibility(topicVisibility);
            // The label is formatted even when the subject is empty and the view is GONE, so it is
            // always overwritten on rebind.
            topicText.setText(String.format(activity.getString(R.string.topic_item_label_text), dynamic.getTopicSubject()));
            
            contentText.setText(FaceTextHelper.applyFacesFocusable(contentText, dynamic.getContent()));
            
            //有赞用户时
            if (dynamic.getPraiseCount() > 0) {
				praiseNumText.setText(String.format(
						activity.getString(R.string.dynamic_details_content_txt_praiseUser_num_value), dynamic.getPraiseCount()));
				if (dynamic.getLatestPraisers().size() > 0) {
					// Only the first entry of the latest praisers is used. Its uid is written as
					// text, then UserCache.fetchUser is asked for that user with a callback that
					// holds this view.
					final long id = ((OperationRecord) dynamic.getLatestPraisers().get(0)).getUid();
					praiseUserText.setText(id + "");
					UserCache.fetchUser(activity, id, new PraiseUserCallback(this));
				}
				praiseUserLayout.setVisibility(View.VISIBLE);
			// 没有赞
			} else {
				praiseUserLayout.setVisibility(View.GONE);
			}
            
         // 绑定图片相关信息 
            if (dynamic.getImages().size() == 0) {
            	picGrid.setVisibility(View.GONE);
            	// Clearing the adapter stops a reused view from keeping the previous post's
            	// pictures in its hidden grid.
            	picGrid.setAdapter(null);
            } else {
            	picGrid.setVisibility(View.VISIBLE);
            	UiHelper.bindImageGridSimple(activity, picGrid, dynamic.getImages(), null);
            }
			
            // 赞按钮状态
			if (!dynamic.isDeleted()) {
				// This runs after bindListener, so for a live post it has the last word on the
				// praise button: a post that cannot be praised loses its click handler even when a
				// listener was passed.
				if (dynamic.isPraiseAble()) {
					praiseText.setBackgroundResource(R.drawable.btn_praise);
					if (linstener != null) {
						praiseText.setOnClickListener(linstener);
					}
				} else {
					praiseText.setBackgroundResource(R.drawable.btn_praise_pressed);
					praiseText.setOnClickListener(null);
				}
			}
			
			// praiseText's background is not restored in the else branch because the block above
			// has already set it for every live post.
			if (dynamic.isDeleted()) {
				commentText.setBackgroundResource(R.drawable.btn_comment_pressed);
				praiseText.setBackgroundResource(R.drawable.btn_praise_pressed);
				shareText.setBackgroundResource(R.drawable.btn_share_pressed);
				topicText.setBackgroundDrawable(null);
				praiseUserLayout.setBackgroundDrawable(null);
			} else {
				commentText.setBackgroundDrawable(commentBackground);
				shareText.setBackgroundDrawable(shareBackground);
				topicText.setBackgroundDrawable(topicBackground);
				praiseUserLayout.setBackgroundDrawable(praiseUserBackground);
			}
		}
	}
	
	/** 是否有数据 */
	public boolean hasData() {
		// True only when the most recent bindData call received a non-null post.
		return isBindData;
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatarView = (CircleImageView) findViewById(R.id.layout_dynamic_details_content_head_icon);
		sexIcon = (ImageView)findViewById(R.id.layout_dynamic_details_content_img_sex);
		tagLayout = (LinearLayout)findViewById(R.id.layout_dynamic_details_content_layout_tag);
		nickNameText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_nickName);
		timeText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_time);
		topicText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_topic);
		contentText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_content);
		serverText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_server);
		praiseNumText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_praiseUser_num);
		praiseUserText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_praiseUser);
		praiseUserLayout = (LinearLayout)findViewById(R.id.layout_dynamic_details_content_layout_praiseUser);
		commentText = (TextView)findViewById(R.id.layout_dynamic_details_content_comment);
		shareText = (TextView)findViewById(R.id.layout_dynamic_details_content_share);
		praiseText = (TextView)findViewById(R.id.layout_dynamic_details_content_praise);
		addFriendText = (TextView)findViewById(R.id.layout_dynamic_details_content_txt_add);
		picGrid = (MeasureGridView)findViewById(R.id.layout_dynamic_details_content_gridView_show_pic);
		// These are read before any bindData call can replace the backgrounds, so they hold the
		// layout's originals.
		commentBackground = commentText.getBackground();
		shareBackground = shareText.getBackground();
		topicBackground = topicText.getBackground();
		praiseUserBackground = praiseUserLayout.getBackground();
	}
	
	/**
	 * true makes the add-friend text VISIBLE; false makes it GONE, so it takes no space.
	 */
	public void setTxtAddFriendVisibility(boolean b) {
		if (b) {
			addFriendText.setVisibility(View.VISIBLE);
		}
		else {
			addFriendText.setVisibility(View.GONE);
		}
	}

}
