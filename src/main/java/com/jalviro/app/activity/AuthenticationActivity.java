/*
 * Serves a request from another app to bind the signed-in user to a game role. onCreate reads the
 * caller's package, signature, version, and game, server and role ids from the intent, and
 * finishes with type -6 if any is missing. If the caller's package is signed with the Android
 * debug certificate and the caller sent sdk_check_sign false, it goes straight to loadLoginUser;
 * otherwise checkAuthorize posts the signature to an authorization check answered through
 * SignCallback. loadLoginUser uses the current session, restores a saved account and refreshes its
 * token, or opens LoginActivity with request code 103; showBoundUser then fills in the profile and
 * bindGameRole posts uid and the ids to the bind service. Results go back to the caller through
 * setResult with a "type" extra.
 */
package com.jalviro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.Gender;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.PrefsStore;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.VoicePlayer;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

public class AuthenticationActivity extends GestureBackActivity implements OnClickListener, VoicePlayer.AudioPlayerListener{
	
	/**
	 * Subject name of the certificate the Android build tools create for debug signing;
	 * checkSignature compares each of the caller's certificates against it.
	 */
	private static final X500Principal debugCertPrincipal = new X500Principal(
	        "CN=Android Debug,O=Android,C=US");
	
	private LoadTipFailedLayout failedLayout;
	private CircleImageView headView;
	ImageView voiceSignView;
	private TextView nickNameText,contentText,signText;
	
	/**
	 * Set by showBoundUser from the signed-in profile and sent by bindGameRole; it is 0 until
	 * showBoundUser has run.
	 */
	long uid;
	private int versionCode; 
	
	/**
	 * Used as the screen title and inside the confirm dialog's return button text.
	 */
	String appName;
	
	private String packageName,sign,versionName,gameId,serverId,roleId;
	
	/**
	 * Defaults to true when the extra is absent, which sends even debug-signed callers through
	 * checkAuthorize.
	 */
	private boolean checkSign;
	
	/**
	 * -1 marks a failure caused by having no signed-in user; a retry tap then reopens login or
	 * rebinds instead of finishing with -4.
	 */
	int loginState;
	
	ProgressDialogWrapper progressDialog;
	
	/**
	 * Not cancelable, so the user must pick a button. The positive button is labelled with the
	 * caller's app name and goes to AuthDismissClickListener; the negative goes to
	 * AuthSuccessClickListener. Both listeners receive the code and the voice flag.
	 */
	final void showConfirmDialog(final long code, final boolean playVoice, String text) {
		new DialogBuilder(activity).setCancelable(false).setTitle(R.string.dialog_title).setMessage(text)
				.setPositiveButton(String.format(getString(R.string.return_game), appName), new AuthDismissClickListener(this, playVoice, code))
				.setNegativeButton(R.string.stay_formapp, new AuthSuccessClickListener(this, playVoice, code)).setCancelable(false).show();
	}
	
