/*
 * Displays one system message that arrives in the launching intent under "sysMsg_key". onCreate
 * inflates the layout, binds the title, time and content views, and then fills them from the
 * message. If there is no intent, the activity finishes before binding any views. A null message
 * leaves the views as the layout defines them.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.app.utils.FaceTextHelper;

/**
 * 系统消息详情
 */
public class SystemDetailActivity extends GestureBackActivity{
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;

	private void initViews(){
		titleView = (TextView)findViewById(R.id.system_layout_txt_title);
		timeView = (TextView)findViewById(R.id.system_layout_txt_time);
		contentView = (TextView)findViewById(R.id.system_layout_txt_content);
	}
	private void loadData(SysMessage item){
		if(item != null){
			titleView.setText(item.getTitle());
			timeView.setText(item.getDisplayTime());
			// The content goes through FaceTextHelper together with the target view, and the
			// resulting Spannable is set instead of the raw string.
			Spannable span = FaceTextHelper.applyFacesFocusable(contentView, item.getContent());
			contentView.setText(span);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_detail);
		if (getIntent() == null) {
			finish();
			return;
		}
		initViews();
		loadData((SysMessage)getIntent().getSerializableExtra("sysMsg_key"));
	}
}
