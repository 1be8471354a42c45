/*
 * Shows the gift center: a paged list of gifts under a header card with the signed-in user's
 * avatar, nickname, gender icon and credits. onCreate builds the views, and initViews starts the
 * first page request; the response flows through onSuccess into onGiftListLoaded, and failures go
 * to onFailure. Pull-to-refresh resets the cursor lastGiftId to 0, and load-more sets it to the id
 * of the last gift shown, so each request fetches 15 gifts after that cursor. bindHeader sets
 * hasMyGift, which decides whether the options menu offers the my-gift entry.
 */
package com.jalviro.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Gift;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.GiftAdapter;

import java.util.ArrayList;

/**
 * 礼包中心
 * 
 */
public class GiftActivity extends GestureBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		RetryCallback, TimeoutCallback, ApiRequest.ApiCallback, CustomListView.RefreshListener {

	LoadTipFailedLayout loadFailedLayout;
	CustomListView listView;

	private View headView;
	private ImageView headImage;
	private TextView nameText, scoreText, scoreHelpText;

	GiftAdapter adapter;
	private Image headUser;

	/**
	 * Paging cursor sent as "giftid"; 0 means the first page, any other value is the id of the
	 * last gift already in the adapter.
	 */
	private long lastGiftId = 0;
	/**
	 * Login state captured when the last request was built, so the adapter's exchange mode matches
	 * whether that request carried a uid.
	 */
	private boolean loggedIn = false;
	/**
	 * Set only by bindHeader and read by onCreateOptionsMenu.
	 */
	private boolean hasMyGift = false;

	private WeakCallbackHolder request;
	private Dialog dialog;

	/**
	 * With no profile or no login the header is hidden and the menu entry is dropped. Otherwise
	 * avatar, name, gender icon and credits are filled in. Any gender other than MAN gets the
	 * woman icon.
	 */
	void bindHeader(UserInfo userProfile) {
		if (userProfile == null || !AppState.getInstance().isLoggedIn()) {
			headView.setVisibility(View.GONE);
			hasMyGift = false;
			return;
		}
		headView.setVisibility(View.VISIBLE);
		hasMyGift = true;

		headUser = userProfile.getHeadImage();
		ImageLoadHelper.displayHead(headUser.getSmallUrl(), headImage);

		nameText.setText(userProfile.getNickName());
		switch (userProfile.getGender()) {
		case MAN:
			Drawable man = getResources().getDrawable(R.drawable.man);
			// setCompoundDrawables draws using the drawable's own bounds, so they must be set
			// first or the icon has no size.
			man.setBounds(0, 0, man.getMinimumWidth(), man.getMinimumHeight());
			nameText.setCompoundDrawables(null, null, man, null);
			break;
		default:
			Drawable woman = getResources().getDrawable(R.drawable.woman);
			woman.setBounds(0, 0, woman.getMinimumWidth(), woman.getMinimumHeight());
			nameText.setCompoundDrawables(null, null, woman, null);
			break;
		}
		scoreText.setText(userProfile.getCredits() + "");
		// Rebuilds the menu so onCreateOptionsMenu sees the new hasMyGift value.
		invalidateOptionsMenu();
	}

	/**
	 * The header layout is inflated with no parent and added as a list header, so it scrolls with
	 * the gifts and shifts item positions by the header count. The first page load starts at the
	 * end, after all listeners are attached.
	 */
	private void initViews() {
		loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		listView = (CustomListView) findViewById(R.id.list_view);
		listView.setOnRefreshEventListener(this);
		listView.setOnItemClickListener(this);
		loadFailedLayout.setRestartOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.layout_gift_list_head, null);
		headView = view.findViewById(R.id.layout_gift_list_head);
		headImage = (ImageView) view.findViewById(R.id.img_head);
		nameText = (TextView) view.findViewById(R.id.txt_name);
		scoreText = (TextView) view.findViewById(R.id.txt_score);
		headImage.setOnClickListener(this);

		scoreHelpText = (TextView) view.findViewById(R.id.txt_score_help);
		TextPaint technique = scoreHelpText.getPaint();
		// OR-ing the flag keeps the paint's existing flags and adds an underline.
		technique.setFlags(technique.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		scoreHelpText.setOnClickListener(this);

		view.findViewById(R.id.txt_my_gift).setOnClickListener(this);
		listView.addHeaderView(view);

		loadGiftList();
	}

	/**
	 * 加载礼包列表
	 */
	final void loadGiftList() {
		// The state is set to 0 only while the list is hidden, so a refresh or load-more over
		// visible items leaves the list on screen.
		if (!listView.isShown()) {
			loadFailedLayout.setState(0);
		}
		// A previous request that has not expired is dispatched with true before its holder is
		// replaced by the new one.
		if (request != null && !request.isExpired()) {
			request.dispatch(true);
		}

		boolean loginStatus = AppState.getInstance().isLoggedIn();
		RequestParams params = new RequestParams();
		loggedIn = loginStatus;
		if (loggedIn) {
			// uid is sent only when logged in; a logged-out request omits it.
			params.put("uid", AppState.getInstance().getUserProfile().getUid());
		}
		params.put("platform", Platform.ANDROID.getCode());
		params.put("count", 15L);
		params.put("giftid", lastGiftId);
		request = ApiRequest.request(activity, PagedListResult.class,
				"http://service.example/appservice/gift/get_gift_list", params, true, this, true,
				lastGiftId == 0);
	}

