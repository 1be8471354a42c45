package standin.chat;

import static standin.Json.obj;
import static standin.Json.put;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import standin.State;

/**
 * Stands in for the app's chat server (the client is com.alnevio.correspondence.client.ChatClient).
 * TCP on a free loopback port, UTF-8, one JSON object per line.
 * <ul>
 * <li>request {"id":n,"call":name,"args":{...}}; answer {"re":n,"call":name,"ok":true,"data":{...}}
 * or {"re":n,"call":name,"ok":false,"err":ErrCode name,"msg":text,"kick":false};</li>
 * <li>push {"push":name,"data":{...}}.</li>
 * </ul>
 * Calls: login {userId, token} (the account's access token of the HTTP stand-in; a second login of
 * the same user kicks the first), sendMsg {flag, msg, name?, data? (base64 of the picture or voice
 * file)}, joinGroup / exitGroup {groupId} (halls), addFriend / deleteFriend / addFriendToBlackList /
 * deleteFriendFromBlackList {uid} and getUserAllFriends {}, all answered with the lists
 * {fans, friends, idols, black}. Messages go to the other user or a group's members, and wait for
 * a user who is away until the next login; hall messages go to the users present in the hall. Pushes: message,
 * relationListChange, kick, and those made from the events of the State (see onEvent). Chat messages,
 * new fans and group notices also go to the user's device through the push stand-in (see pushToDevice).
 */
public class ChatServer implements State.Listener {
	private static final int MSG_REPLY = 1;
	private static final int MSG_HOTEL = 3;
	/** GroupNoticeType values of the client: a join application and an invitation. */
	private static final int GROUP_USER_JOIN_FOR = 3;
	private static final int GROUP_USER_INVITE = 7;
	private final State state;
	private final ServerSocket server;
	private final Map<Long, Connection> online = new HashMap<Long, Connection>();
	/** Messages not yet handed to their user, kept until the user is online. */
	private final Map<Long, List<JSONObject>> waiting = new HashMap<Long, List<JSONObject>>();
	private final Map<Long, Set<Long>> blacklists = new HashMap<Long, Set<Long>>();
	private final Map<Long, Set<Long>> halls = new HashMap<Long, Set<Long>>();
	private long lastId;

	private ChatServer(State state, ServerSocket server) {
		this.state = state;
		this.server = server;
		this.lastId = System.currentTimeMillis() << 10;
	}

	/** Serves the chat for the accounts and groups of the state on a free loopback port. */
	public static ChatServer start(State state) throws IOException {
		final ChatServer chat = new ChatServer(state, new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
		state.listeners.add(chat);
		daemon(new Runnable() {
			@Override
			public void run() {
				chat.accept();
			}
		}, "standin-chat");
		System.out.println("[standin] chat server on 127.0.0.1:" + chat.getPort());
		return chat;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Points the app's chat client (its settings chat.server.host and chat.server.port) at this server. */
	public ChatServer useAsChatServer() {
		System.setProperty("chat.server.host", "127.0.0.1");
		System.setProperty("chat.server.port", String.valueOf(getPort()));
		return this;
	}

	private static void daemon(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Connection connection = new Connection(server.accept());
				daemon(new Runnable() {
					@Override
					public void run() {
						connection.serve();
					}
				}, "standin-chat-connection");
			} catch (IOException e) {
				// a connection that failed as it opened
			}
		}
	}

	/** A call the server refuses: err is an ErrCode name of the client. */
	private static class Refusal extends Exception {
		final String err;

		Refusal(String err, String message) {
			super(message);
			this.err = err;
		}
	}

