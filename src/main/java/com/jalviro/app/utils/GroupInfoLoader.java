/*
 * Keeps a process-wide cache of Group objects by id and fetches missing or stale ones from the
 * group-info service. loadGroupInfo serves one id: a fresh hit goes straight to onGroupLoaded;
 * otherwise the listener first gets a fallback group and is queued, and only the first queued
 * listener triggers a request whose GroupInfoCallback notifies the whole queue. loadGroups splits
 * uncached ids into batches run on the executor and blocks until those tasks return.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.os.Looper;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupMembers;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.PagedListResult;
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

public class GroupInfoLoader {
	/**
	 * Keys are boxed long group ids; every put shown stamps the group's update time first.
	 */
	static HashMap groupCache;
	/**
	 * Maps a group id to a synchronized list of listeners awaiting its in-flight request;
	 * GroupInfoCallback removes the entry when it notifies.
	 */
	static HashMap pendingListeners;
	/**
	 * A cached pool, so the batches of one loadGroups call can run on separate threads at once.
	 */
	protected static ExecutorService executor;

	static {
		GroupInfoLoader.groupCache = new HashMap();
		GroupInfoLoader.pendingListeners = new HashMap();
		GroupInfoLoader.executor = Executors.newCachedThreadPool();
	}

	public GroupInfoLoader() {
		super();
	}

	public static Group getCachedGroup(final long groupId) {
		return (Group) GroupInfoLoader.groupCache.get(groupId);
	}

	public static ArrayList loadGroups(final Context context,
			final long... groupIds) {
		final ArrayList<Group> outList = new ArrayList<Group>();
		
		// ids that are not cached yet are requested in batches of up to 55 comma-separated ids
		final LinkedList<StringBuilder> list = new LinkedList<StringBuilder>();
		// StringBuilder keeps Object's identity hash code, so each batch's key stays the same
		// while ids are appended to it.
		HashMap<Integer, ArrayList<Long>> set =new HashMap<Integer, ArrayList<Long>>();
		StringBuilder sb = null;
		int count=0;
		for(int i=0;i<groupIds.length;++i)
		{
			if(!groupCache.containsKey(groupIds[i]))
			{
				// A new batch starts after every 55 uncached ids, e.g. 120 uncached ids give
				// batches of 55, 55 and 10.
				if(count>=55)
				{
					count=0;
				}
				if(count==0)
				{
					sb=new StringBuilder();
					sb.append(groupIds[i]);
					list.add(sb);
					ArrayList<Long> userIds=new ArrayList<Long>();
					userIds.add(groupIds[i]);
					set.put(sb.hashCode(), userIds);
				}
				else
				{
					sb = list.getLast();
					sb.append(",").append(groupIds[i]);
					set.get(sb.hashCode()).add(groupIds[i]);
					
				}
				++count;
			}
			else
			{
				// Cached groups are added at once, so they come before fetched ones and the result
				// is not in input order.
				outList.add((Group) groupCache.get(groupIds[i]));
			}
		}
		
		
		if (!list.isEmpty()) {
			final ArrayList<Future<?>> futures = new ArrayList<Future<?>>();
			final Iterator<StringBuilder> iterator = list.iterator();
			while (iterator.hasNext()) {
				final StringBuilder batch = iterator.next();
				final RequestParams params = new RequestParams();
				params.put("grpId", batch.toString());
				futures.add(submitBatch(context,set.get(batch.hashCode()),outList,params));
			}
			final Iterator<Future<?>> futureIterator = futures.iterator();
			while (futureIterator.hasNext()) {
				final Future<?> future = futureIterator.next();
				try {
					// Waits until each batch task's run returns; exceptions are printed and the
					// remaining futures are still awaited.
					future.get();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return outList;
	}

	private static Future submitBatch(final Context context,
			final ArrayList groupIds, final ArrayList outList,
			final RequestParams params) {

		return executor.submit(new GroupInfoBatchTask(context, params, outList,
				groupIds));
	}

	public static void putCachedGroup(final long groupId, final Group group) {
		// Stamping now restarts loadGroupInfo's freshness window for this entry.
		group.setUpdateTime(System.currentTimeMillis());
		GroupInfoLoader.groupCache.put(groupId, group);
	}

	public static void updateGroup(long groupId, String groupName,
			String notice, String headImageUrl, ArrayList labels, String desc,
			GroupMembers members) {
		Group cGroup = null;
		try {
			// Only a cached group with a positive id is edited, in place and without a new update
			// time. A null argument leaves its field as is, and the name and head url also skip
			// empty strings. If the group has no head images the exception is swallowed, with
			// earlier fields already changed.
			if (groupId > 0
					&& GroupInfoLoader.getCachedGroup(groupId) != null) {
				cGroup = GroupInfoLoader.getCachedGroup(groupId);
				if (!StringUtils.isEmpty(groupName)) {
					cGroup.setName(groupName);
				}
				if (notice != null) {
					cGroup.setNotice(notice);
				}
				if (labels != null) {
					cGroup.setLabels(labels);
				}
				if (desc != null) {
					cGroup.setDesc(desc);
				}
				if (!StringUtils.isEmpty(headImageUrl)) {
					((Image) cGroup.getHeadImages().get(0)).setSmallUrl(headImageUrl);
				}
				if (members != null) {
					cGroup.setMembers(members);
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void loadGroupInfo(final BaseActivity baseActivity,
			final long groupId, final GroupInfoListener groupInfoListener) {
		loadGroupInfo(baseActivity, groupId, groupInfoListener, false);
	}

	public static void loadGroupInfo(final BaseActivity baseActivity,
			final long groupId, final GroupInfoListener groupInfoListener,
			final boolean forceRefresh) {
		Group cachedGroup = null;
		// a cached group younger than ten minutes is delivered without a request
		if (!forceRefresh && groupCache.containsKey(groupId)) {
			cachedGroup = getCachedGroup(groupId);
			if (cachedGroup != null
					&& System.currentTimeMillis() - cachedGroup.getUpdateTime() < 600000L) {
				if (groupInfoListener != null) {
					// Off the main thread the listener is reached through baseActivity, which must
					// then be non-null.
					if (Looper.myLooper() != Looper.getMainLooper()) {
						baseActivity.postSafely(new GroupInfoSuccessNotifier(
								groupInfoListener, cachedGroup));
					} else {
						groupInfoListener.onGroupLoaded(cachedGroup);
					}
				}
				return;
			}
		}
		// A stale or missing entry still gives the listener something to show through
		// onGroupFallback before the request.
		if (groupInfoListener != null) {
			// cachedGroup is still null when forceRefresh was set or nothing was cached, so a
			// placeholder named after the id is used, e.g. id 42 gives the name "42".
			if (cachedGroup == null) {
				cachedGroup = new Group();
				cachedGroup.setGroupId(groupId);
				cachedGroup.setName("" + groupId);
			}
			if (Looper.myLooper() != Looper.getMainLooper()) {
				baseActivity.postSafely(new GroupInfoFailureNotifier(
						groupInfoListener, cachedGroup));
			} else {
				groupInfoListener.onGroupFallback(cachedGroup);
			}
		}
		// only the first listener for a group id starts a request
		if (pendingListeners.containsKey(groupId)) {
			final List list = (List) pendingListeners.get(groupId);
			// A null listener is queued too; a size above one means a request for this id is
			// already in flight.
			list.add(groupInfoListener);
			if (list.size() > 1) {
				return;
			}
		} else {
			final List newList = Collections.synchronizedList(new ArrayList());
			newList.add(groupInfoListener);
			GroupInfoLoader.pendingListeners.put(groupId, newList);
		}
		RequestParams params = new RequestParams();
		params.put("grpId", groupId);
		GroupInfoCallback callback = new GroupInfoCallback(groupId, baseActivity);
		// auto is true only when this is called on the main thread.
		boolean auto=Looper.myLooper() == Looper.getMainLooper();
		ApiRequest.request(baseActivity, PagedListResult.class,
				"http://service.chatapp.example/appservice/group/get_basic_info", params, true, true,
				true, callback, auto, true);
	}

	public interface GroupInfoListener {
		/**
		 * Receives a stale cached group or an id-named placeholder before the request runs.
		 */
		void onGroupFallback(final Group p0);

		/**
		 * Receives a fresh cached group or the group returned by the request.
		 */
		void onGroupLoaded(final Group p0);

		/**
		 * Called when the request returns no group, or fails with nothing cached.
		 */
		void onGroupMissing();
	}

	/**
	 * No-op defaults, so a listener overrides only the callbacks it needs.
	 */
	public abstract static class GroupInfoListenerAdapter implements
			GroupInfoListener {

		@Override
		public void onGroupFallback(Group group) {

		}

		@Override
		public void onGroupLoaded(Group group) {

		}

		@Override
		public void onGroupMissing() {

		}

	}
}
