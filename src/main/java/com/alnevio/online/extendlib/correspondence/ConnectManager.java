package com.alnevio.online.extendlib.correspondence;

import ZXIN.DFeedMsgType;
import ZXIN.ForumNotiType;
import ZXIN.RelationType;
import ZXIN.SCLogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.ChatRegistry;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnDynamicListener;
import com.alnevio.correspondence.interfaces.OnForumNotifyMsgListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnServerTimeChangeListener;
import com.alnevio.correspondence.utils.LogUtil;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.interfaces.OnGroupUpdateListener;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.interfaces.OnMessageListChangeListener;
import com.alnevio.online.interfaces.OnRelationListChangeListener;
import com.alnevio.online.interfaces.OnUserInfoChangeListener;
import com.alnevio.online.type.FriendInvite;
import com.alnevio.online.type.GroupNoticeType;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.session.AppState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat and social state of the logged-in user: relations as live lists, the local history,
 * the conversation list with its unread counts, drafts, and the listeners of the screens. Lists
 * and listeners are touched on the main thread only; history pages may be read on any thread.
 */
public class ConnectManager implements ChatRegistry.OnPushListener, OnLoginListener {
    private static final int PAGE_SIZE = 30;
    private static ConnectManager instance;

    private final long userId;
    private final String token;
    private final Context context;
    private final ChatManager chatManager;
    private final MessageSqLiteHelper helper;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connecting;

    /** Changed on the main thread, read on any: screens keep them and search them in the background. */
    private final CopyOnWriteArrayList<Long> friends = new CopyOnWriteArrayList<Long>();
    private final CopyOnWriteArrayList<Long> fans = new CopyOnWriteArrayList<Long>();
    private final CopyOnWriteArrayList<Long> idols = new CopyOnWriteArrayList<Long>();
    private final CopyOnWriteArrayList<Long> black = new CopyOnWriteArrayList<Long>();
    private boolean relationsLoaded;

    /** Newest message of each conversation: "u"+peer, "g"+group, "invite", "notice". */
    private final Map<String, Message> conversations = new HashMap<String, Message>();
    private final Map<String, Integer> unread = new HashMap<String, Integer>();
    private final Map<String, Message> drafts = new HashMap<String, Message>();
    private final Set<Long> excludedGroupIds = new HashSet<Long>();
    private long curGroupId;

    private final Map<Long, List<OnMessageCallBack>> userCallBacks = new ConcurrentHashMap<Long, List<OnMessageCallBack>>();
    private final Map<Long, List<OnMessageCallBack>> groupCallBacks = new ConcurrentHashMap<Long, List<OnMessageCallBack>>();
    private final List<OnMessageCallBack> noticeCallBacks = new CopyOnWriteArrayList<OnMessageCallBack>();
    private final List<OnMessageCallBack> inviteCallBacks = new CopyOnWriteArrayList<OnMessageCallBack>();
    private final List<OnMessageListChangeListener> chatListListeners = new CopyOnWriteArrayList<OnMessageListChangeListener>();
    private final List<OnRelationListChangeListener> relationListeners = new CopyOnWriteArrayList<OnRelationListChangeListener>();
    private final List<OnUserInfoChangeListener> userInfoListeners = new CopyOnWriteArrayList<OnUserInfoChangeListener>();
    private final List<OnGroupUpdateListener> groupListeners = new CopyOnWriteArrayList<OnGroupUpdateListener>();
    private final List<OnForumNotifyMsgListener> forumNotifyListeners = new CopyOnWriteArrayList<OnForumNotifyMsgListener>();
    private final List<OnServerTimeChangeListener> serverTimeListeners = new CopyOnWriteArrayList<OnServerTimeChangeListener>();
    private final List<OnDynamicListener> dynamicListeners = new CopyOnWriteArrayList<OnDynamicListener>();

    private ConnectManager(long userId, String token, Context context) {
        this.userId = userId;
        this.token = token;
        this.context = context;
        this.chatManager = new ChatManager(userId, token, this);
        this.helper = new MessageSqLiteHelper(context);
        for (Message message : helper.query("user_id=?", 0, 0, "" + userId)) {
            addToConversations(message);
        }
    }

