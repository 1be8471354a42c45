package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's data, held in memory: accounts and sessions, posts, dynamics, groups,
 * messages and uploaded files. It is seeded only with what no screen of the app can create (the
 * config with its boards and server areas, halls, adverts, dynamic topics, a system message, weapons, gifts,
 * tasks, game roles, the official account). The public lookups serve the chat stand-in and tests;
 * listeners hear of the group and forum events the chat stand-in pushes on.
 */
public class State {
	/** What the chat stand-in hears: a type such as "groupInvite" and its data. */
	public interface Listener {
		void onEvent(String type, JSONObject data);
	}

	public static class Account {
		public final long uid;
		public String phone;
		public String password;
		public String nickName = "";
		public String signature = "";
		public String voiceUrl = "";
		public String serverCode = "";
		public String serverName = "";
		public String tags = "";
		public int gender;
		public int credits;
		public int exps;
		public int accused;
		public JSONObject head = new JSONObject();
		public long lastLogin;
		public Double lon;
		public Double lat;
		public String deviceToken;
		public final Map<Long, Long> praisers = new LinkedHashMap<Long, Long>();
		public final Set<Long> favorites = new LinkedHashSet<Long>();
		public final Map<String, Integer> taskCounts = new HashMap<String, Integer>();
		public final Map<Long, String> giftCodes = new LinkedHashMap<Long, String>();
		public final List<JSONObject> roles = new ArrayList<JSONObject>();
		public JSONObject masterRole;
		public long signedDay = -1;
		public long dynamicMessagesRead;
		public long topicMessagesRead;
		public long systemMessagesRead;

		Account(long uid, String phone, String password) {
			this.uid = uid;
			this.phone = phone;
			this.password = password;
		}
	}

	static class Topic {
		long tid;
		long authorid;
		int type;
		int credit;
		String subject;
		String content;
		JSONArray imgs;
		long sendTime;
		long lastReplyTime;
		int pv;
		int bestFloor;
		final List<Floor> floors = new ArrayList<Floor>();
	}

	/** One comment of a topic; its commentId is its floor number in the topic, from 1, and a reply's replyId its number in the comment. */
	static class Floor {
		int commentId;
		long authorid;
		String content;
		JSONArray imgs;
		long sendTime;
		final List<JSONObject> replies = new ArrayList<JSONObject>();
	}

	static class Dynamic {
		long dynamicId;
		long authorid;
		long topicId;
		String content;
		JSONArray imgs;
		long sendTime;
		int pv;
		final Map<Long, Long> praises = new LinkedHashMap<Long, Long>();
		final List<JSONObject> comments = new ArrayList<JSONObject>();
	}

	public static class Group {
		public final long grpId;
		public long owner;
		/** Everyone in the group, owner and admins included. */
		public final Set<Long> members = new LinkedHashSet<Long>();
		public final Set<Long> admins = new LinkedHashSet<Long>();
		String name;
		public String desc;
		public String notice = "";
		public JSONArray labels;
		public JSONArray imgs;
		public int capacity;
		public double lon;
		public double lat;
		long sendTime;

		Group(long grpId) {
			this.grpId = grpId;
		}
	}

	/** A request to join a group: an application (to the admins) or an invitation (to joinUid). */
	static class GroupRequest {
		long seq;
		long grpId;
		long fromUid;
		long joinUid;
		boolean invite;
		String message;
		boolean done;
	}

	/** A message for one user: a dynamic message (Message2) or a post message (DynamicMessage). */
	static class Notice {
		long msgId;
		long toUid;
		boolean dynamic;
		JSONObject item;
	}

	public final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	final Map<String, Long> tokens = new HashMap<String, Long>();
	/** The forum account each provider's uid ("type:uid") logs into. */
	final Map<String, Long> thirdAccounts = new HashMap<String, Long>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
	final Map<Long, Dynamic> dynamics = new LinkedHashMap<Long, Dynamic>();
	public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	final List<GroupRequest> groupRequests = new ArrayList<GroupRequest>();
	final List<Notice> notices = new ArrayList<Notice>();
	/** Who each user follows; the chat stand-in keeps it as users add and drop friends. */
	public final Map<Long, Set<Long>> friends = new HashMap<Long, Set<Long>>();
	public final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	public final Set<String> deviceTokens = new LinkedHashSet<String>();
	final Random random = new Random();
	private long lastId = 10000;

