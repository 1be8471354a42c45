/*
 * Lists incoming friend invites once a ConnectManager is bound. Binding registers this activity
 * for invite messages and starts an InviteLoader thread, which pages invites older than the
 * current tail and hands them to FocusNoticeListUpdater on the UI side. Live FRIEND_INVITE
 * messages are pushed to the head of the shared inviteList that backs the adapter. Accepting an
 * invite calls addFriend and reports the result through FocusNoticeCallback.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.View;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.FriendInviteAdapter;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.type.MessageType;

import java.util.LinkedList;
import java.util.List;

public class FocusNoticeActivity extends ConnectActivity implements View.OnClickListener, OnMessageCallBack {

    protected Thread inviteThread;
    LoadTipFailedLayout loadFailedLayout;
    CustomListView listView;
    FriendInviteAdapter adapter;
    ProgressDialogWrapper loadingDialog;
    /**
     * Shared between the adapter, the loader's result runnable and live callbacks. It is newest
     * first because live invites are added at the head.
     */
    LinkedList inviteList = new LinkedList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newfriendlist);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // connectManager is null when binding never happened. In that case nothing was registered,
        // so the cleanup is skipped.
        if (connectManager != null) {
            connectManager.unRegisterOnInviteMessageCallBack(this);
            connectManager.subInviteUnReadNum(false);
        }
    }

    /**
     * Paging cursor for the next load: the time of the tail entry, or 0 when the list is empty, so
     * the first load passes 0.
     */
    protected long getLastInviteTime() {
        return (!inviteList.isEmpty() && inviteList.getLast() != null) ?
                ((Message) inviteList.getLast()).getTime() : 0;
    }

    final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {

        loadingDialog = new ProgressDialogWrapper(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(R.string.progress);

        loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        loadFailedLayout.setNormalText(R.string.msg_list_normal);
        loadFailedLayout.setNorMalDrawable(R.drawable.no_focus_notice_bg);
        if (!AppState.getInstance().isLoggedIn())
            loadFailedLayout.setFailedText(R.string.msg_list_not_login);

        listView = (CustomListView) findViewById(R.id.custom_list_view);

        adapter = new FriendInviteAdapter(this, inviteList);

        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        loadFailedLayout.setRestartOnClickListener(this);

    }

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);

        // 注册邀请消息监听
        connectManager.registerOnInviteMessageCallBack(this);

        // Loading starts only after binding because the loader thread reads invites through
        // connectManager.
        loadInvites();

    }

    @Override
    public void onCallBack(Message message) {
        if (message.getMessageType() == MessageType.FRIEND_INVITE) {
            //加入新的消息 到首部
            inviteList.addFirst(message);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 同意好友关注申请
     */
    public void acceptInvite(Message message) {

        if (connectManager != null) {
            // Shows the loading dialog only when a request is actually sent. FocusNoticeCallback
            // receives this activity and handles the result.
            loadingDialog.show();
            connectManager.addFriend(message.getFromUserId(), AppConfig.Settings2.RELATION_TYPE, 1,
                    new FocusNoticeCallback(this));
        }
    }

    private void loadInvites() {

        if (connectManager != null) {
            if (loadFailedLayout.getVisibility() == View.VISIBLE) {
                loadFailedLayout.setState(0);
            }
            // At most one loader runs at a time; a reload requested while the previous thread is
            // still alive is ignored.
            if (inviteThread == null || !inviteThread.isAlive()) {
                inviteThread = new InviteLoader();
                inviteThread.start();
            }
        }
    }

    @Override
    public List getMessageList() {
        return inviteList;
    }

    @Override
    public void onCallBack() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class InviteLoader extends Thread {
        final FocusNoticeActivity this$0 = FocusNoticeActivity.this;

        @Override
        public void run() {
            // Runs on a background thread, so only the fetch happens here. The list and its size
            // go to FocusNoticeListUpdater through postSafely for the UI-side update.
            long time = getLastInviteTime();
            LinkedList list = connectManager.getInviteMessageList(time);
            int size = list.size();
            postSafely(new FocusNoticeListUpdater(this, size, list));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on txt_load_failed are ignored. Any other click routed here, such as the tip
        // layout's restart listener, reloads the invites.
        switch (v.getId()) {
            case R.id.txt_load_failed:
                break;

            default:
                loadInvites();
                break;
        }
    }
}
