/*
 * Serves the group and member paths from call.state, where groups are kept by id in state.groups
 * and owner versus admin rights are checked through isManager. An apply or invite stores a
 * GroupRequest in state.groupRequests under a fresh seq. An agree call finds the request by
 * inviteSeqNo and grpId, and its kind must match the path. It stays open until the join succeeds
 * or the user is already a member, and its failures carry a respCode. Every change except a
 * capacity upgrade is announced through state.emit. Any other path returns null.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's group paths: creating, finding and editing groups, and joining (by
 * application or invitation), leaving and managing members. Requests to join are told to the
 * chat stand-in through the state's listeners, which carry them to the app as group notices.
 */
class GroupApi {
	static JSONObject answer(String path, Call call) throws Exception {
		State state = call.state;
		State.Account viewer = call.viewer();
		switch (path) {
			case "/group/create_group": {
				State.Account user = call.user();
				if (call.text("name").trim().isEmpty()) {
					throw Call.fail("群名称不能为空");
				}
				State.Group group = new State.Group(state.nextId());
				group.owner = user.uid;
				group.members.add(user.uid);
				group.name = call.text("name");
				group.desc = call.text("desc");
				group.labels = Json.parseArray(call.text("labels"));
				group.imgs = Json.parseArray(call.text("headurl"));
				group.capacity = call.number("mbsCapacity") > 0 ? (int) call.number("mbsCapacity") : 50;
				group.lon = call.decimal("lon");
				group.lat = call.decimal("lat");
				group.sendTime = State.now();
				state.groups.put(group.grpId, group);
				state.emit("groupUpdate", "gid", group.grpId);
				return group(state, group, user, false);
			}
			case "/group/get_basic_info": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Long id : call.ids("grpId")) {
					if (state.groups.containsKey(id)) {
						list.add(group(state, state.groups.get(id), viewer, false));
					}
				}
				return Json.page(list, new JSONObject());
			}
			case "/group/get_detail_info":
				return group(state, group(call), viewer, true);
			case "/group/search_group":
			case "/group/get_group_by_label": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				List<Long> ids = new ArrayList<Long>();
				String word = call.text(path.endsWith("label") ? "label" : "keyword").trim();
				for (State.Group group : state.groups.values()) {
					boolean match = path.endsWith("label") ? labels(group).contains(word)
							: !word.isEmpty() && (group.name.contains(word) || String.valueOf(group.grpId).equals(word));
					if (match) {
						list.add(group(state, group, viewer, false));
						ids.add(group.grpId);
					}
				}
				return Json.obj("list", Json.arr(list), "groupIds", Json.arr(ids));
			}
			case "/group/get_group_recommend":
				return recommend(call);
			case "/group/get_hot_labels": {
				final Map<String, Integer> counts = new HashMap<String, Integer>();
				for (State.Group group : state.groups.values()) {
					for (String label : labels(group)) {
						counts.put(label, counts.containsKey(label) ? counts.get(label) + 1 : 1);
					}
				}
				List<String> labels = new ArrayList<String>(counts.keySet());
				Collections.sort(labels, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						return counts.get(b) - counts.get(a);
					}
				});
				return Json.obj("labels", Json.arr(labels.subList(0, Math.min(10, labels.size()))));
			}
			case "/group/modify_group": {
				State.Group group = group(call);
				manager(call, group);
				if (call.has("name")) {
					group.name = call.text("name");
				}
				if (call.has("desc")) {
					group.desc = call.text("desc");
				}
				if (call.has("notice")) {
					group.notice = call.text("notice");
				}
				if (call.has("labels")) {
					group.labels = Json.parseArray(call.text("labels"));
				}
				if (call.has("headurl")) {
					group.imgs = Json.parseArray(call.text("headurl"));
				}
				state.emit("groupUpdate", "gid", group.grpId);
				return new JSONObject();
			}
			case "/group/upgrade_group": {
				State.Group group = group(call);
				State.Account user = call.user();
				if (group.owner != user.uid) {
					throw Call.fail("只有群主可以扩容");
				}
				if (user.credits < 200) {
					throw Call.fail("积分不足200，不能升级");
				}
				user.credits -= 200;
				group.capacity = Math.min(150, group.capacity + (int) call.number("addCnt"));
				return new JSONObject();
			}
			case "/usergrp/get_my_group": {
				long uid = call.account(call.number("uid")).uid;
				List<JSONObject> created = new ArrayList<JSONObject>();
				List<JSONObject> managed = new ArrayList<JSONObject>();
				List<JSONObject> joined = new ArrayList<JSONObject>();
				for (State.Group group : state.groups.values()) {
					List<JSONObject> list = group.owner == uid ? created : group.admins.contains(uid) ? managed : group.members.contains(uid) ? joined : null;
					if (list != null) {
						list.add(group(state, group, state.accounts.get(uid), false));
					}
				}
				return Json.obj("create", Json.arr(created), "manage", Json.arr(managed), "join", Json.arr(joined));
			}
			case "/gmember/get_group_members": {
				State.Group group = group(call);
				List<JSONObject> admins = new ArrayList<JSONObject>();
				List<JSONObject> members = new ArrayList<JSONObject>();
				for (Long uid : group.members) {
					if (uid != group.owner) {
						(group.admins.contains(uid) ? admins : members).add(state.user(state.accounts.get(uid), viewer));
					}
				}
				return Json.obj("main", state.user(state.accounts.get(group.owner), viewer), "admins", Json.arr(admins), "members", Json.arr(members));
			}
			case "/gmember/user_apply_join":
			case "/gmember/invite_user_apply_join": {
				State.Account user = call.user();
				State.Group group = group(call);
				boolean invite = path.contains("invite");
				long joinUid = invite ? call.account(call.number("toUid")).uid : user.uid;
				if (group.members.contains(joinUid)) {
					throw Call.fail(invite ? "对方已经在群里了" : "你已经在群里了");
				}
				if (invite && !group.members.contains(user.uid)) {
					throw Call.fail("只有群成员可以邀请");
				}
				State.GroupRequest request = new State.GroupRequest();
				request.seq = state.nextId();
				request.grpId = group.grpId;
				request.fromUid = user.uid;
				request.joinUid = joinUid;
				request.invite = invite;
				request.message = call.text("message");
				state.groupRequests.add(request);
				List<Long> to = new ArrayList<Long>();
				if (invite) {
					to.add(joinUid);
				} else {
					to.add(group.owner);
					to.addAll(group.admins);
				}
				state.emit(invite ? "groupInvite" : "groupApply", "gid", group.grpId, "name", group.name, "seq", request.seq,
						"fromUid", user.uid, "toUids", Json.arr(to), "message", request.message);
				return new JSONObject();
			}
			case "/gmember/admin_agree_join":
			case "/gmember/beinvited_agree_join": {
				State.Account user = call.user();
				State.Group group = group(call);
				State.GroupRequest request = null;
				for (State.GroupRequest candidate : state.groupRequests) {
					if (candidate.seq == call.number("inviteSeqNo") && candidate.grpId == group.grpId) {
						request = candidate;
					}
				}
				boolean invite = path.contains("beinvited");
				if (request == null || request.done || request.invite != invite) {
					throw new Call.Failure(0, "该请求已处理或已失效", Json.obj("respCode", -5004));
				}
				if (invite ? request.joinUid != user.uid : !isManager(group, user.uid)) {
					throw new Call.Failure(0, "没有权限处理该请求", Json.obj("respCode", -1006));
				}
				if (group.members.contains(request.joinUid)) {
					request.done = true;
					throw new Call.Failure(0, "已经是群成员了", Json.obj("respCode", -5001));
				}
				if (group.members.size() >= group.capacity) {
					throw new Call.Failure(0, "群成员已满", Json.obj("respCode", -5002));
				}
				request.done = true;
				group.members.add(request.joinUid);
				state.emit("groupMemberUpdate", "gid", group.grpId, "flag", 1, "uids", Json.arr(Collections.singletonList(request.joinUid)));
				return new JSONObject();
			}
			case "/gmember/member_exit": {
				State.Account user = call.user();
				State.Group group = group(call);
				if (group.owner == user.uid) {
					throw Call.fail("群主不能退出群");
				}
				if (!group.members.remove(user.uid)) {
					throw Call.fail("你不在该群中");
				}
				group.admins.remove(user.uid);
				state.emit("groupMemberUpdate", "gid", group.grpId, "flag", 0, "uids", Json.arr(Collections.singletonList(user.uid)));
				return new JSONObject();
			}
			case "/gmember/remove_member": {
				State.Group group = group(call);
				State.Account user = manager(call, group);
				long target = call.number("toUid");
				if (target == group.owner || (group.admins.contains(target) && user.uid != group.owner)) {
					throw Call.fail("没有权限移除该成员");
				}
				if (!group.members.remove(target)) {
					throw Call.fail("该用户不在群中");
				}
				group.admins.remove(target);
				state.emit("groupMove", "gid", group.grpId, "uid", target);
				state.emit("groupMemberUpdate", "gid", group.grpId, "flag", 0, "uids", Json.arr(Collections.singletonList(target)), "by", user.uid);
				return new JSONObject();
			}
			case "/gmember/set_admin": {
				State.Group group = group(call);
				State.Account user = call.user();
				if (group.owner != user.uid) {
					throw Call.fail("只有群主可以设置管理员");
				}
				long target = call.number("toUid");
				if (!group.members.contains(target) || target == group.owner) {
					throw Call.fail("该用户不在群中");
				}
				if (call.number("type") == 1) {
					group.admins.add(target);
				} else {
					group.admins.remove(target);
				}
				state.emit("groupMemberUpdate", "gid", group.grpId, "flag", 2, "uids", Json.arr(Collections.singletonList(target)), "by", user.uid);
				return new JSONObject();
			}
			default:
				return null;
		}
	}

	static State.Group group(Call call) throws Call.Failure {
		return Call.found(call.state.groups, call.number("grpId"), "群不存在或已解散");
	}

	static boolean isManager(State.Group group, long uid) {
		return group.owner == uid || group.admins.contains(uid);
	}

	static State.Account manager(Call call, State.Group group) throws Call.Failure {
		State.Account user = call.user();
		if (!isManager(group, user.uid)) {
			throw Call.fail("只有群主和管理员可以操作");
		}
		return user;
	}

	static List<String> labels(State.Group group) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < group.labels.length(); i++) {
			JSONObject label = group.labels.optJSONObject(i);
			labels.add(label != null ? label.optString("label") : group.labels.optString(i));
		}
		return labels;
	}

	/** identity: 1 owner, 2 admin, 3 member, 0 not in the group. */
	static JSONObject group(State state, State.Group group, State.Account viewer, boolean withMembers) {
		long uid = viewer == null ? 0 : viewer.uid;
		int identity = group.owner == uid ? 1 : group.admins.contains(uid) ? 2 : group.members.contains(uid) ? 3 : 0;
		JSONObject answer = Json.obj("grpId", group.grpId, "name", group.name, "desc", group.desc, "mbsCapacity", group.capacity,
				"mbsCout", group.members.size(), "sendTime", group.sendTime, "notice", group.notice, "hotScore", group.members.size(),
				"recommLabels", 0, "identity", identity, "imgs", group.imgs, "labels", group.labels);
		if (withMembers) {
			JSONArray members = new JSONArray();
			for (Long member : group.members) {
				members.put(state.user(state.accounts.get(member), viewer));
			}
			Json.put(answer, "members", members);
		}
		return answer;
	}

	/** Groups the user is not in, nearest first: the first 15 in full, the ids of all (the app pulls later batches by id); types marks each as nearby (3). */
	private static JSONObject recommend(Call call) throws Call.Failure {
		State state = call.state;
		final State.Account user = call.user();
		final double lon = call.decimal("lon");
		final double lat = call.decimal("lat");
		List<State.Group> list = new ArrayList<State.Group>();
		for (State.Group group : state.groups.values()) {
			if (!group.members.contains(user.uid)) {
				list.add(group);
			}
		}
		Collections.sort(list, new Comparator<State.Group>() {
			@Override
			public int compare(State.Group a, State.Group b) {
				return Double.compare(AccountApi.distance(lon, lat, a.lon, a.lat), AccountApi.distance(lon, lat, b.lon, b.lat));
			}
		});
		List<JSONObject> groups = new ArrayList<JSONObject>();
		List<Long> ids = new ArrayList<Long>();
		JSONObject types = new JSONObject();
		for (State.Group group : list) {
			if (groups.size() < 15) {
				groups.add(group(state, group, user, false));
			}
			ids.add(group.grpId);
			Json.put(types, String.valueOf(group.grpId), 3);
		}
		return Json.obj("manual", new JSONArray(), "auto", Json.arr(groups), "groupIds", Json.arr(ids), "types", types);
	}
}