	// seeded
	public final JSONObject config;
	public final List<JSONObject> halls = new ArrayList<JSONObject>();
	public final List<JSONObject> adverts = new ArrayList<JSONObject>();
	/** The dynamics marked essence ("精华"): the essence lists hold only these. */
	public final Set<Long> essence = new LinkedHashSet<Long>();
	final List<JSONObject> systemMessages = new ArrayList<JSONObject>();
	final List<JSONObject> dynamicTopics = new ArrayList<JSONObject>();
	final List<JSONObject> tasks = new ArrayList<JSONObject>();
	final List<JSONObject> gifts = new ArrayList<JSONObject>();
	final Map<Long, List<String>> giftCodePool = new HashMap<Long, List<String>>();
	final List<JSONObject> gameRoles = new ArrayList<JSONObject>();
	final Set<String> gameSigns = new LinkedHashSet<String>();
	final List<JSONObject> weapons = new ArrayList<JSONObject>();
	final JSONObject weaponTypes;
	static final int[] LEVEL_EXPS = {0, 20, 60, 120, 200, 300, 450, 650, 900, 1200};
	/** The signing digest of the one game registered with the forum (the sdk_sign it sends). */
	public static final String GAME_SIGN = "3f6a1c2b9d8e7f605a4b3c2d1e0f9a8b";

	public State() {
		String[] faces = {"{:weixiao:}", "{:daxiao:}", "{:liulei:}", "{:shengqi:}", "{:dianzan:}"};
		List<JSONObject> faceList = new ArrayList<JSONObject>();
		for (int i = 0; i < faces.length; i++) {
			faceList.add(Json.obj("code", faces[i], "url", picture(0xF5C542 + i * 0x10, 48, 48)));
		}
		seedTasks();
		List<JSONObject> creditDesc = new ArrayList<JSONObject>();
		for (JSONObject task : tasks) {
			creditDesc.add(Json.obj("opt", task.optString("taskNote"), "limit", task.optBoolean("daily") ? "每日" : "一次",
					"limitValue", String.valueOf(task.optInt("limitCnt")), "creditValue", String.valueOf(task.optInt("credit"))));
		}
		config = Json.obj(
				"businessTypeList", Json.obj(
						"writeable", Json.arr(Arrays.asList(Json.obj("id", 1, "name", "综合讨论"), Json.obj("id", 2, "name", "攻略心得"),
								Json.obj("id", 3, "name", "有奖问答"))),
						"readonly", Json.arr(Arrays.asList(Json.obj("id", 4, "name", "官方公告"))),
						"static", Json.arr(Arrays.asList(Json.obj("id", 5, "name", "top")))),
				"iconList", Json.arr(Arrays.asList(Json.obj("type", 1, "url", picture(0xE53935, 32, 32)),
						Json.obj("type", 2, "url", picture(0xFB8C00, 32, 32)), Json.obj("type", 3, "url", picture(0x43A047, 32, 32)))),
				"faceList", Json.arr(faceList),
				"controller", Json.obj("androidThirdLogin", 1, "forceLogin", 0),
				"faceVersion", "1",
				"mobileExp", "^1[3-9]\\d{9}$",
				"creditDesc", Json.arr(creditDesc),
				"gameIcon", Json.arr(Arrays.asList(Json.obj("gameId", "53", "iconUrl", picture(0x1E88E5, 64, 64)))),
				"gameRoleAccess", Json.obj("dataAccess", 1, "msg", ""),
				"serverList", Json.arr(Arrays.asList(Json.obj("id", "1", "name", "电信一区"), Json.obj("id", "2", "name", "电信二区"),
						Json.obj("id", "3", "name", "网通一区"))),
				"tagsList", Json.arr(Arrays.asList(Json.obj("id", "1", "icon", picture(0x8E24AA, 40, 16), "name", "新人", "width", 40, "height", 16),
						Json.obj("id", "2", "icon", picture(0x00897B, 40, 16), "name", "达人", "width", 40, "height", 16))));
		String[][] hallTexts = {{"新手交流厅", "新人报到，互相帮助"}, {"战术研讨厅", "枪法身法，战术配合"}, {"休闲灌水厅", "天南地北，随便聊聊"}};
		for (int i = 0; i < hallTexts.length; i++) {
			halls.add(Json.obj("hid", i + 1, "title", hallTexts[i][0], "subtitle", hallTexts[i][1], "icon", picture(0x3949AB + i * 0x2000, 64, 64),
					"url", "", "minUserNum", 0, "maxUserNum", 500, "onlineUserNum", 0));
		}
		String[][] advertTexts = {{"新赛季开启", "全新地图限时体验", "http://event.example/season"}, {"周末双倍经验", "组队开黑经验翻倍", "http://event.example/double"}};
		for (int i = 0; i < advertTexts.length; i++) {
			adverts.add(Json.obj("title", advertTexts[i][0], "subtitle", advertTexts[i][1], "icon", picture(0xD81B60 + i * 0x2000, 64, 64),
					"url", advertTexts[i][2]));
		}
		systemMessages.add(Json.obj("msgId", nextId(), "topicId", -1, "title", "欢迎来到玩家社区", "icon", picture(0x546E7A, 48, 48),
				"content", "欢迎来到玩家社区！在这里发帖、交友、领礼包，和大家一起玩得更开心。", "summery", "欢迎来到玩家社区", "pubTime", now()));
		// The official account (uid -1) the app pins to the top of every friend list.
		Account helper = new Account(-1, "", Long.toHexString(random.nextLong()));
		helper.nickName = "玩家社区小助手";
		helper.head = image(picture(0x43A047, 96, 96));
		accounts.put(helper.uid, helper);
		String[][] topicTexts = {{"晒晒我的战绩", "来比一比谁的战绩最好看"}, {"每日一图", "记录游戏里的精彩瞬间"}};
		for (int i = 0; i < topicTexts.length; i++) {
			dynamicTopics.add(Json.obj("id", i + 1, "subject", topicTexts[i][0], "summary", topicTexts[i][1],
					"imgs", new JSONArray().put(image(picture(0x6D4C41 + i * 0x3000, 320, 160)))));
		}
		seedGifts();
		seedGame();
		weaponTypes = seedWeapons();
	}

