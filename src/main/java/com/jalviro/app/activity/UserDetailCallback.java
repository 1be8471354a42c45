package com.jalviro.app.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;

class UserDetailCallback implements ApiRequest.ApiCallback {
	final UserInfoActivity activity;
	
	UserDetailCallback(UserInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onFailure(int status, String msg, ApiResponse response, Throwable e) {
		activity.resultChanged = true;
		activity.loadFailedLayout.setState(1);
		activity.invalidateOptionsMenu();
	}
	
	@Override
	public void onSuccess2(BaseModel object) {
		onUserDetailLoaded((UserInfo) object);
	}
	
	public void onUserDetailLoaded(UserInfo userDetail) {
		activity.resultChanged = true;
		activity.invalidateOptionsMenu();
		activity.remark = userDetail.getNickName();
		activity.setTitle(activity.remark);
		UserCache.cacheUser(userDetail.getUid(), userDetail);
		UiHelper.bindImagesLayout(activity.signLayout, userDetail);
		activity.signLayout.setVisibility(View.VISIBLE);
		String serverName = userDetail.getServerName();
		// The server row is hidden when either the server code or the server name is empty;
		// otherwise only the name is shown.
		if (StringUtils.isEmpty(userDetail.getServerCode()) || StringUtils.isEmpty(serverName)) {
			activity.serverText.setVisibility(View.GONE);
		} else {
			activity.serverText.setText("" + userDetail.getServerName());
		}
		activity.levelText.setText("LV" + userDetail.getLevel());
		activity.userIdText.setText("" + userDetail.getUid());
		if (userDetail.hasVoice()) {
			activity.voiceIcon.setVisibility(View.VISIBLE);
			// voiceUrl is only set when the user has a voice; UserInfoRefreshTask taps voiceIcon
			// for any non-empty voiceUrl.
			activity.voiceUrl = userDetail.getVoiceUrl();
		} else {
			activity.voiceIcon.setVisibility(View.GONE);
		}
		// Scheduled 500 ms later on the activity's handler, after voiceUrl has been set above.
		activity.handler.postDelayed(activity.refreshRunnable, 500L);
		activity.lastLoadTimeText.setText(userDetail.getShowLastLoginTime());
		activity.canPraise = userDetail.isPraiseable();
		// createTime holds the praise count here; PraiseCallback raises the same field after a
		// successful praise.
		activity.createTime = userDetail.getPraiseNum();
		activity.praiseCountText.setText("" + activity.createTime);
		activity.signText.setText(StringUtils.toHalfWidth(userDetail.getPersonSignature()));
		ImageLoadHelper.displayHead(userDetail.getHeadImage().getSmallUrl(), activity.headImage);
		activity.headImage.setOnClickListener(new AvatarClickListener(this, userDetail));
		// Only MAN gets the man icon; every other gender value shows the woman icon.
		switch (userDetail.getGender()) {
		case MAN:
			Drawable manDrawable = activity.getResources().getDrawable(R.drawable.man);
			activity.sexIcon.setImageDrawable(manDrawable);
			break;
		default:
			Drawable womanDrawable = activity.getResources().getDrawable(R.drawable.woman);
			activity.sexIcon.setImageDrawable(womanDrawable);
			break;
		}
		activity.loadFailedLayout.setState(2);
		activity.activity.setStatusBarAlpha(0.0F);
	}
	
}
