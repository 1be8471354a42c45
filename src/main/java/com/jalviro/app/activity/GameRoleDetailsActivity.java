/*
 * Shows one game role's profile, battle stats, medals and paged equipment, and lets its owner make
 * it the main role or unbind it. onCreate reads the ids from the intent and binds views through
 * unregisterListeners, and onPostCreate then posts the detail request, whose callback object holds
 * this activity. bindRoleDetail, addMedals and bindPages render the pieces of a detail response,
 * and bindPages builds one pager page per equipment map through addEquipPage and bindEquip. The
 * set-main and unbind buttons post their own requests behind a shared loading dialog. Back press
 * reports result 200 to the caller when roleChanged is true.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.EquipInfo;
import com.jalviro.qmqzzs.model.RoleDetailInfo;
import com.jalviro.qmqzzs.model.UrlCountInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.MeasureViewPager;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.PageViewAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRoleDetailsActivity extends GestureBackActivity implements
		View.OnClickListener {

	private CircleImageView headImage;
	private TextView serverAreaText;
	private TextView nickNameText;
	private TextView vipText;
	private TextView levelText;
	private TextView teamText;
	private TextView copyText;
	private TextView  gridNumText;
	private TextView winRateText;
	private TextView rankText;
	private TextView toteNumText;
	private TextView headShotsText;
	private TextView dieText;
	ImageView mainRoleIcon;
	private ImageView rankImage;
	/**
	 * Passed to the clipboard by the copy button.
	 */
	String roleCode;
	String serverArea;
	LinearLayout pointView;
	LoadTipFailedLayout loadFailedLayout;
	ScrollView scrollView;
	LinearLayout buttonLayout;
	private LinearLayout deleteRoleButton;
	LinearLayout setMainRoleButton;
	private MeasureViewPager equipPager;
	RoleDetailInfo roleDetail;
	/**
	 * When true, onBackPressed sets result 200, which GameRoleInfoActivity answers by reloading
	 * its role list.
	 */
	boolean roleChanged = false;
	ProgressDialogWrapper loadingDialog;
	private LinearLayout medalLayout;
	/**
	 * One inflated page per equipment map. It is not cleared here, so its size counts every page
	 * added to this activity and sets the dot count in bindPages.
	 */
	private ArrayList equipViews = new ArrayList();
	private long serverId;
	private long roleId;
	private long gameId;
	private long areaId;
	private PageViewAdapter pagerAdapter;
	ArrayList pointViews = new ArrayList();
	/**
	 * Owner of the shown role, taken from the intent; updateButtons compares it with the logged-in
	 * user's uid.
	 */
	private long uId;
	/**
	 * Taken from the intent; true hides the action buttons and shows the main-role icon.
	 */
	boolean isMain = false;

	/**
	 * Divides as doubles so integer division cannot truncate, then formats with the locale's
	 * percent style, which shows no decimals by default. For example i=3 and j=4 give 0.75, shown
	 * as "75%" in an English locale. Callers check that j is not zero first.
	 */
	private String formatPercent(int i, int j) {
		Double p = (i * 1.0) / (j * 1.0);
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMaximumIntegerDigits(3);// 小数点前保留几位
		nf1.setMinimumFractionDigits(0);
		return nf1.format(p);
	}

	/**
	 * Adds count indicator dots under the pager. The first dot gets the selected image when there
	 * is at least one equipment page. Other dots with an index below the page count get the
	 * unselected image, and the rest get the locked image. For example, 3 pages and count 8 give
	 * dot 0 selected, dots 1–2 unselected and dots 3–7 locked.
	 */
	private void addPointItems(int count, List equipList) {

		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.p_item, null);
			LinearLayout.LayoutParams layoutPs = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutPs.setMargins(10, 0, 0, 0);
			pointViews.add(view);
			pointView.addView(view, layoutPs);
			if (i < equipList.size()) {
				if (i == 0) {
					((ImageView) view.findViewById(R.id.p))
							.setImageResource(R.drawable.img_select_lock);
				} else {
					((ImageView) view.findViewById(R.id.p))
							.setImageResource(R.drawable.img_no_select_lock);
				}
			} else {
				((ImageView) view.findViewById(R.id.p))
						.setImageResource(R.drawable.img_lock);
			}

		}

	}

	/**
	 * Hides the content and buttons and puts the tip layout in state 0 before requesting.
	 * bindPages later moves it to state 2 and shows the content again. The tip layout's retry
	 * click calls this method again.
	 */
	private void loadRoleDetail(long serverId, long roleId, long gameId) {
		if (loadFailedLayout != null) {
			scrollView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			loadFailedLayout.setState(0);

		}
		RequestParams params = new RequestParams();
		params.put("serverId", serverId);
		params.put("gameId", gameId);
		params.put("roleId", roleId);
		ApiRequest.request(this, RoleDetailInfo.class,
				"http://api.example/appservice/game"
				+ "/get_gameRole_detailInfo", params, true, true,
				new GameRoleDetailsCallback(this), true);
	}

	/**
	 * Posts the unbind request for this role. The uid argument comes from the logged-in user in
	 * onClick, not from the uId extra.
	 */
	private void unbindRole(long gameId, long serverId, long roleId, long uid,
			long areaId) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("serverId", serverId);
		params.put("gameId", gameId);
		params.put("roleId", roleId);
		params.put("areaId", areaId);
		params.put("uid", uid);
		ApiRequest.request(this, ApiResponse.class,
				"http://api.example/appservice"
						+ "/game/unbind_user_gameRole_relation",
				params, true, true, new GameRoleDeleteCallback(this), true);
	}
	
	/**
	 * Shows the buttons only when a user is logged in, that user's uid equals uId, and the role is
	 * not the main one. In every other case they stay hidden.
	 */
	final void updateButtons() {
		if (AppState.getInstance().isLoggedIn()
				&& uId == AppState.getInstance().getUserProfile().getUid()) {
			if (!isMain) {
				buttonLayout.setVisibility(View.VISIBLE);
			} else {
				buttonLayout.setVisibility(View.GONE);
			}
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills one equipment slot. A null item shows the no-equip image with the name left visible.
	 * An item with level 0 and an empty name and url is treated as empty: it shows the same image,
	 * and the name and level are hidden.
	 */
	public void bindEquip(EquipInfo e, ImageView view_game, TextView txt_name,
			ImageView view_have_no_img, TextView txt_game) {
		if (e != null) {
			if (e.getLevel() == 0 && "".equals(e.getName())
					&& "".equals(e.getUrl())) {
				view_have_no_img.setVisibility(View.GONE);
				view_game
						.setImageResource(R.drawable.have_no_equip);
				txt_name.setVisibility(View.GONE);
				txt_game.setVisibility(View.GONE);
			} else {
				ImageLoadHelper.displayLoading(e.getUrl(),
						view_game);
				txt_name.setText(e.getName());
				// Level 0 with real content hides only the level badge.
				if (e.getLevel() == 0) {
					txt_game.setVisibility(View.GONE);
				} else {
					long level = e.getLevel();
					setLevelBackground(level, txt_game);
					// Badge text traced through these branches: level 20 shows "2", level 13 shows
					// "4", and level 7 shows "7".
					if (level % 10 == 0) {
						txt_game.setText(level / 10 + "");
					} else {
						if (level >= 10) {
							txt_game.setText((level % 10) + 1 + "");
						} else {
							txt_game.setText(level % 10 + "");
						}

					}
				}
			}
		} else {
			view_have_no_img.setVisibility(View.GONE);
			view_game
					.setImageResource(R.drawable.have_no_equip);
			txt_name.setVisibility(View.VISIBLE);
			txt_game.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds one pager page from a map of eight slots keyed 1 to 8, one key per slot in layout
	 * order. The int keys autobox to Integer keys, and a missing key gives null, which bindEquip
	 * shows as the no-equip image. The page is only queued in equipViews; the adapter is built
	 * later in bindPages.
	 */
	public void addEquipPage(HashMap map) {
		View view = LayoutInflater.from(this).inflate(R.layout.item, null);
		ImageView img_long_gun = (ImageView) view.findViewById(R.id.img_long_gun);
		ImageView view_have_no_longgun = (ImageView) view.findViewById(R.id.img_have_no_long_gun);
		TextView name_long_gun = (TextView) view.findViewById(R.id.name_long_gun);
		TextView lv_long_gun = (TextView) view.findViewById(R.id.lv_long_gun);
		EquipInfo  e = (EquipInfo) map.get(1);
		bindEquip(e, img_long_gun, name_long_gun,
				view_have_no_longgun, lv_long_gun);
		ImageView view_long_gun = (ImageView) view
				.findViewById(R.id.img_knife);
		TextView txt_name = (TextView) view.findViewById(R.id.name_knife);
		TextView txt_game = (TextView) view.findViewById(R.id.lv_knife);
		ImageView view_have_no_img = (ImageView) view
				.findViewById(R.id.have_no_knife);
		EquipInfo knifeinfo = (EquipInfo) map.get(2);
		bindEquip(knifeinfo, view_long_gun, txt_name,
				view_have_no_img, txt_game);
		ImageView view_casque = (ImageView) view.findViewById(R.id.img_casque);
		TextView txt_casque = (TextView) view.findViewById(R.id.name_casque);
		ImageView have_no_casque = (ImageView) view
				.findViewById(R.id.have_no_casque);
		TextView lv_casque = (TextView) view.findViewById(R.id.lv_casque);
		EquipInfo casqueInfo =  (EquipInfo) map.get(3);
		bindEquip(casqueInfo, view_casque, txt_casque,
				have_no_casque, lv_casque);
		ImageView img_shoes = (ImageView) view.findViewById(R.id.img_shoes);
		TextView name_shoes = (TextView) view.findViewById(R.id.name_shoes);
		ImageView img_have_no_shoes = (ImageView) view
				.findViewById(R.id.img_have_no_shoes);
		TextView lv_shoes = (TextView) view.findViewById(R.id.lv_shoes);
		EquipInfo shoesInfo = (EquipInfo) map.get(4);
		bindEquip(shoesInfo, img_shoes, name_shoes,
				img_have_no_shoes, lv_shoes);

		ImageView img_hand_gun = (ImageView) view
				.findViewById(R.id.img_hand_gun);
		TextView name_hand_gun = (TextView) view
				.findViewById(R.id.name_hand_gun);
		ImageView img_have_no_hand_gun = (ImageView) view
				.findViewById(R.id.img_have_no_hand_gun);
		TextView lv_hand_gun = (TextView) view.findViewById(R.id.lv_hand_gun);
		EquipInfo handGunInfo = (EquipInfo) map.get(5);
		bindEquip(handGunInfo, img_hand_gun, name_hand_gun,
				img_have_no_hand_gun, lv_hand_gun);

		ImageView img_ballproof = (ImageView) view
				.findViewById(R.id.img_ballproof);
		TextView name_ballproof = (TextView) view
				.findViewById(R.id.name_ballproof);
		ImageView img_have_no_ballproof = (ImageView) view
				.findViewById(R.id.img_have_no_ballproof);
		TextView lv_ballproof = (TextView) view
				.findViewById(R.id.lv_ballproof);
		EquipInfo ballproofInfo = (EquipInfo) map.get(6);
		bindEquip(ballproofInfo, img_ballproof, name_ballproof,
				img_have_no_ballproof, lv_ballproof);
		ImageView img_High_explosive_grenades = (ImageView) view
				.findViewById(R.id.img_High_explosive_grenades);
		TextView name_High_explosive_grenades = (TextView) view
				.findViewById(R.id.name_High_explosive_grenades);
		ImageView img_have_no_grenades = (ImageView) view
				.findViewById(R.id.img_have_no_grenades);
		TextView lv_high_grenades = (TextView) view
				.findViewById(R.id.lv_high_grenades);
		EquipInfo highgrenadesInfo = (EquipInfo) map.get(7);
		bindEquip(highgrenadesInfo, img_High_explosive_grenades,
				name_High_explosive_grenades, img_have_no_grenades,
				lv_high_grenades);
		ImageView img_bombs = (ImageView) view.findViewById(R.id.img_bombs);
		TextView name_bombs = (TextView) view.findViewById(R.id.name_bombs);
		ImageView img_have_no_bombs = (ImageView) view
				.findViewById(R.id.img_have_no_bombs);
		TextView lv_bombs = (TextView) view.findViewById(R.id.lv_bombs);
		EquipInfo bombsInfo = (EquipInfo) map.get(8);
		bindEquip(bombsInfo, img_bombs, name_bombs, img_have_no_bombs,
				lv_bombs);

		equipViews.add(view);

	}
	/**
	 * Picks the badge background by level band: 0–3, 4–6 and 7–9 each get their own drawable, and
	 * anything else, including negatives and 10 or more, gets the last one.
	 */
	private void setLevelBackground(long level, TextView lv_bombs) {
		if (level >= 0 && level <= 3) {
			lv_bombs
					.setBackgroundResource(R.drawable.armory_level13);
		} else if (level > 3 && level <= 6) {
			lv_bombs
					.setBackgroundResource(R.drawable.armory_level46);
		} else if (level > 6 && level <= 9) {
			lv_bombs
					.setBackgroundResource(R.drawable.armory_level79);
		} else {
			lv_bombs.setBackgroundResource(R.drawable.armory_level10);
		}
	}
	private void bindMedal(UrlCountInfo u, TextView textView,
			ImageView imageView) {
		ImageLoadHelper.displayLoading(u.getUrl(),
				imageView);
		// A count of zero shows the not-available string instead of "0".
		if (u.getCount() == 0) {
			textView.setText(getString(R.string.not_available));
		} else {
			textView.setText(u.getCount() + "" + "");
		}
	}

	/**
	 * Fills the header and stats. Buttons are shown here for any non-main role, and updateButtons
	 * later narrows that to the owner.
	 */
	void bindRoleDetail(RoleDetailInfo d) {
		ImageLoadHelper.displayAvatar(d.getHeadUrl(), headImage);
		ImageLoadHelper.displayLoading(d.getRankUrl(),
				rankImage);
		WindowManager wm = this.getWindowManager();
		if (isMain) {
			mainRoleIcon.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
			mainRoleIcon.setVisibility(View.GONE);
		}
		nickNameText.setText(d.getNickName());
		// Compares the nickname's character count against the pixels left on the screen after the
		// nickname view, a 70-pixel allowance and the copy view. When the count exceeds that, the
		// nickname gets match-parent width with weight 1.
		int width = wm.getDefaultDisplay().getWidth();
		int textLength = nickNameText.getWidth() + 70 + copyText.getWidth();
		if (d.getNickName().length() > width - textLength) {
			LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1);
			nickNameText.setLayoutParams(params);
		}
		serverArea = d.getServerName();
		// The empty check comes first, so a null name reaches the null test only after equals,
		// which returns false for null.
		if ("".equals(serverArea) || serverArea == null) {
			serverAreaText.setVisibility(View.GONE);
		} else {
			serverAreaText.setVisibility(View.VISIBLE);
			serverAreaText.setText(d.getServerName() + "");
		}
		vipText.setText("VIP" + d.getVipLevel());
		levelText.setText(d.getLevel() + "");
		teamText.setText(d.getTeam() + "");
		gridNumText.setText(d.getRankFlightNum() + "");
		// No ranked fights would mean dividing by zero, so "0%" is shown instead.
		if (d.getRankFlightNum() != 0) {
			winRateText.setText(formatPercent(d.getRankFlightWinNum(),
					d.getRankFlightNum()));
		} else {
			winRateText.setText("0%");

		}

		rankText.setText(d.getRankFlightCredit() + "");
		toteNumText.setText(d.getKillNum() + "");
		// The same guard as the win rate: zero kills shows "0%" rather than dividing.
		if (d.getKillNum() != 0) {
			headShotsText.setText(formatPercent(d.getHeadShotNum(),
					d.getKillNum()));
		} else {
			headShotsText.setText("0%");
		}
		dieText.setText(d.getKillDeadScale() + "");

	}

	void addMedals(List medals) {
		// Caps the row at three medals; five medals, for example, show only the first three. Each
		// gets weight 1, so they share the width equally.
		int size = medals.size() > 3 ? 3 : medals.size();
		for (int i = 0; i < size; i++) {
			UrlCountInfo u = (UrlCountInfo) medals.get(i);
			View medalLayoutItem = LayoutInflater.from(this).inflate(
					R.layout.layout_medal_item, null);
			ImageView img_silver_medal = (ImageView) medalLayoutItem
					.findViewById(R.id.img_silver_medal);
			TextView txt_silver_num = (TextView) medalLayoutItem
					.findViewById(R.id.txt_silver_num);
			bindMedal(u, txt_silver_num, img_silver_medal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			medalLayout.addView(medalLayoutItem, params);
		}
	}

	/**
	 * Posts the set-main request, with the same parameters as the unbind request. The callback
	 * also receives serverId.
	 */
	private void setMasterRole(long gameId, long serverId, long roleId,
			long uid, long areaId) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("serverId", serverId);
		params.put("gameId", gameId);
		params.put("roleId", roleId);
		params.put("areaId", areaId);
		params.put("uid", uid);
		ApiRequest.request(this, ApiResponse.class,
				"http://api.example/appservice"
						+ "/game/set_master_gameRole", params, true, true,
				new GameRoleMainSetCallback(this, serverId), true);
	}
	/**
	 * An empty or null list adds no pages and no dots, but the adapter and page listener are still
	 * set. With pages, the dot count is 8 or the page count, whichever is larger.
	 */
	void bindPages(List equipList) {
		if (equipList != null && equipList.size() != 0) {
			for (int i = 0; i < equipList.size(); i++) {
				addEquipPage((HashMap) equipList.get(i));
			}

			if (equipViews.size() < 8) {
				addPointItems(8, equipList);
			} else {
				addPointItems(equipViews.size(), equipList);
			}
		}
		pagerAdapter = new PageViewAdapter(equipViews);
		equipPager.setAdapter(pagerAdapter);
		equipPager.setOnPageChangeListener(new GameRoleDetailsPageChangeListener(	
				this, equipList));
		// The content is revealed and the buttons updated only on the first move to state 2, so a
		// repeated call does not redo it.
		if (loadFailedLayout != null) {
			if (loadFailedLayout.getState() != 2) {
				loadFailedLayout.setState(2);
				scrollView.setVisibility(View.VISIBLE);
				updateButtons();
			}
		}
	}
	/**
	 * Creates the non-cancelable loading dialog that unbindRole and setMasterRole show, finds
	 * every view, and wires the click listeners. It must run after setContentView, because every
	 * lookup depends on the inflated layout.
	 */
	private void unregisterListeners() {
		loadingDialog = new ProgressDialogWrapper(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage(R.string.progress);

		rankImage = (ImageView) findViewById(R.id.img_rank);
		medalLayout = (LinearLayout) findViewById(R.id.medal_layout);
		serverAreaText = (TextView) findViewById(R.id.txt_server_area);
		scrollView = (ScrollView) findViewById(R.id.scrollView_role_details);
		loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.game_details_load);
		headImage = (CircleImageView) findViewById(R.id.activity_roledetail_head);
		nickNameText = (TextView) findViewById(R.id.activity_roledetail_nickName);
		vipText = (TextView) findViewById(R.id.role_detail_vip);
		levelText = (TextView) findViewById(R.id.level_txt_role);
		teamText = (TextView) findViewById(R.id.activity_roledetail_team);
		copyText = (TextView) findViewById(R.id.txt_roledetail_copy);
		mainRoleIcon = (ImageView) findViewById(R.id.img_main_role_icon);
		copyText.setOnClickListener(this);
		gridNumText = (TextView) findViewById(R.id.txt_grid_num);
		winRateText = (TextView) findViewById(R.id.txt_winrate_value);
		rankText = (TextView) findViewById(R.id.txt_rank_value);
		toteNumText = (TextView) findViewById(R.id.txt_tote_num);
		headShotsText = (TextView) findViewById(R.id.txt_head_shots_value);
		dieText = (TextView) findViewById(R.id.txt_die_value);
		equipPager = (MeasureViewPager) findViewById(R.id.equip_viewPager);
		pointView = (LinearLayout) findViewById(R.id.pointView);
		loadFailedLayout.setRestartOnClickListener(this);
		
		setMainRoleButton = (LinearLayout) findViewById(R.id.btn_set_mainrole);
		setMainRoleButton.setOnClickListener(this);
		deleteRoleButton = (LinearLayout) findViewById(R.id.btn_delete_role);
		deleteRoleButton.setOnClickListener(this);
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_details);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra falls back to 0 or false.
			serverId = intent.getLongExtra("serverId", 0);
			roleId = intent.getLongExtra("roleId", 0);
			gameId = intent.getLongExtra("gameId", 0);
			areaId = intent.getLongExtra("areaId", 0);
			isMain = intent.getBooleanExtra("isMain", false);
			uId = intent.getLongExtra("uId", 0);
			setTitle(getString(R.string.role_info));
		}
		unregisterListeners();
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Loading waits until onPostCreate, so the views bound in onCreate already exist.
		loadRoleDetail(serverId, roleId, gameId);
	}


	@Override
	public void onBackPressed() {
		if (roleChanged) {
			setResult(200, new Intent());
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_mainrole:
			UmengHelper.onEvent(activity, "Lead");
			// The set-main and delete actions send the logged-in user's uid.
			setMasterRole(gameId, serverId, roleId, AppState.getInstance()
					.getUserProfile().getUid(), areaId);
			break;
		case R.id.btn_delete_role:
			UmengHelper.onEvent(activity, "Delete_role");
			unbindRole(gameId, serverId, roleId, AppState.getInstance()
					.getUserProfile().getUid(), areaId);
			break;
		case R.id.txt_roledetail_copy:
			SystemUtils.copyToClipboard(activity, roleCode);
			showToast(getString(R.string.copy_secuss));
			break;
		// Retry from the failed-load tip.
		case R.id.txt_load_failed:
			loadRoleDetail(serverId, roleId, gameId);
			break;
		}
	}
}
