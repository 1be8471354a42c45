package com.jalviro.qmqzzs.activity.fragment;

import android.content.DialogInterface;

import com.jalviro.app.R;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.SystemUtils;

/**
 * Positive button of the clear-cache dialog: deletes the cache files and the image memory cache.
 */
class ClearCacheClickListener implements DialogInterface.OnClickListener {

	final MeFragment me;

	ClearCacheClickListener(MeFragment meFragment) {
		me = meFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ImageLoadHelper.clearCache();
		me.activity.showToast(SystemUtils.clearCache2() ? R.string.clear_cache_succeed : R.string.clear_cache_failed);
	}
}