    /**
     * The manager of this user, logged in with the session's token; a new user or token replaces
     * the old manager. Starts the login if it is not logged in.
     */
    public static synchronized ConnectManager getInstance(long userId, Context context) {
        AccountInfo account = AppState.getInstance().getUserInfo();
        String token = account != null ? account.getAccessToken() : null;
        if (instance == null || instance.userId != userId || (token != null && !token.equals(instance.token))) {
            release();
            instance = new ConnectManager(userId, token, context.getApplicationContext());
        }
        instance.connect();
        return instance;
    }

    /** Logs in again if the current manager lost its connection. */
    public static synchronized void reconnect() {
        if (instance != null) {
            instance.connect();
        }
    }

    /** Ends the current manager: its connection closes and its calls fail from then on. */
    public static synchronized void release() {
        if (instance != null) {
            instance.chatManager.destroy();
            instance = null;
        }
    }

    private void connect() {
        if (!connecting && !chatManager.checkClientConnect() && !chatManager.isKicked()) {
            connecting = true;
            chatManager.login(this);
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public long getSdkUserId() {
        return userId;
    }

    @Override
    public void onLoginSucceed(SCLogin login, long loginId) {
        connecting = false;
        dispatch(serverTimeListeners, "onServerTimeChange", login.serverTime);
        getUserAllFriends(null, 1, null);
    }

    @Override
    public void onLoginFailed(String reason, ErrCode code, boolean kicked) {
        connecting = false;
    }

    // ---- relations ----

    public boolean isNeeadGetUserAllFriend() {
        return !relationsLoaded;
    }

    public List<Long> getFriendsList() {
        return friends;
    }

    public List<Long> getFansList() {
        return fans;
    }

    public List<Long> getIdolsList() {
        return idols;
    }

    public List<Long> getBlackList() {
        return black;
    }

    public void getUserAllFriends(RelationType type, int count, CallBack callBack) {
        relationCall("getUserAllFriends", 0, callBack);
    }

    public void addFriend(final long uid, RelationType type, int count, CallBack callBack) {
        relationCall("addFriend", uid, callBack);
    }

    public void deleteFriend(long uid, RelationType type, int count, CallBack callBack) {
        relationCall("deleteFriend", uid, callBack);
    }

    public void addFriendToBlackList(long uid, RelationType type, int count, CallBack callBack) {
        relationCall("addFriendToBlackList", uid, callBack);
    }

    public void deleteFriendFromBlackList(long uid, RelationType type, int count, CallBack callBack) {
        relationCall("deleteFriendFromBlackList", uid, callBack);
    }

    /**
     * Every relation call is answered with the four lists, which replace the local ones before
     * the callback runs.
     */
    private void relationCall(String call, final long uid, CallBack callBack) {
        chatManager.request(call, args("uid", uid), new CallBackReply(callBack) {
            @Override
            void succeeded(JSONObject data) {
                applyRelations(data, uid);
            }
        });
    }

    /**
     * Replaces the lists from data. For uid 0 listeners hear of a full load (0, true, 0), else of
     * each list that gained or lost uid. Invites from a user now followed become agreed.
     */
    private void applyRelations(JSONObject data, long uid) {
        String[] names = {"fans", "friends", "idols", "black"};
        CopyOnWriteArrayList[] lists = {fans, friends, idols, black};
        for (int i = 0; i < lists.length; i++) {
            CopyOnWriteArrayList<Long> list = lists[i];
            boolean had = list.contains(uid);
            List<Long> ids = new ArrayList<Long>();
            JSONArray array = data.optJSONArray(names[i]);
            for (int j = 0; array != null && j < array.length(); j++) {
                ids.add(array.optLong(j));
            }
            list.retainAll(ids);
            list.addAllAbsent(ids);
            if (uid != 0 && had != list.contains(uid)) {
                call(relationListeners, "onRelationListChange", i + 1, !had, uid);
            }
        }
        if (uid == 0) {
            relationsLoaded = true;
            call(relationListeners, "onRelationListChange", 0, true, 0L);
        } else if (idols.contains(uid)) {
            int agreed = FriendInvite.FRIEND_INVITE_AGREED.getValue();
            helper.update("reserved_int", agreed, "user_id=? AND message_type=? AND from_user_id=?",
                    "" + userId, MessageType.FRIEND_INVITE.name(), "" + uid);
            for (OnMessageCallBack screen : inviteCallBacks) {
                for (Object item : screen.getMessageList()) {
                    if (((Message) item).getFromUserId() == uid) {
                        ((Message) item).setReservedInt(agreed);
                    }
                }
                screen.onCallBack();
            }
        }
    }

    // ---- messages ----

    /**
     * Stores the message as sending, then sends it; a picture or voice goes with its file. The
     * status is 1 or 2 before the callback runs, and a sent message takes the server's time.
     */
    public void sendMsg(final Message message, int msgInfoFlag, final CallBack callBack) {
        message.setUserId(userId);
        message.setStatus(0);
        helper.putMessage(message);
        addToConversations(message);
        call(chatListListeners, "onChage");
        JSONObject args = args("flag", msgInfoFlag);
        try {
            args.put("msg", toJson(message));
            if (message.getMsgContentType() == MsgContentType.PIC || message.getMsgContentType() == MsgContentType.VOICE) {
                File file = new File(message.getContent());
                args.put("name", file.getName());
                args.put("data", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            LogUtil.logError("sendMsg err:" + e.toString(), e);
            message.setStatus(2);
            helper.putMessage(message);
            final String reason = e.toString();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onFailed(reason, null);
                    }
                }
            });
            return;
        }
        chatManager.request("sendMsg", args, new CallBackReply(callBack) {
            @Override
            void succeeded(JSONObject data) {
                message.setStatus(1);
                message.setTime(data.optLong("time", message.getTime()));
                helper.putMessage(message);
            }

            @Override
            void failed() {
                message.setStatus(2);
                helper.putMessage(message);
            }
        });
    }

