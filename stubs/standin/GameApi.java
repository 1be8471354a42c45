/*
 * Answers each listed path from the shared State on the Call, returning a JSONObject or null for
 * any other path, and reports refusals by throwing Call failures. Gift and weapon lists hold at
 * most count items (20 when count is not positive). Gift lists begin after the entry whose id
 * equals giftid, or at the start when giftid is not positive. Exchanging a gift charges its price
 * once and moves the first code in that gift's pool to the user; later exchanges return the same
 * code at no cost.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's gift, task, sign-in, game role and armory paths.
 */
class GameApi {
	static JSONObject answer(String path, Call call) throws Exception {
		State state = call.state;
		switch (path) {
			case "/gift/get_gift_list":
			case "/gift/get_my_gift": {
				State.Account owner = path.endsWith("my_gift") ? call.user() : state.accounts.get(call.number("uid"));
				List<JSONObject> list = new ArrayList<JSONObject>();
				boolean started = call.number("giftid") <= 0;
				for (JSONObject gift : state.gifts) {
					long giftId = gift.optLong("giftId");
					boolean wanted = path.endsWith("gift_list") || owner.giftCodes.containsKey(giftId);
					if (started && wanted && list.size() < (call.number("count") > 0 ? call.number("count") : 20)) {
						list.add(gift(state, gift, owner));
					}
					started |= giftId == call.number("giftid");
				}
				return Json.page(list, new JSONObject());
			}
			case "/gift/get_gift_info":
				return gift(state, gift(call), state.accounts.get(call.number("uid")));
			case "/gift/check_gift_exchg": {
				String code = call.user().giftCodes.get(gift(call).optLong("giftId"));
				return Json.obj("isExchg", code == null ? 0 : 1, "actCode", code == null ? "" : code);
			}
			case "/gift/exchg_gift":
				return exchange(call, gift(call));
			case "/gift/get_random_gift": {
				State.Account user = call.user();
				for (JSONObject gift : state.gifts) {
					if (gift.optBoolean("novice") && !user.giftCodes.containsKey(gift.optLong("giftId"))
							&& !state.giftCodePool.get(gift.optLong("giftId")).isEmpty()) {
						return gift(state, gift, user);
					}
				}
				throw Call.fail("暂无新手礼包");
			}
			case "/task/get_tasks": {
				State.Account user = call.user();
				JSONArray daily = new JSONArray();
				JSONArray main = new JSONArray();
				for (JSONObject task : state.tasks) {
					Integer done = user.taskCounts.get(State.taskKey(task));
					(task.optBoolean("daily") ? daily : main).put(Json.obj("taskId", task.optLong("taskId"), "taskNote", task.optString("taskNote"),
							"limitCnt", task.optInt("limitCnt"), "doneCnt", done == null ? 0 : done));
				}
				return Json.obj("dailyTasks", daily, "mainTasks", main);
			}
			case "/task/get_user_credit": {
				State.Account user = call.account(call.number("uid"));
				int level = State.level(user);
				boolean top = level >= State.LEVEL_EXPS.length;
				int next = top ? State.LEVEL_EXPS[State.LEVEL_EXPS.length - 1] : State.LEVEL_EXPS[level];
				return Json.obj("nowCredit", user.credits, "nowExps", user.exps, "nowLvl", level, "nextLvl", top ? 0 : level + 1,
						"nextLvlExps", next, "nowLvlMaxExps", next);
			}
			case "/user/check_sign":
				return Json.obj("isSigned", call.user().signedDay == State.today() ? 1 : 0);
			case "/user/sign": {
				State.Account user = call.user();
				if (user.signedDay == State.today()) {
					call.message = "今天已经签到过了";
				} else {
					int credits = user.credits;
					user.signedDay = State.today();
					state.award(user, "sign");
					call.message = "签到成功，积分+" + (user.credits - credits);
				}
				return Json.obj("isSigned", 1);
			}
			case "/game/bind_user_gameRole_relation": {
				State.Account user = call.user();
				JSONObject role = role(call);
				if (!user.roles.contains(role)) {
					user.roles.add(role);
				}
				if (user.masterRole == null) {
					user.masterRole = role;
				}
				return new JSONObject();
			}
			case "/game/get_gameRole_basicInfo": {
				State.Account owner = call.account(call.number("uid"));
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject role : owner.roles) {
					if (role.optLong("gameId") == call.number("gameId")) {
						list.add(role);
					}
				}
				JSONObject answer = Json.page(list, state.users(java.util.Collections.singleton(owner.uid), call.viewer()));
				return Json.put(answer, "masterRole", owner.masterRole);
			}
			case "/game/get_gameRole_detailInfo":
				return role(call);
			case "/game/set_master_gameRole":
			case "/game/unbind_user_gameRole_relation": {
				State.Account user = call.user();
				JSONObject role = role(call);
				if (!user.roles.contains(role)) {
					throw Call.fail("该角色未绑定");
				}
				if (path.contains("unbind")) {
					user.roles.remove(role);
					if (user.masterRole == role) {
						user.masterRole = user.roles.isEmpty() ? null : user.roles.get(0);
					}
				} else {
					user.masterRole = role;
				}
				return new JSONObject();
			}
			case "/weapons/get_weapon_type":
				return state.weaponTypes;
			case "/weapons/get_weapon_list": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject weapon : state.weapons) {
					if ((call.number("type") <= 0 || weapon.optLong("type") == call.number("type")) && weapon.optLong("wid") > call.number("wid")
							&& list.size() < (call.number("count") > 0 ? call.number("count") : 20)) {
						list.add(weapon);
					}
				}
				return Json.page(list, new JSONObject());
			}
			default:
				return null;
		}
	}

	static JSONObject gift(Call call) throws Call.Failure {
		for (JSONObject gift : call.state.gifts) {
			if (gift.optLong("giftId") == call.number("giftid")) {
				return gift;
			}
		}
		throw Call.fail("礼包不存在");
	}

	/** A gift as the user sees it: how many codes are left, and the user's own code once exchanged. */
	static JSONObject gift(State state, JSONObject gift, State.Account user) {
		long giftId = gift.optLong("giftId");
		String code = user == null ? null : user.giftCodes.get(giftId);
		int rest = state.giftCodePool.get(giftId).size();
		JSONObject answer = Json.obj("isOver", rest == 0, "restNum", rest, "isExchged", code != null, "code", code, "actCode", code);
		for (java.util.Iterator<String> keys = gift.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Json.put(answer, key, gift.opt(key));
		}
		return answer;
	}

	private static JSONObject exchange(Call call, JSONObject gift) throws Call.Failure {
		State.Account user = call.user();
		long giftId = gift.optLong("giftId");
		if (!user.giftCodes.containsKey(giftId)) {
			List<String> pool = call.state.giftCodePool.get(giftId);
			if (pool.isEmpty()) {
				throw Call.fail("礼包已经领完了");
			}
			if (user.credits < gift.optInt("price")) {
				throw Call.fail("积分不足");
			}
			user.credits -= gift.optInt("price");
			user.giftCodes.put(giftId, pool.remove(0));
		}
		return Json.obj("isExchg", 1, "actCode", user.giftCodes.get(giftId));
	}

	static JSONObject role(Call call) throws Call.Failure {
		for (JSONObject role : call.state.gameRoles) {
			if (role.optLong("gameId") == call.number("gameId") && role.optLong("serverId") == call.number("serverId")
					&& role.optLong("roleId") == call.number("roleId")) {
				return role;
			}
		}
		throw Call.fail("游戏角色不存在");
	}
}
