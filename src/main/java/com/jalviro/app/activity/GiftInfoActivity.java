/*
 * Shows one gift, identified by the "key_gift_id" extra, and drives its exchange. loadGiftInfo
 * fetches the details and bindGift fills the screen. Tapping the exchange button either copies an
 * already-obtained code or, for an ongoing gift, asks for confirmation before
 * requestExchange(true). requestExchange(false) only checks the exchange state, and bindGift calls
 * it when the details were fetched while logged out. The exchange rule shown in the options menu
 * comes from the bound gift.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.enums.ActivityStatus;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.ExchangeGift;
import com.jalviro.qmqzzs.model.ExchangeInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;

/**
 * 加载礼包信息
 * 
 */
public class GiftInfoActivity extends GestureBackActivity implements View.OnClickListener, RetryCallback {

	LoadTipFailedLayout loadFailedLayout;
	View scrollView;
	private ImageView iconImage;
	private TextView nameText, scoreText, timeText, contentText, platformText, changeWayText;
	TextView numText, exchangeText;
	ProgressBar exchangeProgress;

	long giftId;
	boolean hasRule;

	ExchangeGift gift;

	/**
	 * Static, so every instance shares one set of display options, built once when the class
	 * loads.
	 */
	private static DisplayImageOptions imageOptions;

	/**
	 * Whether the details request carried a uid, captured in loadGiftInfo.
	 */
	private boolean loggedIn = false;