	private class Connection {
		final Socket socket;
		final Writer out;
		long uid;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		void serve() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null; ) {
					JSONObject frame = new JSONObject(line);
					String call = frame.optString("call");
					int id = frame.optInt("id");
					JSONObject answer;
					synchronized (state) {
						try {
							answer = obj("re", id, "call", call, "data", answer(this, call, frame.optJSONObject("args")), "ok", true);
						} catch (Refusal refusal) {
							answer = obj("re", id, "call", call, "ok", false, "err", refusal.err, "msg", refusal.getMessage(), "kick", false);
						}
						send(answer);
						if (call.equals("login") && answer.optBoolean("ok")) {
							handOver(uid);
						}
					}
				}
			} catch (Exception e) {
				// connection closed or a line that is no JSON object
			}
			close();
		}

		synchronized boolean send(JSONObject frame) {
			try {
				out.write(frame + "\n");
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			synchronized (state) {
				if (online.get(uid) == this) {
					online.remove(uid);
					for (Set<Long> present : halls.values()) {
						present.remove(uid);
					}
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private JSONObject answer(Connection connection, String call, JSONObject args) throws Refusal {
		if (args == null) {
			args = new JSONObject();
		}
		if (call.equals("login")) {
			return login(connection, args);
		}
		long me = connection.uid;
		if (me == 0 || online.get(me) != connection) {
			throw new Refusal("OTHER_LOGIN", "请先登录");
		}
		long uid = args.optLong("uid");
		long groupId = args.optLong("groupId");
		switch (call) {
			case "sendMsg":
				return sendMsg(me, args);
			case "joinGroup":
				set(halls, groupId).add(me);
				return new JSONObject();
			case "exitGroup":
				set(halls, groupId).remove(me);
				return new JSONObject();
			case "getUserAllFriends":
				return lists(me);
			case "addFriend":
			case "deleteFriend":
			case "addFriendToBlackList":
			case "deleteFriendFromBlackList":
				if (uid == me || state.account(uid) == null) {
					throw new Refusal("RESULT_FAILED", "用户不存在");
				}
				boolean wasIdol = follows(me).contains(uid);
				if (call.equals("addFriend")) {
					follows(me).add(uid);
				} else if (call.equals("deleteFriend")) {
					follows(me).remove(uid);
				} else if (call.equals("addFriendToBlackList")) {
					set(blacklists, me).add(uid);
				} else {
					set(blacklists, me).remove(uid);
				}
				if (wasIdol != follows(me).contains(uid)) {
					push(uid, "relationListChange", put(lists(uid), "uid", me));
				}
				if (!wasIdol && call.equals("addFriend") && !follows(uid).contains(me)) {
					deliver(uid, obj("msgId", ++lastId, "messageType", "FRIEND_INVITE", "msgContentType", "TEXT",
							"fromUserId", me, "toUserId", uid, "time", System.currentTimeMillis(), "reservedInt", 0));
				}
				return lists(me);
			default:
				throw new Refusal("RESULT_FAILED", "未知请求：" + call);
		}
	}

	private JSONObject login(Connection connection, JSONObject args) throws Refusal {
		State.Account account = state.accountByToken(args.optString("token", null));
		if (account == null || account.uid != args.optLong("userId")) {
			throw new Refusal("RESULT_FAILED", "登录已过期，请重新登录");
		}
		Connection old = online.get(account.uid);
		if (old != null && old != connection) {
			old.send(obj("push", "kick", "data", obj("reason", "你的账号已在其他设备登录")));
			online.remove(account.uid);
			old.close();
		}
		connection.uid = account.uid;
		online.put(account.uid, connection);
		return obj("loginId", ++lastId, "serverTime", System.currentTimeMillis());
	}

	/**
	 * Takes the message from its sender, with the server's time, stores a picture or voice file and
	 * puts its URL in the message, and hands it to the receivers.
	 */
	private JSONObject sendMsg(long me, JSONObject args) throws Refusal {
		JSONObject message = args.optJSONObject("msg");
		if (message == null) {
			throw new Refusal("RESULT_FAILED", "消息为空");
		}
		boolean hall = args.optInt("flag") == MSG_HOTEL || args.optInt("flag") == MSG_REPLY;
		long groupId = message.optLong("groupId");
		long time = System.currentTimeMillis();
		put(message, "fromUserId", me);
		put(message, "time", time);
		if (args.has("data")) {
			String name = args.optString("name");
			String url = state.storeFile(Base64.getDecoder().decode(args.optString("data")), name.substring(name.lastIndexOf('.') + 1));
			put(message, "content", url);
			if ("PIC".equals(message.optString("msgContentType"))) {
				put(message, "reserved", url);
			}
		}
		Collection<Long> receivers;
		if (hall) {
			receivers = set(halls, groupId);
		} else if (groupId > 0) {
			receivers = state.groupMembers(groupId);
			if (!receivers.contains(me)) {
				throw new Refusal("RESULT_FAILED", "你已不在该群中");
			}
			put(message, "title", state.groupName(groupId));
		} else {
			long to = message.optLong("toUserId");
			if (set(blacklists, me).contains(to)) {
				throw new Refusal("IN_MY_BLACKLIST", "对方在你的黑名单中");
			}
			if (set(blacklists, to).contains(me)) {
				throw new Refusal("IN_OTHER_BLACKLIST", "你在对方的黑名单中");
			}
			receivers = Collections.singletonList(to);
		}
		for (Long receiver : new ArrayList<Long>(receivers)) {
			if (receiver != me && hall) {
				push(receiver, "message", message);
			} else if (receiver != me) {
				deliver(receiver, message);
			}
		}
		return obj("time", time);
	}

	/** Hands a message to its user now if online, else keeps it for the next login, and pushes it to the user's device. */
	private void deliver(long uid, JSONObject message) {
		list(waiting, uid).add(message);
		handOver(uid);
		pushToDevice(state.account(uid), message);
	}

	/**
	 * Pushes a chat message, a new fan or a group notice through the push stand-in to the device
	 * the user last signed in on (the device_token of the HTTP stand-in), with the extras the app's
	 * click handler reads: type 0 with groupId or uid, 1 (no uid: the fans list), 3.
	 */
	private void pushToDevice(State.Account to, JSONObject message) {
		State.Account from = state.account(message.optLong("fromUserId"));
		String type = message.optString("messageType");
		if (to == null || to.deviceToken == null || from == null) {
			return;
		}
		UMessage push = new UMessage();
		push.after_open = "go_custom";
		push.extra = new HashMap<String, String>();
		long groupId = message.optLong("groupId");
		String content = message.optString("msgContentType");
		if (type.equals("CHAT")) {
			push.extra.put("type", "0");
			push.extra.put(groupId > 0 ? "groupId" : "uid", String.valueOf(groupId > 0 ? groupId : from.uid));
			push.title = groupId > 0 ? message.optString("title") : from.nickName;
			push.text = (groupId > 0 ? from.nickName + "：" : "") + (content.equals("PIC") || content.equals("GIF") ? "[图片]"
					: content.equals("VOICE") ? "[语音]" : message.optString("content"));
		} else if (type.equals("FRIEND_INVITE")) {
			push.extra.put("type", "1");
			push.title = "关注通知";
			push.text = from.nickName + "关注了你";
		} else if (type.equals("GROUP_NOTICE")) {
			push.extra.put("type", "3");
			push.title = "群通知";
			push.text = message.optString("content");
		} else {
			return;
		}
		PushAgent.deliver(to.deviceToken, push);
	}

	private void handOver(long uid) {
		Connection connection = online.get(uid);
		List<JSONObject> messages = list(waiting, uid);
		while (connection != null && !messages.isEmpty() && connection.send(obj("push", "message", "data", messages.get(0)))) {
			messages.remove(0);
		}
	}

	private void push(long uid, String name, JSONObject data) {
		Connection connection = online.get(uid);
		if (connection != null) {
			connection.send(obj("push", name, "data", data));
		}
	}

	/**
	 * Events of the HTTP stand-in, passed on as pushes: a join application or invitation becomes
	 * a group notice message (its kind in reservedInt, sequence number in toIdInfo) for its
	 * receivers, the one type the conversation list opens the group notices with; group and member
	 * changes go to the group's members but the one who made them (a screen that shows them
	 * already, and would drop its pending answer to reload), a removal to the removed user; a new
	 * dynamic goes to the author's fans, a praise or comment and a forum notice to the user
	 * concerned; a user's new profile goes to everyone online.
	 */
	@Override
	public void onEvent(String type, JSONObject data) {
		synchronized (state) {
			long groupId = data.optLong("gid");
			long uid = data.optLong("uid");
			long now = System.currentTimeMillis();
			if (type.equals("groupApply") || type.equals("groupInvite")) {
				boolean invite = type.equals("groupInvite");
				JSONArray to = data.optJSONArray("toUids");
				for (int i = 0; to != null && i < to.length(); i++) {
					deliver(to.optLong(i), obj("msgId", ++lastId, "messageType", "GROUP_NOTICE",
							"msgContentType", "TEXT", "fromUserId", data.optLong("fromUid"), "toUserId", to.optLong(i), "groupId", groupId,
							"time", now, "content", data.optString("message"), "title", data.optString("name"),
							"toIdInfo", "[" + data.optLong("seq") + "]", "reservedInt", invite ? GROUP_USER_INVITE : GROUP_USER_JOIN_FOR));
				}
			} else if (type.equals("groupUpdate") || type.equals("groupMemberUpdate")) {
				JSONObject push = obj("groupId", groupId, "add", data.optInt("flag") == 1, "uids", data.optJSONArray("uids"));
				for (long member : state.groupMembers(groupId)) {
					if (member != data.optLong("by")) {
						push(member, type, push);
					}
				}
			} else if (type.equals("groupMove")) {
				push(uid, type, obj("groupId", groupId));
			} else if (type.equals("newDynamic") && !data.has("type")) {
				for (long fan : new ArrayList<Long>(state.accounts.keySet())) {
					if (follows(fan).contains(uid)) {
						push(fan, type, obj("id", data.optLong("id"), "uid", uid, "type", "YOUFRIENDPUBNEWDFEED", "param", 0));
					}
				}
			} else if (type.equals("newDynamic")) {
				push(uid, type, obj("id", data.optLong("id"), "uid", uid, "type", "YOURDFEEDOPERATED", "param", 0));
			} else if (type.equals("forumNotifyMsg")) {
				push(uid, type, obj("id", data.optLong("id"), "param", String.valueOf(data.opt("param")),
						"type", "NOTIFYPULLMSGLIST", "timestamp", now));
			} else if (type.equals("userInfoChange")) {
				for (long user : new ArrayList<Long>(online.keySet())) {
					push(user, type, obj("uid", uid));
				}
			}
		}
	}

	/** The four relation lists of a user, as the client keeps them. */
	private JSONObject lists(long uid) {
		List<Long> fans = new ArrayList<Long>();
		List<Long> friends = new ArrayList<Long>();
		for (long other : new ArrayList<Long>(state.accounts.keySet())) {
			if (follows(other).contains(uid)) {
				fans.add(other);
				if (follows(uid).contains(other)) {
					friends.add(other);
				}
			}
		}
		return obj("fans", new JSONArray(fans), "friends", new JSONArray(friends), "idols", new JSONArray(follows(uid)),
				"black", new JSONArray(set(blacklists, uid)));
	}

	private Set<Long> follows(long uid) {
		return set(state.friends, uid);
	}

	private static Set<Long> set(Map<Long, Set<Long>> map, long key) {
		return map.computeIfAbsent(key, k -> new LinkedHashSet<Long>());
	}

	private static List<JSONObject> list(Map<Long, List<JSONObject>> map, long key) {
		return map.computeIfAbsent(key, k -> new ArrayList<JSONObject>());
	}
}
