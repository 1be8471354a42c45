/*
 * Stores and reads chat messages in a local SQLite table keyed by owner and message id, and
 * measures AMR voice files. putMessage writes a Message with replace, so storing it again
 * overwrites the row. query returns rows newest first and maps them back through read. update and
 * delete change rows by a where clause. peer_id is worked out at store time so that a private chat
 * can be found by the other user alone.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;

/**
 * The local chat history, one row per message and owner (user_id). peer_id is the other user of a
 * private chat, 0 otherwise.
 */
public class MessageSqLiteHelper extends SQLiteOpenHelper {
    /** Size in bytes of an AMR-NB frame, header byte included, by frame type. */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    public MessageSqLiteHelper(Context context) {
        // Opens correspondence_message.db at schema version 1.
        super(context, "correspondence_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key (user_id, msg_id) lets two owners hold the same message id, and it is the key
        // that replace in putMessage matches on.
        db.execSQL("CREATE TABLE message (msg_id INTEGER, user_id INTEGER, message_type TEXT, content_type TEXT,"
                + " from_user_id INTEGER, to_user_id INTEGER, group_id INTEGER, peer_id INTEGER, time INTEGER, status INTEGER,"
                + " content TEXT, reserved TEXT, reserved_int INTEGER, title TEXT, to_id_info TEXT, one_self INTEGER,"
                + " replay INTEGER, single_read INTEGER, read INTEGER, PRIMARY KEY (user_id, msg_id))");
    }

    /**
     * Does nothing, so the table is left as it is when the version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Length of an AMR recording as text, such as 5", counted from its 20 ms frames.
     */
    public static String getAmrDuration(File file) {
        long frames = 0;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // Skips the 6-byte file header before the first frame.
                in.skipBytes(6); // "#!AMR\n"
                int header;
                while ((header = in.read()) != -1) {
                    // The frame type is bits 3 to 6 of the header byte. For example, header 0x3C
                    // gives (60 >> 3) & 15 = 7, a 32-byte frame, so 31 more bytes are skipped.
                    in.skipBytes(AMR_FRAME_SIZES[(header >> 3) & 0x0F] - 1);
                    frames++;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // an unreadable file counts as empty
        }
        // Rounds up to whole seconds: 251 frames are 5020 ms, and (5020 + 999) / 1000 = 6, so the
        // result is 6". A missing file gives 0".
        return ((frames * 20 + 999) / 1000) + "\"";
    }

    /**
     * Builds (without storing) the operation notice of a conversation. A msgId of -1 gets a new id.
     */
    public Message createChatMsgOps(long msgId, long userId, long peerId, boolean isGroup, long time) {
        Message message = new Message();
        // Utils.createMsgID keeps the new ids rising, even for several notices made within the
        // same ms.
        message.setMsgId(msgId == -1 ? Utils.createMsgID(userId) : msgId);
        message.setMessageType(MessageType.CHAT);
        message.setMsgContentType(MsgContentType.OPS);
        message.setUserId(userId);
        message.setFromUserId(userId);
        // oneSelf makes putMessage store peer_id from toUserId, which is the peer set below for a
        // private chat.
        message.setOneSelf(true);
        message.setStatus(1);
        message.setTime(time);
        // A group notice carries the group id and a private one carries the peer as recipient, the
        // two cases deleteOpsMessage matches.
        if (isGroup) {
            message.setGroupId(peerId);
        } else {
            message.setToUserId(peerId);
        }
        return message;
    }

    public void deleteOpsMessage(long userId, long peerId, boolean isGroup) {
        // A private chat is matched by group_id=0 together with peer_id, which putMessage filled
        // in from the recipient or the sender.
        getWritableDatabase().delete("message", "user_id=? AND content_type=? AND " + (isGroup ? "group_id=?" : "group_id=0 AND peer_id=?"),
                new String[]{"" + userId, MsgContentType.OPS.name(), "" + peerId});
    }

    public void updateSingleMessageReadState(long msgId) {
        // Matches by msg_id alone, so every owner's row with this id is marked.
        update("single_read", 1, "msg_id=?", "" + msgId);
    }

    public void updateMessageReadStateMsgId(long msgId) {
        update("read", 1, "msg_id=?", "" + msgId);
    }

    public int update(String column, Object value, String where, String... args) {
        ContentValues values = new ContentValues();
        // The value goes in as a string; SQLite's type affinity turns a "1" back into an integer
        // in INTEGER columns.
        values.put(column, value.toString());
        return getWritableDatabase().update("message", values, where, args);
    }

    public int delete(String where, String... args) {
        return getWritableDatabase().delete("message", where, args);
    }

    /** Stores a message, replacing the row of the same owner and id. */
    public void putMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("msg_id", message.getMsgId());
        values.put("user_id", message.getUserId());
        values.put("message_type", message.getMessageType().name());
        values.put("content_type", message.getMsgContentType().name());
        values.put("from_user_id", message.getFromUserId());
        values.put("to_user_id", message.getToUserId());
        values.put("group_id", message.getGroupId());
        // 0 in a group; otherwise the recipient when the owner sent the message, else the sender.
        // For example, user 5 receiving from user 9 gets peer_id 9.
        values.put("peer_id", message.getGroupId() > 0 ? 0 : message.isOneSelf() ? message.getToUserId() : message.getFromUserId());
        values.put("time", message.getTime());
        values.put("status", message.getStatus());
        values.put("content", message.getContent());
        values.put("reserved", message.getReserved());
        values.put("reserved_int", message.getReservedInt());
        values.put("title", message.getTitle());
        values.put("to_id_info", message.getToIdInfo());
        // Booleans are bound as 1 or 0, and read turns them back by testing for non-zero.
        values.put("one_self", message.isOneSelf());
        values.put("replay", message.isReplay());
        values.put("single_read", message.isSingleRead());
        values.put("read", message.isRead());
        // replace removes any row with the same user_id and msg_id, then inserts this one.
        getWritableDatabase().replace("message", null, values);
    }

