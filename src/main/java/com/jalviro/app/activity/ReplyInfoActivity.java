/*
 * Shows one comment with its replies and lets the user post a reply to the comment or to one of
 * its replies. `onPostCreate` reads the paging position from the intent, builds the views and
 * sends the first request. Results come back through `onSuccess` to `onReplyListLoaded`, which
 * merges them into `CommentAdapter` and then redraws the header and the load-before/load-more
 * links. `startReplyId`, `requestCount`, `isRefresh`, `isLoadingNext` and `isFirstRequest` are
 * shared paging state: each trigger (refresh, load before, load more, retry) sets them before
 * calling `requestReplies`. A reply is posted through `sendReply`, which sends it to `toReply`'s
 * author when `showReplyInput` set one, and otherwise to the comment's author.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.CommentReplyInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.MeasureGridView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.ResizeLayout;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;
import com.jalviro.qmqzzs.widget.adapter.CommentAdapter;
import com.jalviro.qmqzzs.widget.adapter.PicGridAdapter;
import com.jalviro.qmqzzs.widget.faceview.FaceView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ReplyInfoActivity extends GestureBackActivity implements
        View.OnClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener,
        SelectPhotoDialog.PhotoSelectCallback {
    private ImageView iconView;
    private ImageView sexView;
    private LinearLayout tagLayout;
    private TextView authorView;
    private TextView serverView;
    private TextView timeView;
    private TextView floorView;
    private TextView contentView;
    private MeasureGridView contentPicGrid;
    private TextView lookView;
    private TextView loadBeforeView;
    private TextView loadMoreView;
    View replyView;
    private EditText inputEdit;
    private GridView showPicGrid;
    private SelectPhotoDialog imageChooser;
    private PicGridAdapter picAdapter;
    /**
     * Thread id; it is sent with every list request and reply post and passed on when opening the
     * original post.
     */
    private long topicId = -1L;
    private long userId;
    private long commentId;
    private long replyId;
    /**
     * The comment whose replies are shown; it is replaced only by a response with non-empty
     * content, and it stays null until the first such response.
     */
    CommentInfo comment;
    /**
     * Reply being answered, set by `showReplyInput`; null means the reply goes to the comment
     * author.
     */
    private ReplyInfo toReply;
    private CustomListView replyListView;
    private LoadTipFailedLayout loadTipLayout;

    CommentAdapter replyAdapter;
    ProgressDialogWrapper loadingDialog;
    FaceView faceView;

    // a negative count loads the replies before startReplyId
    long requestCount = 0;
    private long startReplyId = 0;
    /**
     * When true, the next request uses the reply-info endpoint; `requestReplies` clears it after
     * choosing.
     */
    private boolean isFirstRequest = true;
    private boolean isRefresh = false;
    /**
     * True when the pending page continues after the last shown reply, false when it comes before
     * the first; passed to the adapter so it knows where to merge the page.
     */
    private boolean isLoadingNext = true;
    /**
     * When true, the next `showReplyInput` empties the input once and then resets the flag.
     */
    boolean shouldClearInput = false;

    /**
     * Handle to the in-flight list request, kept so a newer request can cancel it.
     */
    private WeakCallbackHolder request;

    /**
     * Author id of the thread host; a comment by this author gets the host icon instead of a floor
     * number.
     */
    private long hostId;

    private static final String TAG = "ReplayInfoActivity";

    /**
     * The view gets the given id so that `onClick` can route its clicks by id like any other view.
     */
    private View createTitleButton(int id, int stringId, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.layout_title_btn, null);
        itemView.setId(id);
        TextView textView = (TextView) itemView.findViewById(R.id.text);
        textView.setText(stringId);
        itemView.setOnClickListener(listener);
        return itemView;
    }

    /**
     * Resets paging to a first request of 15 replies; missing extras default to 0.
     */
    private void readIntent(Intent intent) {
        isFirstRequest = true;
        requestCount = 15L;
        hostId = intent.getLongExtra("hostId", 0);
        topicId = intent.getLongExtra("tid", 0);
        userId = intent.getLongExtra("uid", 0);
        commentId = intent.getLongExtra("commentId", 0);
        replyId = intent.getLongExtra("replyId", 0);
        //显示的第一条为被引用的回复
        startReplyId = replyId > 0 ? replyId - 1 : replyId;
    }

    /**
     * Shows each paging link only when more replies exist that way, judged by the ids of the first
     * and last adapter rows.
     */
    private void updateLoadState(LinkedList<ReplyInfo> replies){
        if (replies.size() == 0 && loadTipLayout != null &&
                loadTipLayout.getVisibility() == View.VISIBLE) {
            loadTipLayout.setVisibility(View.GONE);
        }

        if (requestCount != 0 && comment != null && comment.getReplyCount() != 0 &&
                replyAdapter != null && replyAdapter.getCount() != 0) {
            long firstId = replyAdapter.getComment(0).getReplyId();
            long endId = replyAdapter.getComment(replyAdapter.getCount() -1).getReplyId();

            // With a count of ±15 this hides load-before exactly when the first shown reply has id
            // 1; a first id of 16 keeps it visible.
            if (firstId < Math.abs(requestCount) && firstId == 1) {
                setViewVisible(false, loadBeforeView);
            } else {
                setViewVisible(true, loadBeforeView);
            }

            // For example replyCount 40 and a last id of 30 shows load-more; a last id of 40 hides
            // it.
            if (comment.getReplyCount() > endId) {
                setViewVisible(true, loadMoreView);
            } else {
                setViewVisible(false, loadMoreView);
            }
        } else {
            // With no count, no comment, no replies or an empty adapter, every paging link is
            // hidden.
            setViewVisible(false, lookView);
            setViewVisible(false, loadMoreView);
            setViewVisible(false, loadBeforeView);
        }
    }

    /**
     * Null-safe; visibility is written only when it actually changes.
     */
    private void setViewVisible(boolean condition, View view) {
        if (view != null) {
            int visibility = condition ? View.VISIBLE : View.GONE;
            if (visibility != view.getVisibility()) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * A null comment switches the tip layout to state 3 and leaves the header untouched.
     */
    private void showFloorInfo(CommentInfo info) {
        if (info == null) {
            loadTipLayout.setState(3);
            return;
        }
        long authorId = info.getAuthorId();
        UiHelper.subscribeWithRefresh(this,
                UserInfoBinder.create(authorView, serverView, iconView, sexView, tagLayout, authorId), authorId, true);
        timeView.setText(info.getTimeText());
        floorView.setText(String.format(getString(R.string.floor), info.getCommentId()));
        // For a host-authored comment the floor number is replaced by the host icon, and the text
        // becomes a single space so the icon stands alone.
        if (hostId > 0 && hostId == info.getAuthorId()) {
            Drawable hostIcon = getResources().getDrawable(R.drawable.icon_floor_host);
            hostIcon.setBounds(0, 0, hostIcon.getMinimumWidth(), hostIcon.getMinimumHeight());
            floorView.setCompoundDrawables(hostIcon, null, null, null);
            floorView.setText(" ");
        }
        contentView.setText(FaceTextHelper.applyFaces(contentView, info.getContent()));
        ArrayList images = info.getImages();
        // An empty image list hides the grid and drops its adapter so no stale pictures remain.
        if (images.isEmpty()) {
            contentPicGrid.setVisibility(View.GONE);
            contentPicGrid.setAdapter(null);
        } else {
            contentPicGrid.setVisibility(View.VISIBLE);
            UiHelper.bindImageGridSimple(this, contentPicGrid, images, null);
        }
        if (replyAdapter != null) {
            replyAdapter.setHostId(hostId);
        }
    }

    /**
     * Order matters: `initInputViews` must set `replyView` and `inputEdit` before the list hides
     * `replyView` and the face panel binds to `inputEdit`. The header and footer come last because
     * they attach to `replyListView`.
     */
    private void initViews() {
        imageChooser = new SelectPhotoDialog(this);
        imageChooser.setCallback(this);
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        loadTipLayout.setRestartOnClickListener(this);
        initInputViews();
        replyListView = (CustomListView) findViewById(R.id.reply_list_view);
        // Automatic and pull-up loading are off; older and newer pages load only through the
        // header and footer links.
        replyListView.setAutoLoadOnBottom(false);
        replyListView.setScrollingHideSoftInputMethod(true);
        replyListView.setOnRefreshEventListener(this);
        replyListView.setPullLoadEnable(false);
        replyListView.addViewToHide(replyView);
        faceView = (FaceView)findViewById(R.id.face_view);
        faceView.setTag(R.id.btn_face_selector);
        faceView.setVisibility(View.GONE);
        faceView.bindInput(inputEdit, (ResizeLayout)findViewById(R.id.layout_root));
        replyListView.addViewToHide(faceView);

        initHeader();
        initFooter();
    }

    /**
     * Cancels any pending list request, so only the latest response reaches the callbacks. A
     * refresh skips the state-0 tip because the list's own refresh indicator is showing.
     */
    private void requestReplies(boolean isRefresh) {
        if (request != null) {
            request.dispatch(true);
        }
        if (replyListView != null && loadTipLayout != null && !isRefresh) {
            loadTipLayout.setState(0);
        }
        RequestParams params = new RequestParams();
        params.put("tid", topicId);
        params.put("uid", userId);
        params.put("commentId", commentId);
        // The paging fields must already be set by the caller; a negative count asks for the
        // replies before `startReplyId`.
        params.put("count", requestCount);
        params.put("replyId", startReplyId);

        String url;
        // Only the first request, or the one after a refresh or retry, uses the reply-info
        // endpoint; every later page uses the reply-list endpoint.
        if (isFirstRequest) {
            url = "http://service.app.example/appservice/topic/get_reply_info";
            isFirstRequest = false;
        } else {
            url = "http://service.app.example/appservice/topic/get_reply_list";
        }
        // This activity is the callback, so the response reaches `onSuccess` or `onFailure`.
        request = ApiRequest.request(this, CommentInfo.class, url, params, true, this, true);
    }

    private void initHeader() {
        View headerView = LinearLayout.inflate(this, R.layout.layout_reply_head_item, null);
        iconView = (ImageView) headerView.findViewById(R.id.img_icon);
        authorView = (TextView) headerView.findViewById(R.id.txt_author);
        sexView = (ImageView) headerView.findViewById(R.id.reply_img_sex);
        serverView = (TextView) headerView.findViewById(R.id.reply_txt_server);
        tagLayout = (LinearLayout) headerView.findViewById(R.id.reply_layout_tag);
        timeView = (TextView) headerView.findViewById(R.id.txt_time);
        floorView = (TextView) headerView.findViewById(R.id.txt_num);
        contentView = (TextView) headerView.findViewById(R.id.txt_content);
        contentPicGrid = (MeasureGridView) headerView.findViewById(R.id.gridview_show_pic);
        lookView = (TextView) headerView.findViewById(R.id.layout_reply_txt_look);
        loadBeforeView = (TextView) headerView.findViewById(R.id.layout_reply_txt_load_before);

        lookView.setVisibility(View.GONE);

        authorView.setOnClickListener(this);
        loadBeforeView.setOnClickListener(this);
        // The header sits at list position 0, so adapter rows start at list position 1.
        replyListView.addHeaderView(headerView);
    }

    private void initFooter(){
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_listview_footerview, null);
        loadMoreView = (TextView) footerView.findViewById(R.id.txt_loadmore);
        loadMoreView.setOnClickListener(this);
        replyListView.addFooterView(footerView);
    }

    /**
     * The reply panel starts hidden and has no picture or camera buttons, so replies are text
     * only.
     */
    private void initInputViews() {
        replyView = findViewById(R.id.layout_reply_view);
        replyView.setVisibility(View.GONE);
        inputEdit = (EditText) findViewById(R.id.edit_text);
        findViewById(R.id.layout_input_img_face).setOnClickListener(this);
        TextView selectPicView = (TextView) findViewById(R.id.txt_pic);
        TextView takePhotoView = (TextView) findViewById(R.id.txt_camera);
        ImageView sendBtn = (ImageView) findViewById(R.id.img_send);
        selectPicView.setVisibility(View.GONE);
        takePhotoView.setVisibility(View.GONE);
        showPicGrid = (GridView) findViewById(R.id.layout_reply_gridview_show_pic);
        picAdapter = new PicGridAdapter(this);
        showPicGrid.setAdapter(picAdapter);
        sendBtn.setOnClickListener(this);
    }

    /**
     * Rejects empty and whitespace-only text with a toast; otherwise it shows a blocking progress
     * dialog and posts the reply.
     */
    private void sendReply() {
        SystemUtils.hideKeyboard(activity);
        String text = inputEdit.getText().toString();
        if (StringUtils.isEmpty(text)) {
            showToast(R.string.send_post_content_is_null);
        } else if (StringUtils.isWhitespaceOnly(text)) {
            showToast(R.string.input_all_space_or_enter);
        } else {
            // 弹出提示框
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialogWrapper(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.wait));
            }
            loadingDialog.show();
            // The local `userId` is the logged-in user's id, or 0 with no profile; it is not the
            // `userId` field read from the intent.
            long userId = 0;
            AppState state = AppState.getInstance();
            if (state.getUserProfile() != null) {
                userId = state.getUserProfile().getUid();
            }

            if (comment != null) {
                RequestParams params = new RequestParams();
                params.put("tid", topicId);
                // The server gets the text with spaces compressed, while the callback gets the raw
                // text.
                params.put("content", StringUtils.compressSpaces(text));
                params.put("uid", userId);
                params.put("commentId", comment.getCommentId());
                // With no target reply, toReplyId is 0 and the comment author is the recipient.
                if (toReply == null) {
                    params.put("toReplyId", 0);
                    params.put("toUserId", comment.getAuthorId());
                } else {
                    params.put("toReplyId", toReply.getReplyId());
                    params.put("toUserId", toReply.getAuthorId());
                }
                ApiRequest.request(this, CommentReplyInfo.class,
                        "http://service.app.example/appservice/topic/reply_2comment", params,
                        true, true, new ReplyPostCallback(this, userId, text), true);
            } else {
                // Without a loaded comment there is nothing to reply to, so the dialog closes and
                // a failure toast shows.
                loadingDialog.dismiss();
                showToast(R.string.reply_post_failed);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String message, ApiResponse response, Throwable error) {
        // State 1 shows only while the list is hidden; a visible list keeps its rows, and an
        // active refresh or load-more is ended.
        if (!replyListView.isShown()) {
            loadTipLayout.setState(1);
        }
        if (replyListView.isRefreshing()) {
            replyListView.finishRefreshWithState(true, false);
        }
        if (replyListView.isLoadingMore()) {
            replyListView.stopLoadMore();
            showToast(R.string.footer_hint_load_failed);
        }

        // A tip left in state 0 is hidden so it does not remain over the list.
        if (loadTipLayout.getVisibility() == View.VISIBLE &&
                loadTipLayout.getState() == 0) {
            loadTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A logged-out user is redirected to login and nothing else changes. Otherwise this opens the
     * input panel with focus and the keyboard.
     */
    public void showReplyInput(ReplyInfo reply, String userName) {
        AppState state = AppState.getInstance();
        if (!state.isLoggedIn()) {
            ApiRequest.redirectToLogin(this);
            return;
        }
        toReply = reply;
        replyView.setVisibility(View.VISIBLE);

        if (shouldClearInput) {
            inputEdit.setText("");
        }
        // With a user name the input is replaced by a span for the reply prefix, and the cursor is
        // placed after it so typing follows the prefix.
        if (!TextUtils.isEmpty(userName)) {
            String prefix = getString(R.string.reply) + "  " + userName + ":  ";
            CharSequence faceText = UiHelper.createTextBitmapSpan(prefix,
                    inputEdit.getCurrentTextColor(), 0, inputEdit.getTextSize());
            inputEdit.setText(faceText);
            Editable editable = inputEdit.getText();
            if (editable instanceof Spannable) {
                Selection.setSelection((Spannable) editable, prefix.length());
            }
        }
        inputEdit.requestFocus();
        shouldClearInput = false;
        SystemUtils.showKeyboard(this, inputEdit);
    }

    /**
     * An empty response, with no comment id and no replies, ends any refresh and shows state 3 if
     * the list is not visible. Otherwise the replies are merged into the adapter and the tip
     * switches to state 2.
     */
    public void onReplyListLoaded(CommentInfo info) {
        replyListView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(info.getContent())) {
            comment = info;
            commentId = info.getCommentId();
        }

        LinkedList<ReplyInfo> comments = info.getReplies();
        if (info.getCommentId() <= 0 && comments.size() <= 0) {
            if (replyListView.isRefreshing()) {
                replyListView.setVisibility(View.GONE);
                replyListView.finishRefreshWithDelay();
            }
            if (!replyListView.isShown()) {
                loadTipLayout.setState(3);
            }
        } else {
            if (replyAdapter == null) {
                // The first non-empty response creates the adapter; later ones merge using the
                // current refresh and direction flags.
                replyAdapter = new CommentAdapter(this, comments);
                replyListView.setAdapter(replyAdapter);
            } else {
                replyAdapter.setComments(comments, isRefresh, isLoadingNext);
                // After earlier replies are loaded and the adapter holds more than 15 rows, the
                // list jumps to the row that was first before. For example, 15 replies placed at
                // the top give position 16, since position 0 is the header.
                if (!isLoadingNext && replyAdapter.getCount() > 15L) {
                    int topPosition = comments.size();
                    replyListView.setSelection(topPosition + 1);
                }
            }

            loadTipLayout.setState(2);
            if (replyListView.isRefreshing()) {
                replyListView.finishRefresh(true);
            }
        }

        // Runs on both paths, so an empty first response with no comment ends in state 3 via
        // `showFloorInfo`.
        showFloorInfo(comment);
        updateLoadState(comments);
    }

    @Override
    public void onSuccess(BaseModel model) {
        onReplyListLoaded((CommentInfo) model);
    }

    @Override
    public void onPhotoSelected(String path) {
        showPicGrid.setVisibility(View.VISIBLE);
        picAdapter.addPath(path, showPicGrid);
    }

    /**
     * Restarts from scratch: first-request endpoint, start id 0, 15 replies, with merging in
     * refresh mode.
     */
    @Override
    public void onRefresh() {
        if (replyListView.isLoadingMore()) {
            replyListView.stopLoadMore();
        }
        isFirstRequest = true;
        startReplyId = 0;
        requestCount = 15L;
        isRefresh = true;
        requestReplies(true);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPhotoDeleted() {
    }

    /**
     * Forwards results to the photo dialog, which reports picked photos through `onPhotoSelected`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageChooser != null) {
            imageChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * First back press only closes the open reply panel and face panel. Otherwise the comment id
     * and current reply count go back to the caller before finishing.
     */
    @Override
    public void onBackPressed() {
        if (replyView != null && replyView.isShown()) {
            SystemUtils.hideKeyboard(this);
            replyView.setVisibility(View.GONE);
            if (faceView != null) {
                faceView.setFaceVisible(false);
            }
        } else {
            if (comment != null) {
                Intent intent = new Intent();
                intent.putExtra("commentId", comment.getCommentId());
                intent.putExtra("replyCount", comment.getReplyCount());
                setResult(RESULT_OK, intent);
            }
            SystemUtils.hideKeyboard(this);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                showReplyInput(null, "");
                break;
            case R.id.btn_look_original_post:
                Intent intent = new Intent(this, PostInfoActivity.class);
                intent.putExtra("key_tid", topicId);
                intent.putExtra("key_uid", userId);
                intent.putExtra("key_commentId", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_author:
                UiHelper.openUserProfile(this, comment.getAuthorId());
                break;
            // Loads the 15 replies before the first shown one, using a negative count.
            case R.id.layout_reply_txt_load_before:
                if (replyAdapter != null) {
                    isLoadingNext = false;
                    startReplyId = replyAdapter.getComment(0).getReplyId();
                    requestCount = -15L;
                    isRefresh = false;
                    requestReplies(false);
                }
                break;
            // Loads 15 replies after the last shown one. The link is hidden at once if that page
            // reaches the total: for example last id 30 and replyCount 40 gives 45 ≥ 40.
            case R.id.txt_loadmore:
                if (replyAdapter != null) {
                    isLoadingNext = true;
                    startReplyId = replyAdapter.getComment(replyAdapter.getCount() - 1).getReplyId();
                    requestCount = 15L;
                    isRefresh = false;
                    requestReplies(false);
                    if (startReplyId + requestCount >= comment.getReplyCount()) {
                        setViewVisible(false, loadMoreView);
                    } else {
                        setViewVisible(true, loadMoreView);
                    }
                }
                break;
            case R.id.layout_input_img_face:
                faceView.toggleFace();
                break;
            case R.id.img_send:
                sendReply();
                break;
            // Retry repeats the current paging position through the first-request endpoint.
            case R.id.txt_load_failed:
                isFirstRequest = true;
                requestReplies(false);
                break;
            default:
                break;
        }
    }

    /**
     * With no intent the activity finishes; all other setup waits for `onPostCreate`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        } else {
            setContentView(R.layout.activity_reply_info);
            setTitle(getString(R.string.reply_info));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The reply button is always shown; the original-post button is added only when the screen
        // was opened for a specific reply.
        menu.add(R.string.reply).setItemId(R.id.btn_reply)
                .setActionView(createTitleButton(R.id.btn_reply, R.string.reply, this))
                .setEnabled(true).setShowAsAction(1);
        if (replyId > 0) {
            menu.add(R.string.look_original_post).setItemId(R.id.btn_look_original_post)
                    .setActionView(createTitleButton(R.id.btn_look_original_post, R.string.look_original_post, this))
                    .setEnabled(true).setShowAsAction(1);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs setup after the content view exists. If any step throws, the exception message is
     * logged and the remaining steps are skipped.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            setTag("论坛相关登录");
            readIntent(getIntent());
            initViews();
            requestReplies(false);
        } catch (Exception e){
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }
}
