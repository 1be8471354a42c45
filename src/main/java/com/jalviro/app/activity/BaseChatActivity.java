package com.jalviro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.VoicePlayer;
import com.jalviro.qmqzzs.widget.ChatBottomView;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ResizeLayout;
import com.jalviro.qmqzzs.widget.adapter.ChatListAdapter;
import com.jalviro.qmqzzs.widget.faceview.FaceView;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract chat screen. Messages are kept oldest first and shown through ChatListAdapter, with a
 * time mark on the first message and again wherever more than 10 minutes have passed since the
 * previous mark.
 */
public abstract class BaseChatActivity extends ConnectActivity implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        ChatBottomView.SendListener, CustomListView.RefreshListener, OnMessageCallBack {
    protected CustomListView listView;
    protected ChatBottomView bottomView;
    protected ChatListAdapter adapter;
    protected View tipLayout;
    /**
     * This is the same list the adapter draws from. Every change must be followed by
     * notifyDataSetChanged. LoadHistoryThread prepends to it from its own thread.
     */
    LinkedList messages = new LinkedList();
    protected LinkedList<Long> unreadMsgIds = new LinkedList<Long>();
    private LoadTipFailedLayout failedLayout;
    protected Thread loadThread;
    boolean autoScroll = true;
    boolean touching = false;
    /**
     * Maps message id to time, but only for messages that carry a time mark. The adapter reads
     * this map to decide where to draw time headers.
     */
    private HashMap msgTimes = new HashMap();
    /**
     * Ids of marked messages in list order, oldest first. The 10-minute rule always compares
     * against getLast().
     */
    private LinkedList timeMarkIds = new LinkedList();
    private TextView tipText;
    protected long pendingMsgId;
    private boolean backPressed = false;
    /**
     * Set in onCreate and handed to UiHelper.notifyAdapterIfExpired on every resume.
     */
    private AtomicLong startTime = new AtomicLong();

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        // The list stays invisible until refresh() starts the first history load through
        // onRefresh.
        failedLayout.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
        listView.refresh();
    }

    //add message time mark
    private boolean appendTimeMark(Message msg) {
        boolean isAdd = false;
        if (timeMarkIds.isEmpty()) {
            long msgId = msg.getMsgId();
            long msgTime = msg.getTime();
            timeMarkIds.add(msgId);
            msgTimes.put(msgId, msgTime);
            isAdd = true;
        } else {
            Long lastMsgId = (Long) timeMarkIds.getLast();
            if (lastMsgId != null) {
                Long lastMsgTime = (Long) msgTimes.get(lastMsgId);
                if (lastMsgTime != null) {
                    long msgTime = msg.getTime();
                    //10 minutes
                    if ((msgTime - lastMsgTime) > 10 * 60 * 1000) {
                        long msgId = msg.getMsgId();
                        timeMarkIds.add(msgId);
                        msgTimes.put(msgId, msgTime);
                        isAdd = true;
                    }
                }
            }
        }
        return isAdd;
    }

    protected void onHistoryLoaded(LinkedList<Message> histories) {
    }

    protected abstract LinkedList loadHistory(long downloadTime);

    @Override
    public boolean onClickIntercept(View v) {
        return true;
    }

    private void initViews() {
        tipLayout = findViewById(R.id.layout_tip);
        tipText = (TextView) findViewById(R.id.txt_tip);
        failedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        listView = (CustomListView) findViewById(R.id.custom_list_view);
        FaceView faceView = (FaceView) findViewById(R.id.face_view);
        listView.setOnTouchListener(this);
        listView.setOnRefreshEventListener(this);
        listView.setScrollingHideSoftInputMethod(true);
        listView.setOnItemClickListener(this);
        listView.setOnSizeChange(true);
        bottomView = (ChatBottomView) findViewById(R.id.chat_bottom_view);
        bottomView.setFaceView(faceView, (ResizeLayout) findViewById(R.id.layout_root));
        listView.addRunnableOnScrollStop((Runnable) bottomView);
        bottomView.setOnChatBottomViewSendListener(this);
        tipLayout.setOnClickListener(this);
        tipLayout.setOnLongClickListener(this);
        this.adapter = new ChatListAdapter(this, messages, msgTimes);
        adapter.setMentionEnabled(isLoadEnabled());
        adapter.setInputView(bottomView.getEditContent());
        listView.setAdapter(adapter);
    }

    protected abstract int getChatType();

    @Override
    public boolean onSendMessage(Message message) {
        // Runs before the id is assigned. When there is no connection the message is neither added
        // nor sent, yet true is still returned.
        onPreSend(message);
        if (connectManager != null) {
            long sdkUserId = connectManager.getSdkUserId();
            message.setMsgId(Utils.createMsgID(sdkUserId));
            message.setUserId(sdkUserId);
            message.setFromUserId(sdkUserId);
            if (message.getMsgContentType() == MsgContentType.TEXT) {
                long mentionUserId = adapter.getMentionUserId();
                if (mentionUserId > 0) {
                    CharSequence mentionText = adapter.getMentionText();
                    // The mention only applies if the content starts with the mention text. Either
                    // way the mention state is cleared, so it covers a single send.
                    boolean found = message.getContent().indexOf(mentionText.toString()) == 0;
                    if(found){
                        message.setToUserId(mentionUserId);
                        message.setReplay(true);
                    }
                    adapter.setMentionText("");
                    adapter.setMentionUserId(0L);
                }
            }
            // The message is added and scrolled to before sending, so it shows while in flight.
            // SendCallBack later adjusts its time and mark.
            messages.add(message);
            appendTimeMark(message);
            adapter.notifyDataSetChanged();
            scrollToBottom();
            if(message.isReplay()){
                // Replies are sent with getGroupReplyFlag() rather than getChatType(), so
                // subclasses can change the reply flag.
                connectManager.sendMsg(message, getGroupReplyFlag(), new SendCallBack(connectManager, message));
            }else {
                connectManager.sendMsg(message, getChatType(), new SendCallBack(connectManager, message));
            }
        }
        return true;
    }

    protected abstract void onPreSend(Message message);

    /**
     * Moves the message to the end with the current time and status 0 before sending again. If it
     * carried a time mark, the mark is removed. When the following message lies within 10 minutes
     * of the removed mark, that message takes over the mark at the head of timeMarkIds.
     */
    public void resendMessage(Message message) {
        if (connectManager != null) {
            long msgId = message.getMsgId();
            if (timeMarkIds.contains(msgId)) {
                timeMarkIds.remove(msgId);
                Long time = (Long) msgTimes.get(msgId);
                msgTimes.remove(msgId);
                int index = messages.indexOf(message);
                // Only applies when the message is neither first nor last, so index + 1 is always
                // a valid index.
                if ((time != null) && (index > 0) && (index < messages.size() - 1)
                        && (index + 1 <= messages.size() - 1)) {
                    Message next = (Message) messages.get(index + 1);
                    if ((next.getTime() - time) < 10 * 60 * 1000) {
                        long nextId = next.getMsgId();
                        timeMarkIds.addFirst(nextId);
                        msgTimes.put(nextId, next.getTime());
                    }
                }
            }
            messages.remove(message);
            message.setTime(System.currentTimeMillis());
            message.setStatus(0);
            messages.add(message);
            refreshAndScroll();
            if(message.isReplay()){
                connectManager.sendMsg(message, getGroupReplyFlag(), new SendCallBack(connectManager, message));
            }else {
                connectManager.sendMsg(message, getChatType(), new SendCallBack(connectManager, message));
            }
        }
    }

    /**
     * Builds marks for one older page in local ids/times, then merges them in front of the
     * existing marks.
     */
    class LoadHistoryThread extends Thread {
        final BaseChatActivity chat = BaseChatActivity.this;
        LinkedList ids = new LinkedList();
        HashMap times = new HashMap();

        @Override
        public void run() {
            // 0 only when the list is empty, which makes this the first load. finishWithAnim keys
            // off this.
            long startTime = getFirstMessageTime();
            LinkedList histories = loadHistory(startTime);
            int historySize = histories.size();
            // Histories are prepended before the marks are computed. OPS messages are added to the
            // list but never receive a mark.
            boolean success = messages.addAll(0, histories);
            final boolean finishWithAnim = startTime == 0;
            appendHistory(histories);
            postSafely(new LoadMoreRunnable(this, finishWithAnim, historySize, success, histories));
        }

        private void appendHistory(LinkedList histories) {
            for (Object obj : histories) {
                Message msg = (Message) obj;
                if (msg.getMsgContentType() == MsgContentType.OPS) {
                    continue;
                }
                if (ids.isEmpty()) {
                    long msgId = msg.getMsgId();
                    long msgTime = msg.getTime();
                    ids.add(msgId);
                    times.put(msgId, msgTime);
                } else {
                    Long convertId = (Long) ids.getLast();
                    if (convertId != null) {
                        Long lastTime = (Long) times.get(convertId);
                        if (lastTime != null) {
                            long msgTime = msg.getTime();
                            if ((msgTime - lastTime) > 10 * 60 * 1000) {
                                long msgId = msg.getMsgId();
                                ids.add(msgId);
                                times.put(msgId, msgTime);
                            }
                        }
                    }
                }
            }
            // If the existing first mark falls within 10 minutes of the page's last mark, it is
            // dropped. Example: page mark at 12:00 and existing mark at 12:08 leaves only 12:00.
            if (!ids.isEmpty()) {
                if (timeMarkIds.isEmpty()) {
                    timeMarkIds.addAll(0, ids);
                    msgTimes.putAll(times);
                } else {
                    long lastId = (Long) ids.getLast();
                    long firstId = (Long) timeMarkIds.getFirst();
                    Long front = (Long) msgTimes.get(firstId);
                    Long after = (Long) times.get(lastId);
                    if ((front - after) < 10 * 60 * 1000) {
                        timeMarkIds.remove(firstId);
                        msgTimes.remove(firstId);
                    }
                    timeMarkIds.addAll(0, ids);
                    msgTimes.putAll(times);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // With no connection the spinner is closed at once. Otherwise only one load thread runs at
        // a time, and a pull during a load is ignored.
        if (connectManager == null) {
            listView.finishRefreshWithDelay();
            return;
        } else if ((loadThread == null) || (!loadThread.isAlive())) {
            loadThread = new LoadHistoryThread();
            loadThread.start();
        }
    }

    protected boolean isLoadEnabled() {
        return true;
    }

    @Override
    public void onLoadMore() {
    }

    void scrollToBottom() {
        // Posted with a 100 ms delay so the scroll runs after the current adapter change rather
        // than inside it.
        handler.postDelayed(new ScrollToBottomRunnable(this), 100);
    }

    private void refreshAndScroll() {
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Removes only the first OPS message found, so at most one is kept when callers add another.
     */
    private void removeOpsMessage() {
        Iterator iter = messages.iterator();
        while (iter.hasNext()) {
            Message msg = (Message) iter.next();
            if (msg.getMsgContentType() == MsgContentType.OPS) {
                iter.remove();
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        setTransitionEnabled(false);
        // Closing any chat always returns to HomeActivity with index 2, clearing the activities
        // above it.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    @Override
    public List getMessageList() {
        return getMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bottomView != null) {
            bottomView.onActivityResult(requestCode, resultCode, data);
        }
        // Request 100 returning "result" true means the shown data changed, so the list is
        // redrawn.
        if ((resultCode == RESULT_OK) && (requestCode == 100) && (data != null)) {
            boolean result = data.getBooleanExtra("result", false);
            if ((result) && (adapter != null)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the face panel was open, this press only closes it. backPressed, set by onKeyUp,
        // skips super.onBackPressed on that path. The flag is reset here.
        if ((bottomView != null) && (bottomView.hideFaceIfShown())) {
            if (!backPressed) {
                super.onBackPressed();
            }
            backPressed = false;
            return;
        }
        finish();
    }

    @Override
    public void onCallBack() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallBack(Message message) {
        // CHAT_NOTICE messages never enter the list.
        if (message.getMessageType() != MessageType.CHAT_NOTICE) {
            boolean addedTimeMark = true;
            // An incoming OPS message replaces the earlier OPS entry and skips the time adjustment
            // and mark.
            if (message.getMsgContentType() == MsgContentType.OPS) {
                addedTimeMark = false;
                removeOpsMessage();
            }
            if (addedTimeMark && !messages.isEmpty()) {
                Message last = (Message) messages.getLast();
                if (last != null) {
                    long lastTime = last.getTime();
                    // Keeps the list in time order: an earlier time is raised to the previous
                    // message's time + 1.
                    if (message.getTime() < lastTime) {
                        message.setTime(lastTime + 1);
                        connectManager.putMessage(message);
                    }
                }
            }
            if (addedTimeMark) {
                appendTimeMark(message);
            }
            messages.add(message);
            adapter.notifyDataSetChanged();
            // Only replies addressed to the current user count as unread and feed the tip badge.
            if ((message.isReplay()) && (message.getToUserId() == connectManager.getSdkUserId())) {
                unreadMsgIds.add(message.getMsgId());
                updateTipView();
            }
            if (autoScroll) {
                scrollToBottom();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tip jumps to the oldest unread reply.
        switch (view.getId()) {
            case R.id.layout_tip:
                if ((unreadMsgIds == null) || (unreadMsgIds.isEmpty())) {
                    break;
                }
                long msgId = (Long) unreadMsgIds.getFirst();
                if (msgId > 0) {
                    int position = findUnreadIndex();
                    if (position >= 0) {
                        tipLayout.setEnabled(true);
                        listView.setEnabled(true);
                        if (connectManager != null) {
                            MessageSqLiteHelper helper = connectManager
                                    .getMessageSqLiteHelper(activity);
                            helper.updateSingleMessageReadState(msgId);
                        }
                        adapter.setReplyMsgId(msgId);
                        int headerCount = listView.getHeaderViewsCount();
                        // List positions include header views, while findUnreadIndex returns an
                        // index into messages.
                        int selectPos = headerCount + position;
                        listView.smoothScrollToPosition(selectPos);
                        unreadMsgIds.removeFirst();
                        updateTipView();
                        clearTouchDelayed();
                    } else if (position == -1) {
                        autoScroll = false;
                        tipLayout.setEnabled(false);
                        listView.setEnabled(false);
                        pendingMsgId = msgId;
                        listView.refresh();
                    }
                } else {
                    // Non-positive ids are discarded without scrolling.
                    unreadMsgIds.removeFirst();
                    updateTipView();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime.set(System.currentTimeMillis());
        finishActivitiesOfExcept(getClass(), this);
        setContentView(R.layout.activity_chat);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header views shift adapter positions. A tap on a header gives a negative pos and is
        // ignored.
        int pos = position - listView.getHeaderViewsCount();
        if (pos >= 0) {
            Message msg = adapter.getMessageAt(pos);
            // status 2: sending failed
            if ((msg.getStatus() == 2) && (msg.isOneSelf())) {
                new DialogBuilder(activity).setTitle(R.string.retry_send_message_title)
                        .setMessage(R.string.retry_send_message_content)
                        .setPositiveButton(R.string.confirm, new ResendMessageClickListener(this, msg))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back is handled on key up only if the key was tracked and not cancelled. backPressed
        // tells onBackPressed the call came from here.
        if ((getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.isTracking())
                && (!event.isCanceled())) {
            backPressed = true;
            onBackPressed();
            handle = true;
        }
        return handle;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.layout_tip:
                unreadMsgIds.clear();
                updateTipView();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoicePlayer.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiHelper.notifyAdapterIfExpired(startTime, adapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == listView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch on the list stops auto-scrolling to new messages.
                    autoScroll = false;
                    touching = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    clearTouchDelayed();
                    break;
                case MotionEvent.ACTION_MOVE:
                    autoScroll = false;
                    touching = true;
                    break;
            }
        }
        // Returns false so the list still receives the event and scrolls.
        return false;
    }

    public LinkedList getMessages() {
        return messages;
    }

    protected void clearTouchDelayed() {
        touching = false;
        // ChatFlagRunnable runs 2 seconds after the finger lifts.
        listView.postDelayed(new ChatFlagRunnable(this), 2000);
    }

    protected void updateTipView() {
        if (unreadMsgIds.isEmpty()) {
            tipLayout.setVisibility(View.GONE);
        } else {
            int size = unreadMsgIds.size();
            // Above 99 the badge shows "99+" at 7sp to fit. Otherwise it shows the count at 11sp.
            if (size > 99) {
                tipText.setText("99+");
                tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            } else {
                tipText.setText(size + "");
                tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    protected int getGroupReplyFlag(){
        return MsgInfoFlag.MSG_GROUP_REPLY.getValue();
    }

    /**
     * Returns 0 for an empty list, which LoadHistoryThread treats as the first page.
     */
    protected long getFirstMessageTime() {
        if ((!messages.isEmpty()) && (messages.getFirst() != null)) {
            return ((Message) messages.getFirst()).getTime();
        }
        return 0;
    }

    /**
     * Returns the index in messages of the first unread id, or -1 if it is not loaded. Returns 0
     * when there is no unread id, the same value as a match on the first message.
     */
    public int findUnreadIndex() {
        if (!unreadMsgIds.isEmpty()) {
            Long firstId = (Long) unreadMsgIds.getFirst();
            int position = -1;
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                Message msg = (Message) messages.get(i);
                long currId = msg.getMsgId();
                if (firstId.longValue() == currId) {
                    position = i;
                    break;
                }
            }
            return position;
        }
        return 0;
    }

    /**
     * Fixes the time and mark of a sent message once the send result arrives.
     */
    private class SendCallBack implements CallBack {
        ConnectManager connectManager;
        Message message;

        public SendCallBack(ConnectManager connectManager, Message message) {
            this.connectManager = connectManager;
            this.message = message;
        }

        @Override
        public void onSucceed() {
            int index = messages.indexOf(message);
            int reallyIndex = index - 1;
            if (reallyIndex >= 0) {
                long lastTime = ((Message) messages.get(reallyIndex)).getTime();
                // A status-1 message timed before its predecessor is moved to predecessor + 1 and
                // stored again, so it keeps its place in the list.
                if ((message.getStatus() == 1) && (message.getTime() < lastTime)) {
                    message.setTime(lastTime + 1);
                    connectManager.putMessage(message);
                }
            }
            appendTimeMark(message);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(String sdkFailedMsg, ErrCode errCode) {
            // On OTHER_LOGIN the user is sent to login, but only while the activity is still
            // alive.
            if (errCode == ErrCode.OTHER_LOGIN) {
                if ((activity != null) && (!activity.isDestroyed())) {
                    ApiRequest.redirectToLogin((Context) activity);
                }
            } else {
                if ((errCode == ErrCode.IN_OTHER_BLACKLIST) || (errCode == ErrCode.IN_MY_BLACKLIST)) {
                    long msgTime = message.getTime();
                    int position = messages.indexOf(message);
                    int tempPos = position - 1;
                    if (tempPos >= 0) {
                        long lastTime = ((Message) messages.get(tempPos)).getTime();
                        if (msgTime < lastTime) {
                            msgTime = lastTime + 1;
                            message.setTime(msgTime);
                            connectManager.putMessage(message);
                        }
                    }
                    appendTimeMark(message);
                    long groupId = message.getGroupId();
                    // In one-to-one chats (groupId 0) the old OPS notice is replaced by a
                    // blacklist notice. It is timed msgTime + 1 so it sorts after the failed
                    // message.
                    if ((groupId == 0) && (connectManager != null)) {
                        removeOpsMessage();
                        long userId = connectManager.getSdkUserId();
                        long converId = message.getToUserId();
                        MessageSqLiteHelper helper = connectManager
                                .getMessageSqLiteHelper(activity);
                        helper.deleteOpsMessage(userId, message.getToUserId(), false);
                        Message msg = helper.createChatMsgOps(-1L, userId, converId, false, msgTime + 1);
                        msg.setRead(true);
                        String content = errCode == ErrCode.IN_OTHER_BLACKLIST ? getString(R.string.in_other_blacklist)
                                : getString(R.string.in_my_blacklist);
                        msg.setContent(content);
                        connectManager.notificationMsg(converId, msg, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
