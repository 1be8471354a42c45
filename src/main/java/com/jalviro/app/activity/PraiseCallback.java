package com.jalviro.app.activity;

import android.text.TextUtils;
import android.view.View;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.widget.NicePopupWindow;

class PraiseCallback implements ApiRequest.ApiCallback {
	final UserInfoActivity activity;
	final View view;
	
	PraiseCallback(UserInfoActivity parent, View view) {
		this.activity = parent;
		this.view = view;
	}
	
	@Override
	public void onFailure(int status, String msg, ApiResponse response, Throwable e) {
		String message = msg;
		// A null or empty server message falls back to the praise_fail string.
		if (TextUtils.isEmpty(message))
		{
			message = activity.getString(R.string.praise_fail);
		}
		activity.showToast(message);
	}
	
	@Override
	public void onSuccess2(BaseModel object) {
		onPraiseSucceeded((ApiResponse) object);
	}
	
	public void onPraiseSucceeded(ApiResponse response) {
    	NicePopupWindow popup = new NicePopupWindow(activity);
    	popup.showAsDropDown(view);
    	// createTime holds the praise count set by UserDetailCallback; it is raised locally, e.g.
    	// 12 becomes 13, with no reload from the server.
    	activity.createTime++;
    	activity.praiseCountText.setText("" + activity.createTime);		
	}
	
}
