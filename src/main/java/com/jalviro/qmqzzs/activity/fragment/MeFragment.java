/*
 * Shows the signed-in user's profile page: level, tags, head image, server, ID, nickname,
 * signature, praise count, voice intro, and the fans and follow counts, with links to related
 * screens and an overflow menu. onViewCreated looks up the views and wires the listeners.
 * markLoaded then sets the load-failed layout's state and sends a signed-out user to login, while
 * onVisible and onResume refill the views from the AppState profile. Counts come from the
 * ConnectManager handed to setConnectManager, which also registers this fragment for relation
 * changes; onDestroy unregisters it. Voice playback toggles through the shared VoicePlayer, whose
 * stop and error callbacks reset the button icon through small Runnables.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.R;
import com.jalviro.app.activity.AllDyNamicActivity;
import com.jalviro.app.activity.BlackListActivity;
import com.jalviro.app.activity.EditActivity;
import com.jalviro.app.activity.EditMessageActivity;
import com.jalviro.app.activity.FriendsListActivity;
import com.jalviro.app.activity.GameRoleInfoActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.ModifyPasswordActivity;
import com.jalviro.app.activity.MyFansOrFocusActivity;
import com.jalviro.app.activity.MyGroupActivity;
import com.jalviro.app.activity.PostAreaActivity;
import com.jalviro.app.activity.PraiseMeActivity;
import com.jalviro.app.activity.PrivilegeActivity;
import com.jalviro.app.activity.RelatedActivity;
import com.jalviro.app.activity.TaskListActivity;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.ParallaxHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.VoicePlayer;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.IconListPopupWindow;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * 新版个人中心
 *
 */
public class MeFragment extends ConnectFragment implements View.OnClickListener, RetryCallback, TimeoutCallback, ProgressCallback, VoicePlayer.AudioPlayerListener, OnRelationListChangeListener{

	ProgressDialogWrapper pendingDialog;
	Thread thread;
	private RelativeLayout praiseLayout;
	/**
	 * Small URL of the profile's head image; loadHeadImage also copes with it being a local file
	 * path.
	 */
	private String headImagePath;
	private UserInfo userInfo;
	private TextView levelText;
	/**
	 * Labels for the overflow popup, built in initMenuItems because getString needs the fragment
	 * attached. The full list has five entries with the password item at index 1; the reduced list
	 * has four and no password item.
	 */
	private String[] fullMenuTitles;
	private String[] reducedMenuTitles;
	private TextView gameServerText;
	private TextView praiseNumText;
	private ImageView praiseDot;
	private LoadTipFailedLayout loadFailedLayout;
	private TextView fansCountText;
	private TextView followCountText;
	private LinearLayout gameLayout;
	private LinearLayout signLayout;
	private LinearLayout noteLayout;
	private LinearLayout tagLayout;
	private TextView signText;
	private TextView idText;
	private TextView nameText;
	/**
	 * Package-visible because the ResetVoiceIcon Runnables set its image directly.
	 */
	ImageView voiceButton;
	private LinearLayout dynamicLayout;
	private ImageView headImage;
	private ParallaxScrollView scrollView;
	/**
	 * Decides which popup onOptionsItemSelected shows and how onProgress maps positions; it stays
	 * false until the menu is first opened while logged in.
	 */
	private boolean isAdmin = false;
	/**
	 * Icons passed with fullMenuTitles to IconListPopupWindow; five entries, the same count as
	 * those titles.
	 */
	private int [] fullMenuIcons = {
					R.drawable.btn_black_list,
					R.drawable.btn_update_pwd,
					R.drawable.btn_clear_cache,
					R.drawable.btn_about_app,
					R.drawable.btn_logout_app_pressed,
	};

	/**
	 * Four icons passed with reducedMenuTitles for the reduced popup.
	 */
	private int [] reducedMenuIcons = {
			R.drawable.btn_black_list,
			R.drawable.btn_clear_cache,
			R.drawable.btn_about_app,
			R.drawable.btn_logout_app_pressed,
};
	
	/**
	 * Each title's index is the popup position that onProgress receives, so moving a title means
	 * changing the matching case there too.
	 */
	private void initMenuItems() {
		fullMenuTitles = new String [5];
		fullMenuTitles[0] = getString(R.string.blacklist)+"     ";
		fullMenuTitles[1] = getString(R.string.revise_password);
		fullMenuTitles[2] = getString(R.string.related_app);
		fullMenuTitles[3] = getString(R.string.clear_cache);
		fullMenuTitles[4] = getString(R.string.logout);

		reducedMenuTitles = new String [4];
		reducedMenuTitles[0] = getString(R.string.blacklist);
		reducedMenuTitles[1] = getString(R.string.related_app);
		reducedMenuTitles[2] = getString(R.string.clear_cache);
		reducedMenuTitles[3] = getString(R.string.logout);
	}
	