	private void seedTasks() {
		Object[][] rows = {{1, "每日签到", 1, "sign", 5, true}, {2, "发表帖子", 3, "topic", 2, true}, {3, "回复帖子", 5, "comment", 1, true},
				{4, "发布点滴", 3, "dynamic", 2, true}, {5, "分享给好友", 1, "share", 2, true}, {11, "完善个人资料", 1, "profile", 10, false}};
		for (Object[] row : rows) {
			tasks.add(Json.obj("taskId", row[0], "taskNote", row[1], "limitCnt", row[2], "action", row[3], "credit", row[4], "daily", row[5]));
		}
	}

	private void seedGifts() {
		Object[][] rows = {{"新手礼包", "金币x1000，经验卡x1", 0, 50, true}, {"周末狂欢礼包", "双倍经验卡x2，金币x2000", 20, 30, false},
				{"精英礼包", "紫色武器皮肤x1（7天）", 100, 10, false}};
		long end = now() + 30 * 86400L;
		for (Object[] row : rows) {
			long giftId = nextId();
			List<String> codes = new ArrayList<String>();
			for (int i = 0; i < (Integer) row[3]; i++) {
				codes.add(String.format("G%d%06d", giftId, random.nextInt(1000000)));
			}
			giftCodePool.put(giftId, codes);
			gifts.add(Json.obj("giftId", giftId, "subject", row[0], "content", row[1], "price", row[2], "novice", row[4],
					"iconUrl", picture(0xC62828 + gifts.size() * 0x1100, 64, 64), "imgUrl", picture(0xAD1457, 320, 160),
					"platform", 1, "range", "全服玩家", "changeWay", "在礼包页面点击兑换，复制激活码到游戏内使用",
					"totalNum", row[3], "realPrice", (Integer) row[2] * 2, "exchgRule", "每个账号限领一次",
					"beginTime", now() - 86400, "endTime", end));
		}
	}