    public LinkedList<Message> getMessageList(long uid, long beforeTime) {
        return page("message_type=? AND group_id=0 AND peer_id=?", beforeTime, MessageType.CHAT.name(), "" + uid);
    }

    public LinkedList<Message> getGroupMessageList(long groupId, long beforeTime) {
        return page("message_type=? AND group_id=?", beforeTime, MessageType.CHAT.name(), "" + groupId);
    }

    /** One page of a conversation, oldest first. */
    private LinkedList<Message> page(String where, long beforeTime, String type, String id) {
        LinkedList<Message> messages = helper.query("user_id=? AND " + where, beforeTime, PAGE_SIZE, "" + userId, type, id);
        Collections.reverse(messages);
        return messages;
    }

    /** One page of group notices and invites, newest first. */
    public LinkedList<Message> getGroupNoticeMessageList(long beforeTime) {
        return helper.query("user_id=? AND message_type IN (?,?)", beforeTime, PAGE_SIZE,
                "" + userId, MessageType.GROUP_NOTICE.name(), MessageType.GROUP_INVITE.name());
    }

    /** One page of follow invites, newest first. */
    public LinkedList<Message> getInviteMessageList(long beforeTime) {
        return helper.query("user_id=? AND message_type=?", beforeTime, PAGE_SIZE, "" + userId, MessageType.FRIEND_INVITE.name());
    }

    /** Ids of the replies to this user in the group not yet seen, oldest first. */
    public LinkedList<Long> getUnReadGroupReplayMessageList(long groupId) {
        LinkedList<Long> ids = new LinkedList<Long>();
        for (Message message : helper.query("user_id=? AND group_id=? AND replay=1 AND one_self=0 AND to_user_id=? AND single_read=0",
                0, 0, "" + userId, "" + groupId, "" + userId)) {
            ids.addFirst(message.getMsgId());
        }
        return ids;
    }

    public void updateReplyMessageReadState(long groupId) {
        helper.update("single_read", 1, "user_id=? AND group_id=? AND replay=1 AND to_user_id=?", "" + userId, "" + groupId, "" + userId);
    }

    public void putMessage(Message message) {
        helper.putMessage(message);
    }

    /**
     * Stores a message made on this side in a private chat and shows it like a received one; the
     * flag changes nothing here.
     */
    public void notificationMsg(long uid, Message message, boolean flag) {
        post(message);
    }

