/*
 * Defers a fragment's loading until the user first sees it. Visibility comes from
 * setUserVisibleHint once the view exists, from onActivityCreated, or from FragmentSwitcher.
 * onVisibilityChanged records it, calls markLoaded on the first visible pass and onVisible on
 * every visible pass.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.jalviro.app.activity.BaseActivity;

/**
 * 懒加载Fragment：第一次对用户可见时才调用markLoaded加载数据，之后每次可见调用onVisible
 */
public abstract class LazyFragment extends SherlockFragment {

	/**
	 * Set in onAttach by a cast, so the host must be a BaseActivity.
	 */
	protected BaseActivity activity;
	protected View rootView;
	protected Handler handler = new Handler();
	/**
	 * FragmentSwitcher最后一次选中时传入的参数
	 */
	protected Bundle arguments;
	/**
	 * 所在页内的筛选状态，由宿主设置
	 */
	public final TabFragmentHelper tabState = new TabFragmentHelper();
	/**
	 * Only markLoaded sets it and nothing clears it, so onVisibilityChanged calls markLoaded once
	 * per instance.
	 */
	private boolean loaded;
	private boolean visibleToUser;

	public View findView(int id) {
		return rootView.findViewById(id);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isVisibleToUser() {
		return visibleToUser;
	}

	/**
	 * 第一次可见时调用，子类在这里开始加载
	 */
	protected void markLoaded() {
		loaded = true;
	}

	protected void onVisible() {
	}

	protected void onVisibilityChanged(boolean visible) {
		visibleToUser = visible;
		if (visible) {
			if (!loaded) {
				markLoaded();
			}
			onVisible();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ViewPager之外的Fragment一直可见
		if (getUserVisibleHint() && !visibleToUser) {
			// The guard skips a second call when setUserVisibleHint already reported visibility
			// after the view was made.
			onVisibilityChanged(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before onViewCreated is only stored; onActivityCreated reads it back
		// through getUserVisibleHint.
		if (rootView != null) {
			onVisibilityChanged(isVisibleToUser);
		}
	}
}