	/** The roles of the one game the app's game zone asks for: game 53 (MeFragment, GameRoleInfoActivity). */
	private void seedGame() {
		gameSigns.add(GAME_SIGN);
		Object[][] rows = {{101, 1, 1, "电信一区", "夜鹰", 3, 35, "黄金"}, {102, 1, 1, "电信一区", "沙漠之狐", 1, 18, "白银"},
				{201, 2, 1, "电信二区", "雪地猎手", 5, 52, "钻石"}};
		for (Object[] row : rows) {
			JSONArray equipment = new JSONArray();
			JSONObject slots = new JSONObject();
			for (int slot = 1; slot <= 8; slot++) {
				Json.put(slots, String.valueOf(slot), Json.obj("url", picture(0x455A64 + slot * 0x0A0A, 48, 48), "name", "装备" + slot, "level", slot % 4 + 1));
			}
			equipment.put(slots);
			gameRoles.add(Json.obj("gameId", 53, "roleId", row[0], "serverId", row[1], "areaId", row[2], "serverName", row[3],
					"nickName", row[4], "vipLevel", row[5], "headUrl", picture(0x5D4037 + (Integer) row[0], 64, 64),
					"level", row[6], "rankName", row[7], "rankUrl", picture(0xFFB300, 32, 32), "curExp", 1200.0, "needExp", 3000.0,
					"team", "猎鹰战队", "rankFlightNum", 120, "rankFlightWinNum", 68, "rankFlightCredit", 1450, "killNum", 3200,
					"headShotNum", 980, "killDeadScale", "1.35",
					"medal", new JSONArray().put(Json.obj("type", 1, "url", picture(0xFDD835, 32, 32), "count", 12)),
					"equipment", equipment));
		}
	}

	private JSONObject seedWeapons() {
		String[] typeNames = {"步枪", "冲锋枪", "狙击枪", "手枪"};
		List<JSONObject> typeList = new ArrayList<JSONObject>();
		for (int i = 0; i < typeNames.length; i++) {
			typeList.add(Json.obj("id", i + 1, "name", typeNames[i]));
		}
		List<JSONObject> levelList = new ArrayList<JSONObject>();
		for (int level = 1; level <= 5; level++) {
			levelList.add(Json.obj("level", level, "imgurl", picture(0x9E9D24 + level * 0x0800, 32, 16)));
		}
		Object[][] rows = {{"M4A1", 1, 28, 30}, {"AK47", 1, 33, 30}, {"MP5", 2, 22, 40}, {"UZI", 2, 20, 35},
				{"AWM", 3, 95, 5}, {"巴雷特", 3, 99, 10}, {"沙漠之鹰", 4, 45, 7}, {"格洛克", 4, 25, 17}};
		int wid = 0;
		for (Object[] row : rows) {
			wid++;
			int attack = (Integer) row[2];
			weapons.add(Json.obj("id", wid, "wid", wid, "type", row[1], "name", row[0], "imgurl", picture(0x37474F + wid * 0x0B0B0B, 160, 64),
					"attack", attack, "chgGun", 1, "chgAmmo", 2, "sniper", (Integer) row[1] == 3 ? 1 : 0, "hero", 0,
					"remark", row[0] + "：弹匣容量" + row[3] + "发",
					"attribute", Json.arr(Arrays.asList(Json.obj("name", "等级", "cur", wid % 5 + 1, "max", 5),
							Json.obj("name", "威力", "cur", attack, "max", 100), Json.obj("name", "弹匣", "cur", row[3], "max", 40)))));
		}
		return Json.obj("typelist", Json.arr(typeList), "levellist", Json.arr(levelList));
	}

	// ---- public lookups (the chat stand-in and tests) ----

	public synchronized Account account(long uid) {
		return accounts.get(uid);
	}

	public synchronized Account accountByToken(String accessToken) {
		Long uid = accessToken == null ? null : tokens.get(accessToken);
		return uid == null ? null : accounts.get(uid);
	}

	public synchronized Account accountByPhone(String phone) {
		for (Account account : accounts.values()) {
			if (account.phone.equals(phone)) {
				return account;
			}
		}
		return null;
	}

	/** The last SMS code issued for a phone (the backend also prints it in its log). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Ends a session: requests with this token then get code 4. */
	public synchronized void expireToken(String accessToken) {
		tokens.remove(accessToken);
	}