	/**
	 * Copies the current AppState profile into the header views. A null profile leaves every view,
	 * including the load-failed state, untouched. Called from onVisible when logged in and through
	 * RefreshUserInfoTask on timeout.
	 */
	final  void refreshUserInfo() {
		userInfo = AppState.getInstance().getUserProfile();
		if (null != userInfo) {
			levelText.setText("LV"+userInfo.getLevel());
			UiHelper.bindImagesLayout(tagLayout, userInfo);
				headImagePath = userInfo.getHeadImage().getSmallUrl();
				String gameServerName = userInfo.getServerName();
				// The server label shows only when both the server code and the name are
				// non-empty; for example, a code with an empty name hides it.
				if (StringUtils.isEmpty(userInfo.getServerCode()) || StringUtils.isEmpty(gameServerName)){
					gameServerText.setVisibility(View.GONE);
				} else {
					gameServerText.setVisibility(View.VISIBLE);
					gameServerText.setText(userInfo.getServerName());
				}
				idText.setText("ID:" + userInfo.getUid());
				nameText.setText(userInfo.getNickName());
				signText.setText(userInfo.getPersonSignature());
				
				final long praiseNum = userInfo.getPraiseNum();
				// The red dot follows AppState's new-praise flag, separately from the count shown
				// beside it; clicking the praise row hides it.
				if (AppState.getInstance().hasNewPraise()) {
					praiseDot.setVisibility(View.VISIBLE);
				} else {
					praiseDot.setVisibility(View.GONE);
				}
				this.praiseNumText.setText("" + praiseNum);
				// The click listener is attached only here, when the profile has a voice, so
				// onClick's voice branch runs after userInfo has been set.
				if (userInfo.hasVoice()) {
					voiceButton.setVisibility(View.VISIBLE);
					voiceButton.setOnClickListener(this);
				} else {
					voiceButton.setVisibility(View.GONE);
				}
				// Any gender other than MAN, including values this switch doesn't name, gets the
				// woman icon.
				switch (userInfo.getGender()) {
				case MAN:
					Drawable drawable = getResources().getDrawable(R.drawable.man);
					// setCompoundDrawables draws with the drawable's own bounds, so they are first
					// set to its minimum size; with unset, empty bounds nothing would be drawn.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					nameText.setCompoundDrawables(null, null, drawable, null);
					break;
				default:
					Drawable drawable2 = getResources().getDrawable(R.drawable.woman); 
					drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
					nameText.setCompoundDrawables(null, null, drawable2, null);
					break;
				}

			
				loadHeadImage();

			// State 2 is set only after the views have been filled from a non-null profile.
			loadFailedLayout.setState(2);
		}
	}

	/**
	 * Records the analytics event, then opens LoginActivity without asking for a result.
	 */
	private void gotoLogin() {
		UmengHelper.onEventWithType(activity, "Landed", activity.getString(R.string.my_interface));
		 Intent it = new Intent(activity, LoginActivity.class);
		 activity.startActivity(it);
	}
	
	/**
	 * The count is the size of the ConnectManager's fans list; before setConnectManager runs,
	 * connectManager is null and the text is left as it is.
	 */
	final void refreshFansCount() {
		if(connectManager!=null){
			int fansCount = connectManager.getFansList().size();
			fansCountText.setText(""+fansCount);
		}
	}
	
	/**
	 * Same as refreshFansCount, but the idols list gives the follow count.
	 */
	final void refreshFollowCount() {
		if(connectManager!=null){
			int idolCount = connectManager.getIdolsList().size();
			followCountText.setText(""+idolCount);
		}
	}

	private void loadHeadImage() {
		String path = headImagePath;
		if (FileUtils.isFile(headImagePath)) {
			path = "file://" + headImagePath;
		}
		ImageLoadHelper.displayHead(path, headImage);
	}

	@Override
	protected void setConnectManager(ConnectManager connectManager) {
		super.setConnectManager(connectManager);
		connectManager.registerOnFriendListChangeListener(this);
		handler.postDelayed(new RefreshCountsTask(this), 500L);
	}

