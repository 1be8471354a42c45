/*
 * Opens a chat connection for the logged-in user and hands the ConnectManager to
 * setConnectManager. A connect starts from onActivityCreated when logged in and not yet loaded,
 * from markLoaded on first display, or from onRetry called directly. The connecting flag keeps
 * markLoaded from starting a second connect while one is pending.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.os.Bundle;

import com.jalviro.app.utils.SocialConnector;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.session.AppState;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

/**
 * 需要聊天连接的Fragment：登录后连接，连接成功后通过setConnectManager交给子类
 */
public abstract class ConnectFragment extends LazyFragment implements RetryCallback {

	protected ConnectManager connectManager;

	/**
	 * True between onRetry and its onConnected callback.
	 */
	private boolean connecting;

	protected void setConnectManager(ConnectManager connectManager) {
		this.connectManager = connectManager;
	}

	/**
	 * 传给connectWithOptions，是否等待连接完成
	 */
	protected boolean showProgress() {
		return true;
	}

	@Override
	public void onRetry() {
		long userId = AppState.getInstance().getUserProfile().getUid();
		connecting = true;
		SocialConnector.connectWithOptions(activity, userId, new SocialConnector.ConnectCallback() {
			@Override
			public void onConnected(ConnectManager manager) {
				connecting = false;
				// A fragment detached meanwhile drops the manager instead of keeping it.
				if (isAdded()) {
					setConnectManager(manager);
				}
			}
		}, showProgress());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 登录成功后由notifyForumChanged调用onRetry；已显示过的由markLoaded连接
		AppState.getInstance().addForumListener(this);
		// super has already run markLoaded for a visible fragment, which connects, so isLoaded
		// stops a second connect here.
		if (AppState.getInstance().isLoggedIn() && !isLoaded()) {
			onRetry();
		}
	}

	/**
	 * 未登录时创建的Fragment收不到登录通知（notifyForumChanged跳过未加载的），第一次显示时再连接
	 */
	@Override
	protected void markLoaded() {
		super.markLoaded();
		if (connectManager == null && !connecting && AppState.getInstance().isLoggedIn()) {
			onRetry();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeForumListener(this);
	}
}
