/*
 * Answers the dynamic paths from the shared State: lists built from newestFirst, one dynamic with
 * a page of its comments, publishing, comments, praise and dynamic messages. Comments and praise
 * go through notifyDynamic, which stores a Notice for the author or the answered user and emits an
 * event. The dynamic() and square() builders add the user info of every uid they mention.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's dynamic ("点滴") paths: the square, dynamic topics, a user's and friends'
 * dynamics, comments, praise, and the dynamic messages they cause.
 */
class DynamicApi {
	static JSONObject answer(String path, Call call) throws Exception {
		State state = call.state;
		// Without an access_token the uid field names the viewer, which decides praiseAble and the
		// user info.
		State.Account viewer = call.viewer() != null ? call.viewer() : state.accounts.get(call.number("uid"));
		switch (path) {
			case "/dyTopic/get_dynamic_topic": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject topic : state.dynamicTopics) {
					list.add(dynamicTopic(state, topic));
				}
				return Json.page(list, new JSONObject());
			}
			case "/dyTopic/get_dynamic_topic_info":
				for (JSONObject topic : state.dynamicTopics) {
					if (topic.optLong("id") == call.number("topicId")) {
						return dynamicTopic(state, topic);
					}
				}
				throw Call.fail("话题不存在");
			case "/dyTopic/get_dynamic_topic_square":
			case "/dynamic/get_dynamic_square": {
				List<State.Dynamic> list = new ArrayList<State.Dynamic>();
				for (State.Dynamic dynamic : newestFirst(state)) {
					if ((path.startsWith("/dynamic") || dynamic.topicId == call.number("topicId"))
							&& (call.number("type") != 3 || state.essence.contains(dynamic.dynamicId))) {
						list.add(dynamic);
					}
				}
				// type 1 newest, 2 hottest, 3 essence (the marked ones, newest first)
				if (call.number("type") == 2) {
					Collections.sort(list, new Comparator<State.Dynamic>() {
						@Override
						public int compare(State.Dynamic a, State.Dynamic b) {
							// Example: 3 praises and 2 comments (5) sort ahead of 4 praises (4);
							// the sort is stable, so ties keep the order newestFirst gave.
							return (b.praises.size() + b.comments.size()) - (a.praises.size() + a.comments.size());
						}
					});
				}
				List<Long> ids = new ArrayList<Long>();
				for (State.Dynamic dynamic : list) {
					ids.add(dynamic.dynamicId);
				}
				int num = call.number("num") > 0 ? (int) call.number("num") : 30;
				return square(state, list.subList(0, Math.min(num, list.size())), ids, viewer);
			}
			case "/dynamic/get_dynamic_list": {
				List<State.Dynamic> list = new ArrayList<State.Dynamic>();
				List<Long> ids = call.ids("dynamicId");
				for (Long id : ids) {
					if (state.dynamics.containsKey(id)) {
						list.add(state.dynamics.get(id));
					}
				}
				return square(state, list, ids, viewer);
			}
			case "/dynamic/get_dynamic_info": {
				State.Dynamic dynamic = dynamic(call);
				if (call.number("commentId") == 0) {
					dynamic.pv++;
				}
				List<JSONObject> comments = new ArrayList<JSONObject>();
				// Pages back through comments, newest first: commentId 50 with count 10 gives the
				// ten newest comments whose ids are below 50.
				for (int i = dynamic.comments.size() - 1; i >= 0; i--) {
					JSONObject comment = dynamic.comments.get(i);
					if ((call.number("commentId") <= 0 || comment.optLong("commentId") < call.number("commentId"))
							&& comments.size() < Math.max(call.number("count"), 1)) {
						comments.add(comment);
					}
				}
				JSONObject answer = dynamic(state, dynamic, viewer);
				Json.put(answer, "comments", Json.arr(comments));
				Set<Long> uids = uids(dynamic);
				return Json.put(answer, "uBaicInfo", state.users(uids, viewer));
			}
			case "/dynamic/pub_dynamic": {
				State.Account user = call.user();
				JSONArray imgs = Json.parseArray(call.text("imgfilesurl"));
				if (call.text("content").trim().isEmpty() && imgs.length() == 0) {
					throw Call.fail("内容不能为空");
				}
				State.Dynamic dynamic = new State.Dynamic();
				dynamic.dynamicId = state.nextId();
				dynamic.authorid = user.uid;
				dynamic.topicId = call.number("topicId");
				dynamic.content = call.text("content");
				dynamic.imgs = imgs;
				dynamic.sendTime = State.now();
				state.dynamics.put(dynamic.dynamicId, dynamic);
				state.award(user, "dynamic");
				state.emit("newDynamic", "id", dynamic.dynamicId, "uid", user.uid);
				return Json.obj("tid", 0, "dynamicId", dynamic.dynamicId);
			}
			case "/userdy/get_my_dynamic":
			case "/userdy/get_myfri_dynamic": {
				State.Account owner = call.account(call.number("uid"));
				Set<Long> authors = new LinkedHashSet<Long>();
				authors.add(owner.uid);
				if (path.endsWith("myfri_dynamic")) {
					authors.addAll(state.friendsOf(owner.uid));
				}
				List<State.Dynamic> list = new ArrayList<State.Dynamic>();
				for (State.Dynamic dynamic : newestFirst(state)) {
					if (authors.contains(dynamic.authorid)) {
						list.add(dynamic);
					}
				}
				int total = list.size();
				List<State.Dynamic> page = new ArrayList<State.Dynamic>();
				for (State.Dynamic dynamic : list) {
					if ((call.number("dynamicId") <= 0 || dynamic.dynamicId < call.number("dynamicId"))
							&& page.size() < (call.number("count") > 0 ? call.number("count") : 15)) {
						page.add(dynamic);
					}
				}
				JSONObject answer = square(state, page, new ArrayList<Long>(), viewer);
				return Json.put(answer, "totalOpNum", total);
			}
			case "/dynamic/add_comment": {
				State.Account user = call.user();
				State.Dynamic dynamic = dynamic(call);
				if (call.text("content").trim().isEmpty()) {
					throw Call.fail("评论内容不能为空");
				}
				JSONObject comment = Json.obj("commentId", state.nextId(), "authorid", user.uid, "content", call.text("content"),
						"toUserId", call.number("toUserId"), "sendTime", State.now());
				dynamic.comments.add(comment);
				state.award(user, "comment");
				notifyDynamic(state, dynamic, dynamic.authorid, user, "commentInfo", comment);
				if (call.number("toUserId") != dynamic.authorid) {
					notifyDynamic(state, dynamic, call.number("toUserId"), user, "commentInfo", comment);
				}
				return Json.obj("commentId", comment.optLong("commentId"));
			}
			case "/dynamic/add_praise": {
				State.Account user = call.user();
				State.Dynamic dynamic = dynamic(call);
				if (dynamic.praises.containsKey(user.uid)) {
					throw Call.fail("已经赞过了");
				}
				dynamic.praises.put(user.uid, State.now());
				notifyDynamic(state, dynamic, dynamic.authorid, user, "praiseInfo", Json.obj("uid", user.uid, "opTime", State.now()));
				return new JSONObject();
			}
			case "/dynamic/get_praise_list": {
				State.Dynamic dynamic = dynamic(call);
				List<Long> uids = new ArrayList<Long>(dynamic.praises.keySet());
				Collections.reverse(uids);
				int begin = (int) Math.min(Math.max(call.number("beginIndex"), 0), uids.size());
				int end = (int) Math.min(Math.max(call.number("endIndex"), begin), uids.size());
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Long uid : uids.subList(begin, end)) {
					list.add(Json.put(state.user(state.accounts.get(uid), viewer), "praiseTime", dynamic.praises.get(uid)));
				}
				return Json.put(Json.page(list, new JSONObject()), "total", uids.size());
			}
			case "/dymsg/get_dymsg_count": {
				State.Account user = call.user();
				int unread = 0;
				long last = 0;
				for (State.Notice notice : state.notices) {
					if (notice.dynamic && notice.toUid == user.uid) {
						last = notice.msgId;
						unread += notice.msgId > user.dynamicMessagesRead ? 1 : 0;
					}
				}
				return Json.obj("count", unread, "uid", last);
			}
			case "/dymsg/get_dymsg_list":
			case "/dymsg/get_new_dymsg_list": {
				State.Account user = call.user();
				List<JSONObject> items = new ArrayList<JSONObject>();
				Set<Long> uids = new LinkedHashSet<Long>();
				for (State.Notice notice : state.notices) {
					if (notice.dynamic && notice.toUid == user.uid) {
						items.add(notice.item);
					}
				}
				// the new list holds only what came after the last read message; the other pages back from msgId
				long read = user.dynamicMessagesRead;
				// The read mark moves to the last notice before the page is built, but the page
				// still flags isnew against the old mark in read.
				if (path.contains("new") && !items.isEmpty()) {
					user.dynamicMessagesRead = items.get(items.size() - 1).optLong("msgId");
				}
				List<JSONObject> page = path.contains("new") ? ForumApi.messages(items, read, -1, read)
						: ForumApi.messages(items, call.number("msgId"), call.number("count"), Long.MAX_VALUE);
				for (JSONObject item : page) {
					JSONObject from = item.has("commentInfo") ? item.getJSONObject("commentInfo") : item.getJSONObject("praiseInfo");
					uids.add(from.has("authorid") ? from.optLong("authorid") : from.optLong("uid"));
				}
				return Json.page(page, state.users(uids, user));
			}
			default:
				return null;
		}
	}

	static List<State.Dynamic> newestFirst(State state) {
		List<State.Dynamic> list = new ArrayList<State.Dynamic>(state.dynamics.values());
		Collections.reverse(list);
		return list;
	}

	static State.Dynamic dynamic(Call call) throws Call.Failure {
		return Call.found(call.state.dynamics, call.number("dynamicId"), "点滴不存在或已被删除");
	}

	static JSONObject dynamicTopic(State state, JSONObject topic) {
		long latest = 0;
		for (State.Dynamic dynamic : state.dynamics.values()) {
			if (dynamic.topicId == topic.optLong("id")) {
				latest = dynamic.dynamicId;
			}
		}
		return Json.obj("id", topic.optLong("id"), "subject", topic.optString("subject"), "summary", topic.optString("summary"),
				"imgs", topic.optJSONArray("imgs"), "dynamicId", latest);
	}

	static String topicSubject(State state, long topicId) {
		for (JSONObject topic : state.dynamicTopics) {
			if (topic.optLong("id") == topicId) {
				return topic.optString("subject");
			}
		}
		return "";
	}

	static JSONObject dynamic(State state, State.Dynamic dynamic, State.Account viewer) {
		List<JSONObject> praisers = new ArrayList<JSONObject>();
		for (Map.Entry<Long, Long> praise : dynamic.praises.entrySet()) {
			// Inserting at index 0 reverses the map's order before the first ten are kept.
			praisers.add(0, Json.obj("uid", praise.getKey(), "opTime", praise.getValue()));
		}
		List<JSONObject> comments = dynamic.comments.subList(Math.max(0, dynamic.comments.size() - 3), dynamic.comments.size());
		return Json.obj("dynamicId", dynamic.dynamicId, "deleteFlag", 0, "goodFlag", state.essence.contains(dynamic.dynamicId) ? 1 : 0, "authorid", dynamic.authorid,
				"sendTime", dynamic.sendTime, "summary", dynamic.content, "content", dynamic.content, "topicCode", dynamic.topicId,
				"topicSubject", topicSubject(state, dynamic.topicId), "mastFlag", 0,
				"praiseAble", viewer != null && dynamic.praises.containsKey(viewer.uid) ? 0 : 1,
				"praisCnt", dynamic.praises.size(), "commentsCnt", dynamic.comments.size(), "pvCnt", dynamic.pv, "imgs", dynamic.imgs,
				"latestPraisUsr", Json.arr(praisers.subList(0, Math.min(10, praisers.size()))), "comments", Json.arr(comments));
	}

	static Set<Long> uids(State.Dynamic dynamic) {
		Set<Long> uids = new LinkedHashSet<Long>();
		uids.add(dynamic.authorid);
		uids.addAll(dynamic.praises.keySet());
		for (JSONObject comment : dynamic.comments) {
			uids.add(comment.optLong("authorid"));
			uids.add(comment.optLong("toUserId"));
		}
		return uids;
	}

	/** A Square: the dynamics, the ids to page through, and their users. */
	static JSONObject square(State state, List<State.Dynamic> dynamics, List<Long> ids, State.Account viewer) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Set<Long> uids = new LinkedHashSet<Long>();
		for (State.Dynamic dynamic : dynamics) {
			list.add(dynamic(state, dynamic, viewer));
			uids.addAll(uids(dynamic));
		}
		JSONObject answer = Json.page(list, state.users(uids, viewer));
		return Json.put(answer, "dynamicIds", Json.arr(ids));
	}

	/** A dynamic message (Message2) for the author of a dynamic or the user a comment answered: type 1 praise, 2 comment. */
	private static void notifyDynamic(State state, State.Dynamic dynamic, long to, State.Account from, String kind, JSONObject info) {
		// No message goes out for a user's own action or to a uid with no account.
		if (to == from.uid || !state.accounts.containsKey(to)) {
			return;
		}
		State.Notice notice = new State.Notice();
		notice.msgId = state.nextId();
		notice.toUid = to;
		notice.dynamic = true;
		String firstImage = dynamic.imgs.length() > 0 ? dynamic.imgs.optJSONObject(0).optString("smallUrl") : "";
		notice.item = Json.obj("msgId", notice.msgId, "type", kind.equals("praiseInfo") ? 1 : 2, "dynamicId", dynamic.dynamicId,
				"firstImgSmallUrl", firstImage, "content", dynamic.content, kind, info);
		state.notices.add(notice);
		state.emit("newDynamic", "id", dynamic.dynamicId, "uid", to, "type", kind.equals("praiseInfo") ? "PRAISE" : "COMMENT");
	}
}