	@Override
	protected void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRetry() {
		super.onRetry();
		if(isAdded()){
			loadFailedLayout.setState(2);
		}
	}

	@Override
	public void onProgressUpdate(int percent) {

	}

	@Override
	protected void markLoaded() {
		super.markLoaded();
		AppState.getInstance().addResumeListener(this);
		scrollView.setViewsBounds(1.8);
		if(AppState.getInstance().isLoggedIn()){
			loadFailedLayout.setState(2);
		}else{
			loadFailedLayout.setState(1);
			gotoLogin();
		}
	}

	@Override
	public void onProgress(int position) {
		switch (position) {
		case 0:
			startActivity(new Intent(activity, BlackListActivity.class));
			break;
		case 1:
			if(isAdmin){
				startActivity(new Intent(activity, RelatedActivity.class));
			}else{
				Intent intent = new Intent(activity, ModifyPasswordActivity.class);
				intent.putExtra("type", "type_me");
				startActivity(intent);
			} 
			break;
		case 2:
			if(isAdmin){
				showClearCacheDialog();
			}else{
				startActivity(new Intent(activity, RelatedActivity.class));
			}
			break;
		case 3:
			if(isAdmin){	
				new DialogBuilder(activity)
		 		.setTitle(R.string.dialog_title)
		 		.setMessage(R.string.logout_dialog_tip)
		 		.setPositiveButton(R.string.confirm, new LogoutConfirmListener(this))
		 		.setNegativeButton(R.string.cancel, null)
		 		.show();
			}else{
				showClearCacheDialog();
			}
			break;
		case 4:
			new DialogBuilder(activity)
	 		.setTitle(R.string.dialog_title)
	 		.setMessage(R.string.logout_dialog_tip)
	 		.setPositiveButton(R.string.confirm, new LogoutConfirmListener(this))
	 		.setNegativeButton(R.string.cancel, null)
	 		.show();		
			break;
		default:
			break;
		}
	}

	/**
	 * Read only in onViewCreated, so setParallaxEnabled has an effect only if it is called before
	 * the view is created.
	 */
	private boolean parallaxEnabled = false;
	
	
	/**
	 * 设置视差状态
	 * @param enabled
	 */
	public void setParallaxEnabled(boolean enabled) {
		parallaxEnabled = enabled;		
	}
	
