/*
 * Answers the forum paths from the shared State: topic lists sorted by byLastReply, a topic with a
 * page of floors, new topics, floors and replies, accepted answers, favourites and both message
 * lists. Floors are numbered by position, so floor() reads them by commentId. Comments and replies
 * call notifyPost, which stores a Notice and emits an event. thread() and comment() build the JSON
 * that lists and messages share.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's forum paths: topics, their comments and replies, favourites, post
 * messages and system messages.
 */
class ForumApi {
	static JSONObject answer(String path, Call call) throws Exception {
		State state = call.state;
		switch (path) {
			case "/topic/get_topic_list":
			case "/topic/get_topic_list_bytypes": {
				List<State.Topic> list = new ArrayList<State.Topic>();
				int type = (int) call.number("type");
				for (State.Topic topic : byLastReply(state)) {
					// Type 5 takes every topic and then sorts them by floor count.
					if (!path.endsWith("bytypes") || type == 5 || topic.type == type) {
						list.add(topic);
					}
				}
				if (path.endsWith("bytypes") && type == 5) {
					// the "top" section: the most answered topics
					Collections.sort(list, new Comparator<State.Topic>() {
						@Override
						public int compare(State.Topic a, State.Topic b) {
							return b.floors.size() - a.floors.size();
						}
					});
				}
				// In this list tid is an offset, not a topic id: tid 20 with count 10 gives
				// entries 20 to 29.
				int from = (int) Math.min(call.number("tid"), list.size());
				int count = call.number("count") > 0 ? (int) call.number("count") : 10;
				return threads(state, list.subList(from, Math.min(from + count, list.size())), call.viewer());
			}
			case "/topic/get_banner_list": {
				JSONArray banners = new JSONArray();
				for (State.Topic topic : byLastReply(state)) {
					if (topic.imgs.length() > 0 && banners.length() < 5) {
						banners.put(Json.obj("tid", topic.tid, "img", topic.imgs.getJSONObject(0).optString("bigUrl")));
					}
				}
				return Json.obj("banner", banners);
			}
			case "/topic/pub_topic":
				return publish(call);
			case "/topic/get_topic_info":
			case "/topic/get_comment_list":
			case "/topic/get_topic_byone":
				return post(call, topic(call), path.endsWith("byone"));
			case "/topic/comment_2topic": {
				State.Account user = call.user();
				State.Topic topic = topic(call);
				State.Floor floor = new State.Floor();
				// Floor ids are 1-based positions, which floor() relies on: commentId 3 is
				// floors.get(2).
				floor.commentId = topic.floors.size() + 1;
				floor.authorid = user.uid;
				floor.content = call.text("content");
				floor.imgs = Json.parseArray(call.text("imgfilesurl"));
				floor.sendTime = State.now();
				topic.floors.add(floor);
				topic.lastReplyTime = floor.sendTime;
				state.award(user, "comment");
				notifyPost(state, topic, topic.authorid, user, 1, comment(floor, null));
				return Json.obj("commentId", floor.commentId);
			}
			case "/topic/reply_2comment": {
				State.Account user = call.user();
				State.Topic topic = topic(call);
				State.Floor floor = floor(topic, call.number("commentId"));
				JSONObject reply = Json.obj("replyId", floor.replies.size() + 1, "authorid", user.uid, "content", call.text("content"),
						"sendTime", State.now(), "toReplyId", call.number("toReplyId"), "toUserId", call.number("toUserId"));
				floor.replies.add(reply);
				topic.lastReplyTime = State.now();
				state.award(user, "comment");
				// A reply to a reply notifies the user it answered (type 3); any other reply
				// notifies the floor's author (type 2).
				long to = call.number("toReplyId") > 0 ? call.number("toUserId") : floor.authorid;
				notifyPost(state, topic, to, user, call.number("toReplyId") > 0 ? 3 : 2, comment(floor, reply));
				return Json.obj("commentId", floor.commentId, "replyId", reply.optLong("replyId"));
			}
			case "/topic/get_reply_info":
			case "/topic/get_reply_list": {
				State.Floor floor = floor(topic(call), call.number("commentId"));
				List<JSONObject> replies = new ArrayList<JSONObject>();
				long count = call.number("count");
				for (JSONObject reply : floor.replies) {
					// A positive count pages forward after replyId and a negative one pages back
					// before it; the size is at least 1 and at most what matched.
					if (count >= 0 ? reply.optLong("replyId") > call.number("replyId") : reply.optLong("replyId") < call.number("replyId")) {
						replies.add(reply);
					}
				}
				int size = (int) Math.min(Math.max(Math.abs(count), 1), replies.size());
				replies = count >= 0 ? replies.subList(0, size) : replies.subList(replies.size() - size, replies.size());
				JSONObject answer = comment(floor, null);
				Json.put(answer, "replys", Json.arr(replies));
				return Json.put(answer, "uBaicInfo", state.users(authors(floor), call.viewer()));
			}
			case "/topic/choice_best_answer": {
				State.Account user = call.user();
				State.Topic topic = topic(call);
				State.Floor floor = floor(topic, call.number("commentId"));
				if (topic.authorid != user.uid) {
					throw Call.fail("只有楼主可以采纳答案");
				}
				if (topic.bestFloor > 0) {
					throw Call.fail("已经采纳过答案了");
				}
				topic.bestFloor = floor.commentId;
				State.Account answerer = state.accounts.get(floor.authorid);
				if (answerer != null && answerer != user) {
					answerer.credits += topic.credit;
				}
				return Json.obj("tid", topic.tid, "pid", floor.commentId, "bestanswer", 1);
			}
			case "/mytopic/fav":
			case "/mytopic/delete_fav": {
				State.Topic topic = topic(call);
				if (path.endsWith("delete_fav")) {
					call.user().favorites.remove(topic.tid);
				} else {
					call.user().favorites.add(topic.tid);
				}
				return Json.obj("tid", topic.tid, "title", topic.subject);
			}
			case "/mytopic/get_my_topic_list":
			case "/mytopic/get_my_reply_list":
			case "/mytopic/get_my_fav_list": {
				State.Account owner = call.account(call.number("uid"));
				List<State.Topic> list = new ArrayList<State.Topic>();
				List<State.Topic> all = new ArrayList<State.Topic>(state.topics.values());
				Collections.reverse(all);
				for (State.Topic topic : all) {
					boolean mine = path.contains("topic_list") ? topic.authorid == owner.uid
							: path.contains("reply") ? commented(topic, owner.uid) : owner.favorites.contains(topic.tid);
					if (mine) {
						list.add(topic);
					}
				}
				int from = 0;
				// Here tid is the last topic shown: from ends just after it, or at the end of the
				// list when it is absent.
				while (call.number("tid") > 0 && from < list.size() && list.get(from++).tid != call.number("tid")) {
					// skip to the topic after the last one shown
				}
				int count = call.number("count") > 0 ? (int) call.number("count") : 15;
				JSONObject answer = threads(state, list.subList(from, Math.min(from + count, list.size())), call.viewer());
				return Json.put(answer, "total", list.size());
			}
			case "/mytopic/get_user_latest_opt_topic": {
				State.Account owner = call.account(call.number("uid"));
				State.Topic latest = null;
				int operations = 0;
				for (State.Topic topic : state.topics.values()) {
					if (topic.authorid == owner.uid || commented(topic, owner.uid)) {
						latest = topic;
						operations++;
					}
				}
				return latest == null ? new JSONObject() : Json.put(thread(latest), "totalOpNum", operations);
			}
			case "/mytopic/get_msg_list": {
				State.Account user = call.user();
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (State.Notice notice : state.notices) {
					if (!notice.dynamic && notice.toUid == user.uid) {
						items.add(notice.item);
					}
				}
				long msgId = call.has("msgId") ? call.number("msgId") : call.number("msgid");
				List<JSONObject> page = messages(items, msgId, call.number("count"), user.topicMessagesRead);
				// A request for more than one message marks all post messages read, while isnew on
				// this page used the old mark.
				if (call.number("count") > 1) {
					user.topicMessagesRead = items.isEmpty() ? 0 : items.get(items.size() - 1).optLong("msgId");
				}
				Set<Long> uids = new LinkedHashSet<Long>();
				for (JSONObject item : page) {
					uids.add(item.getJSONObject("comment").optLong("authorid"));
				}
				return Json.page(page, state.users(uids, user));
			}
			case "/msg/get_sysmsg_list": {
				State.Account user = call.user();
				List<JSONObject> page = messages(state.systemMessages, call.number("msgId"), call.number("count"), user.systemMessagesRead);
				if (call.number("count") > 1 && !state.systemMessages.isEmpty()) {
					user.systemMessagesRead = state.systemMessages.get(state.systemMessages.size() - 1).optLong("msgId");
				}
				return Json.page(page, new JSONObject());
			}
			default:
				return null;
		}
	}