	/** The name of a group; null for an unknown group. */
	public synchronized String groupName(long grpId) {
		Group group = groups.get(grpId);
		return group == null ? null : group.name;
	}

	/** Everyone in a group, owner first; empty for an unknown group. */
	public synchronized List<Long> groupMembers(long grpId) {
		Group group = groups.get(grpId);
		return group == null ? new ArrayList<Long>() : new ArrayList<Long>(group.members);
	}

	public synchronized Set<Long> friendsOf(long uid) {
		Set<Long> ids = friends.get(uid);
		return ids == null ? new LinkedHashSet<Long>() : ids;
	}

	/** Stores the bytes of a picture or voice file and gives the URL it is served under. */
	public synchronized String storeFile(byte[] bytes, String extension) {
		String name = nextId() + "." + extension;
		files.put(name, bytes);
		return "http://file.example/files/" + name;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	// ---- helpers for the answers ----

	long nextId() {
		return ++lastId;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static long today() {
		return System.currentTimeMillis() / 86400000L;
	}

	String newToken(Account account) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(account.uid);
		tokens.put(token, account.uid);
		return token;
	}

	void dropTokens(Account account) {
		tokens.values().removeIf(uid -> uid == account.uid);
	}

	void emit(String type, Object... keysAndValues) {
		JSONObject data = Json.obj(keysAndValues);
		for (Listener listener : listeners) {
			listener.onEvent(type, data);
		}
	}

	static int level(Account account) {
		int level = 1;
		while (level < LEVEL_EXPS.length && account.exps >= LEVEL_EXPS[level]) {
			level++;
		}
		return level;
	}

	/** Counts one action of a task (sign, topic, comment, dynamic, share, profile) and pays its credit within the task's limit. */
	void award(Account account, String action) {
		for (JSONObject task : tasks) {
			if (task.optString("action").equals(action)) {
				String key = taskKey(task);
				int done = account.taskCounts.containsKey(key) ? account.taskCounts.get(key) : 0;
				if (done < task.optInt("limitCnt")) {
					account.taskCounts.put(key, done + 1);
					account.credits += task.optInt("credit");
					account.exps += task.optInt("credit");
				}
			}
		}
	}

	static String taskKey(JSONObject task) {
		return task.optInt("taskId") + (task.optBoolean("daily") ? "@" + today() : "");
	}

	JSONObject user(Account account, Account viewer) {
		return Json.obj("uid", account.uid, "level", level(account), "nickName", account.nickName, "head", account.head,
				"gender", account.gender, "credits", account.credits, "hasVoice", account.voiceUrl.isEmpty() ? 0 : 1,
				"personSignature", account.signature, "voiceUrl", account.voiceUrl, "praiseNum", account.praisers.size(),
				"praiseable", viewer != null && viewer != account && !account.praisers.containsKey(viewer.uid) ? 1 : 0,
				"lastestLoginTime", account.lastLogin, "serverName", account.serverName, "serverCode", account.serverCode,
				"tag", account.tags);
	}

	/** The uBaicInfo object: each known uid mapped to its user. */
	JSONObject users(Collection<Long> uids, Account viewer) {
		JSONObject users = new JSONObject();
		for (Long uid : uids) {
			Account account = accounts.get(uid);
			if (account != null) {
				Json.put(users, String.valueOf(uid), user(account, viewer));
			}
		}
		return users;
	}

	static JSONObject image(String url) {
		return Json.obj("bigUrl", url, "smallUrl", url, "bigRat", 0.5, "smallRat", 0.5);
	}

	/** The image object of an uploaded picture, with its height-to-width ratio. */
	JSONObject uploadedImage(byte[] bytes) {
		double ratio = 0;
		try {
			BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
			if (picture != null) {
				ratio = (double) picture.getHeight() / picture.getWidth();
			}
		} catch (IOException e) {
			// not a picture ImageIO reads: the app then picks its own ratio
		}
		String url = storeFile(bytes, "png");
		return Json.obj("bigUrl", url, "smallUrl", url, "bigRat", ratio, "smallRat", ratio);
	}

	/** A plain coloured PNG, stored and served like an upload: the pictures of the seeded data. */
	String picture(int rgb, int width, int height) {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				picture.setRGB(x, y, rgb & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return storeFile(out.toByteArray(), "png");
	}
}