    /**
     * Messages matching where, newest first, before beforeTime unless it is 0; at most limit rows
     * when limit is above 0.
     */
    public LinkedList<Message> query(String where, long beforeTime, int limit, String... args) {
        String[] allArgs = args;
        // The time argument is appended last, so it lines up with the placeholder added at the end
        // of where.
        if (beforeTime != 0) {
            where += " AND time<?";
            allArgs = new String[args.length + 1];
            System.arraycopy(args, 0, allArgs, 0, args.length);
            allArgs[args.length] = "" + beforeTime;
        }
        // A null limit means no row limit.
        Cursor cursor = getReadableDatabase().query("message", null, where, allArgs,
                null, null, "time DESC", limit > 0 ? "" + limit : null);
        LinkedList<Message> messages = new LinkedList<Message>();
        try {
            while (cursor.moveToNext()) {
                messages.add(read(cursor));
            }
        } finally {
            // The cursor is closed even when read throws.
            cursor.close();
        }
        return messages;
    }

    /**
     * Columns are looked up by name. peer_id is not read back, because it only serves lookups. The
     * enum names are the ones putMessage wrote.
     */
    private static Message read(Cursor cursor) {
        Message message = new Message();
        message.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        message.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        message.setMessageType(MessageType.valueOf(cursor.getString(cursor.getColumnIndex("message_type"))));
        message.setMsgContentType(MsgContentType.valueOf(cursor.getString(cursor.getColumnIndex("content_type"))));
        message.setFromUserId(cursor.getLong(cursor.getColumnIndex("from_user_id")));
        message.setToUserId(cursor.getLong(cursor.getColumnIndex("to_user_id")));
        message.setGroupId(cursor.getLong(cursor.getColumnIndex("group_id")));
        message.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
        message.setReserved(cursor.getString(cursor.getColumnIndex("reserved")));
        message.setReservedInt(cursor.getInt(cursor.getColumnIndex("reserved_int")));
        message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        message.setToIdInfo(cursor.getString(cursor.getColumnIndex("to_id_info")));
        message.setOneSelf(cursor.getInt(cursor.getColumnIndex("one_self")) != 0);
        message.setReplay(cursor.getInt(cursor.getColumnIndex("replay")) != 0);
        message.setSingleRead(cursor.getInt(cursor.getColumnIndex("single_read")) != 0);
        message.setRead(cursor.getInt(cursor.getColumnIndex("read")) != 0);
        return message;
    }
}
