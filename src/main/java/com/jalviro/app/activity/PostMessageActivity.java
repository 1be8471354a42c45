/*
 * Shows the current user's message list, fetched in pages of 15 through ApiRequest and drawn by
 * MessageListAdapter2 in a CustomListView with pull-to-refresh and load-more. Every load goes
 * through loadMessages, which pages on lastMsgId: 0 asks for the newest page, and otherwise the id
 * of the last shown row acts as the cursor. Replies land in onSuccess2/showMessages or onFailure,
 * which move the list and the LoadTipFailedLayout between states. The newest shown message is
 * handed to AppState as the post message and its id kept in latestTid. onCancel compares
 * AppState's message against latestTid and reloads right away, or, when the activity is not
 * resumed, sets pendingRefresh for onResume.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.CancelCallback;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SocialConnector;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.MessageListAdapter2;

import java.util.ArrayList;
import java.util.LinkedList;

public class PostMessageActivity extends GestureBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, RetryCallback, CancelCallback, CustomListView.RefreshListener, ApiRequest.ApiCallback {
    private CustomListView listView;
    LoadTipFailedLayout loadTipFailedLayout;
    private MessageListAdapter2 adapter;
    /**
     * Paging cursor: 0 means the newest page and marks a fresh load; onLoadMore sets it to the id
     * of the last adapter row, and onRefresh and refreshIfPending reset it to 0.
     */
    long lastMsgId = 0;

    /**
     * Set by onCancel when a reload is needed while the activity is not resumed, and cleared by
     * refreshIfPending once it has reloaded.
     */
    private boolean pendingRefresh = false;
    /**
     * Id of the newest message this list last handed to AppState; reset to 0 at the start of every
     * load, and read by onCancel to spot a post message the list has not shown.
     */
    private long latestTid = 0L;

    /**
     * Handle of the latest request, kept so the next load can dispatch it before starting another.
     */
    private WeakCallbackHolder request;

    @SuppressWarnings("deprecation")
    private void initViews() {
        loadTipFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        loadTipFailedLayout.setNormalText(R.string.msg_list_normal);
        loadTipFailedLayout.setNorMalDrawable(R.drawable.not_have_message);
        // When logged out, the failure state shows the not-logged-in text instead of the default.
        if (!AppState.getInstance().isLoggedIn())
            loadTipFailedLayout.setFailedText(R.string.msg_list_not_login);
        listView = (CustomListView) findViewById(R.id.list_view);
        listView.setAutoLoadOnBottom(true);
        listView.setOnRefreshEventListener(this);
        listView.setOnItemClickListener(this);
        loadTipFailedLayout.setRestartOnClickListener(this);
        // Both AppState registrations are undone in onDestroy, so the two places must stay paired.
        AppState.getInstance().addForumListener(this);
        AppState.getInstance().addPostListener(this);
    }

    /**
     * Callers set lastMsgId before calling, 0 for a fresh load; the reply arrives in onSuccess2 or
     * onFailure.
     */
    final void loadMessages() {
        latestTid = 0;
        // Only a hidden list switches the tip layout to state 0, so a pull-refresh over existing
        // rows keeps them on screen.
        if (!listView.isShown())
            loadTipFailedLayout.setState(0);
        if (request != null)
            request.dispatch(true);
        RequestParams params = new RequestParams();
        params.put("count", 15L);
        params.put("msgid", lastMsgId);
        // A fresh load also asks the shared SocialConnector listener to cancel its own
        // message-list request.
        if (lastMsgId == 0)
            SocialConnector.getSharedListener().cancelMsgListRequest();
        // The final argument is true only for a fresh load with cursor 0.
        request = ApiRequest.request(activity, PagedListResult.class, "http://service.example/appservice/mytopic/get_msg_list", params,
            true, true, true, this, true, lastMsgId == 0);
    }

    /**
     * Called from onResume; a reload deferred by onCancel restarts from the newest page before the
     * flag is cleared.
     */
    private void refreshIfPending() {
        if (pendingRefresh) {
            lastMsgId = 0;
            loadMessages();
            pendingRefresh = false;
        }
    }

    @Override
    public void onFailure(int statusCode, String content, ApiResponse errorResponse, Throwable error) {
        // State 1 appears only when the list is hidden; otherwise the rows stay and only the
        // refresh and load-more indicators are stopped.
        if (!listView.isShown())
            loadTipFailedLayout.setState(1);
        if (listView.isRefreshing())
            listView.finishRefreshWithState(true, false);
        if (listView.isLoadingMore()) {
            // A failed load-more also turns pull-loading off.
            listView.setPullLoadEnable(false);
            listView.stopLoadMore();
            activity.showToast(R.string.load_failed);
        }
    }

    /**
     * Turns the page's items into DynamicMessage rows and either creates the adapter on the first
     * non-empty page or passes the rows to adapter.refresh.
     */
    public void showMessages(PagedListResult pagedListData) {
        pagedListData.loadItems(DynamicMessage.class);
        ArrayList<DynamicMessage> dataList = pagedListData
                .getDataList();
        if (!dataList.isEmpty()) {
            boolean notify = true;
            if (adapter == null) {
                adapter = new MessageListAdapter2(activity, dataList);
                listView.setAdapter(adapter);
            } else {
                // notify is true for a refresh, for a load while the list is hidden, or for cursor
                // 0; a load-more page on a visible list gets false. The first page, which creates
                // the adapter, keeps true.
                notify = listView.isRefreshing() ||
                        !listView.isShown() ||
                        lastMsgId == 0;
                adapter.refresh(dataList, notify);
            }
            listView.setVisibility(View.VISIBLE);
            loadTipFailedLayout.setState(2);
            // On a notifying load the first adapter row is taken as the newest message: its id
            // goes to latestTid, it is marked not new and stored in AppState.
            if (notify) {
                DynamicMessage msg = adapter.getMessage(0);
                latestTid = msg.getMsgId();
                msg.setNew(false);
                AppState.getInstance().setPostMessage(msg);
            }
            // Only a notifying page shorter than 15 ends paging. For example, a refresh returning
            // 9 rows turns load-more off, while a load-more page of 9 takes the else branch and
            // leaves it on.
            if (notify && pagedListData.getCount() < 15) {
                listView.setAutoLoadOnBottom(false);
                listView.setPullLoadEnable(false);
            } else {
                listView.setAutoLoadOnBottom(true);
                listView.setPullLoadEnable(true);
            }
            if (listView.isRefreshing())
                listView.finishRefresh(true);
            if (listView.isLoadingMore())
                listView.stopLoadMore();
        } else {
            // An empty page clears AppState's post message when it came from a refresh or when the
            // list is hidden, and state 3 appears only in the hidden case.
            if (listView.isRefreshing()) {
                AppState.getInstance().setPostMessage(null);
                listView.finishRefreshWithDelay();
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
                activity.showToast(R.string.not_has_data);
            }
            if (!listView.isShown()) {
                AppState.getInstance().setPostMessage(null);
                loadTipFailedLayout.setState(3);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel response) {
        PagedListResult result = (PagedListResult) response;
        showMessages(result);
    }

    @Override
    public void onRetry() {
        activity.postSafely(new PostMessageFailRunnable(this));
    }

    /**
     * On finish, any post message held by AppState is marked not new and stored back.
     */
    @Override
    protected void doFinish(boolean success) {
        super.doFinish(success);
        DynamicMessage msg = AppState.getInstance().getPostMessage();
        if (msg != null) {
            msg.setNew(false);
            AppState.getInstance().setPostMessage(msg);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the cursor to the newest page and stops any running load-more before loading.
        lastMsgId = 0;
        if (listView.isLoadingMore())
            listView.stopLoadMore();
        loadMessages();
    }

    @Override
    public void onCancel() {
        // Acts only when AppState holds a post message whose id differs from latestTid; a resumed
        // activity posts a PostMessageRetryRunnable, any other one defers through pendingRefresh.
        if (AppState.getInstance().hasPostMessage() &&
                    AppState.getInstance().getPostMessageId() != latestTid) {
            if (isResumed())
                postSafely(new PostMessageRetryRunnable(PostMessageActivity.this));
            else
                pendingRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // The cursor becomes the id of the last row. For example, rows ending with id 4821 send
        // msgid 4821; with no adapter or no rows the old cursor is sent again.
        if (adapter != null && !adapter.isEmpty())
            lastMsgId = adapter.getMessage(adapter.getCount() - 1).getMsgId();
        if (listView.isRefreshing())
            listView.finishRefreshWithDelay();
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        // The failure text and the normal-state image both reload with the current cursor.
        switch (v.getId()) {
            case R.id.txt_load_failed:
                loadMessages();
                break;
            case R.id.img_normal:
                loadMessages();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message);
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after initViews in onCreate has set up the views that
        // loadMessages uses.
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshIfPending();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.getInstance().removeForumListener(this);
        AppState.getInstance().removePostListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // List positions include header rows, so the header count is subtracted; a tap on a header
        // gives a negative index and is ignored.
        final int index = position - listView.getHeaderViewsCount();
        if (index >= 0) {
            DynamicMessage msg = adapter.getMessage(index);
            CommentInfo commentInfo = msg.getComment();
            if (commentInfo != null) {
                // Type 1 opens PostInfoActivity for the comment, types 2 and 3 open
                // ReplyInfoActivity for the first reply, and other types or rows without a comment
                // do nothing.
                switch (msg.getType()) {
                    case 1:
                        final long authorId = commentInfo.getAuthorId();
                        Intent intent = new Intent(activity,
                                PostInfoActivity.class);
                        intent.putExtra("key_tid", msg.getThreadId());
                        intent.putExtra("key_uid", authorId);
                        intent.putExtra("key_commentId", commentInfo.getCommentId());
                        intent.putExtra("key_from", true);
                        startActivity(intent);
                        break;
                    case 2:
                        LinkedList<ReplyInfo> replyInfos = commentInfo.getReplies();
                        // With no replies nothing is opened.
                        if (!replyInfos.isEmpty()) {
                            ReplyInfo replyInfo1 = replyInfos.get(0);
                            final long authorId1 = replyInfo1.getAuthorId();
                            Intent intent1 = new Intent(activity,
                                    ReplyInfoActivity.class);
                            intent1.putExtra("tid", msg.getThreadId());
                            intent1.putExtra("uid", authorId1);
                            intent1.putExtra("replyId", replyInfo1.getReplyId());
                            intent1.putExtra("commentId", commentInfo.getCommentId());
                            startActivity(intent1);
                        }
                        break;
                    case 3:
                        LinkedList<ReplyInfo> replyInfos1 = commentInfo.getReplies();
                        if (!replyInfos1.isEmpty()) {
                            ReplyInfo replyInfo2 = replyInfos1.get(0);
                            final long authorId2 = replyInfo2.getAuthorId();
                            Intent intent1 = new Intent(activity,
                                    ReplyInfoActivity.class);
                            intent1.putExtra("tid", msg.getThreadId());
                            intent1.putExtra("uid", authorId2);
                            intent1.putExtra("replyId", replyInfo2.getReplyId());
                            intent1.putExtra("commentId", commentInfo.getCommentId());
                            startActivity(intent1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
