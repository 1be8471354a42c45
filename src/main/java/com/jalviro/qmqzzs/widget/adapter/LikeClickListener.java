/*
 * Handles a like tap on a dynamic. It requires a logged-in user and a network connection, records
 * an analytics event, and updates the item at once. It then sends the like request and keeps the
 * handle in the adapter's pendingRequest.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class LikeClickListener implements View.OnClickListener {
	final DynamicAdapter host;
	final Dynamic item;

	LikeClickListener(DynamicAdapter host, Dynamic item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A logged-out tap reports an expired login and changes nothing.
		if (!AppState.getInstance().isLoggedIn()) {
			ApiRequest.notifyLoginExpired(host.activity);
			return;
		}

		if (!SystemUtils.isNetworkAvailable(host.activity)) {
			host.activity.showToast(R.string.network_connection_fails);
			return;
		}

		// 点赞统计
		UmengHelper.onEvent(host.activity, "Like_dynamics");

		// The item is marked as no longer likeable and its count is raised before the request, so
		// the list shows the like immediately.
		item.setPraiseAble(false);
		item.setPraiseCount(item.getPraiseCount() + 1);
		host.notifyDataSetChanged();

		// Only one like request is kept per adapter; a new tap drops the answer of the one still
		// running, without interrupting it, so that like still reaches the server.
		if (host.pendingRequest != null) {
			host.pendingRequest.dispatch(false);
		}

		RequestParams requestParams = new RequestParams();
		// uid falls back to 0 when no profile is loaded.
		requestParams.put("uid",
				AppState.getInstance().isLoggedIn()
						&& AppState.getInstance().getUserProfile() != null ? AppState
						.getInstance().getUserProfile().getUid() : 0L);
		requestParams.put("dynamicId", item.getDynamicId());
		host.pendingRequest = ApiRequest.request(host.activity,
				ApiResponse.class, "http://service.example/appservice/dynamic/add_praise", requestParams, true,
				true, new LikeCallback(this), true);
	}
}
