/*
 * Runnable that fills UserCache for one uid and returns at once if the user is already cached.
 * Otherwise it looks for a response file named by the MD5 of the signed request URL, then decrypts
 * and parses it and caches the first UserInfo. A missing file, a code other than 1 or any
 * exception ends in UserCache.fetchUser. Only an empty user list ends without caching or fetching.
 * Instances run on GetNewForumMessageListener's executor.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.AppConfig;
import com.jalviro.app.utils.DesUtils;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.Md5Utils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

class UserInfoLoader implements Runnable {

	final GetNewForumMessageListener owner;

	final long uid;

	UserInfoLoader(GetNewForumMessageListener owner, long uid) {
		this.owner = owner;
		this.uid = uid;
	}

	@Override
	public void run() {
		// A user already in the cache needs no work.
		if (UserCache.getCachedUser(uid) != null) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("appkey",AppState.getInstance().getForumAppKey());
		// The sign is computed from the params as they stand, uid and appkey, before sign itself
		// is added.
		params.put("sign", Md5Utils.md5OfParams(params.getParams()));

		// No request is sent here; the URL is built only to derive the cache file name.
		String url = "http://api.forum.example/appservice/user/get_user_basic_info?" + params;
		String hash = Md5Utils.md5(url);
		String file = AppConfig.Paths.DATA_CACHE_DIR + hash;
		try {
                StringBuilder content = FileUtils.readFile3(file);
			// No cached file means the user is fetched from the network instead.
			if (content == null) {
				UserCache.fetchUser(null, uid, null);
				return;
			}
			//json对象
                JSONObject json = null;
			//数据解密
			String normalData = DesUtils.desDecrypt(content.toString(), "DES_KEY_PLACEHOLDER");
			//json对象转换
			json = new JSONObject(normalData);
			ApiResponse resp = new ApiResponse();
			resp.setLoaded(true);
			resp.onResponse(json);
                    // Only code 1 is parsed as a user list; any other code falls back to the
                    // network fetch.
                    if (resp.getCode() == 1) {
                            json = new JSONObject(resp.getData());
                            PagedListResult result = new PagedListResult(UserInfo.class);
                            result.onResponse(json);
                            ArrayList list = result.getDataList();
                            if (!list.isEmpty()) {
                                UserInfo ui = (UserInfo) list.get(0);
                                // Checked again because another task may have cached this user
                                // while the file was read, and an existing entry is kept.
                                if (UserCache.getCachedUser(uid) == null) {
                                    UserCache.cacheUser(uid, ui);
                                }
                            }
                    } else {
				UserCache.fetchUser(null, uid, null);
			}
		} catch (Exception e) {
			// A read, decryption or JSON failure also falls back to the network fetch.
			UserCache.fetchUser(null, uid, null);
		}
	}
}