	static {
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_h)
				.showImageOnFail(R.drawable.image_load_failed_h)
				.showImageForEmptyUri(R.drawable.image_load_failed_h).considerExifParams(true)
				.cacheInMemory(true).resetViewBeforeLoading(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Stores the gift for later clicks and menu use, then fills the fields. The exchange button
	 * shows the code if the gift is exchanged. Otherwise it shows exchange, not-begun or ended,
	 * and is marked selected in every case except ongoing.
	 */
	void bindGift(ExchangeGift gift) {
		this.gift = gift;
		nameText.setText(gift.getSubject());
		ImageLoadHelper.displayImage(gift.getIconUrl(), iconImage, imageOptions);

		timeText.setText(gift.getBeginTime() + "至" + gift.getEndTime());
		// The remaining count is padded with spaces and inserted into the format string, and the
		// result is parsed as HTML.
		numText.setText(Html.fromHtml(String.format(getString(R.string.gift_info_num_string), " " + gift.getRestNum() + " ")));
		scoreText.setText("" + gift.getPrice());
		platformText.setText(gift.getPlatform().toString());
		contentText.setText(getString(R.string.gift_content_tip));

		changeWayText.setText(gift.getChangeWay());
		if (gift.isExchanged()) {
			exchangeText.setSelected(true);
			exchangeText.setText(getString(R.string.code_tip) + gift.getCode());
		} else {
			if (gift.getStatus() == ActivityStatus.ON_GOING) {
				exchangeText.setText(R.string.exchange);
			} else {
				exchangeText.setSelected(true);
				if (gift.getStatus() == ActivityStatus.WILL_BEGIN) {
					exchangeText.setText(R.string.will_begin);
				} else {
					exchangeText.setText(R.string.has_ended);
				}
			}
			// requestExchange returns at once when logged out. So this check only runs if the
			// details were fetched without a uid but AppState now reports a login.
			if (!loggedIn) {
				requestExchange(false);
			}
		}
	}

	/**
	 * Looks up every view, wires the click listeners, and then starts loading the gift. It must
	 * run after setContentView.
	 */
	private void unregisterListeners() {
		loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		scrollView = findViewById(R.id.scrollView);

		iconImage = (ImageView) findViewById(R.id.img_icon);
		timeText = (TextView) findViewById(R.id.txt_time);
		numText = (TextView) findViewById(R.id.txt_num);
		scoreText = (TextView) findViewById(R.id.txt_score);
		platformText = (TextView) findViewById(R.id.txt_platform);
		exchangeText = (TextView) findViewById(R.id.txt_exchange);
		exchangeText.setOnClickListener(this);
		contentText = (TextView) findViewById(R.id.txt_content);
		changeWayText = (TextView) findViewById(R.id.txt_changeWay);

		nameText = (TextView) findViewById(R.id.txt_gift_name);
		exchangeProgress = (ProgressBar) findViewById(R.id.progressbar_exchange);

		loadFailedLayout.setRestartOnClickListener(this);

		loadGiftInfo();
	}

	/**
	 * 加载礼包信息
	 */
	private void loadGiftInfo() {
		// Hides the content and sets state 0 before each request, including retries from the
		// failure layout.
		scrollView.setVisibility(View.GONE);
		loadFailedLayout.setState(0);

		boolean loginStatus = AppState.getInstance().isLoggedIn();
		RequestParams params = new RequestParams();
		loggedIn = loginStatus;
		if (loggedIn) {
			params.put("uid", AppState.getInstance().getUserProfile().getUid());
		}
		params.put("giftid", giftId);
		ApiRequest.request(this, ExchangeGift.class, "http://service.example/appservice/gift/get_gift_info", params, true,
				new GiftInfoLoadCallback(this), true);
	}

	/**
	 * 请求判断兑换结果
	 */
	final void requestExchange(boolean exchange) {
		// Does nothing when logged out. Otherwise it swaps the button for a progress bar until the
		// callback runs. true sends platform and device id to the exchange endpoint; false hits
		// the check endpoint with only giftid.
		if (AppState.getInstance().isLoggedIn()) {
			exchangeProgress.setVisibility(View.VISIBLE);
			exchangeText.setVisibility(View.INVISIBLE);

			RequestParams params = new RequestParams();
			params.put("giftid", giftId);
			if (exchange) {
				params.put("platform", Platform.ANDROID.getCode());
				params.put("imei", SystemUtils.getDeviceId(this));
			}
			// The long-click listener is cleared while a request is in flight.
			exchangeText.setOnLongClickListener(null);
			GiftInfoExchangeCallback callback = new GiftInfoExchangeCallback(this, exchange);
			String url = exchange ? "http://service.example/appservice/gift/exchg_gift"
					: "http://service.example/appservice/gift/check_gift_exchg";
			ApiRequest.request(this, ExchangeInfo.class, url, params, true, true, callback, true);
		}
	}

	@Override
	public void onRetry() {
		postSafely(new GiftInfoReloadRunnable(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gift: {
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.putExtra("index", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
			break;
		case R.id.txt_load_failed:
			loadGiftInfo();
			break;
		case R.id.txt_exchange:
			if (!AppState.getInstance().isLoggedIn()) {
				// Logged-out users get the login-expired flow instead of any exchange action.
				ApiRequest.postLoginExpired(activity, "礼包兑换");
				return;
			}
			// The code is copied only when the gift is exchanged and the button text really begins
			// with the code prefix set in bindGift. Any other tap opens a confirmation dialog, and
			// only for an ongoing gift; other statuses do nothing.
			if (gift.isExchanged() && exchangeText.getText().toString().startsWith(getString(R.string.code_tip))) {
				// 拷贝兑换码
				SystemUtils.copyToClipboard(activity, gift.getCode());
				showToast(String.format(activity.getString(R.string.code_copy_tip), gift.getCode()));
			} else {
				if (gift.getStatus() == ActivityStatus.ON_GOING) {
					// 请求兑换提示
					DialogBuilder dialogBuilder = new DialogBuilder(this);
					dialogBuilder.setPositiveButton(R.string.confirm, new GiftInfoConfirmListener(this))
							.setNegativeButton(R.string.cancel, null)
							.setCancelable(true).setTitle(R.string.dialog_title)
							.setMessage(String.format(getString(R.string.exchange_content_tip), gift.getPrice()));

					dialogBuilder.getDialog().show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent there is no gift id, so the activity closes before any layout is set.
		// A missing extra yields id 0.
		if (intent == null) {
			finish();
			return;
		}
		giftId = intent.getLongExtra("key_gift_id", 0);

		setContentView(R.layout.activity_gift_info);

		unregisterListeners();
		AppState.getInstance().addForumListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The rule entry appears only while hasRule is true.
		if (hasRule) {
			menu.add(R.string.exchange_question).setItemId(R.id.btn_rule).setShowAsAction(1);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeForumListener(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.btn_rule) {
			if (gift != null) {
				String help = gift.getExchgRule();
				// A null or empty rule from the server falls back to the built-in help text.
				if (help == null || help.length() == 0) {
					help = activity.getString(R.string.exchange_help_contents);
				}
				DialogBuilder dialogBuilder = new DialogBuilder(this);
				dialogBuilder.setPositiveButton(R.string.confirm, null)
						.setCancelable(true)
						.setTitle(R.string.exchange_help)
						.setMessage(help);

				dialogBuilder.getDialog().show();
			}
			// The rule item is always consumed, even when no gift has loaded yet and no dialog is
			// shown.
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
