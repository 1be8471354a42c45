/*
 * Shows one dynamic with its comment list and lets the signed-in user reply, praise, share it and
 * follow its author. onCreate builds the views, then onPostCreate reads the intent extras and
 * calls loadDynamicDetail. The result comes back through onSuccess into onDynamicInfoLoaded, which
 * binds the header, fills or updates the comment adapter, sets the list's paging state and finally
 * calls handlePendingComment. Reply state (replyPrefix, replyToUserId) is shared by replyTo,
 * restoreDraft, saveDraft and sendComment. Drafts are kept in a static map so they outlive this
 * activity instance, and saveDraft writes them when the user presses back.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.Comment2;
import com.jalviro.qmqzzs.model.OperationRecord;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.thirdlogin.BaseThird;
import com.jalviro.qmqzzs.thirdlogin.ShareDialog;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.DynamicContentView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.ResizeLayout;
import com.jalviro.qmqzzs.widget.adapter.DynamicCommentAdapter;
import com.jalviro.qmqzzs.widget.faceview.FaceView;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicDetailsActivity extends ConnectActivity implements
        TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ShareDialog.OnShareItemClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener,
        OnRelationListChangeListener {
    /**
     * Shows the load state over the list. setState is called with 0 while loading, 1 on failure, 2
     * to hide the tip and 3 when there is no data.
     */
    private LoadTipFailedLayout loadFailedLayout;

    CustomListView listView;
    /**
     * 装载评论内容
     */
    DynamicCommentAdapter commentAdapter;

    /**
     * 当前请求
     */
    private WeakCallbackHolder requestTask;

    /**
     * 请求详情需要使用的内容
     */
    private long dynamicId;
    /**
     * Paging cursor sent as the request's commentId. It is 0 for the first page and for a refresh;
     * onLoadMore sets it to the id of the last comment in the adapter.
     */
    private long commentId = 0;

    // 是否有待处理的评论请求
    private boolean pendingComment = false;

    // 回复用户标识
    String replyUserName;
    /**
     * User the next comment is addressed to, sent as toUserId; 0 when none is set. replyUserName
     * and pendingComment come from the intent, and handlePendingComment uses them once, after the
     * first successful load.
     */
    long replyToUserId;

    /**
     * Floating button that jumps the list back to its top. It is shown or hidden only through
     * setScrollTopVisible, or hidden directly while the reply input is opened.
     */
    LinearLayout scrollTopView;
    /**
     * 标识滑动标签是否已经显示
     */
    private boolean scrollTopShown = false;

    /**
     * Loaded dynamic; it stays null until the first successful response. Later load-more pages do
     * not replace it, and only a refresh does.
     */
    Dynamic dynamic;

    ProgressDialogWrapper progressDialog;

    private View replyView;

    private EditText inputEdit;
    private FaceView faceView;

    /**
     * Styled span "reply  name:  " that sits at the start of the input when answering a comment.
     * An empty value means the comment goes to the dynamic itself. sendComment checks whether the
     * input still starts with it.
     */
    private CharSequence replyPrefix;

    // 自定义内容的头部View
    DynamicContentView contentView;

    /**
     * 评论草稿，全局共享一份
     */
    private static final HashMap draftMap = new HashMap();

    /**
     * Creates a single non-cancelable dialog on first use and reuses it for every later message;
     * dismissProgress closes it.
     */
    private void showProgress(int stringId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogWrapper(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(stringId);
        progressDialog.show();
    }

    /**
     * Wires the list, the header, the reply bar and the face panel. The header is added here,
     * before onDynamicInfoLoaded later calls setAdapter.
     */
    private void initViews() {
        loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.dynamic_details_layout_load_failed);
        loadFailedLayout.setFailedText(R.string.load_failed_and_restart);
        loadFailedLayout.setRestartOnClickListener(this);

        listView = (CustomListView) findViewById(R.id.dynamic_details_list_view);
        listView.setOnRefreshEventListener(this);
        // Loading more stays off until a full page of comments has arrived.
        listView.setAutoLoadOnBottom(false);
        listView.setPullLoadEnable(false);
        listView.setOnScrollListener(this);
        scrollTopView = (LinearLayout) findViewById(R.id.dynamic_details_scroll_top);
        scrollTopView.setOnClickListener(this);
        scrollTopView.setVisibility(View.GONE);
        // 预先填充内容的HeaderView
        contentView = (DynamicContentView) LayoutInflater.from(this).inflate(
                R.layout.layout_dynamic_details_content, null);
        // contentView is the list's only header, which is why onItemClick subtracts
        // getHeaderViewsCount from the position.
        listView.addHeaderView(contentView);

        // 回复相关的内容
        replyView = findViewById(R.id.dynamic_details_layout_reply_view);
        inputEdit = (EditText) findViewById(R.id.edit_text);
        inputEdit.addTextChangedListener(this);

        // 回复的图片和摄像头按钮，此处不使用
        findViewById(R.id.layout_picture_and_carmera).setVisibility(View.GONE);

        // 回复的表情按钮
        findViewById(R.id.layout_input_img_face).setOnClickListener(this);

        // 发送按钮
        findViewById(R.id.img_send).setOnClickListener(this);
        faceView = (FaceView) findViewById(R.id.dynamic_details_face_view);
        faceView.setTag(R.id.btn_face_selector);
        faceView.setVisibility(View.GONE);
        faceView.bindInput(
                inputEdit,
                (ResizeLayout) findViewById(R.id.dynamic_details_layout_root));
        faceView.setEditParentView(replyView);
        listView.addViewToHide(faceView);
        listView.setOnItemClickListener(this);

        replyView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the input only when clear is true. It always hides the keyboard and the face panel,
     * then reapplies the scroll-top visibility last worked out by onScroll.
     */
    final void resetInput(boolean clear) {
        if (clear && inputEdit != null) {
            inputEdit.setText("");
        }
        SystemUtils.hideKeyboard(this);
        // 回复控制区域复位
        if (faceView != null) {
            faceView.setFaceVisible(false);
        }
        // Calling this with the stored flag restores the button that showReplyInput hid.
        setScrollTopVisible(scrollTopShown);
    }

    /**
     * Stores the flag and changes the view's visibility only when it differs, so repeated calls
     * from scroll events cost nothing.
     */
    private void setScrollTopVisible(boolean visible) {
        scrollTopShown = visible;
        if (scrollTopView != null) {
            if (scrollTopShown) {
                if (scrollTopView.getVisibility() != View.VISIBLE) {
                    scrollTopView.setVisibility(View.VISIBLE);
                }
            } else {
                if (scrollTopView.getVisibility() != View.GONE) {
                    scrollTopView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * visible decides whether the follow button is shown. The change is posted through postSafely
     * rather than applied directly.
     */
    final void refreshFollowState(final boolean visible) {
        postSafely(new FriendVisibilityRunnable(this, visible));
    }

    /**
     * Hides the scroll-top button so it does not cover the reply bar, then focuses the input with
     * the caret at the end, after any reply prefix.
     */
    private void showReplyInput() {
        if (scrollTopView != null) {
            scrollTopView.setVisibility(View.GONE);
        }
        if (replyView != null) {
            if (replyView.getVisibility() != View.VISIBLE) {
                replyView.setVisibility(View.VISIBLE);
            }
        }
        if (inputEdit != null) {
            inputEdit.requestFocus();
            // Placing the caret at the end keeps new text after the prefix span that replyTo
            // inserted.
            inputEdit.setSelection(inputEdit.getText().length());
            SystemUtils.showKeyboard(this, inputEdit);
        }
    }

    /**
     * Checks run in this order: empty text, then length over 200 as counted by FaceTextHelper
     * rather than String.length, then whitespace only. A string of five spaces passes the first
     * two checks and is rejected by the third.
     */
    private boolean validateComment() {
        String content = inputEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.postinfo_send_comment_is_null);
            return false;
        } else if (FaceTextHelper.getFaceTextLength(content) > 200) {
            showToast(String.format(
                    getString(R.string.send_dynamic_comment_max_toast), 200));
            return false;
        } else if (StringUtils.isWhitespaceOnly(content)) {
            // This is reached only for text that is non-empty and within the length limit.
            showToast(R.string.input_all_space_or_enter);
            return false;
        }
        return true;
    }

    /**
     * Runs only when both the connection manager and the dynamic exist. It asks to add the author
     * with the configured relation type and 1, and shows a progress dialog for the call.
     */
    private void addFriend() {
        if (connectManager != null && dynamic != null) {
            showProgress(R.string.progress);
            connectManager.addFriend(dynamic.getAuthorId(),
                    AppConfig.Settings2.RELATION_TYPE, 1, new DynamicDetailsCallback(this));
        }
    }

    /**
     * 第一页commentId为0，加载更多时为最后一条评论的Id
     */
    private void loadDynamicDetail() {
        // When signed out, no request is sent. The user is notified, and the failure tip switches
        // to the not-signed-in text.
        if (!AppState.getInstance().isLoggedIn()) {
            ApiRequest.notifyLoginExpired(activity);
            loadFailedLayout.setFailedText(R.string.not_login_tip);
            // 加载失败
            loadFailedLayout.setState(1);
        } else {
            loadFailedLayout
                    .setFailedText(R.string.load_failed_and_restart);
            // Any earlier request holder is dispatched before requestTask is overwritten by the
            // new one.
            if (requestTask != null) {
                requestTask.dispatch(true);
            }
            // The loading tip is shown only while the list is still hidden, so a refresh or
            // load-more keeps the current comments on screen.
            if (listView != null && loadFailedLayout != null
                    && !listView.isShown()) {
                // 加载中
                loadFailedLayout.setState(0);
            }
            final RequestParams params = new RequestParams();
            params.put("uid",
                    (AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null) ? AppState
                            .getInstance().getUserProfile().getUid() : 0L);
            params.put(
                    "dynamicId",
                    dynamic != null ? dynamic.getDynamicId() : this.dynamicId);
            params.put("commentId", commentId);
            // Page size 20; onDynamicInfoLoaded compares the page length against 20 to decide
            // whether more can load.
            params.put("count", 20);
            requestTask = ApiRequest.request(activity, Dynamic.class,
                    "http://service.forum.example/appservice/dynamic/get_dynamic_info", params,
                    true, this, true, false);
        }
    }

    /**
     * Restores a saved draft only when signed in and the input is empty, so text already typed or
     * a freshly set reply prefix is never overwritten. The key is the decimal string of the user
     * id and the dynamic id added together as numbers, the same key saveDraft writes.
     */
    private void restoreDraft() {
        // 登录成功后加载草稿
        if (AppState.getInstance().isLoggedIn()
                && StringUtils.isEmpty(inputEdit.getText())) {
            // getUserProfile is dereferenced without a null check here, unlike in
            // loadDynamicDetail.
            final String key = (AppState.getInstance().getUserProfile().getUid() + dynamicId) + "";
            boolean hasDraft = draftMap.containsKey(key);
            try {
                if (hasDraft) {
                    JSONObject draft = new JSONObject((String) draftMap.get(key));
                    String content = JsonUtils.getString(draft, "content", "");
                    if (!StringUtils.isEmpty(content)) {
                        replyPrefix = JsonUtils.getString(draft, "reply", "");
                        replyToUserId = JsonUtils.getLong(draft, "toUserId", 0L);
                        if(!StringUtils.isEmpty(replyPrefix)){
                            // Turns a saved "reply  name:  " prefix back into a span only when it
                            // starts the content. For example, "<reply>  Tom:  hi" gives start 0,
                            // the prefix "<reply>  Tom:  " and the rest "hi". end is the first ":
                            // " in the content.
                            int start = content.indexOf(getString(R.string.reply) + "  ");
                            int end = content.indexOf(":  ");
                            // If the content does not begin with the reply prefix, the whole draft
                            // is restored as plain face text, without a span.
                            if(start == 0 && end != -1){
                                Editable editable = inputEdit.getText();
                                String prefix = content.substring(start, end + ":  ".length());
                                CharSequence prefixSpan = UiHelper.createTextBitmapSpan(prefix,
                                        inputEdit.getCurrentTextColor(), 0, inputEdit.getTextSize());
                                editable.append(prefixSpan);

                                // The remaining text goes through FaceTextHelper so face codes
                                // show as faces again.
                                String _content = content.substring(prefix.length(), content.length());
                                editable.append(FaceTextHelper.applyFacesOptional(inputEdit, _content, false, false));
                            }else{
                                inputEdit.setText(FaceTextHelper.applyFacesOptional(inputEdit, content, false, false));
                            }
                        }else{
                            inputEdit.setText(FaceTextHelper.applyFacesOptional(inputEdit, content, false, false));
                        }
                        // The caret is placed at the raw draft length.
                        inputEdit.setSelection(content.length());
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called from onBackPressed. An empty input removes the entry for this user and dynamic;
     * otherwise a JSON string holding content, reply and toUserId is stored, and restoreDraft
     * reads those same keys. Any exception is swallowed, so the draft is then simply not saved.
     */
    private void saveDraft() {
        if (AppState.getInstance().isLoggedIn()) {
            final String key = (AppState.getInstance().getUserProfile().getUid() + dynamicId) + "";
            try {
                String draft = inputEdit.getText().toString();
                // Removing the entry on empty input stops a cleared draft from coming back on the
                // next visit.
                if (StringUtils.isEmpty(draft)) {
                    draftMap.remove(key);
                } else {
                    JSONObject draft_deail = new JSONObject();
                    draft_deail.put("content", draft);
                    draft_deail.put("reply", replyPrefix);
                    draft_deail.put("toUserId", replyToUserId);
                    draftMap.put(key, draft_deail.toString());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs after every successful load and needs dynamic to be set, which onDynamicInfoLoaded does
     * before calling it. A deleted dynamic gets neither the reply input nor a restored draft.
     */
    private void handlePendingComment() {
        // 有挂起的评论事件需要处理
        if (!dynamic.isDeleted()) {
            // Clearing the flag first means later pages or refreshes do not open the input again.
            if (pendingComment) {
                pendingComment = false;
                if (StringUtils.isEmpty(replyUserName)) {
                    showReplyInput();
                } else {
                    replyTo(replyUserName, replyToUserId);
                }
            } else {
                // With no pending request, a saved draft is offered instead; restoreDraft does
                // nothing if the input already has text.
                restoreDraft();
            }
        }
    }

    /**
     * Sends the input with runs of spaces compressed. The progress dialog is opened before the
     * request, and CommentCallback receives the uid and content it was sent with.
     */
    private void sendComment() {
        String content = StringUtils.compressSpaces(inputEdit.getText()
                .toString());
        // 回复前缀被删掉时改为回复动态作者
        if (!StringUtils.isEmpty(replyPrefix)
                && !inputEdit.getText().toString().startsWith(replyPrefix.toString())) {
            // If the user edited away the reply prefix, the comment goes to the dynamic's author
            // instead. For example, a prefix of "<reply>  Tom:  " with input "hello" sends
            // toUserId equal to the author id. The check uses the raw text, not the compressed
            // content.
            replyToUserId = dynamic != null ? dynamic.getAuthorId() : 0;
        }
        showProgress(R.string.send_post_comment_progress);
        final long uid = AppState.getInstance().isLoggedIn()
                && AppState.getInstance().getUserProfile() != null ? AppState
                .getInstance().getUserProfile().getUid() : 0;
        final RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put(
                "dynamicId",
                (dynamic != null ? dynamic.getDynamicId() : this.dynamicId));
        params.put("content", content);
        params.put("toUserId", replyToUserId);
        // The request is tracked in requestTask like the detail load, so a later loadDynamicDetail
        // dispatches it.
        requestTask = ApiRequest.request(this, ApiResponse.class,
                "http://service.forum.example/appservice/dynamic/add_comment",
                params, true, true,
                new CommentCallback(this, uid, content), true);
    }

    /**
     * Updates the UI before the server answers: the count goes up by one, praising is disabled
     * and, when signed in, the current user is added to the praisers and the header is rebound.
     * Offline, only a toast is shown and nothing changes. The caller checks that dynamic is
     * non-null first.
     */
    private void praiseDynamic() {
        if(SystemUtils.isNetworkAvailable(this)){
            // 试图点赞后直接修改赞的个数
            dynamic.setPraiseCount((dynamic.getPraiseCount() + 1));
            // Turning off praiseAble is what onBackPressed reports to the caller as praiseAble.
            dynamic.setPraiseAble(false);
            if(AppState.getInstance().isLoggedIn()){
                OperationRecord praiser = new OperationRecord();
                praiser.setUid(AppState.getInstance().getUserProfile().getUid());
                // Both arguments are the current time, so the praiser's time text is formatted for
                // a gap of zero.
                praiser.setTimeText(TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
                dynamic.getLatestPraisers().add(praiser);
                if(contentView != null){
                    contentView.bindData(dynamic, this);
                }
            }
            // The dynamic's own id is preferred, and the intent id is used as a fallback.
            final RequestParams params = new RequestParams();
            params.put("uid",
                    (AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null) ? AppState
                            .getInstance().getUserProfile().getUid() : 0L);
            params.put(
                    "dynamicId",
                    (dynamic != null ? dynamic.getDynamicId() : this.dynamicId));
            requestTask = ApiRequest.request(this, ApiResponse.class,
                    "http://service.forum.example/appservice/dynamic/add_praise", params,
                    true, true, new EmptyCommentCallback(this), true);
        }else{
            showToast(R.string.network_connection_fails);
        }
    }

    /**
     * Does nothing if no progress dialog was ever created.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Decides whether to show the follow button. It is hidden for the user's own dynamic, for an
     * author id of 0 or less (including when dynamic is null) and when there is no connection
     * manager. Otherwise it is shown only if the author is in neither the friends list nor the
     * idols list; for example, an author 42 in the idols list gives false.
     */
    private void updateFollowState() {
        long authorId = dynamic == null ? 0 : dynamic.getAuthorId();
        if (AppState.getInstance().isLoggedIn()
                && AppState.getInstance().getUserProfile() != null
                && authorId == AppState.getInstance().getUserProfile().getUid()) {
            refreshFollowState(false);
        } else {
            if(authorId <= 0){
                refreshFollowState(false);
            }else{
                if (connectManager != null) {
                    // 更新好友或关注状态
                    List<Long> friends = connectManager.getFriendsList();
                    List<Long> idols = connectManager.getIdolsList();
                    // Any membership in either list hides the button.
                    refreshFollowState(!(friends.contains(authorId) || idols
                            .contains(authorId)));
                } else {
                    refreshFollowState(false);
                }
            }
        }
    }

    ///////////////////
    // ApiCallback
    ///////////////////

    @Override
    public void onFailure(int requestId, String tag,
                          ApiResponse response, Throwable errorCause) {
        // The failure tip appears only if the list has not been shown yet. Otherwise the visible
        // comments stay, and only the refresh or load-more state is ended.
        if (!listView.isShown()) {
            // 加载失败
            loadFailedLayout.setState(1);
        }

        if (listView.isRefreshing()) {
            listView.finishRefreshWithState(true, false);
        }
        // A failed load-more turns off auto-loading at the bottom, so scrolling does not keep
        // retrying, and a toast is shown.
        if (listView.isLoadingMore()) {
            listView.setAutoLoadOnBottom(false);
            listView.stopLoadMore();
            activity.showToast(R.string.load_failed);
        }
    }

    /**
     * Every successful detail response is a Dynamic, so the cast matches the class passed to
     * ApiRequest.request.
     */
    @Override
    public void onSuccess(BaseModel result) {
        onDynamicInfoLoaded((Dynamic) result);
    }

    /**
     * Handles first loads, refreshes and load-more pages the same way, except that the header and
     * dynamic are replaced only on a first load or a refresh.
     */
    public void onDynamicInfoLoaded(Dynamic result) {
        // 如果是刷新操作或者是未有数据，则尝试再次设置回帖子信息和相关内容
        if (dynamic == null || listView.isRefreshing()) {
            // On a load-more page, result is used only for its comments, so edits made locally
            // such as the praise count survive.
            dynamic = result;
            if (contentView != null) {
                restoreDraft();
                contentView.bindData(dynamic, DynamicDetailsActivity.this);
                // 更新关注按钮状态
                updateFollowState();
            }
        }
        // 开始尝试解析评论
        ArrayList<Comment2> comments = result.getComments();
        // A header with no data counts as a failed load, and the method returns before any adapter
        // is created.
        if (contentView == null || !contentView.hasData()) {
            // 加载失败
            loadFailedLayout.setState(1);
            return;
        }
        if (commentAdapter == null) {
            commentAdapter = new DynamicCommentAdapter(this, comments);
            listView.setAdapter(commentAdapter);
        } else {
            // Whether a refresh is running is passed along, so the adapter can tell a refresh page
            // from a load-more page.
            commentAdapter.setComments(comments, listView.isRefreshing());
        }
        listView.setVisibility(View.VISIBLE);
        // 隐藏加载提示
        loadFailedLayout.setState(2);
        // A full page of 20 turns on both auto-load and pull-load. A shorter page, for example 7
        // comments, turns off auto-load because no further page is expected.
        if (comments.size() > 0) {
            if (comments.size() < 20) {
                listView.setAutoLoadOnBottom(false);
            } else {
                listView.setAutoLoadOnBottom(true);
                listView.setPullLoadEnable(true);
            }
            if (listView.isRefreshing())
                listView.finishRefresh(true);
            if (listView.isLoadingMore())
                listView.stopLoadMore();
        } else {
            // An empty page ends a refresh after a delay. During load-more, it also disables
            // pull-load and tells the user there is no more data.
            if (listView.isRefreshing()) {
                listView.finishRefreshWithDelay();
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
                activity.showToast(R.string.not_has_data);
            }
            // With no comments and a list never shown, the no-data tip replaces the loading tip.
            if (!listView.isShown()) {
                // 没有数据
                loadFailedLayout.setState(3);
            }
        }
        // Runs last, so the reply input or draft appears only after the header and comments are in
        // place.
        handlePendingComment();
    }
    ///////////////////
    // ShareDialog.OnShareItemClickListener
    ///////////////////
    @Override
    public void onItemClick2(BaseThird third, int position) {
        // 分享到第三方
        if (dynamic == null) {
            // Sharing needs the loaded dynamic, because summary, id and title all come from it.
            showToast(getString(R.string.share_fail));
        } else {
            // The app icon bitmap is looked up in the image cache under a fixed key. If missing,
            // it is decoded from the launcher drawable and cached.
            Bitmap bitmap2 = ImageLoadHelper
                    .getCachedBitmap("2130837793");
            if (bitmap2 == null) {
                bitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
                ImageLoadHelper.cacheBitmap("2130837793", bitmap2);
            }
            // The icon is written to a fixed file path at quality 100, and the share content
            // refers to it by that path.
            BitmapUtils.saveBitmap(bitmap2, AppConfig.Paths.ICON_PNG, 100);
            ShareContent content = new ShareContent(
                    dynamic.getSummary(), AppConfig.Paths.ICON_PNG);
            // The shared link carries the forum app key and the dynamic id as query parameters.
            content.setUrl("http://service.forum.example/appservice/share/get_share_dynamic?appkey="
                    + AppState.getInstance().getForumAppKey()
                    + "&dynamicId="
                    + dynamic
                    .getDynamicId());
            // 标题优先使用话题标题，否则使用作者昵称
            String userName = "";
            // If the author is not in the user cache, the title falls back to the author id as
            // text.
            if(UserCache.getCachedUser(dynamic.getAuthorId()) == null){
                userName += dynamic.getAuthorId() + "";
            }else{
                userName = UserCache.getCachedUser(dynamic.getAuthorId()).getNickName();
            }
            // The topic subject wins over the author name whenever it is non-empty.
            content.setTitle(!StringUtils.isEmpty(dynamic
                    .getTopicSubject()) ? dynamic.getTopicSubject()
                    : userName);
            third.share(content,
                    new ShareCallback(this));
        }
    }

    /**
     * Registers this activity for friend and idol list changes as soon as the manager is bound;
     * onDestroy unregisters it.
     */
    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        // Each later change calls onRelationListChange, which recomputes the follow button.
        connectManager.registerOnFriendListChangeListener(this);
    }

    /**
     * Sets the comment target and replaces the whole input with a new prefix span, discarding any
     * typed text. When userName is empty, the id is used, for example "<reply>  42:  " for user
     * 42.
     */
    public void replyTo(String userName, Long userId) {
        replyToUserId = userId;
        // 回复的文本标记
        replyPrefix = UiHelper.createTextBitmapSpan((getString(R.string.reply)
                + "  " + (StringUtils.isEmpty(userName) ? userId : userName)
                + ":  "), inputEdit.getCurrentTextColor(), 0,
                inputEdit.getTextSize());
        // setText triggers afterTextChanged, which applies the length rules to the prefix as well.
        inputEdit.setText(replyPrefix);
        showReplyInput();
    }

    ////////////////////////////////////////////////
    // TextWatcher
    ////////////////////////////////////////////////

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enforces the 200-unit limit counted by FaceTextHelper.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            int selEndIndex = inputEdit.getSelectionEnd();
            // The listener is removed while filters and deletions are applied, so its own edits do
            // not call it again.
            inputEdit.removeTextChangedListener(this);
            String str = inputEdit.getText().toString();
            // 根据当前的输入确定是否需要再次改变输入框的最大长度
            int textLength = FaceTextHelper.getFaceTextLength(str);
            // At 200 units or more, the raw length is locked at its current size so no more can be
            // typed. Below that, the raw cap is 1800 characters.
            if (textLength >= 200) {
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        str.length())});
            } else {
                inputEdit
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                1800)});
            }
            // A negative result is the overshoot. For example, a length of 203 with the caret at
            // 50 deletes characters 47 to 50, just before the caret.
            textLength = 200 - textLength;
            if (textLength < 0) {
                s.delete(selEndIndex - Math.abs(textLength), selEndIndex);
            }
            // The listener is attached again only on the success path. If an exception is thrown
            // first, the failure is logged.
            inputEdit.addTextChangedListener(this);
        } catch (Exception e) {
            LoggerFactory.getInstance().log("forum_app", "DynamicDetailsActivity afterTextChanged failed", e);
        }
    }

    ///////////////////////////////
    // onRefresh onLoadMore
    ///////////////////////////////
    @Override
    public void onRefresh() {
        // A running load-more is stopped so its page cannot mix with the refreshed first page.
        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
        }
        // Resetting the cursor to 0 asks the server for the first page again.
        commentId = 0;
        loadDynamicDetail();
    }

    /**
     * Uses the last comment's id as the cursor. With no comments loaded, nothing is requested.
     */
    @Override
    public void onLoadMore() {
        if (listView.isRefreshing()) {
            listView.finishRefreshWithDelay();
        }
        // getCount above 0 guarantees that pos is a valid index, at least 0.
        if (commentAdapter != null && commentAdapter.getCount() > 0) {
            int pos = commentAdapter.getCount() - 1;
            commentId = commentAdapter.getComment(pos).getCommentId();
            loadDynamicDetail();
        }
    }

    /**
     * Returns the dynamic's id, comment count, praise count and praiseAble flag, so the opening
     * screen can update its row. Without a loaded dynamic, the counts are 0 and praiseAble is
     * true.
     */
    @Override
    public void onBackPressed() {
        SystemUtils.hideKeyboard(this);
        Intent data = new Intent();
        data.putExtra(
                "dynamicId",
                dynamic != null ? dynamic.getDynamicId() : dynamicId);
        data.putExtra("commentCount",
                (dynamic != null) ? dynamic.getCommentsCount() : 0);
        data.putExtra("praiseCount",
                (dynamic != null) ? dynamic.getPraiseCount() : 0);
        data.putExtra("praiseAble", (dynamic != null) ? dynamic.isPraiseAble()
                : true);
        // The result is set before super.onBackPressed finishes the activity.
        setResult(RESULT_OK, data);
        // The draft is saved before the activity finishes, while inputEdit still holds the text.
        saveDraft();
        super.onBackPressed();

    }

    /**
     * Handles clicks from the header, the reply bar, the failure tip and the scroll-top button,
     * all routed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_details_scroll_top:
                // Jumps to the first row, which is the header, and hides the button right away.
                listView.setSelection(0);
                setScrollTopVisible(false);
                break;
            case R.id.txt_load_failed:
                // The retry tip opens login when signed out, and otherwise repeats the detail
                // request.
                if (!AppState.getInstance().isLoggedIn()) {
                    this.startActivity(new Intent(activity,
                            LoginActivity.class));
                } else {
                    loadDynamicDetail();
                }
                break;
            case R.id.layout_dynamic_details_content_comment:
                // 回复
                if (!AppState.getInstance().isLoggedIn()) {
                    ApiRequest.notifyLoginExpired(this);
                } else {
                    // Commenting on the dynamic itself targets the author and clears any reply
                    // prefix. sendComment then skips its prefix check.
                    replyToUserId = dynamic != null ? dynamic.getAuthorId() : 0;
                    // 回复帖子本身不需要添加回复前缀
                    replyPrefix = "";
                    showReplyInput();
                }
                break;
            case R.id.layout_dynamic_details_content_praise:
                // 点赞
                if (!AppState.getInstance().isLoggedIn()) {
                    ApiRequest.notifyLoginExpired(this);
                } else {
                    if(dynamic != null){
                        praiseDynamic();
                    }
                }
                break;
            case R.id.layout_dynamic_details_content_layout_praiseUser:
            case R.id.layout_dynamic_details_content_txt_praiseUser:
                // 查看点赞的人
                Intent intent = new Intent(this, PraiseDynamicActivity.class);
                // The id from the intent is sent, not the id of the loaded dynamic.
                intent.putExtra("dynamicId",dynamicId);
                startActivity(intent);
                break;
            case R.id.layout_dynamic_details_content_share:
                // 分享
                if (!AppState.getInstance().isLoggedIn()) {
                    ApiRequest.notifyLoginExpired(activity);
                } else {
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.show();
                    shareDialog.setOnItemClickListener(this);
                }

                break;
            case R.id.layout_dynamic_details_content_txt_topic:
                // This screen finishes before the topic screen starts. Unlike some other branches,
                // dynamic is assumed to be loaded here.
                this.finish();
                Intent intent2 = new Intent(activity, TopicDetailsActivity.class);
                intent2.putExtra("topicId", dynamic.getTopicCode());
                this.startActivity(intent2);
                break;
            case R.id.layout_dynamic_details_content_txt_add:
                // 添加关注
                UmengHelper.onEvent(activity, "add_attention");
                addFriend();
                break;
            case R.id.layout_input_img_face:
                // Toggles the face panel bound to inputEdit in initViews.
                faceView.toggleFace();
                break;
            case R.id.img_send:
                // 发送回复
                if (validateComment()) {
                    // The keyboard is hidden before the request starts and the progress dialog
                    // appears.
                    SystemUtils.hideKeyboard(activity);
                    sendComment();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only sets the layout and the views. The intent extras are read and the first request is sent
     * in onPostCreate, which Android calls after onCreate and onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        // Without an intent there is nothing to load, so the activity closes without building its
        // views.
        if (getIntent() == null) {
            finish();
        } else {
            initViews();
        }
    }

    /**
     * Unregisters the relation listener added in bindConnectManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectManager != null) {
            connectManager.unRegisterOnFriendListChangeListener(this);
        }
    }

    /**
     * Tapping a comment replies to its author, using the cached nickname or else the author id as
     * text. Exceptions are logged and no reply is started.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 回复对应的用户
        if (commentAdapter != null) {
            try {
                // The header takes row 0, so list position 3 maps to adapter index 2.
                int pos = position - listView.getHeaderViewsCount();
                Comment2 comment = commentAdapter.getComment(pos);
                UserInfo _user = UserCache.getCachedUser(comment.getAuthorId());
                replyTo(_user == null ? (comment.getAuthorId() + "")
                        : _user.getNickName(), comment.getAuthorId());
            } catch (Exception e) {
                LoggerFactory.getInstance().log("forum_app", "DynamicDetailsActivity onItemClick failed", e);
            }
        }
    }

    /**
     * Reads the dynamic id, the comment flag and an optional reply target from the intent, then
     * starts the first load. These values are used later by handlePendingComment.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // An id of 0 is used when the extra is missing.
        dynamicId = intent.getLongExtra("dynamicId", 0);
        pendingComment = intent.getBooleanExtra("comment", false);
        replyUserName = intent.getStringExtra("userName");
        replyToUserId = intent.getLongExtra("userId", 0);
        loadDynamicDetail();
    }

    /**
     * Any relation change, whatever its type, success or user, recomputes the follow button for
     * the current author.
     */
    @Override
    public void onRelationListChange(int type, boolean successful, long userId) {
        updateFollowState();
    }

    /**
     * Only records whether the button should show, without touching the view; the view is updated
     * when the scroll state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True once the last visible row index passes 20. For example, first row 15 with 8 visible
        // gives 23, so the button becomes due.
        scrollTopShown = firstVisibleItem + visibleItemCount > 20;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Applies the flag from onScroll and hides the keyboard on every scroll state change.
        setScrollTopVisible(scrollTopShown);
        SystemUtils.hideKeyboard(this);
    }
}