	/**
	 * Only sets the result, with type 0 and the id in a bundle under "jalviroId"; the activity
	 * keeps running until something else finishes it.
	 */
	void returnUserId(String jalviroId){
		Intent intent=new Intent();
		intent.putExtra("type", 0);
		Bundle bundle = new Bundle();
		bundle.putString("jalviroId", jalviroId);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
	
	// Returns true if the package is signed with the Android debug certificate
	private boolean checkSignature(Context context, String pkgName) {

        // Stays false when the package is not installed or a certificate cannot be parsed, because
        // both exceptions are swallowed.
        boolean debuggable = false;
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signs = pm.getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES).signatures;
            // Stops at the first certificate whose subject equals the debug principal, so a
            // package with several signers counts as debug-signed if any one of them is.
            for (int i = 0; i < signs.length; i++) {
                Signature signature = signs[i];
                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                X509Certificate x509 = (X509Certificate) certFactory
                        .generateCertificate(new ByteArrayInputStream(signature
                                .toByteArray()));
                debuggable = x509.getSubjectX500Principal().equals(
                        debugCertPrincipal);
                if (debuggable)
                    break;
            }
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
        }
        return debuggable;
    }
	
	/**
	 * The failed layout starts in state 0; showFailed later moves it to 1 and showBoundUser to 2.
	 * Its restart listener is this activity, whose onClick handles R.id.txt_load_failed as the
	 * retry.
	 */
	private void initViews(){
		failedLayout = (LoadTipFailedLayout) findViewById(R.id.authentication_load_failed);
		contentText = (TextView) findViewById(R.id.txt_content);
		TextView bindBtn = (TextView) findViewById(R.id.txt_bind);
		signText = (TextView) findViewById(R.id.txt_sign);
		voiceSignView = (ImageView) findViewById(R.id.img_voice_sign);
		nickNameText = (TextView) findViewById(R.id.txt_nickName);
		headView = (CircleImageView) findViewById(R.id.img_head);
		bindBtn.setOnClickListener(this);
		failedLayout.setRestartOnClickListener(this);
		headView.setOnClickListener(this);
		voiceSignView.setOnClickListener(this);
		failedLayout.setState(0);
	}
	
	/**
	 * Returns the code under "type", then finishes via doFinish(false). Codes used here are -6 for
	 * missing parameters, -1 for a cancelled or unexpected activity result, and -4 for a retry
	 * after any failure other than no login.
	 */
	final void finishWithType(int type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		setResult(RESULT_OK, intent);
		doFinish(false);
	}
	
	final void showFailed(int stringId) {
		failedLayout.setFailedText(stringId);
		failedLayout.setState(1);
	}
	
	/**
	 * versionCode must be positive; getIntExtra yields 0 when the extra is absent, which fails
	 * this check.
	 */
	private boolean hasRequiredParams(){
		return !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(sign) 
				&& !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName) 
				&& !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(serverId) 
				&& !TextUtils.isEmpty(roleId) 
				&& versionCode > 0;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_authentication);
		Intent intent = getIntent();
		if (intent != null){
			packageName = intent.getStringExtra("sdk_packageName");
			sign = intent.getStringExtra("sdk_sign");
			versionCode = intent.getIntExtra("sdk_versionCode", 0);
			appName = intent.getStringExtra("sdk_applicationName");
			versionName = intent.getStringExtra("sdk_versionName");
			checkSign = intent.getBooleanExtra("sdk_check_sign", true);
			// The game, server and role ids are read as strings; a value stored under these keys
			// with another type reads as null and fails hasRequiredParams.
			Bundle bundle = intent.getExtras();
			if (bundle != null){
				gameId = bundle.getString("gameId");
				serverId = bundle.getString("serverId");
				roleId = bundle.getString("roleId");
			}
		}
		initViews();
		if (hasRequiredParams()){
			setTitle(appName);
			// Both conditions are needed to skip the server check; a debug-signed caller that
			// leaves sdk_check_sign at its default still goes through checkAuthorize.
			if (checkSignature(this, packageName) && !checkSign)	loadLoginUser();
			else checkAuthorize();
		} else {
			finishWithType(-6);
		}
	}
	
	/**
	 * There are three outcomes. An active session binds at once. Otherwise a saved account under
	 * key_login_user is parsed into AccountInfo and its access token goes to
	 * ApiRequest.requestAccessToken, with AuthCallback receiving the account and the store. With
	 * nothing saved, or on any exception, it sets loginState to -1, shows the not-logged-in tip
	 * and opens login.
	 */
	final void loadLoginUser(){
		failedLayout.setState(0);
		if (AppState.getInstance().isLoggedIn()){
			showBoundUser();
		} else {
			try {
				PrefsStore globalDataUtils = PrefsStore.getInstance(activity.getApplicationContext());
				String tempStr = globalDataUtils.getString("key_login_user", "");
				if (!TextUtils.isEmpty(tempStr)){
					JSONObject json = new JSONObject(tempStr);
					final AccountInfo accountInfo = new AccountInfo();
					accountInfo.onResponse(json);
					ApiRequest.requestAccessToken(activity, accountInfo.getAccessToken(), new AuthCallback(this, accountInfo, globalDataUtils),true);
				} else {
					loginState = -1;
					showFailed(R.string.not_login_tip);
					openLogin();
				}
			} catch (Exception e){
				LoggerFactory.getInstance().log("forum_app", WelcomeActivity.class.getName() + " globalDataUtils key_login_user err|" + e.toString(), e);
				loginState = -1;
				showFailed(R.string.not_login_tip);
				openLogin();
			}
		}
	}
	
	/**
	 * Sends the Android platform code, opType 1 and the caller's sign value; SignCallback handles
	 * the reply.
	 */
	final void checkAuthorize() {
		RequestParams params = new RequestParams();
		params.put("platform", Platform.ANDROID.getCode());
		params.put("opType", 1);
		params.put("opSource", sign);
		ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/authorize_check", params, true, new SignCallback(this), true, false);
	}
	
	/**
	 * Request code 103 is the only one onActivityResult accepts; any other code finishes with -1.
	 */
	final void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from_sdk", true);
		startActivityForResult(intent, 103);
	}
	
	/**
	 * The progress dialog is created once, is not cancelable, and is reused on repeat binds;
	 * BindCallback receives the response.
	 */
	final void bindGameRole() {
		if (progressDialog == null){
			progressDialog = new ProgressDialogWrapper(activity);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(activity.getString(R.string.progress));
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("gameId", gameId);
		params.put("serverId", serverId);
		params.put("roleId", roleId);
		ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/game/bind_user_gameRole_relation", params, true, true, new BindCallback(this), true, false);
	}
	
	/**
	 * When AppState has no profile, it shows the not-logged-in failure with loginState -1 instead
	 * of binding.
	 */
	final void showBoundUser(){
		UserInfo userInfo = AppState.getInstance().getUserProfile();
		if (userInfo != null) {
			failedLayout.setState(2);
			String filePath = userInfo.getHeadImage().getSmallUrl();
			uid = userInfo.getUid();
			nickNameText.setText(userInfo.getNickName());
			signText.setText(userInfo.getPersonSignature());
			
			// The voice icon appears only when the profile has a voice signature.
			int visibility = userInfo.hasVoice() ? View.VISIBLE : View.GONE;
			voiceSignView.setVisibility(visibility);
			
			// Any gender other than MAN gets the woman icon.
			int drawableSexId = userInfo.getGender() == Gender.MAN ? R.drawable.man : R.drawable.woman;
			Drawable drawable = getResources().getDrawable(drawableSexId);   //必修设置图片大小，否则不显示图片
            drawable.setBounds(
            		0, 
            		0, 
            		drawable.getMinimumWidth(),  
            		drawable.getMinimumHeight());    
            nickNameText.setCompoundDrawables(null, null, drawable, null);    //设置到控件中
			filePath = FileUtils.isFile(filePath) ? "file://" + filePath : filePath;
			ImageLoadHelper.displayHead(filePath, headView);
			contentText.setText("正在绑定【" + appName + "】的游戏角色");
			// Binding starts as soon as the profile is shown, without waiting for the bind button.
			bindGameRole();
		} else {
			loginState = -1;
			failedLayout.setFailedText(R.string.not_login_tip);
			failedLayout.setState(1);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops voice playback so it does not continue after the screen leaves the foreground.
		VoicePlayer.getInstance().stop();
	}

	@Override
	public void onProgressUpdate(int state) {
		
	}

	@Override
	public void onVoiceError() {
		// The icon reset is posted through postSafely rather than run in place, and the failure
		// toast follows.
		activity.postSafely(new VoicePlayIconResetRunnable(this));
		activity.showToast(R.string.play_voice_failed);
	}

	@Override
	public void onVoiceStopped() {
		activity.postSafely(new VoicePlayIconRunnable(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the login request (103) goes on to showBoundUser; a cancelled
		// login or any other request code finishes with type -1.
		if (requestCode == 103){
			if (resultCode == RESULT_OK) {
				showBoundUser();
			}else
				finishWithType(-1);
		}else
			finishWithType(-1);
	}

	@Override
	public void onClick(View v) {
		UserInfo user;
		switch (v.getId()) {
		case R.id.img_head:
			user = AppState.getInstance().getUserProfile();
			// The head picture opens only for a signed-in user whose profile is loaded.
			if (AppState.getInstance().isLoggedIn() && user != null) {
				UiHelper.openPictureTyped(this, user.getHeadImage());
			}
			break;
		case R.id.img_voice_sign:
			
			// A tap during playback stops it and sets the last frame as the idle icon. Otherwise,
			// for a signed-in user, a looping three-frame animation of 250 ms per frame starts
			// along with playback of the user's voice URL, with this activity as the listener.
			if (VoicePlayer.getInstance().isPlaying()) {
				voiceSignView.setImageResource(R.drawable.btn_voice_play_3);
				VoicePlayer.getInstance().stop();
			} else {
				user = AppState.getInstance().getUserProfile();
				if (AppState.getInstance().isLoggedIn() && user != null) {
					AnimationDrawable ad = new AnimationDrawable();
					ad.addFrame(getResources().getDrawable(R.drawable.btn_voice_play_1), 250);
					ad.addFrame(getResources().getDrawable(R.drawable.btn_voice_play_2), 250);
					ad.addFrame(getResources().getDrawable(R.drawable.btn_voice_play_3), 250);
					ad.setOneShot(false);
					voiceSignView.setImageDrawable(ad);
					ad.start();
					VoicePlayer.getInstance().play(user.getVoiceUrl(), this);
				}
			}
			break;
		case R.id.txt_bind:
			bindGameRole();
			break;
		case R.id.txt_load_failed:
			// After a no-login failure, a retry rebinds if a session now exists, or else reopens
			// login; after any other failure it finishes with type -4.
			if (loginState == -1){
				if (AppState.getInstance().isLoggedIn()){
					showBoundUser();
				}else
					openLogin();
			}else{
				finishWithType(-4);
			}
			
			break;
		}
	}
}
