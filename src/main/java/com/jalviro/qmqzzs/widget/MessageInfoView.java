/*
 * Displays one row of a message list: a round icon, a title, a time, a content preview and an
 * unread badge, all inflated from one layout. setContentAndTime picks what to show from the
 * runtime type of the object it receives and hands dynamic posts to setPostMessage. setUnReadNum
 * switches between a plain dot and a count. Times are formatted against AppState's server time.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.TimeUtils;
import com.alnevio.online.domain.Message;

import java.util.LinkedList;

public class MessageInfoView extends LinearLayout{
	
	private Context context;
	
	private TextView txtTitle;
	private TextView txtTime;
	private TextView txtContent;
	private TextView txtNum;
	
	private CircleImageView imgIcon;
	private ImageView imgNum;


	public MessageInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Passing 0 for both ids leaves the title and icon as the layout defines them.
		initView(0, 0);
	}

	public MessageInfoView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		this.context = context;
		initView(0, 0);
	}
	
	
	/**
	 * 初始化视图，设置标题和头像
	 * 
	 * @param titleStrId 标题字符串资源，大于0时设置
	 * @param headId 头像图片资源，大于0时设置
	 */
	private void initView(int titleStrId, int headId) {
		
		// Attaches the layout to this view, so the findViewById lookups below search its children.
		LayoutInflater.from(context).inflate(R.layout.layout_message_list_item, this, true);
		
		txtTitle = (TextView)findViewById(R.id.message_item_txt_title);
		txtTime = (TextView)findViewById(R.id.message_item_txt_time);
		txtContent = (TextView)findViewById(R.id.message_item_txt_content);
		
		imgIcon = (CircleImageView)findViewById(R.id.message_item_img_head);
		txtNum = (TextView)findViewById(R.id.message_item_txt_num);
		imgNum = (ImageView)findViewById(R.id.message_item_img_num);
		
		imgIcon.setBorderWidth(0);
		// Both badges start hidden until setUnReadNum is called.
		txtNum.setVisibility(View.GONE);
		imgNum.setVisibility(View.GONE);
		
		if (titleStrId > 0)
		{
			txtTitle.setText(context.getString(titleStrId));
		}
		
		if (headId > 0)
		{
			imgIcon.setImageResource(headId);
		}
	}
	
	
	
	private void setPostMessage(DynamicMessage pm) {
		// Cleared first so that a reused row does not keep the previous message's text.
		txtTime.setText("");
		txtContent.setText("");
		CommentInfo ci = pm.getComment();
		
		// The last reply time is the default; the type cases below may overwrite it with the
		// comment's or reply's own time.
		if(pm.getLastReplyTime() > 0){
			txtTime.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), pm.getLastReplyTime()));
		}
		
		// Type 1 shows the comment itself. Types 2 and 3 show only the first reply in the
		// comment's list. Any other type shows only the last reply time.
		switch (pm.getType()) {
		case 1:
			
			if(ci!=null){
				txtTime.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), ci.getSendTime()));
				txtContent.setText(FaceTextHelper.applyFaces(txtContent, ci.getContent()));
			}
			break;
		case 2:
		case 3:
			
			if(ci!=null){
				LinkedList<ReplyInfo> list = ci.getReplies();
				
				if(!list.isEmpty()){
					ReplyInfo ri = list.get(0);
					txtTime.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), ri.getSendTime()));
					txtContent.setText(FaceTextHelper.applyFacesLinkify(txtContent, ri.getContent(), false));
				}
				
			}
			break;

		}
		
	}

	public CircleImageView getImgIcon() {
		return imgIcon;
	}
	
	public TextView getTxtContent() {
		return txtContent;
	}
	
	public TextView getTxtTime() {
		return txtTime;
	}
	public TextView getTxtTitle() {
		return txtTitle;
	}

	/**
	 * 设定内容文与日期文
	 * @param obj
	 */
	public void setContentAndTime(Object obj) {
		// Null clears both fields. An object of any type not tested below leaves them unchanged.
		if(obj == null){
			txtContent.setText("");
			txtTime.setText("");
		}else if (obj instanceof Message) {
			Message msg = (Message)obj;
			// Message content is shown as plain text, without the face conversion used for the
			// other types.
			txtContent.setText(msg.getContent());
			txtTime.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), msg.getTime()));
		} else if (obj instanceof DynamicMessage) {
			setPostMessage((DynamicMessage)obj);
		}else if(obj instanceof SysMessage){
			SysMessage sysMessage = (SysMessage)obj;
			// System messages show their title as the content.
			txtTime.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), sysMessage.getPubTime()));
			txtContent.setText(FaceTextHelper.applyFaces(txtContent, sysMessage.getTitle()));
		}
	}
	
	/**
	 * Chosen over the Object overload when the argument's static type is Message; the result
	 * matches the Message branch there.
	 */
	public void setContentAndTime(Message msg) {
		if(msg == null){
			txtContent.setText("");
			txtTime.setText("");
		}else {
			txtContent.setText(msg.getContent());
			txtTime.setText(TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), msg.getTime()));
		} 
	}
	/**
	 * 设定未读消息数量
	 * @param unReadNumber 未读消息数量 0 简单提示有消息   小于0 不显示
	 */
	public void setUnReadNum(int unReadNumber) {
		
		// Example: 5 shows "5" at size 8, 150 shows "99+" at size 6, and 0 shows only the dot
		// image.
		if(unReadNumber < 0){
			imgNum.setVisibility(View.GONE);
			txtNum.setVisibility(View.GONE);
		}else if(unReadNumber == 0){
			imgNum.setVisibility(View.VISIBLE);
			txtNum.setVisibility(View.GONE);
		}else{
			imgNum.setVisibility(View.GONE);
			txtNum.setVisibility(View.VISIBLE);
			if(unReadNumber > 99){
				txtNum.setText("99+");
				txtNum.setTextSize(6);
			}else{
				txtNum.setText(""+unReadNumber);
				txtNum.setTextSize(8);
			}
		}
	}
	
	
}