    /** Stores a message made on this side in a group chat and shows it like a received one. */
    public void notificationGroupMsg(long groupId, Message message) {
        post(message);
    }

    private void post(final Message message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                receive(message);
            }
        });
    }

    /**
     * On the main thread: stores the message, read if a screen of its conversation is open, and
     * hands it to those screens and the conversation list.
     */
    private void receive(Message message) {
        List<OnMessageCallBack> screens;
        switch (message.getMessageType()) {
            case FRIEND_INVITE:
                screens = inviteCallBacks;
                break;
            case GROUP_NOTICE:
            case GROUP_INVITE:
                screens = noticeCallBacks;
                break;
            default:
                long groupId = message.getGroupId();
                if (groupId > 0 && excludedGroupIds.contains(groupId) && groupId != curGroupId) {
                    return;
                }
                screens = groupId > 0 ? callBacks(groupCallBacks, groupId)
                        : callBacks(userCallBacks, message.isOneSelf() ? message.getToUserId() : message.getFromUserId());
        }
        if (message.getUserId() == 0) {
            message.setUserId(userId);
        }
        if (!screens.isEmpty()) {
            message.setRead(true);
        }
        helper.putMessage(message);
        addToConversations(message);
        for (OnMessageCallBack screen : screens) {
            screen.onCallBack(message);
        }
        call(chatListListeners, "onChage");
    }

    public MessageSqLiteHelper getMessageSqLiteHelper(Context context) {
        return helper;
    }

    // ---- conversation list ----

    private static String key(Message message) {
        switch (message.getMessageType()) {
            case FRIEND_INVITE:
                return "invite";
            case GROUP_NOTICE:
            case GROUP_INVITE:
                return "notice";
            default:
                return message.getGroupId() > 0 ? "g" + message.getGroupId()
                        : "u" + (message.isOneSelf() ? message.getToUserId() : message.getFromUserId());
        }
    }

    private void addToConversations(Message message) {
        if (excludedGroupIds.contains(message.getGroupId())) {
            return;
        }
        String key = key(message);
        Message last = conversations.get(key);
        if (last == null || message.getTime() >= last.getTime()) {
            conversations.put(key, message);
        }
        if (!message.isRead() && !message.isOneSelf()) {
            unread.put(key, getUnReadNum(message) + 1);
        }
    }

    /** Newest message of each conversation, the invite row and the group notice row, newest first. */
    public List<Message> getChatMessageList() {
        List<Message> list = new ArrayList<Message>(conversations.values());
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message left, Message right) {
                return Long.valueOf(right.getTime()).compareTo(left.getTime());
            }
        });
        return list;
    }

    /** Unread count of the conversation the message belongs to. */
    public int getUnReadNum(Message message) {
        Integer count = unread.get(key(message));
        return count == null ? 0 : count;
    }

    public int getAllUnReadNum() {
        int total = 0;
        for (int count : unread.values()) {
            total += count;
        }
        return total;
    }

    public HashMap<Long, Message> getChatGroupMsgHashMap() {
        HashMap<Long, Message> groups = new HashMap<Long, Message>();
        for (Message message : conversations.values()) {
            if (message.getGroupId() > 0 && message.getMessageType() == MessageType.CHAT) {
                groups.put(message.getGroupId(), message);
            }
        }
        return groups;
    }

    /** Clears the unread count of a chat; remove also deletes the conversation and its history. */
    public void subtractUserUnReadNum(long uid, boolean remove) {
        clear("u" + uid, remove, "message_type=? AND group_id=0 AND peer_id=?", MessageType.CHAT.name(), "" + uid);
    }

    public void subtractGroupUnReadNum(long groupId, boolean remove) {
        clear("g" + groupId, remove, "message_type=? AND group_id=?", MessageType.CHAT.name(), "" + groupId);
    }

    public void subInviteUnReadNum(boolean remove) {
        clear("invite", remove, "message_type=?", MessageType.FRIEND_INVITE.name());
    }

    public void subGroupNoticeUnReadNum(boolean remove) {
        clear("notice", remove, "message_type IN (?,?)", MessageType.GROUP_NOTICE.name(), MessageType.GROUP_INVITE.name());
    }

    private void clear(String key, boolean remove, String where, String... args) {
        String[] allArgs = new String[args.length + 1];
        allArgs[0] = "" + userId;
        System.arraycopy(args, 0, allArgs, 1, args.length);
        unread.remove(key);
        if (remove) {
            conversations.remove(key);
            helper.delete("user_id=? AND " + where, allArgs);
        } else {
            helper.update("read", 1, "user_id=? AND " + where, allArgs);
        }
        call(chatListListeners, "onChage");
    }

    /** The hall now open; its messages are taken while it is open, other halls' are dropped. */
    public void setCurGroupId(long groupId) {
        curGroupId = groupId;
    }

    /** Halls: kept out of the conversation list. */
    public void addGxcludeGroupId(long[] groupIds) {
        for (long groupId : groupIds) {
            excludedGroupIds.add(groupId);
            conversations.remove("g" + groupId);
            unread.remove("g" + groupId);
        }
        call(chatListListeners, "onChage");
    }

    // ---- drafts ----

    public void createDraftTextMessage(String content, long uid, long groupId, long toUserId, boolean replay, long time) {
        Message draft = new Message();
        draft.setMessageType(MessageType.CHAT);
        draft.setMsgContentType(MsgContentType.TEXT);
        draft.setContent(content);
        draft.setGroupId(groupId);
        draft.setToUserId(toUserId);
        draft.setReplay(replay);
        draft.setTime(time);
        drafts.put(uid + ":" + groupId, draft);
        call(chatListListeners, "onChage");
    }

    public Message getDraftTextMessage(long uid, long groupId) {
        return drafts.get(uid + ":" + groupId);
    }

    public void removeDraftTextMessage(long uid, long groupId) {
        if (drafts.remove(uid + ":" + groupId) != null) {
            call(chatListListeners, "onChage");
        }
    }

    // ---- groups ----

    /** The user left or was removed from the group: its conversation goes, listeners are told. */
    public void noticeGroupMove(long groupId) {
        subtractGroupUnReadNum(groupId, true);
        call(groupListeners, "onGroupMove", groupId);
    }

    public void updateGroupName(long groupId, String name) {
        if (helper.update("title", name, "user_id=? AND group_id=? AND (title IS NULL OR title<>?)", "" + userId, "" + groupId, name) > 0) {
            for (Message message : conversations.values()) {
                if (message.getGroupId() == groupId) {
                    message.setTitle(name);
                }
            }
            call(chatListListeners, "onChage");
        }
    }

    /** Moves the notice of this group, sender and receiver from one state to another. */
    public void updateGroupNoticeMessage(long groupId, long fromUid, long toUid, String myUid, GroupNoticeType from, GroupNoticeType to) {
        helper.update("reserved_int", to.getValue(), "user_id=? AND group_id=? AND from_user_id=? AND to_user_id=? AND reserved_int=?",
                myUid, "" + groupId, "" + fromUid, "" + toUid, "" + from.getValue());
        updateNoticeScreens(0, groupId, fromUid, toUid, from, to);
    }

    public void updateGroupNoticeMessage(long msgId, GroupNoticeType to) {
        helper.update("reserved_int", to.getValue(), "user_id=? AND msg_id=?", "" + userId, "" + msgId);
        updateNoticeScreens(msgId, 0, 0, 0, null, to);
    }

    private void updateNoticeScreens(long msgId, long groupId, long fromUid, long toUid, GroupNoticeType from, GroupNoticeType to) {
        for (OnMessageCallBack screen : noticeCallBacks) {
            for (Object item : screen.getMessageList()) {
                Message notice = (Message) item;
                if (msgId != 0 ? notice.getMsgId() == msgId : notice.getGroupId() == groupId && notice.getFromUserId() == fromUid
                        && notice.getToUserId() == toUid && notice.getReservedInt() == from.getValue()) {
                    notice.setReservedInt(to.getValue());
                }
            }
            screen.onCallBack();
        }
    }

    // ---- pushes ----

    @Override
    public void onPush(String name, final JSONObject data) {
        if ("message".equals(name)) {
            Message message = fromJson(data);
            if (message.getMsgContentType() == MsgContentType.VOICE) {
                download(message);
            }
            post(message);
        } else if ("relationListChange".equals(name)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    applyRelations(data, data.optLong("uid"));
                }
            });
        } else if ("groupMemberUpdate".equals(name)) {
            JSONArray array = data.optJSONArray("uids");
            long[] uids = new long[array == null ? 0 : array.length()];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = array.optLong(i);
            }
            dispatch(groupListeners, "onGroupMemberUpdate", data.optLong("groupId"), data.optBoolean("add"), uids);
        } else if ("groupMove".equals(name)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    noticeGroupMove(data.optLong("groupId"));
                }
            });
        } else if ("groupNoticeUpdate".equals(name) || "groupUpdate".equals(name)) {
            dispatch(groupListeners, "groupUpdate".equals(name) ? "onGroupUpdate" : "onGroupNoticeUpdate", data.optLong("groupId"));
        } else if ("userInfoChange".equals(name)) {
            dispatch(userInfoListeners, "onUserInfoChange", data.optLong("uid"));
        } else if ("forumNotifyMsg".equals(name)) {
            dispatch(forumNotifyListeners, "onForumNotifyMsg", data.optLong("id"), data.optString("param"),
                    ForumNotiType.valueOf(data.optString("type")), data.optLong("timestamp"));
        } else if ("newDynamic".equals(name)) {
            dispatch(dynamicListeners, "onNewDynamic", data.optLong("id"), data.optLong("uid"),
                    DFeedMsgType.valueOf(data.optString("type")), data.optLong("param"));
        } else if ("serverTimeChange".equals(name)) {
            dispatch(serverTimeListeners, "onServerTimeChange", data.optLong("time"));
        }
    }

    @Override
    public void onDisConnection(boolean kicked) {
        connecting = false;
    }

    /** Fetches a received voice clip into the cache; its content becomes the local path. */
    private void download(Message message) {
        String path = new File(context.getCacheDir(), "voice_" + message.getMsgId() + ".amr").getPath();
        try {
            if (FileUtils.writeFile3(path, new URL(message.getContent()).openStream())) {
                message.setContent(path);
                return;
            }
        } catch (Exception e) {
            LogUtil.logError("voice download err:" + e.toString(), e);
        }
        message.setStatus(0);
    }

    private static byte[] readFile(File file) throws Exception {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < bytes.length) {
                done += in.read(bytes, done, bytes.length - done);
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    private static JSONObject toJson(Message message) throws Exception {
        JSONObject json = new JSONObject();
        json.put("msgId", message.getMsgId());
        json.put("messageType", message.getMessageType().name());
        json.put("msgContentType", message.getMsgContentType().name());
        json.put("fromUserId", message.getFromUserId());
        json.put("toUserId", message.getToUserId());
        json.put("groupId", message.getGroupId());
        json.put("time", message.getTime());
        json.put("content", message.getContent());
        json.put("reserved", message.getReserved());
        json.put("replay", message.isReplay());
        return json;
    }

    /** A received message as seen by this user; pictures and text are complete on arrival. */
    private Message fromJson(JSONObject json) {
        Message message = new Message();
        message.setMsgId(json.optLong("msgId"));
        message.setMessageType(MessageType.valueOf(json.optString("messageType", MessageType.CHAT.name())));
        message.setMsgContentType(MsgContentType.valueOf(json.optString("msgContentType", MsgContentType.TEXT.name())));
        message.setUserId(userId);
        message.setFromUserId(json.optLong("fromUserId"));
        message.setToUserId(json.optLong("toUserId"));
        message.setGroupId(json.optLong("groupId"));
        message.setTime(json.optLong("time"));
        message.setContent(json.optString("content", null));
        message.setReserved(json.optString("reserved", null));
        message.setReservedInt(json.optInt("reservedInt"));
        message.setTitle(json.optString("title", null));
        message.setToIdInfo(json.optString("toIdInfo", null));
        message.setReplay(json.optBoolean("replay"));
        message.setOneSelf(message.getFromUserId() == userId);
        message.setStatus(1);
        return message;
    }

    private static JSONObject args(String name, long value) {
        JSONObject args = new JSONObject();
        try {
            args.put(name, value);
        } catch (Exception e) {
            // a long always fits
        }
        return args;
    }

    // ---- listeners ----

    /** Calls the named method of each listener on the main thread. */
    private void dispatch(final List<?> listeners, final String method, final Object... args) {
        main.post(new Runnable() {
            @Override
            public void run() {
                call(listeners, method, args);
            }
        });
    }

    private static void call(List<?> listeners, String method, Object... args) {
        for (Object listener : listeners) {
            try {
                Utils.invokeMethod(new CallAction(listener, method, args));
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (Exception e) {
                LogUtil.logError(method + " err:" + e.toString(), e);
            }
        }
    }

    private static List<OnMessageCallBack> callBacks(Map<Long, List<OnMessageCallBack>> map, long id) {
        if (!map.containsKey(id)) {
            map.putIfAbsent(id, new CopyOnWriteArrayList<OnMessageCallBack>());
        }
        return map.get(id);
    }

    private static <T> void register(List<T> list, T listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void registerOnMessageCallBack(long uid, OnMessageCallBack callBack) {
        register(callBacks(userCallBacks, uid), callBack);
    }

    public void unRegisterOnMessageCallBack(long uid, OnMessageCallBack callBack) {
        callBacks(userCallBacks, uid).remove(callBack);
    }

    public void registerOnGroupMessageCallBack(long groupId, OnMessageCallBack callBack) {
        register(callBacks(groupCallBacks, groupId), callBack);
    }

    public void unRegisterOnGroupMessageCallBack(long groupId, OnMessageCallBack callBack) {
        callBacks(groupCallBacks, groupId).remove(callBack);
    }

    public void registerOnGroupNoticeMessageCallBack(OnMessageCallBack callBack) {
        register(noticeCallBacks, callBack);
    }

    public void unRegisterOnGroupNoticeMessageCallBack(OnMessageCallBack callBack) {
        noticeCallBacks.remove(callBack);
    }

    public void registerOnInviteMessageCallBack(OnMessageCallBack callBack) {
        register(inviteCallBacks, callBack);
    }

    public void unRegisterOnInviteMessageCallBack(OnMessageCallBack callBack) {
        inviteCallBacks.remove(callBack);
    }

    public void registerOnChatListChangeListener(OnMessageListChangeListener listener) {
        register(chatListListeners, listener);
    }

    public void unRegisterOnChatListChangeListener(OnMessageListChangeListener listener) {
        chatListListeners.remove(listener);
    }

    public void registerOnFriendListChangeListener(OnRelationListChangeListener listener) {
        register(relationListeners, listener);
    }

    public void unRegisterOnFriendListChangeListener(OnRelationListChangeListener listener) {
        relationListeners.remove(listener);
    }

    public void registerOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        register(userInfoListeners, listener);
    }

    public void unRegisterOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
        userInfoListeners.remove(listener);
    }

    public void registerOnGroupUpdateListener(OnGroupUpdateListener listener) {
        register(groupListeners, listener);
    }

    public void unRegisterOnGroupUpdateListener(OnGroupUpdateListener listener) {
        groupListeners.remove(listener);
    }

    public void registerOnForumNotifyMsgListener(OnForumNotifyMsgListener listener) {
        register(forumNotifyListeners, listener);
    }

    public void registerOnServerTimeChangeListener(OnServerTimeChangeListener listener) {
        register(serverTimeListeners, listener);
    }

    public void registerOnDynamicListener(OnDynamicListener listener) {
        register(dynamicListeners, listener);
    }

    /**
     * Answers a CallBack on the main thread, after applying the result there.
     */
    private class CallBackReply implements ChatRegistry.OnReplyListener {
        final CallBack callBack;

        CallBackReply(CallBack callBack) {
            this.callBack = callBack;
        }

        void succeeded(JSONObject data) {
        }

        void failed() {
        }

        @Override
        public void onReply(final JSONObject data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    succeeded(data);
                    if (callBack != null) {
                        callBack.onSucceed();
                    }
                }
            });
        }

        @Override
        public void onFailed(final String reason, final ErrCode code) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    failed();
                    if (callBack != null) {
                        callBack.onFailed(reason, code);
                    }
                }
            });
        }
    }
}