	/** Newest first: with count -1 every message newer than msgId, else count messages older than msgId (any, for msgId 0). */
	static List<JSONObject> messages(List<JSONObject> items, long msgId, long count, long readUpTo) {
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (int i = items.size() - 1; i >= 0; i--) {
			JSONObject item = items.get(i);
			long id = item.optLong("msgId");
			// Example: with items 5, 8 and 12, msgId 8 and count -1 give [12]; msgId 12 and count
			// 1 give [8]; msgId 0 and count 0 give all three.
			boolean wanted = count == -1 ? id > msgId : msgId <= 0 || id < msgId;
			if (wanted && (count <= 0 || page.size() < count)) {
				JSONObject copy = Json.obj("isnew", id > readUpTo);
				for (java.util.Iterator<String> keys = item.keys(); keys.hasNext(); ) {
					String key = keys.next();
					Json.put(copy, key, item.opt(key));
				}
				page.add(copy);
			}
		}
		return page;
	}

	static List<State.Topic> byLastReply(State state) {
		List<State.Topic> list = new ArrayList<State.Topic>(state.topics.values());
		Collections.sort(list, new Comparator<State.Topic>() {
			@Override
			public int compare(State.Topic a, State.Topic b) {
				// Sorts by lastReplyTime and breaks ties with the tid's last five digits, both
				// descending.
				return Long.compare(b.lastReplyTime * 100000 + b.tid % 100000, a.lastReplyTime * 100000 + a.tid % 100000);
			}
		});
		return list;
	}

