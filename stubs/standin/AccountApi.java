package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's account, user profile, config, upload, hall, nearby and share paths.
 */
class AccountApi {
	static JSONObject answer(String path, Call call) throws Exception {
		State state = call.state;
		switch (path) {
			case "/get_phone_verifycode":
				return verifyCode(call);
			case "/register/phone_reg":
				return register(call);
			case "/login/login":
				return login(call);
			case "/login/third_login":
				return thirdLogin(call);
			case "/access_token":
				return refreshToken(call);
			case "/user/reset_passwd":
				return resetPassword(call);
			case "/user/modify_passwd":
				return modifyPassword(call);
			case "/login/loginout":
				state.tokens.remove(call.text("access_token"));
				return new JSONObject();
			case "/device_token":
				state.deviceTokens.add(call.text("device_token"));
				return new JSONObject();
			case "/online/report_data":
				return new JSONObject();
			case "/authorize_check":
				if (!state.gameSigns.contains(call.text("opSource"))) {
					throw Call.fail("应用未授权");
				}
				return new JSONObject();
			case "/user/get_user_detail_info":
				return state.user(call.account(call.number("uid")), call.viewer());
			case "/user/get_user_basic_info": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Long uid : call.ids("uid")) {
					if (state.accounts.containsKey(uid)) {
						list.add(state.user(state.accounts.get(uid), null));
					}
				}
				return Json.page(list, new JSONObject());
			}
			case "/user/modify_user_info":
				return modifyUser(call);
			case "/user/modify_user_server_info": {
				State.Account user = call.user();
				user.serverCode = call.text("serverId");
				user.serverName = "";
				JSONArray servers = state.config.optJSONArray("serverList");
				for (int i = 0; i < servers.length(); i++) {
					if (servers.getJSONObject(i).optString("id").equals(user.serverCode)) {
						user.serverName = servers.getJSONObject(i).optString("name");
					}
				}
				return new JSONObject();
			}
			case "/user/add_praise": {
				State.Account user = call.user();
				State.Account target = call.account(call.number("toUid"));
				if (target == user || target.praisers.containsKey(user.uid)) {
					throw Call.fail("已经赞过了");
				}
				target.praisers.put(user.uid, State.now());
				return new JSONObject();
			}
			case "/user/get_praise_me": {
				State.Account target = call.account(call.number("uid"));
				List<JSONObject> list = new ArrayList<JSONObject>();
				List<Long> praisers = new ArrayList<Long>(target.praisers.keySet());
				Collections.reverse(praisers);
				for (Long uid : praisers) {
					list.add(Json.put(state.user(state.accounts.get(uid), call.viewer()), "praiseTime", target.praisers.get(uid)));
				}
				return Json.put(Json.page(list, new JSONObject()), "total", list.size());
			}
			case "/user/user_accusation":
				call.user();
				call.account(call.number("toUid")).accused++;
				return new JSONObject();
			case "/get_config_data":
				return state.config;
			case "/get_server_curtime":
				return Json.obj("serverTime", State.now());
			case "/ad/get_advert_list":
				return Json.page(state.adverts, new JSONObject());
			case "/dicuss/get_dichall_list":
				return Json.page(state.halls, new JSONObject());
			case "/dicuss/get_dichall_info":
				for (JSONObject hall : state.halls) {
					if (hall.optLong("hid") == call.number("hid")) {
						return Json.page(Collections.singletonList(hall), new JSONObject());
					}
				}
				throw Call.fail("讨论厅不存在");
			case "/upload_file":
				return upload(call);
			case "/near/report_locate_info": {
				State.Account user = call.user();
				user.lon = call.decimal("lon");
				user.lat = call.decimal("lat");
				return new JSONObject();
			}
			case "/near/get_locate_user":
				return nearby(call);
			case "/near/get_same_server_user":
			case "/near/get_user_by_search": {
				State.Account user = call.user();
				List<JSONObject> list = new ArrayList<JSONObject>();
				String wanted = call.text(path.endsWith("search") ? "nickName" : "serverCode");
				for (State.Account other : state.accounts.values()) {
					boolean match = path.endsWith("search") ? other.nickName.contains(wanted)
							: other.serverCode.equals(wanted) && genderMatches(call, other);
					if (other != user && !wanted.isEmpty() && match) {
						list.add(state.user(other, user));
					}
				}
				return Json.obj("userDetails", Json.arr(list), "uids", new JSONArray());
			}
			case "/relation/get_recomm_fri": {
				State.Account user = call.user();
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (State.Account other : state.accounts.values()) {
					if (other != user && !state.friendsOf(user.uid).contains(other.uid)) {
						list.add(state.user(other, user));
					}
				}
				int page = (int) Math.max(call.number("page"), 1);
				return Json.page(list.subList(Math.min((page - 1) * 20, list.size()), Math.min(page * 20, list.size())), new JSONObject());
			}
			case "/share/share_opt_success": {
				State.Account user = call.viewer();
				if (user != null) {
					state.award(user, "share");
				}
				return new JSONObject();
			}
			case "/share/share_weapon":
				if (call.files.isEmpty()) {
					throw Call.fail("分享图片为空");
				}
				return Json.obj("url", state.storeFile(call.files.get(0).bytes, "png"));
			default:
				return null;
		}
	}

	private static JSONObject verifyCode(Call call) throws Call.Failure {
		State state = call.state;
		String phone = call.text("phone");
		if (!phone.matches(state.config.optString("mobileExp"))) {
			throw Call.fail("手机号码格式不正确");
		}
		boolean registered = state.accountByPhone(phone) != null;
		if (call.text("type").equals("1") && registered) {
			throw Call.fail("手机已注册");
		}
		if (call.text("type").equals("2") && !registered) {
			throw Call.fail("手机未注册");
		}
		String code = String.format("%06d", state.random.nextInt(1000000));
		state.smsCodes.put(phone, code);
		// The code goes only to the log, and no text message reaches the phone, so whoever
		// registers or resets a password reads the code from the log.
		Backend.log("SMS to " + phone + ": 验证码 " + code);
		return new JSONObject();
	}

	private static void checkCode(Call call, String phone) throws Call.Failure {
		String code = call.state.smsCodes.get(phone);
		if (code == null || !code.equals(call.text("verifyCode"))) {
			throw Call.fail("验证码错误");
		}
		call.state.smsCodes.remove(phone);
	}

	private static JSONObject signIn(State state, State.Account account, Call call) {
		account.lastLogin = State.now();
		if (call.has("device_token")) {
			account.deviceToken = call.text("device_token");
		}
		return Json.obj("uid", String.valueOf(account.uid), "access_token", state.newToken(account), "account", account.phone);
	}

	private static JSONObject register(Call call) throws Call.Failure {
		State state = call.state;
		String phone = call.decoded("phone");
		if (state.accountByPhone(phone) != null) {
			throw Call.fail("手机已注册");
		}
		checkCode(call, phone);
		String password = call.decoded("password");
		if (password.isEmpty()) {
			throw Call.fail("密码不能为空");
		}
		State.Account account = new State.Account(state.nextId(), phone, password);
		state.accounts.put(account.uid, account);
		return signIn(state, account, call);
	}

	private static JSONObject login(Call call) throws Call.Failure {
		State.Account account = call.state.accountByPhone(call.decoded("account"));
		if (account == null) {
			throw Call.fail("账号不存在");
		}
		if (!account.password.equals(call.decoded("password"))) {
			throw Call.fail("密码错误");
		}
		return signIn(call.state, account, call);
	}

	/** A provider's sign-in: the forum account bound to its uid, made on first use with that uid as its account. */
	private static JSONObject thirdLogin(Call call) throws Call.Failure {
		State state = call.state;
		String key = call.text("type") + ":" + call.decoded("uid");
		if (!state.thirdAccounts.containsKey(key)) {
			State.Account account = new State.Account(state.nextId(), call.decoded("uid"), "");
			state.accounts.put(account.uid, account);
			state.thirdAccounts.put(key, account.uid);
		}
		return signIn(state, state.accounts.get(state.thirdAccounts.get(key)), call);
	}

	private static JSONObject refreshToken(Call call) throws Call.Failure {
		State.Account account = call.user();
		account.lastLogin = State.now();
		if (call.has("device_token")) {
			account.deviceToken = call.text("device_token");
		}
		return new JSONObject();
	}

	private static JSONObject resetPassword(Call call) throws Call.Failure {
		State.Account account = call.state.accountByPhone(call.decoded("phone"));
		if (account == null) {
			throw Call.fail("手机未注册");
		}
		checkCode(call, account.phone);
		account.password = call.decoded("password");
		call.state.dropTokens(account);
		return signIn(call.state, account, call);
	}

	private static JSONObject modifyPassword(Call call) throws Call.Failure {
		State.Account account = call.state.accountByPhone(call.decoded("phone"));
		if (account == null) {
			throw Call.fail("手机未注册");
		}
		if (!account.password.equals(call.decoded("oldPassword"))) {
			throw Call.fail("原密码错误");
		}
		account.password = call.decoded("newPassword");
		call.state.dropTokens(account);
		return signIn(call.state, account, call);
	}

	private static JSONObject modifyUser(Call call) throws Call.Failure {
		State.Account user = call.user();
		if (call.has("nickName")) {
			String nickName = call.text("nickName").trim();
			for (State.Account other : call.state.accounts.values()) {
				if (other != user && other.nickName.equals(nickName) && !nickName.isEmpty()) {
					throw Call.fail("昵称已被使用");
				}
			}
			user.nickName = nickName;
		}
		if (call.has("gender")) {
			user.gender = (int) call.number("gender");
		}
		if (call.has("personSignature")) {
			user.signature = call.text("personSignature");
		}
		if (call.has("voiceUrl")) {
			user.voiceUrl = call.text("voiceUrl");
		}
		JSONArray head = Json.parseArray(call.text("headurl"));
		if (head.length() > 0) {
			user.head = head.optJSONObject(0);
		}
		if (!user.nickName.isEmpty() && user.head.length() > 0) {
			call.state.award(user, "profile");
		}
		call.state.emit("userInfoChange", "uid", user.uid);
		return new JSONObject();
	}

	/** Stores the uploaded files (the app sends pictures, type 1, and voice, type 3); the answer echoes the type as UploadResult needs. */
	private static JSONObject upload(Call call) {
		int type = (int) call.number("type");
		JSONArray urls = new JSONArray();
		for (Call.Part part : call.files) {
			if (type == 1) {
				urls.put(call.state.uploadedImage(part.bytes));
			} else {
				urls.put(Json.obj("url", call.state.storeFile(part.bytes, "amr")));
			}
		}
		return Json.obj("type", type, type == 1 ? "imgurl" : "audiourl", urls);
	}

	private static boolean genderMatches(Call call, State.Account other) {
		long gender = call.has("gender") ? call.number("gender") : 2;
		return gender == 2 || gender == other.gender;
	}

	private static JSONObject nearby(Call call) throws Call.Failure {
		State.Account user = call.user();
		final double lon = call.decimal("lon");
		final double lat = call.decimal("lat");
		List<State.Account> near = new ArrayList<State.Account>();
		for (State.Account other : call.state.accounts.values()) {
			if (other != user && other.lon != null && genderMatches(call, other)) {
				near.add(other);
			}
		}
		Collections.sort(near, new Comparator<State.Account>() {
			@Override
			public int compare(State.Account a, State.Account b) {
				return Double.compare(distance(lon, lat, a), distance(lon, lat, b));
			}
		});
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (State.Account other : near) {
			JSONObject item = call.state.user(other, user);
			Json.put(item, "lon", other.lon);
			Json.put(item, "lat", other.lat);
			list.add(Json.put(item, "distance", Math.round(distance(lon, lat, other))));
		}
		return Json.obj("userDetails", Json.arr(list));
	}

	/** Metres between a point and a user's last reported place. */
	static double distance(double lon, double lat, State.Account other) {
		return distance(lon, lat, other.lon, other.lat);
	}

	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