	private void cancelLoad() {
		// Called by onRefresh right after the new list request has been issued.
		ApiRequest.refreshSession(activity);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
		// Each branch undoes only the list state that is active: a refresh is ended with the
		// refresh flags, and a failed load-more also turns off auto-load at the bottom.
		if (!listView.isShown()) {
			loadFailedLayout.setState(1);
		}
		if (listView.isRefreshing()) {
			listView.finishRefreshWithState(true, false);
		}
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
			listView.setAutoLoadOnBottom(false);
		}
	}

	/**
	 * An empty page ends whatever operation is running. An empty refresh hides the list, which
	 * then gets state 3. An empty load-more disables further paging and shows a toast.
	 */
	public void onGiftListLoaded(PagedListResult response) {
		response.loadItems(Gift.class);
		ArrayList productList = response.getDataList();
		if (productList.isEmpty()) {
			if (listView.isRefreshing()) {
				listView.setVisibility(View.GONE);
				listView.finishRefreshWithDelay();
			}
			if (listView.isLoadingMore()) {
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
				listView.setAutoLoadOnBottom(false);
				activity.showToast(R.string.not_has_data);
			}
			if (!listView.isShown()) {
				loadFailedLayout.setState(3);
			}
			return;
		}

		listView.setVisibility(View.VISIBLE);

		// The adapter is created on the first non-empty page; later pages pass the refreshing flag
		// to setGifts along with the list.
		if (adapter == null) {
			adapter = new GiftAdapter(activity, productList);
			adapter.setExchangeMode(loggedIn);
			listView.setAdapter(adapter);
		} else {
			adapter.setExchangeMode(loggedIn);
			adapter.setGifts(productList, listView.isRefreshing());
		}

		// A page shorter than the requested 15 is taken as the last one. For example, 9 gifts
		// returned turns off both pull-load and auto-load, while exactly 15 keeps them on.
		if (response.getCount() < 15) {
			listView.setAutoLoadOnBottom(false);
			listView.setPullLoadEnable(false);
		} else {
			listView.setAutoLoadOnBottom(true);
			listView.setPullLoadEnable(true);
		}

		// State 2 is set and the refresh or load-more indicator is stopped only after the adapter
		// holds the new data.
		loadFailedLayout.setState(2);
		if (listView.isRefreshing()) {
			listView.finishRefresh(true);
		}
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(BaseModel response) {
		// The cast holds because loadGiftList always requests PagedListResult.class with this
		// activity as the callback.
		onGiftListLoaded((PagedListResult) response);
	}

	@Override
	public void onRetry() {
		activity.postSafely(new GiftRefreshDoneRunnable(this));
	}

	@Override
	public void onRefresh() {
		// The order matters: the cursor goes back to 0 before loadGiftList, so the request fetches
		// the first page, and only then is cancelLoad called.
		lastGiftId = 0;
		dialog = null;
		loadGiftList();
		cancelLoad();
	}

	@Override
	public void onTimeout() {
		activity.postSafely(new GiftNotifyRunnable(this));
	}

	@Override
	public void onLoadMore() {
		// Takes the id of the adapter's last gift as the cursor. For example, a last visible gift
		// with id 4021 makes the next request send giftid=4021. With no adapter or no items, the
		// old cursor is kept.
		if (adapter != null && !adapter.isEmpty()) {
			lastGiftId = adapter.getGift(adapter.getCount() - 1).getGiftId();
		}
		loadGiftList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_load_failed:
			loadGiftList();
			break;
		case R.id.img_head:
			if (headUser != null) {
				UiHelper.openPictureTyped(activity, headUser);
			}
			break;
		case R.id.txt_score_help:
			startActivity(new Intent(activity, TaskListActivity.class));
			break;
		case R.id.txt_my_gift:
			startActivity(new Intent(activity, MyGiftActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before bindHeader touches headView. Both listeners registered here
		// are removed in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		initViews();
		bindHeader(AppState.getInstance().getUserProfile());
		AppState.getInstance().addForumListener(this);
		AppState.getInstance().addResumeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The menu is cleared first, so repeated rebuilds after invalidateOptionsMenu never
		// duplicate the entry.
		menu.clear();
		if (hasMyGift) {
			menu.add(R.string.my_gift).setItemId(R.id.btn_my_gift).setShowAsAction(1);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeForumListener(this);
		AppState.getInstance().removeResumeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the list position to an adapter index. Header rows give a negative index and
		// are ignored.
		position -= listView.getHeaderViewsCount();
		if (position >= 0) {
			UmengHelper.onEvent(this, "Package_details");
			Gift gift = adapter.getGift(position);
			Intent intent = new Intent(activity, GiftInfoActivity.class);
			intent.putExtra("key_gift_id", gift.getGiftId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.btn_my_gift) {
			UmengHelper.onEvent(this, "My_Package");
			startActivity(new Intent(activity, MyGiftActivity.class));
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