	@Override
	public void onVisible() {
		super.onVisible();
		activity.setTitle("");
		if (AppState.getInstance().isLoggedIn()) {
			refreshUserInfo();
		}
		//判断是否隐藏游戏专区
		if(!AppState.getInstance().loadAppConfig().getRoleAccess().isDataAccess()){
			gameLayout.setVisibility(View.GONE);
		}else{
			gameLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onVoiceError() {
		activity.postSafely(new ResetVoiceIconOnError(this));
		activity.showToast(R.string.play_voice_failed);
	}

	@Override
	public void onTimeout() {
		if(isAdded()){
			handler.post(new RefreshUserInfoTask(this));
		}
	}
	
	/**
	 * The cache is cleared only by ClearCacheClickListener on confirm; cancel just closes the
	 * dialog.
	 */
	public void showClearCacheDialog(){
		new DialogBuilder(activity)
 		.setTitle(R.string.dialog_title)
 		.setMessage(R.string.clear_cache_dialog_tip)
 		.setPositiveButton(R.string.confirm, new ClearCacheClickListener(this))
 		.setNegativeButton(R.string.cancel, null)
 		.show();
	}

	@Override
	public void onVoiceStopped() {
		activity.postSafely(new ResetVoiceIconOnStop(this));
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves every clickable view set up in onViewCreated and refreshUserInfo,
		// and each case is chosen by view id.
		switch (v.getId()) {
		case R.id.img_userinfo_head:
			if (userInfo != null) {
				UiHelper.openPictureTyped(activity, userInfo.getHeadImage());
			}
			break;
		case R.id.img_userinfo_talk:
			
			//正在播放
			if (VoicePlayer.getInstance().isPlaying()){
				voiceButton.setImageResource(R.drawable.usercenter_voice_play_3);
				VoicePlayer.getInstance().stop();
				return;
			}
			// Three frames of 250 ms loop, so one cycle lasts 750 ms. The animation runs until
			// onVoiceStopped or onVoiceError swaps it for a static frame.
			AnimationDrawable animationDrawable = new AnimationDrawable();
			animationDrawable.addFrame(getResources().getDrawable(R.drawable.usercenter_voice_play_1), 250);
			animationDrawable.addFrame(getResources().getDrawable(R.drawable.usercenter_voice_play_2), 250);
			animationDrawable.addFrame(getResources().getDrawable(R.drawable.usercenter_voice_play_3), 250);
			animationDrawable.setOneShot(false);
			voiceButton.setImageDrawable(animationDrawable);
			animationDrawable.start();
			VoicePlayer.getInstance().play(userInfo.getVoiceUrl(), this);
			break;
		case R.id.layout_user_praise:
			UmengHelper.onEvent(activity, "Click_the_praise_list");//点击“赞”列表时
			// Opening the praise list updates the praise state in AppState and hides the dot at
			// once, before PraiseMeActivity is started for a result.
			AppState.getInstance().updatePraiseNum();
			praiseDot.setVisibility(View.GONE);
			Intent intent = new Intent(activity, PraiseMeActivity.class);
			startActivityForResult(intent , 2015);
			break;
		case R.id.attantion_layout:
			UmengHelper.onEvent(activity, "Click_attention");//点击“关注”时
			// One screen serves both lists: isMyFans false selects follows, true selects fans.
			intent = new Intent(activity, MyFansOrFocusActivity.class);
			intent.putExtra("isMyFans", false);
			startActivity(intent);
			break;
		case R.id.fans_layout:
			UmengHelper.onEvent(activity, "Click_Fans");//点击“粉丝”时
			intent = new Intent(activity, MyFansOrFocusActivity.class);
			intent.putExtra("isMyFans", true);
			startActivity(intent);
			break;
		case R.id.layout_sign:
			UmengHelper.onEvent(activity, "Set_signature");//用户设置签名时
            UmengHelper.onEvent(activity, "Name");
			// The editor receives a title, a max_ems of 50, plain text input and the current
			// signature as its starting value.
			intent = new Intent(activity, EditActivity.class);
			intent.putExtra("title", getString(R.string.update_sign_title));
			intent.putExtra("max_ems", 50);
			intent.putExtra("input_type", InputType.TYPE_CLASS_TEXT);
			intent.putExtra("input_value", userInfo.getPersonSignature());
			startActivity(intent);
			break;
		case R.id.layout_friend :
			startActivity(new Intent(activity, FriendsListActivity.class));
			break;
		case R.id.layout_group:
			// Only this case checks the login state itself; a signed-out click on the group row
			// does nothing.
			if(AppState.getInstance().isLoggedIn()){
				UmengHelper.onEvent(activity, "Click_cluster");//点击“群组”时
				UmengHelper.onEvent(activity, "Click_my_cluster");//点击“我的组群时”
				intent = new Intent(activity, MyGroupActivity.class);
				intent.putExtra("uid", AppState.getInstance().getUserProfile().getUid());
				startActivity(intent);
			}
			break;
		case R.id.layout_task:
			UmengHelper.onEvent(activity,"Click_task");
			startActivity(new Intent(activity, TaskListActivity.class));
			break;
		case R.id.layout_dynamic://跳转到全部动态
			UmengHelper.onEvent(activity, "Click_all_of_the_dynamic");//点击“全部动态”时
			intent = new Intent(activity, AllDyNamicActivity.class);
			intent.putExtra("uid",AppState.getInstance().getUserProfile().getUid());
			activity.startActivity(intent);
			break;
		case R.id.layout_game://跳转到游戏专区
			intent = new Intent(activity, GameRoleInfoActivity.class);
			intent.putExtra("gameId", 53L);
			intent.putExtra("uId", AppState.getInstance().getUserProfile().getUid());
			startActivity(intent);
			break;
		case R.id.layout_note:
			UmengHelper.onEvent(activity, "Click_about_the_Posts");//点击“关于帖子”时
			intent = new Intent(activity, PostAreaActivity.class);
			intent.putExtra("uid",AppState.getInstance().getUserProfile().getUid());
			activity.startActivity(intent);
			break;
		case R.id.lv:
			startActivity(new Intent(activity, PrivilegeActivity.class));
			break;
		case R.id.layout_message:
			intent = new Intent(activity, EditMessageActivity.class);
			intent.putExtra("first", false);
			startActivity(intent);
			break;
		// Reached by any id not listed above, which can include the load-failed layout's restart
		// view; it opens login only for a signed-out user.
		default:
			if(!AppState.getInstance().isLoggedIn()){
				gotoLogin();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the inflater doesn't apply the layout root's layout parameters from
		// a container.
		return inflater.inflate(R.layout.activity_new_me, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeResumeListener(this);
		AppState.getInstance().removeForumListener(this);
		if(connectManager!=null){
			connectManager.unRegisterOnFriendListChangeListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean refreshed = true;
		switch (item.getItemId()) {
		case R.id.btn_more:
			if(AppState.getInstance().isLoggedIn()){
				// Recomputed on every menu open: a user with an empty account counts as isAdmin and gets
				// the menu without password change.
				isAdmin = StringUtils.isEmpty(AppState.getInstance().getUserInfo().getAccount());
				if(isAdmin){//管理员没有修改密码功能
					new IconListPopupWindow(activity, -1, reducedMenuTitles, reducedMenuIcons, this).showAsDropDown(activity.findViewById(R.id.btn_more));
				}else{
					new IconListPopupWindow(activity, -1, fullMenuTitles, fullMenuIcons, this).showAsDropDown(activity.findViewById(R.id.btn_more));
				}
			}
			break;
		default:
			refreshed = super.onOptionsItemSelected(item);
			break;
		}
		return refreshed;
	}

	@Override
	public void onPause() {
		// Stops voice playback when the fragment pauses, so the intro doesn't keep playing behind
		// another screen.
		super.onPause();
		VoicePlayer.getInstance().stop();
	}

	@Override
	public void onRelationListChange(int type, boolean changed, long userId) {
		switch (type) {
		case 0:
			refreshFollowCount();
			refreshFansCount();
			break;
		case 1:
			refreshFansCount();
			break;
		case 3:
			refreshFollowCount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isAdded() && isVisibleToUser()){
			if(AppState.getInstance().isLoggedIn()){
				loadFailedLayout.setState(2);
			}else{
				loadFailedLayout.setState(1);
			}
			onVisible();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs first, while the fragment is attached, so getString works; every later lookup uses
		// findView on the inflated layout.
		initMenuItems();
		loadFailedLayout = (LoadTipFailedLayout) findView(R.id.layout_load_failed);
		loadFailedLayout.setCpbColor(getResources().getColor(R.color.circular_progressbar_color));
		loadFailedLayout.setFailedText(R.string.not_login_tip);
		// Restart clicks come back to this fragment's onClick.
		loadFailedLayout.setRestartOnClickListener(this);
		praiseLayout = (RelativeLayout) findView(R.id.layout_user_praise);
		levelText = (TextView) findView(R.id.lv);
		levelText.setOnClickListener(this);
		signText = (TextView) findView(R.id.friend_layout_sign);
		nameText = (TextView) findView(R.id.txt_userinfo_name);
		voiceButton = (ImageView) findView(R.id.img_userinfo_talk);
		headImage = (ImageView) findView(R.id.img_userinfo_head);
		praiseNumText = (TextView) findView(R.id.txt_praise_userinfo_num);
		praiseDot = (ImageView) findView(R.id.img_praise_piont);
		gameServerText = (TextView) findView(R.id.txt_userinfo_gameserver);
		idText = (TextView) findView(R.id.txt_userinfo_id);
		dynamicLayout = (LinearLayout) findView(R.id.layout_dynamic);
		tagLayout = (LinearLayout) findView(R.id.linearlayout_tag);
		signLayout = (LinearLayout) findView(R.id.layout_sign);
		followCountText = (TextView) findView(R.id.attantion_num);
		fansCountText = (TextView) findView(R.id.fans_num);
		findView(R.id.layout_group).setOnClickListener(this);
		findView(R.id.layout_friend).setOnClickListener(this);
		gameLayout = (LinearLayout) findView(R.id.layout_game);
		gameLayout.setOnClickListener(this);
		findView(R.id.layout_message).setOnClickListener(this);
		findView(R.id.layout_task).setOnClickListener(this);
		findView(R.id.attantion_layout).setOnClickListener(this);
		findView(R.id.fans_layout).setOnClickListener(this);
		
		//视差
		scrollView = (ParallaxScrollView) findView(R.id.scrollView);
		ImageView parallaximg = (ImageView) findView(R.id.img_parallax);
		// Links the header image to the scroll view for the parallax effect; markLoaded later sets
		// its bounds factor.
		scrollView.setImageViewToParallax(parallaximg);
		
		noteLayout = (LinearLayout) findView(R.id.layout_note);
		noteLayout.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		setHasOptionsMenu(true);
		
		//是否支持视差
		if (parallaxEnabled) {
			ParallaxHelper.getInstance(activity).attach(scrollView);
			onVisibilityChanged(true);
		}
	}
}