	static State.Topic topic(Call call) throws Call.Failure {
		return Call.found(call.state.topics, call.number("tid"), "帖子不存在或已被删除");
	}

	static State.Floor floor(State.Topic topic, long commentId) throws Call.Failure {
		if (commentId < 1 || commentId > topic.floors.size()) {
			throw Call.fail("回复不存在");
		}
		return topic.floors.get((int) commentId - 1);
	}

	static boolean commented(State.Topic topic, long uid) {
		for (State.Floor floor : topic.floors) {
			if (floor.authorid == uid) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject publish(Call call) throws Call.Failure {
		State state = call.state;
		State.Account user = call.user();
		int credit = (int) call.number("credit");
		if (call.text("subject").trim().isEmpty() || call.text("content").trim().isEmpty()) {
			throw Call.fail("标题和内容不能为空");
		}
		if (credit > user.credits) {
			throw Call.fail("积分不足");
		}
		user.credits -= credit;
		State.Topic topic = new State.Topic();
		topic.tid = state.nextId();
		topic.authorid = user.uid;
		topic.type = (int) call.number("type");
		topic.credit = credit;
		topic.subject = call.text("subject");
		topic.content = call.text("content");
		topic.imgs = Json.parseArray(call.text("imgfilesurl"));
		topic.sendTime = State.now();
		topic.lastReplyTime = topic.sendTime;
		state.topics.put(topic.tid, topic);
		state.award(user, "topic");
		return Json.obj("tid", topic.tid);
	}

	static JSONObject thread(State.Topic topic) {
		JSONArray quality = new JSONArray();
		if (topic.imgs.length() > 0) {
			quality.put(1);
		}
		if (topic.floors.size() >= 10) {
			quality.put(2);
		}
		if (topic.credit > 0) {
			quality.put(3);
		}
		return Json.obj("tid", topic.tid, "authorid", topic.authorid, "subject", topic.subject, "content", topic.content,
				"opType", 0, "funcType", topic.type, "quality", quality, "imgs", topic.imgs, "credit", topic.credit,
				"isSolve", topic.bestFloor > 0 ? 1 : 0, "sendTime", topic.sendTime, "lastReplyTime", topic.lastReplyTime,
				"replyNum", topic.floors.size(), "pvNum", topic.pv);
	}

	static JSONObject threads(State state, List<State.Topic> topics, State.Account viewer) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Set<Long> uids = new LinkedHashSet<Long>();
		for (State.Topic topic : topics) {
			list.add(thread(topic));
			uids.add(topic.authorid);
		}
		return Json.page(list, state.users(uids, viewer));
	}

	/** A comment (CommentInfo) with its first replies, or with only the given reply. */
	static JSONObject comment(State.Floor floor, JSONObject onlyReply) {
		List<JSONObject> replies = onlyReply != null ? Collections.singletonList(onlyReply)
				: floor.replies.subList(0, Math.min(3, floor.replies.size()));
		return Json.obj("commentId", floor.commentId, "authorid", floor.authorid, "content", floor.content, "sendTime", floor.sendTime,
				"deleteFlag", 0, "replysCnt", floor.replies.size(), "imgs", floor.imgs, "replys", Json.arr(replies));
	}

	static Set<Long> authors(State.Floor floor) {
		Set<Long> uids = new LinkedHashSet<Long>();
		uids.add(floor.authorid);
		for (JSONObject reply : floor.replies) {
			uids.add(reply.optLong("authorid"));
		}
		return uids;
	}

	/**
	 * The topic with a page of its comments. commentId is the floor to start after: count floors
	 * follow it, or with a negative count the floors before it; commentId -1 gives the last floors,
	 * oldest first. get_topic_byone keeps only the floors of the uid sent.
	 */
	private static JSONObject post(Call call, State.Topic topic, boolean authorOnly) {
		State state = call.state;
		State.Account viewer = call.viewer();
		if (call.number("commentId") == 0) {
			topic.pv++;
		}
		List<State.Floor> floors = new ArrayList<State.Floor>();
		for (State.Floor floor : topic.floors) {
			if (!authorOnly || floor.authorid == call.number("uid")) {
				floors.add(floor);
			}
		}
		long from = call.number("commentId");
		long count = call.number("count");
		List<State.Floor> page = new ArrayList<State.Floor>();
		if (from == -1) {
			// With commentId -1, the loop takes the last |count| floors and inserts each at the
			// front, so they stay oldest first; count 0 gives none.
			for (int i = floors.size() - 1; i >= 0 && page.size() < Math.abs(count); i--) {
				page.add(0, floors.get(i));
			}
		} else {
			for (State.Floor floor : floors) {
				if (count >= 0 ? floor.commentId > from : floor.commentId < from) {
					page.add(floor);
				}
			}
			int size = (int) Math.min(Math.abs(count), page.size());
			page = count >= 0 ? page.subList(0, size) : page.subList(page.size() - size, page.size());
		}
		JSONObject answer = thread(topic);
		List<JSONObject> comments = new ArrayList<JSONObject>();
		Set<Long> uids = new LinkedHashSet<Long>();
		uids.add(topic.authorid);
		for (State.Floor floor : page) {
			comments.add(comment(floor, null));
			uids.addAll(authors(floor));
		}
		Json.put(answer, "collectFlag", viewer != null && viewer.favorites.contains(topic.tid) ? 1 : 0);
		Json.put(answer, "listCount", comments.size());
		Json.put(answer, "commentNum", topic.floors.size());
		Json.put(answer, "totalNum", floors.size());
		Json.put(answer, "minAuthorCid", floors.isEmpty() ? 0 : floors.get(0).commentId);
		Json.put(answer, "maxAuthorCid", floors.isEmpty() ? 0 : floors.get(floors.size() - 1).commentId);
		Json.put(answer, "summary", topic.content.length() > 50 ? topic.content.substring(0, 50) : topic.content);
		Json.put(answer, "lastCommentTime", topic.lastReplyTime);
		if (topic.bestFloor > 0) {
			State.Floor best = topic.floors.get(topic.bestFloor - 1);
			uids.add(best.authorid);
			Json.put(answer, "quesInfo", Json.obj("credit", topic.credit, "authorid", best.authorid, "content", best.content,
					"commentId", best.commentId, "replyNum", best.replies.size(), "isSolve", 1, "isDelete", 0,
					"sendTime", best.sendTime, "imgs", best.imgs));
		}
		Json.put(answer, "commentList", Json.arr(comments));
		return Json.put(answer, "uBaicInfo", state.users(uids, viewer));
	}

	/** A post message (DynamicMessage) to the user a comment or reply was for: type 1 comment, 2 reply to a comment, 3 reply to a reply. */
	private static void notifyPost(State state, State.Topic topic, long to, State.Account from, int type, JSONObject comment) {
		if (to == from.uid || !state.accounts.containsKey(to)) {
			return;
		}
		State.Notice notice = new State.Notice();
		notice.msgId = state.nextId();
		notice.toUid = to;
		notice.item = thread(topic);
		Json.put(notice.item, "msgId", notice.msgId);
		Json.put(notice.item, "type", type);
		Json.put(notice.item, "comment", comment);
		state.notices.add(notice);
		state.emit("forumNotifyMsg", "uid", to, "id", notice.msgId, "param", topic.tid, "type", type);
	}
}
