/*
 * Keeps user profiles by uid and loads missing ones from the forum API. fetchUser serves one uid:
 * a fresh cache hit answers at once; otherwise the caller first gets a placeholder or stale entry,
 * then the result of one request shared by every caller waiting on that uid in pendingCallbacks.
 * loadUsers splits the uncached uids into groups and sends them as BatchUserInfoTasks on a thread
 * pool. cacheUser stamps the time that fetchUser's freshness test reads.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.os.Looper;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class UserCache {
    /**
     * Maps uid to UserInfo; each entry carries the update time set when it was stored.
     */
    static HashMap userCache = new HashMap();
    /**
     * Maps uid to the callbacks waiting on a request; fetchUser adds the entry and
     * UserInfoRequestCallback removes it when the request answers.
     */
    static HashMap pendingCallbacks = new HashMap();

    public static interface UserInfoCallback {
         void onUserLoaded(UserInfo userInfo);

         void onUserUpdated(UserInfo userInfo);

         void onNoUser();
    }

    public static abstract class UserInfoCallbackAdapter  implements UserInfoCallback{
        @Override
        public void onUserLoaded(UserInfo userInfo) {

        }

        @Override
        public void onUserUpdated(UserInfo userInfo) {

        }

        @Override
        public void onNoUser() {

        }
    }

    public static UserInfo getCachedUser(long uid) {
        return (UserInfo) UserCache.userCache.get(uid);
    }
    protected static ExecutorService executor = Executors.newCachedThreadPool();

    private static Future submitBatch(Context context, ArrayList userIds, ArrayList list, RequestParams params) {
        return UserCache.executor.submit(new BatchUserInfoTask(context, params, list, userIds));
    }

    public static ArrayList loadUsers(Context context, long... userIds) {
        ArrayList list = new ArrayList();
        RequestParams params = null;
        int ids = 0;
        LinkedList<StringBuilder> idGroups = new LinkedList();
        HashMap usersIdMap = new HashMap();
        ArrayList<Future> futures = new ArrayList();
        // Cached ids go straight into the result and do not count toward a group. For example, 120
        // uncached ids give groups of 55, 55 and 10, each joined with commas.
        for (long uid : userIds) {
            if (UserCache.userCache.containsKey(uid)) {
                list.add(UserCache.userCache.get(uid));
                continue;
            }
            // uncached ids are requested in groups of at most 55
            if (ids >= 55) {
                ids = 0;
            }
            if (ids == 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(uid);
                idGroups.add(sb);
                ArrayList us = new ArrayList();
                us.add(uid);
                // StringBuilder keeps Object's identity hashCode, so this key stays the same as
                // the builder grows and later appends find the same id list.
                usersIdMap.put(sb.hashCode(), us);
            } else {
                StringBuilder sb = idGroups.getLast();
                sb.append(",").append(uid);
                ((List) usersIdMap.get(sb.hashCode())).add(uid);
            }
            ++ids;
        }
        if (!idGroups.isEmpty()) {
            for (StringBuilder sb : idGroups) {
                params = new RequestParams();
                params.put("uid", sb.toString());
                Future future = UserCache.submitBatch(context, (ArrayList) usersIdMap.get(sb.hashCode()), list, params);
                futures.add(future);
            }
        }
        // Blocks until every submitted task has run; a task that threw is printed and skipped.
        for (Future future : futures) {
            try {
                future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    public static void cacheUser(long uid, UserInfo im) {
        im.setUpdateTime(System.currentTimeMillis());
        UserCache.userCache.put(uid, im);
    }

    public static void fetchUser(BaseActivity context, long uid, UserInfoCallback callback) {
        UserCache.fetchUser(context, uid, callback, false);
    }

    /**
     * pendingSuccess true skips the cache test, so im stays null and the caller gets a placeholder
     * even when the uid is cached.
     */
    public static void fetchUser(BaseActivity context, long uid, UserInfoCallback callback, boolean pendingSuccess) {
        UserInfo im = null;
        // a cached entry is used for ten minutes
        if (!pendingSuccess && UserCache.userCache.containsKey(uid) && (im = (UserInfo) UserCache.userCache.get(uid)) != null && System.currentTimeMillis() - im.getUpdateTime() < 600000) {
            if (callback != null) {
                // Callbacks run on the main thread; off it, the call is posted through the
                // activity.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    context.postSafely(new UserInfoSuccessRunnable(callback, im));
                } else {
                    callback.onUserLoaded(im);
                }
            }
            return;
        }
        // Before the request, the caller gets onUserUpdated with the stale cached entry, or with a
        // placeholder whose nickname is the uid.
        if (callback != null) {
            if(im == null){
                im = new UserInfo();
                im.setUid(uid);
                im.setNickName(uid+"");
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                context.postSafely(new UserInfoUpdateRunnable(callback, im));
            } else {
                callback.onUserUpdated(im);
            }
        }
        List callbacks = null;
        if (UserCache.pendingCallbacks.containsKey(uid)) {
            callbacks = (List) UserCache.pendingCallbacks.get(uid);
            callbacks.add(callback);
            // A size above one means a request for this uid is already waiting for its answer, so
            // this callback just joins it. For example, two calls for uid 7 before any answer
            // leave [cb1, cb2] and send one request.
            if (callbacks.size() > 1) {
                return;
            }
        } else {
            // The list is synchronized so that UserInfoDispatchRunnable can copy it under its
            // lock.
            callbacks = Collections.synchronizedList(new ArrayList());
            callbacks.add(callback);
            UserCache.pendingCallbacks.put(uid, callbacks);
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        UserInfoRequestCallback apiCallback = new UserInfoRequestCallback(uid, context);
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        // On the main thread the request is silent and uses jsonClient; elsewhere it goes through
        // streamClient. Caching is on.
        ApiRequest.request(context, PagedListResult.class, "http://api.forum.example/appservice/user/get_user_basic_info", params, true, apiCallback, isMainThread, true);
    }

    /**
     * Each key that parses as a long and maps to an object becomes a UserInfo cached under that
     * uid; other keys are skipped. The uid from the key is set after onResponse, so it replaces
     * any uid in the object.
     */
    public static List parseUsers(JSONObject users) {
        ArrayList user_infos = new ArrayList();
        if (users != null) {
            Iterator keys = users.keys();
            while (keys.hasNext()) {
                String uids = keys.next() + "";
                long uid = 0;
                try {
                    uid = Long.parseLong(uids);
                } catch (Exception ex) {
                    continue;
                }
                JSONObject user = JsonUtils.getJSONObject(users, uids, (JSONObject) null);
                if (user != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.onResponse(user);
                    userInfo.setUid(uid);
                    user_infos.add(userInfo);
                    UserCache.cacheUser(uid, userInfo);
                }
            }
        }
        return user_infos;
    }
}
