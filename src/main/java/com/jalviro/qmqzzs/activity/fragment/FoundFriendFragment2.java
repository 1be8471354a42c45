/*
 * Shows nearby users in a pull-to-refresh list. markLoaded builds the locator and adapter and
 * calls startLocating; onLocationSuccess reports the position, then loadNearbyUsers requests users
 * around it, and NearUserLoadCallback fills the list. Each new locate or load first passes the
 * pending request in locateTask to cancelTask. Status text goes to the full-screen loadTipLayout
 * while it is showing, otherwise to the list header. A changed "sex_type" argument reloads the
 * list with the new gender filter, and friend list changes re-feed the adapter with
 * connectManager.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.LocationUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.enums.Gender;
import com.jalviro.qmqzzs.model.LatLng;
import com.jalviro.qmqzzs.model.LocateUserListResult;
import com.jalviro.qmqzzs.model.NearbyUser;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.FoundFriendAdapter;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;

public class FoundFriendFragment2 extends ConnectFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, LocationUtils.LocationCallback,
		CustomListView.RefreshListener, OnRelationListChangeListener {
	LoadTipFailedLayout loadTipLayout;
	CustomListView listView;
	FoundFriendAdapter adapter;
	private LocationUtils locator;
	/**
	 * Holder of the pending nearby-user request, kept so that the next locate, the next load or a
	 * gender change while hidden can pass it to cancelTask.
	 */
	private WeakCallbackHolder locateTask;
	/**
	 * Gender code sent with each nearby request; it starts at Gender.ALL and is only reassigned in
	 * onVisibilityChanged while the fragment is visible.
	 */
	private int genderType = Gender.ALL.getCode();

	/**
	 * Null check so that calls made before the first request do nothing; otherwise dispatch(true)
	 * is called on the holder.
	 */
	private void cancelTask(WeakCallbackHolder task) {
		if (task != null) {
			task.dispatch(true);
		}
	}

	/**
	 * 加载 附近人
	 * 
	 * @param latlng
	 */
	private void loadNearbyUsers(LatLng latlng) {
		cancelTask(this.locateTask);
		if (loadTipLayout.getVisibility() == View.VISIBLE) {
			loadTipLayout.setState(0);
		}
		// The query carries longitude, latitude and the current gender code; the new holder
		// replaces locateTask so a later call can cancel it.
		RequestParams params = new RequestParams();
		params.put("lon", Double.valueOf(latlng.getLongitude()));
		params.put("lat", Double.valueOf(latlng.getLatitude()));
		params.put("gender", this.genderType);
		this.locateTask = ApiRequest.request(activity,
				LocateUserListResult.class,
				"http://service.example/appservice/near/get_locate_user",
				params, true, true, true,
				new NearUserLoadCallback(FoundFriendFragment2.this), true,
				false);
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		cancelTask(this.locateTask);
		// Progress text goes to the full-screen tip when it is showing and to the list header hint
		// otherwise; onLocationFailed and onLocationSuccess use the same split.
		if (loadTipLayout.getVisibility() == View.VISIBLE) {
			loadTipLayout.setLoadText(R.string.positioning);
			loadTipLayout.setState(0);
		} else {
			listView.getHeaderView().setStrHeaderHintLoading(
					getString(R.string.positioning));
		}
		// Creates the locator here if markLoaded has not done so yet.
		if (locator == null) {
			locator = new LocationUtils(activity);
		}
		locator.startLocation2(this);
	}

	@Override
	public void onLocationFailed() {
		if (loadTipLayout.getVisibility() == View.VISIBLE) {
			loadTipLayout.setFailedText(R.string.positioning_failed_restart);
			loadTipLayout.setState(1);
		} else {
			listView.getHeaderView().setStrHeaderHintLoadingOverFailed(
					getString(R.string.positioning_failed));
			// Ends the header refresh with (true, false); NearUserLoadCallback.onFailure uses the
			// same pair and its success path uses (true, true).
			listView.finishRefreshWithState(true, false);
		}
	}

	@Override
	public void onLocationSuccess(LatLng lastLatLng) {
		if (loadTipLayout.getVisibility() == View.VISIBLE) {
			loadTipLayout.setLoadText("");
		} else {
			listView.getHeaderView().setStrHeaderHintLoading(
					getString(R.string.header_hint_loading));
		}
		// 上报坐标信息
		RequestParams params = new RequestParams();
		params.put("lon", Double.valueOf(lastLatLng.getLongitude()));
		params.put("lat", Double.valueOf(lastLatLng.getLatitude()));
		// The report has no callback and its holder is not kept, so cancelTask never reaches it;
		// the list load for the same position starts right after.
		ApiRequest.request(
				activity,
				null,
				"http://service.example/appservice/near/report_locate_info", params, true,
				true, true, null, true, false);
		loadNearbyUsers(lastLatLng);
	}

	@Override
	protected void setConnectManager(ConnectManager connectManager) {
		super.setConnectManager(connectManager);
		// Registering here lets onRelationListChange re-feed the adapter; onDestroy unregisters.
		connectManager.registerOnFriendListChangeListener(this);
		// The adapter is null until markLoaded, which then hands it connectManager itself.
		if (this.adapter != null) {
			this.adapter.setConnectManager(connectManager, false);
		}
	}

	@Override
	protected void onVisibilityChanged(boolean isVisibleToUser) {
		super.onVisibilityChanged(isVisibleToUser);

		// Maps "sex_type": 0 gives ALL, 1 gives MAN, any other value such as 2 gives WOMEN; with
		// no arguments the filter stays ALL.
		int genderType = Gender.ALL.getCode();
		if (arguments != null) {
			int sexType = arguments.getInt("sex_type", 0);
			if (sexType == 0) {
				genderType = Gender.ALL.getCode();
			} else if (sexType == 1) {
				genderType = Gender.MAN.getCode();
			} else {
				genderType = Gender.WOMEN.getCode();
			}
		}
		// When hidden, the pending request is cancelled but the field keeps its old value, so the
		// next visible call still sees the difference and reloads.
		if (genderType != this.genderType) {
			this.loadTipLayout.setState(0);
			if (isVisibleToUser) {
				this.genderType = genderType;
				startLocating();
			} else {
				cancelTask(this.locateTask);
			}
		}
	}

	@Override
	protected void markLoaded() {
		super.markLoaded();
		// A fresh locator and adapter are built, and then the first locate starts, so nothing
		// loads until the fragment is marked loaded.
		this.locator = new LocationUtils(activity);
		this.adapter = new FoundFriendAdapter(activity);
		listView.setAdapter(this.adapter);
		this.adapter.setConnectManager(connectManager, false);
		startLocating();
	}

	@Override
	public void onRefresh() {
		// A pull-down reruns the whole chain: locate, report, then reload.
		startLocating();
	}

	/**
	 * Left empty because bottom auto-loading is switched off in onViewCreated and each load
	 * fetches the list in one request.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only view given this listener is the tip's restart button, so a tap there retries
		// from locating.
		case R.id.txt_load_failed:
			startLocating();
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_foundfriend, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the locator and drops the friend-list registration made in setConnectManager.
		if (locator != null) {
			locator.destroy2();
		}
		if (connectManager != null) {
			connectManager.unRegisterOnFriendListChangeListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
		// Header rows come first, so with one header, tapping row 3 opens adapter item 2; tapping
		// the header gives -1 and is ignored.
		pos -= this.listView.getHeaderViewsCount();
		if (pos >= 0) {
			NearbyUser item = this.adapter.getItemAt(pos);
			UiHelper.openUserProfile(activity, item.getUid());
		}
	}

	@Override
	public void onRelationListChange(int type, boolean refresh, long userId) {
		if (this.adapter != null && connectManager != null) {
			this.adapter.setConnectManager(connectManager, true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound here, so every method that touches loadTipLayout or listView depends on
		// onViewCreated having run.
		loadTipLayout = (LoadTipFailedLayout) findView(R.id.layout_load_failed);
		loadTipLayout.setRestartOnClickListener(this);

		this.listView = (CustomListView) findView(R.id.list_view);
		this.listView.setAutoLoadOnBottom(false);
		this.listView.setOnRefreshEventListener(this);
		this.listView.setOnItemClickListener(this);
	}

}
