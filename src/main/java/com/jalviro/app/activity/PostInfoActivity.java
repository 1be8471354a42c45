/*
 * Shows one forum topic with its paged comments and a reply bar that can attach up to nine
 * pictures, plus an author-only filter, a sort toggle, sharing and best-answer selection.
 * onPostCreate reads the intent, builds the views and calls loadData. loadData picks an endpoint
 * from masterOnly and firstLoad and sends commentId and pageSize as the paging cursor. The
 * response reaches onTopicLoaded, which updates topicInfo and the comment adapter, then the reply
 * count, the load buttons and the menu. Click, refresh and load-more handlers share commentId,
 * pageSize, firstLoad, reloadFlag and loadingMore, and each one sets these before it calls
 * loadData. sendComment either starts a CommentSendTask thread for a new comment with pictures or
 * posts a reply to an existing comment.
 */
package com.jalviro.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.BestAnswerInfo;
import com.jalviro.qmqzzs.model.Comment;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.CommentReplyInfo;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.model.PostInfo;
import com.jalviro.qmqzzs.model.QuesInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.thirdlogin.BaseThird;
import com.jalviro.qmqzzs.thirdlogin.ShareDialog;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.PostInfoContent;
import com.jalviro.qmqzzs.widget.PostInfoTitle;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.ResizeLayout;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;
import com.jalviro.qmqzzs.widget.adapter.PicGridAdapter;
import com.jalviro.qmqzzs.widget.adapter.PostListAdapter2;
import com.jalviro.qmqzzs.widget.faceview.FaceView;

import java.util.ArrayList;
import java.util.LinkedList;

public class PostInfoActivity extends ShareActivity implements
    View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
    RetryCallback, AdapterView.OnItemClickListener, ShareDialog.OnShareItemClickListener,
    ApiRequest.ApiCallback, CustomListView.RefreshListener, SelectPhotoDialog.PhotoSelectCallback {
  /**
   * Set from the first response whose subject is non-empty; comment-list pages without a subject
   * leave it unchanged.
   */
  PostInfo topicInfo;
  CommentInfo replyComment;
  private EditText editText;
  private FaceView faceView;
  private GridView picGrid;
  private View replyView;
  private TextView replyButton;
  private TextView cameraText;
  private WeakCallbackHolder requestTask;
  private PicGridAdapter picAdapter;
  private SelectPhotoDialog mediaPicker;
  /**
   * Paging cursor sent as "commentId": 0 starts from the beginning, -1 asks for reverse order, and
   * any other value is the id of a shown comment to page from.
   */
  long commentId = 0;
  /**
   * Sent as "count"; set to -15 for "load before", which is why updateLoadButtons compares against
   * its absolute value.
   */
  long pageSize = 0;
  private long topicId;
  private boolean fromSource;
  /**
   * 贴主的uid
   */
  private long authorUid = -1;
  boolean masterOnly = false;
  private boolean menuVisible = false;
  private View footerView;
  private ReplyInfo replyTarget;
  private LoadTipFailedLayout loadFailedLayout;
  private PostInfoTitle titleView;
  private PostInfoContent contentView;
  CustomListView listView;
  ProgressDialogWrapper progressDialog;
  private LinearLayout pictureLayout;
  PostListAdapter2 commentAdapter;
  private TextView loadBeforeText, lookText, dividerText;;
  private boolean newestFirst = false;
  private TextView picText;
  /**
   * 首次加载帖子内容
   */
  boolean firstLoad = true;
  /**
   * Passed to commentAdapter.addComments together with loadingMore so the adapter can tell a full
   * reload from an appended page.
   */
  boolean reloadFlag = false;//是否重新加载，区分 loadbefore loadMore
  private boolean loadingMore = false;
  boolean clearEditOnHide = false;
  boolean commentPending = false;
  /**
   * Builds an action-bar view from one layout; the share id uses the share text view and hides the
   * plain one, and every other id does the reverse.
   */
  private View createTitleButton(int viewId,
      int textId, android.view.View.OnClickListener listener) {
    View titleButton = LayoutInflater.from(this).inflate(
        R.layout.layout_title_btn, null);
    titleButton.setId(viewId);
    TextView textView = null;
    if (viewId == R.id.btn_share) {
      textView = (TextView) titleButton.findViewById(R.id.top_txt_share);
      titleButton.findViewById(R.id.text).setVisibility(View.GONE);
    } else {
      textView = (TextView) titleButton.findViewById(R.id.text);
      titleButton.findViewById(R.id.top_txt_share).setVisibility(View.GONE);
    }
    textView.setVisibility(View.VISIBLE);
    textView.setText(textId);
    titleButton.setOnClickListener(listener);
    return titleButton;
  }
  /**
   * Example with pageSize -15: firstCid 2 gives expectedCid 2, so the button is hidden; firstCid 3
   * gives expectedCid 1, so it is shown. Loading more stays enabled while the topic's comment
   * count is above the last shown id, for example 40 > 30.
   */
  private void updateLoadButtons(long firstCid , long lastCid){
       // 第一楼或第二楼时不显示加载之前
       long expectedCid = firstCid == 2 ? firstCid : 1;

       if(firstCid < Math.abs(pageSize) && firstCid == expectedCid)
         setViewVisible(false, loadBeforeText);
       else
         setViewVisible(true, loadBeforeText);

       if (topicInfo.getCommentNum() > lastCid) { // 加载更多
         listView.setPullLoadEnable(true);
       } else {// 没有更多数据的时候隐藏
         listView.stopLoadMore();
         listView.setPullLoadEnable(false);
       }
  }
  /**
   * Resets per-topic state. A key_commentId of 5 becomes commentId 4 with oldest-first order; 1
   * becomes 0 and turns newestFirst on; 0 or a negative value is kept as it is.
   */
  private void handleIntent(Intent intent) {
    firstLoad = true;
    masterOnly = false;

    pageSize = 15;
    topicId = intent.getLongExtra("key_tid", -1);
    fromSource = intent.getBooleanExtra("key_from", false);

    commentId = intent.getLongExtra("key_commentId", 0);
    commentId = commentId > 0 ? commentId - 1 : commentId;
    newestFirst = commentId == 0;
    // masterMenuView is null until the options menu has been built, so on first launch this call
    // changes nothing.
    updateMasterButton();
  }

  /**
   * A null view is ignored, and the visibility is written only when it changes.
   */
  private void setViewVisible(boolean visible, View targetView) {
    if(targetView == null) return;
    int val = visible ? View.VISIBLE : View.GONE;
    if(val != targetView.getVisibility()){
      targetView.setVisibility(val);
    }
  }

  /**
   * Scrolls only after an adapter update: nothing happens for cursor 0, reverse order posts
   * PostInfoScrollRunnable, and otherwise it scrolls to the new comments unless the page came from
   * load-more. Any exception is logged instead of being thrown.
   */
  private void refreshLocation2(LinkedList comments) {
    try {
      if (commentId == 0) {
        return;
      }
      if (commentId == -1) { // 逆序查看帖子
        postSafely(new PostInfoScrollRunnable(this));
      } else {
        if(!loadingMore && comments.size()>0) {
          //加载更多 不需要跳
          postSafely(new PostInfoScrollToLastRunnable(this, comments));
        }
      }
    } catch(Exception e) {
      LoggerFactory.getInstance().log("forum_app", "PostinfoActivity  refreshLocation()");
    }
  }

  /**
   * Also records the topic author's uid, which the author-only request and the adapter use later.
   */
  private void fillTitle(PostInfo topicInfo) {
    if(topicInfo == null)
      return;
    String subject;
    authorUid = topicInfo.getAuthorId();

      subject = topicInfo.getSubject();

      ForumConfig appConfig = AppState.getInstance().loadAppConfig();
      if(appConfig != null) {
        // The reverse type map from the stored forum config turns the topic's type id into a
        // category name, which is shown in 【】 brackets before the subject.
        String cateName = (String) appConfig.getReverseTypeMap().get(topicInfo.getTypeId());
        if(!StringUtils.isEmpty(cateName)) {
          // 此处为匹配社区分类的代码
          subject = "【" + cateName + "】" + subject;
        }
      }

    titleView.setSolve(topicInfo.isSolved());
    titleView.setTitle(StringUtils.toHalfWidth(subject));
    titleView.setHasFav(topicInfo.isCollected());
    titleView.setIcons(topicInfo.getQualities());
    // A credit of zero or less is shown as 0.
    if(topicInfo.getCredit() > 0) {
      titleView.setMoney(topicInfo.getCredit());
    } else {
      titleView.setMoney(0);
    }
  }

  /**
   * Logged-out users are sent to login and nothing else changes. A null comment means a new
   * top-level comment; a non-null comment means a reply, which carries no pictures.
   */
  public void startReply(CommentInfo comment, ReplyInfo target, String replyFooterHint) {
    if(!AppState.getInstance().isLoggedIn()) {
      ApiRequest.redirectToLogin(this);
      return;
    }
    replyComment = comment;
    replyTarget = target;

    clearEditOnHide = false;
    if(!TextUtils.isEmpty(replyFooterHint)) {
      // The "reply  name:  " prefix is inserted as a styled span, and the cursor is placed after
      // it so typing continues after the prefix.
      String footer = getString(R.string.reply) + "  " + replyFooterHint + ":  ";
      CharSequence style = UiHelper.createTextBitmapSpan(footer, editText.getCurrentTextColor(), 0, editText.getTextSize());

      editText.setText(style);
      /**
       * 光标添加
       */
      Editable n = editText.getText();
      if(n != null) {
        Selection.setSelection((Spannable) n, footer.length());
      }
    }
    /**
     * 回复使用回帖  不要用图片
     */
    if(comment != null) {
      picAdapter.clear();
      picGrid.setVisibility(View.GONE);
    } else {
      // The grid appears only when the adapter holds more than one item.
      if(picAdapter.getCount() > 1) {
        picGrid.setVisibility(View.VISIBLE);
      } else {
        picGrid.setVisibility(View.GONE);
      }
    }
    pictureLayout.setVisibility(comment == null ? View.VISIBLE
        : View.GONE);
    replyView.setVisibility(View.VISIBLE);
    editText.requestFocus();
    SystemUtils.showKeyboard(this, editText);
  }

  /**
   * 对回帖进行设置为最优回答
   */
  void setBestAnswer(CommentInfo comment) {
    if (comment == null) {
      showToast(getString(R.string.set_best_answer_onfailure));
      return;
    }
    RequestParams params = new RequestParams();
    params.put("tid", topicId);
    // Sends uid 0 when no user profile is stored.
    params.put("uid", AppState.getInstance().getUserProfile() == null ? 0 : AppState.getInstance().getUserProfile().getUid());
    params.put("commentId", comment.getCommentId());
    String url = "http://api.example/appservice/topic/choice_best_answer";
    // Replaces requestTask, so a later loadData hands this request to dispatch as well.
    requestTask = ApiRequest.request(this, BestAnswerInfo.class,
            url, params, true, true, new BestAnswerCallback(this, comment),
        true);
  }

  /**
   * Returns a new list so the adapter never holds the response's own list; a null response gives
   * an empty list.
   */
  private LinkedList copyComments(PostInfo data) {
    LinkedList newLists = new LinkedList();

    if(data != null && data.getCommentList().size() > 0) {
      newLists.addAll(data.getCommentList());
    }
    return newLists;
  }

  /**
   * Called after a best answer is accepted: it creates QuesInfo when absent, copies the chosen
   * comment into it, re-renders the topic body, removes the comment from the list and redraws the
   * title to show the solved state.
   */
  void applyBestAnswer(CommentInfo comment) {
    topicInfo.setSolved(true);
    if(topicInfo.getQuesInfo() == null) {
      QuesInfo quesInfo = new QuesInfo();
      topicInfo.setQuesInfo(quesInfo);
    }
    topicInfo.getQuesInfo().setSolve(true);
    topicInfo.getQuesInfo().setContent(comment.getContent());
    topicInfo.getQuesInfo().setCommentId(comment.getCommentId());
    topicInfo.getQuesInfo().setSendTimeText(comment.getTimeText());
    topicInfo.getQuesInfo().setAuthorId(comment.getAuthorId());
    topicInfo.getQuesInfo().addImgs(comment.getImages());
    contentView.setPostInfoValue(topicInfo);
    commentAdapter.removeComment(comment);

    fillTitle(topicInfo);
  }

  final void loadData(boolean masterOnly) {
    // The previous request is handed to dispatch(true) before requestTask is replaced.
    if(requestTask != null) {
      requestTask.dispatch(true);
    }
    String url = null;
    if(listView != null && !listView.isRefreshing()) {
      // The loading state is shown only for a plain load with a positive page size; pull-refresh,
      // load-more and the negative-size "load before" keep the list visible.
      if(loadFailedLayout != null && !loadingMore) { // 设置正在加载，不影响刷新操作
        if(pageSize > 1) {
          loadFailedLayout.setState(0);
        }
      }
    }
    RequestParams params = new RequestParams();
    params.put("tid", topicId);
    params.put("count", pageSize);
    params.put("commentId", commentId);
    // Author-only requests add the author's uid. The first normal request fetches the topic
    // together with its first page and clears firstLoad, so later requests fetch only comment
    // lists until something sets firstLoad again.
    if(masterOnly) {
      params.put("uid", authorUid);
      url = "http://api.example/appservice/topic/get_topic_byone";
    } else if(firstLoad) { // 加载帖子内容和第一页回复内容
      url = "http://api.example/appservice/topic/get_topic_info";
      firstLoad = false;
    } else {
      url = "http://api.example/appservice/topic/get_comment_list";
    }
    requestTask = ApiRequest.request(this, PostInfo.class, url, params,
        true, AppState.getInstance().isLoggedIn(), this, true);
  }

  /**
   * The menu stays visible unless this call follows a failure while the failure layout is showing
   * state 1.
   */
  private void updateMenuState(boolean userSuccess) {
    menuVisible = true;

    if(!userSuccess) {// 加载失败时隐藏菜单
      if(loadFailedLayout != null && loadFailedLayout.getVisibility() == View.VISIBLE
          && loadFailedLayout.getState() == 1){
        menuVisible = false;
      }
    }
    invalidateOptionsMenu();
    // The divider under the topic body is shown when at least one of the two text links beside it
    // is visible.
    int txtVis = (lookText.getVisibility() == View.VISIBLE || loadBeforeText.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
    dividerText.setVisibility(txtVis);
  }

  /**
   * Order matters: listView must exist before initHeaderViews adds header views, and editText must
   * exist before faceView.bindInput uses it.
   */
  private void initViews() {
    mediaPicker = new SelectPhotoDialog(this);
    loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.activity_postInfo_layout_load_failed);
    listView = (CustomListView) findViewById(R.id.list_view);
    listView.setAutoLoadOnBottom(true);
    listView.setScrollingHideSoftInputMethod(true);
    listView.setPullLoadEnable(true);
    footerView = LayoutInflater.from(this).inflate(R.layout.layout_listview_footerview, null);
    replyButton = (TextView) findViewById(R.id.btn_reply_post);
    replyButton.setVisibility(View.GONE);
    replyButton.setOnClickListener(this);

    faceView = (FaceView) findViewById(R.id.face_view);
    faceView.setTag(R.id.btn_face_selector);
    faceView.setVisibility(View.GONE);

    initHeaderViews();
    initReplyViews();

    faceView.bindInput(editText, (ResizeLayout) findViewById(R.id.layout_root));
    faceView.setEditParentView(replyView);
    loadFailedLayout.setRestartOnClickListener(this);
    listView.setOnRefreshEventListener(this);

    mediaPicker.setCallback(this);

    // 列表滚动时隐藏的视图
    listView.addViewToHide(replyView);
    listView.addViewToHide(faceView);

  }

  private void initReplyViews() {
    replyView = findViewById(R.id.layout_reply_view);
    replyView.setVisibility(View.GONE);
    replyView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    editText = (EditText) findViewById(R.id.edit_text);
    pictureLayout = (LinearLayout) findViewById(R.id.layout_picture_and_carmera);
    picText = (TextView) findViewById(R.id.txt_pic);
    cameraText = (TextView) findViewById(R.id.txt_camera);
    findViewById(R.id.layout_input_img_face).setOnClickListener(this);
    ImageView sendView = (ImageView) findViewById(R.id.img_send);
    picGrid = (GridView) findViewById(R.id.layout_reply_gridview_show_pic);
    picGrid.setOnItemClickListener(this);
    picAdapter = new PicGridAdapter(this);
    picGrid.setAdapter(picAdapter);
    /**图片选择器监听*/
    picText.setOnClickListener(this);
    cameraText.setOnClickListener(this);
    sendView.setOnClickListener(this);
  }

  private void initHeaderViews() {
    titleView = (PostInfoTitle) LayoutInflater.from(this).inflate(R.layout.layout_post_title, null);
    // Relies on handleIntent having already set topicId, which onPostCreate ensures by calling it
    // before initViews.
    titleView.setTid(topicId);
    titleView.setPostInfoActivity(this);
    contentView = (PostInfoContent) LayoutInflater.from(this).inflate(R.layout.layout_tinfo_content, null);
    dividerText = (TextView) contentView.findViewById(R.id.layout_tinfo_txt_divider);
    lookText = (TextView) contentView.findViewById(R.id.layout_tinfo_txt_look);
    loadBeforeText = (TextView) contentView.findViewById(R.id.layout_tinfo_txt_load_before);
    loadBeforeText.setOnClickListener(this);
    lookText.setOnClickListener(this);
    contentView.getTxtAuthor().setOnClickListener(this);
    listView.addHeaderView(titleView);
    listView.addHeaderView(contentView);
    updateLookText();
  }


  final void updateReplyCount() {

    if (contentView != null) {
      long count = topicInfo != null ? topicInfo.getCommentNum() : 0;
      contentView.setTxtReplyNum(count);
    }
  }

  final void updateMasterButton() {
    if (masterMenuView != null)
      ((TextView) masterMenuView.findViewById(R.id.text))
          .setText(masterOnly ? R.string.post_all : R.string.post_master);
  }

  private void updateLookText() {
    String text = newestFirst ? getString(R.string.look_new)
        : getString(R.string.order_look);
    lookText.setText(text);
  }

  private View masterMenuView;
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.clear();
    // Buttons are added only after a load has made menuVisible true and while the list is on
    // screen, so a failed page shows no share or author-only buttons.
    if(menuVisible && listView != null && listView.isShown()) {
      masterMenuView = createTitleButton(R.id.btn_post_master, masterOnly ? R.string.post_all : R.string.post_master, this);
      menu.add(R.id.title_group_id, R.id.btn_post_master, 0, masterOnly
          ? R.string.post_all
          : R.string.post_master).setActionView(masterMenuView).setShowAsAction(1);
      menu.add(R.id.title_group_id, R.id.btn_share, 1, R.string.share).setActionView(
          createTitleButton(R.id.btn_share, R.string.share, this)).setShowAsAction(1);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Decides when the load-before link, the sort link and bottom loading are offered, using the
   * first and last comment ids shown in the adapter. Exceptions are logged and ignored.
   */
  private void updateLoadView() {
    try {
      if (!masterOnly) {
        if (loadFailedLayout != null
            && loadFailedLayout.getVisibility() == View.VISIBLE) {
          loadFailedLayout.setVisibility(View.GONE);
        }
      }

      // No page size, no topic, one comment or fewer, or an empty adapter: every paging control is
      // turned off.
      if (pageSize == 0
          || topicInfo == null || topicInfo.getCommentNum() <= 1
          || commentAdapter == null || commentAdapter.getCount() == 0) {
        setViewVisible(false, loadBeforeText);
        setViewVisible(false, lookText);

        listView.stopLoadMore();
        listView.setPullLoadEnable(false);
        return;
      }

      // Unless fromSource is set, a topic with 15 or fewer comments fits on one page, so paging
      // stops here. With fromSource set, only the sort link depends on that count and execution
      // continues.
      if (!fromSource) {
        // 回帖不超过15条时不需要加载和切换排序
        if (topicInfo.getCommentNum() <= 15) {
          setViewVisible(false, loadBeforeText);
          setViewVisible(false, lookText);
          listView.stopLoadMore();
          listView.setPullLoadEnable(false);
          return;
        }
        setViewVisible(true, lookText);
      } else
        setViewVisible(topicInfo.getCommentNum() <= 15 ? false : true, lookText);

      long cid = commentAdapter.getComment(0).getCommentId();
      long endCid = commentAdapter.getComment(commentAdapter.getCount() - 1).getCommentId();

      // 只看楼主
      if (masterOnly) {
        if (topicInfo.getTotalNum() <= 15) {
          setViewVisible(false, loadBeforeText);
          listView.stopLoadMore();
          listView.setPullLoadEnable(false);
        } else {
          // "Load before" is hidden once the first shown comment is the author's earliest one, or
          // when that earliest comment is the best answer, which is already shown in the topic
          // body.
          if (cid == topicInfo.getMinAuthorCid()) {
            setViewVisible(false, loadBeforeText);
          } else if (topicInfo.getQuesInfo() != null
              && topicInfo.getQuesInfo().getCommentId() == topicInfo.getMinAuthorCid()) {
            setViewVisible(false, loadBeforeText);
          } else {
            setViewVisible(true, loadBeforeText);
          }
          // Bottom loading stops when the last shown comment is the author's latest one.
          if (endCid == topicInfo.getMaxAuthorCid()) {
            listView.stopLoadMore();
            listView.setPullLoadEnable(false);
          } else {
            listView.setAutoLoadOnBottom(true);
            listView.setPullLoadEnable(true);
          }
        }
        return;
      }

      // Every branch here ends in updateLoadButtons with the first and last shown ids.
      if (topicInfo.getCredit() > 0 && topicInfo.isSolved()) {
        if (topicInfo.getQuesInfo().getCommentId() == 1) {
          updateLoadButtons(cid, endCid);
        } else if (topicInfo.getQuesInfo().getCommentId() == topicInfo.getCommentNum()) {
          updateLoadButtons(cid, endCid);
        } else {
          updateLoadButtons(cid, endCid);
        }
      } else {
        updateLoadButtons(cid, endCid);
      }

    }catch(Exception e) {
      LoggerFactory.getInstance().log("forum_app", "PostInfoActivity  initLoadView()");
    }

  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      // Toggling author-only resets the cursor to the start in newest-first order and reloads a
      // 15-item page. An open reply bar and keyboard are closed first.
      case R.id.btn_post_master:
        if(!masterOnly) {
          UmengHelper.onEvent(this, "Look_landlord");
        }
        if(replyView != null && replyView.isShown()) {
          SystemUtils.hideKeyboard(PostInfoActivity.this);
          hideReplyView();
        }
        masterOnly = !masterOnly;
        updateMasterButton();
        commentId = 0;
        newestFirst = true;
        updateLookText();
        pageSize = 15;
        reloadFlag = true;
        loadData(masterOnly);
        break;

      // Uses the first shown comment as the cursor with a count of -15 to fetch the page before
      // it. With an empty adapter it falls back to the first page.
      case R.id.layout_tinfo_txt_load_before: {
        reloadFlag = false;
        loadingMore = false;
        if(commentAdapter != null && commentAdapter.getCount() > 0) {
          commentId = commentAdapter.getComment(0).getCommentId();
          pageSize = -15;
        } else {
          commentId = 0;
          pageSize = 15;
        }
        loadData(masterOnly);
        break;
      }
      // The sort toggle maps newest-first to cursor 0 and oldest-first to cursor -1, then reloads
      // from scratch.
      case R.id.layout_tinfo_txt_look:
        newestFirst = !newestFirst;
        updateLookText();
        commentId = newestFirst ? 0 : -1;
        reloadFlag = true;
        pageSize = 15;
        loadData(masterOnly);
        break;
      case R.id.layout_tinfo_txt_author: {
        UiHelper.openUserProfile(this, topicInfo.getAuthorId());
        break;
      }
      case R.id.btn_share: {
        if(!AppState.getInstance().isLoggedIn()) {
          ApiRequest.redirectToLogin(this);
          return;
        }
        showShareDialog();
        break;
      }
      case R.id.btn_reply_post:
        UmengHelper.onEvent(this, "Review");
        startReply(null, null, "");
        break;
      // Continues after the last shown comment, the same as onLoadMore.
      case R.id.txt_loadmore:
        reloadFlag = false;
        loadingMore = true;
        pageSize = 15;
        if(commentAdapter != null && commentAdapter.getCount() > 0) { // 分页加载
          commentId = commentAdapter.getComment(commentAdapter.getCount() - 1).getCommentId();
        } else {
          commentId = 0;
        }
        loadData(masterOnly);
        break;
      // Setting firstLoad makes loadData request the full topic again, not just a comment page.
      case R.id.txt_load_failed:
        firstLoad = true;
        loadData(masterOnly);
        break;
      case R.id.layout_input_img_face:
        faceView.toggleFace();
        break;
      case R.id.img_send:
        sendComment();
        break;
      // Each picture source checks the nine-picture limit first; the emoji panel is closed in both
      // cases.
      case R.id.txt_pic:
        if(checkPicCount()) {
          UiHelper.openPhotoExplorer(activity, picAdapter.getSelectedPaths());
        }
        faceView.setVisibility(View.GONE);
        break;
      case R.id.txt_camera:
        if(checkPicCount()) {
          mediaPicker.openCamera();
        }
        faceView.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  /**
   * Returns false and shows a toast once nine pictures are selected.
   */
  private boolean checkPicCount() {
    if(picAdapter.getSelectedCount() >= 9) {
      showToast(R.string.out_of_pic_count);
      return false;
    }
    return true;
  }

  /**
   * 图片选择
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // A null path means the tapped slot holds no picture, so the photo picker opens. A slot with a
    // picture opens a preview without a save option.
    String picPath = picAdapter.getPath(position);
    if(picPath == null) {
      if(checkPicCount()) {
        UiHelper.openPhotoExplorer(activity, picAdapter.getSelectedPaths());
      }
    } else {
      Intent intent = new Intent(this, PictureActivity.class);
      intent.putExtra("image_path", picPath);
      intent.putExtra("has_save", false);
      startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(getIntent() == null) {
      finish();
      return;
    }

    // Closes the other open instances of this activity. Views and loading are set up later in
    // onPostCreate.
    finishActivitiesOfExcept(getClass(), this);

    setContentView(R.layout.activity_post_info);

  }

  /**
   * Empty and whitespace-only input is rejected. A new comment runs on a background thread because
   * non-GIF pictures are recompressed before upload. A reply goes straight to the reply endpoint,
   * addressed to the chosen reply's author or, without one, to the comment's author.
   */
  private void sendComment() {
    String content = editText.getText().toString();
    if(StringUtils.isEmpty(content)) {
      showToast(R.string.postinfo_send_comment_is_null);
      return;
    }
    if(StringUtils.isWhitespaceOnly(content)) {
      showToast(R.string.input_all_space_or_enter);
      return;
    }
    SystemUtils.hideKeyboard(activity); // 回复时隐藏键盘
    if(progressDialog == null) {
      progressDialog = new ProgressDialogWrapper(this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getString(R.string.wait));
    }
    long uid = AppState.getInstance().getUserProfile() != null ? AppState
        .getInstance().getUserProfile().getUid() : 0;
    if(replyComment == null && replyTarget == null) { // send comment
      String[] paths = new String[picAdapter.getSelectedCount()];
      // The content has its spaces compressed by StringUtils, and the selected paths are copied
      // into an array so the task keeps its own list.
      new Thread(new CommentSendTask(topicId, StringUtils.compressSpaces(content), (String[]) picAdapter.getSelectedPaths().toArray(paths))).start();
    } else if(replyComment != null) { // reply comment
      progressDialog.show();
      RequestParams params = new RequestParams();
      params.put("tid", topicId);
      params.put("content", StringUtils.compressSpaces(content));
      params.put("uid", uid);
      params.put("commentId", replyComment.getCommentId());
      params.put("toUserId", replyTarget == null ? replyComment.getAuthorId()
          : replyTarget.getAuthorId());
      // toReplyId 0 means the reply targets the comment itself, not another reply.
      params.put("toReplyId", replyTarget == null ? 0 : replyTarget.getReplyId());
      ApiRequest.request(this, CommentReplyInfo.class,
              "http://api.example/appservice/topic/reply_2comment", params, true, true, new PostInfoReplyCallback(
              this, content),

          true);
    }
  }

  @Override
  public void onGlobalLayout() {
    if(replyView != null && replyButton != null) {
      // The bottom reply button is enabled only while the reply bar is hidden, and the check runs
      // again after every layout pass.
      replyButton.setEnabled(replyView.getVisibility() == View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the listener that onPostCreate added.
    AppState.getInstance().removeForumListener(this);
    com.actionbarsherlock.widget.a.a();
  }

  /**
   * Runs on a worker thread. It prepares and uploads pictures, then sends the comment, and it
   * posts UI work back through postSafely.
   */
  class CommentSendTask implements Runnable {
    final PostInfoActivity owner = PostInfoActivity.this;
    private long topicId;
    private String content;
    String[] imagePaths;
    boolean imageUploaded = false;
    ProgressDialogWrapper progressDialog;
    String uploadedImageUrl;
    ArrayList uploadedImages;

    public CommentSendTask(long topicId, String content, String[] imagePaths) {
      this.topicId = topicId;
      this.content = content;
      this.imagePaths = imagePaths;
    }

    /**
     * Shows the failure on the UI thread through CommentFailureRunnable.
     */
    final void postToUi() {
      postSafely(new CommentFailureRunnable(this));
    }

    private void uploadAndSend() {
      RequestParams params = new RequestParams();
      params.put("tid", topicId);
      // Sends uid 0 when logged out.
      if(AppState.getInstance().isLoggedIn()) {
        params.put("uid", AppState.getInstance().getUserProfile().getUid());
      } else {
        params.put("uid", 0);
      }
      params.put("content", content);
      final String newContent = content;
      // The image URL parameter is sent only when an upload has produced a URL.
      if(!TextUtils.isEmpty(uploadedImageUrl)) {
        params.put("imgfilesurl", uploadedImageUrl);
      }
      ApiRequest.request(activity, Comment.class,
          "http://api.example/appservice/topic/comment_2topic", params, true, true,
          new CommentSendCallback(this, newContent), false);
    }

    @Override
    public void run() {
      postSafely(new ProgressShowRunnable(this));
      int length = imagePaths == null ? 0 : imagePaths.length;
      if(length > 0) {
        // A non-empty uploadedImageUrl skips compressing and uploading again.
        if(TextUtils.isEmpty(uploadedImageUrl)) {
          final String dir = AppConfig.Paths.TEMP_DIR;
          final String[] paths = new String[length];
          // 非gif图片先压缩保存再上传
          for(int i = 0; i < length; i++) {
            // gif格式的图片直接上传
            if(FileUtils.getFileType(imagePaths[i]).equals("gif")) {
              paths[i] = imagePaths[i];
            } else {
              String path = dir + i;
              boolean saved = BitmapUtils.saveBitmap(ImageLoadHelper
                  .loadBitmapDefault("file://" + imagePaths[i]), path, 500);
              paths[i] = saved ? path : imagePaths[i];
            }
          }
          ApiRequest.uploadFile(activity, MediaType.PIC, false,
              new CommentLoadCallback(this), paths);
        }
        // imageUploaded is read as soon as uploadFile returns. When it is still false, the failure
        // runnable is posted and the comment is not sent.
        if(imageUploaded) {
          uploadAndSend();
        } else {
          postToUi();
        }
      } else {
        uploadAndSend();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    // Order matters: the intent sets topicId and paging state before initViews reads them, and the
    // first load is always the full thread, not the author-only view.
    super.onPostCreate(savedInstanceState);
    setTag("\u8bba\u575b\u76f8\u5173\u767b\u5f55");
    handleIntent(getIntent());
    initViews();
    loadData(false);
    AppState.getInstance().addForumListener(this);
  }



  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Only PostInfoConfirmListener reacts to confirmation; cancel just closes the dialog.
   */
  public void showBestAnswerDialog(CommentInfo comment) {
    new DialogBuilder(this)
        .setTitle(R.string.dialog_title)
        .setMessage(R.string.set_best_answer_message)
        .setPositiveButton(R.string.confirm,
            new PostInfoConfirmListener(PostInfoActivity.this, comment))
        .setNegativeButton(R.string.cancel, null).show();
  }

  /*
   * 直接重新加载
   */

  @Override
  public void onRetry() {
    // The reload is posted through postSafely instead of being called directly.
    postSafely(new PostInfoLoadRunnable(this));
  }

  @Override
  public void onFailure(int code, String errorMessage, ApiResponse apiResponse, Throwable throwable) {
    // When the list is hidden, the failure goes to the full-page failure state 1.
    if(!listView.isShown()) {
      loadFailedLayout.setState(1);
    }
    if(listView.isRefreshing()) {
      listView.finishRefreshWithState(true, false);
    }
    // A failed load-more also turns off auto-loading at the bottom, so the list does not keep
    // retrying while scrolled.
    if(listView.isLoadingMore()) {
      listView.stopLoadMore();
      listView.setAutoLoadOnBottom(false);
      showToast(R.string.footer_hint_load_failed);
    }
    if(loadFailedLayout.getVisibility() == View.VISIBLE && loadFailedLayout.getState() == 0) {
      loadFailedLayout.setState(1);
      // The exception message is shown as a toast only for code -1002 and only when the message is
      // not empty.
      if(code == -1002 && throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
        activity.showToast(throwable.getMessage());
      }
    }
    updateMenuState(false);
  }

  @Override
  @SuppressLint("NewApi")
  public void onSuccess(BaseModel model) {
    onTopicLoaded((PostInfo) model);
  }

  @Override
  public void onPhotoDeleted() {
  }

  @Override
  public void onPhotoSelected(String path) {
    // Camera results come through here; each path is added to the grid, and the grid is made
    // visible.
    picGrid.setVisibility(View.VISIBLE);
    picAdapter.addPath(path, picGrid);
  }

  public void hideReplyView() {
    if(editText == null || replyView == null || picAdapter == null) {
      return;
    }
    replyView.setVisibility(View.GONE);
    replyButton.setVisibility(View.VISIBLE);
    // Text and pictures are kept by default; startReply resets clearEditOnHide to false, so only
    // code that sets it afterwards makes this clear them.
    if(clearEditOnHide) {
      editText.setText("");
      picAdapter.clear();
    }
    if(faceView != null) {
      faceView.setFaceVisible(false);
    }
  }

  @Override
  public void onItemClick2(BaseThird plat, int postion) {
    super.onItemClick2(plat, postion);
    // 此处分享相关
    String logoPath = AppConfig.Paths.ICON_PNG;
    // The launcher icon is cached under a fixed key and saved to ICON_PNG as the share thumbnail.
    // The link is built from the forum app key and the thread id.
    Bitmap bitmap = ImageLoadHelper.getCachedBitmap("2130837793");
    if(bitmap == null) {
      bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
      ImageLoadHelper.cacheBitmap("2130837793", bitmap);
    }
    BitmapUtils.saveBitmap(bitmap, logoPath, 100);
    ShareContent content = new ShareContent((topicInfo.getSummary()), logoPath);//此为内容
    content.setUrl("http://api.example/appservice/share/get_share_topic?appkey="
        + AppState.getInstance().getForumAppKey() + "&tid=" + topicInfo.getThreadId());//分享页面的链接
    content.setTitle(topicInfo.getSubject());
    UmengHelper.onEvent(this, "Posts_Share");
    plat.share(content, new ShareCallback2(this));
  }

  public void setCollected(boolean isCollected) {
    if(topicInfo != null) {
      topicInfo.setCollected(isCollected);
    }
  }

  /**
   * Pull-to-refresh stops any load-more and reloads the whole topic, newest first, from cursor 0.
   */
  @Override
  public void onRefresh() {
    if(listView.isLoadingMore()) {// 如果正在加载中，则停止加载更多
      listView.stopLoadMore();
    }
    updateMasterButton();
    firstLoad = true;
    commentId = 0;
    newestFirst = true;
    updateLookText();
    pageSize = 15;
    reloadFlag = true;
    loadData(masterOnly);
  }

  @Override
  public void onLoadMore() {
    if(listView.isRefreshing()) {
      listView.finishRefreshWithDelay();
    }
    reloadFlag = false;
    loadingMore = true;
    pageSize = 15;
    if(commentAdapter != null && commentAdapter.getCount() > 0) { // 分页加载
      //加载上次最后楼层的的Id 展示上次最后的楼层
      commentId = commentAdapter.getComment(commentAdapter.getCount() - 1).getCommentId();
    } else { //空 全部刷新
      commentId = 0;
    }
    loadData(masterOnly);
  }

  @SuppressLint("NewApi")
  public void onTopicLoaded(final PostInfo data) {
    // An empty page during load-more means the end was reached: bottom loading is turned off and
    // nothing else changes.
    if (data.getCommentList().size() == 0
        && data.getListCount() == 0 && listView.isLoadingMore()) {
      listView.stopLoadMore();
      listView.setPullLoadEnable(false);
      listView.setAutoLoadOnBottom(false);
      return;
    }

    if (!TextUtils.isEmpty(data.getSubject())) {
      topicInfo = data;
      fillTitle(data);
      contentView.setPostInfoValue(data);
    }

    // A positive totalNum brings the author-only range that updateLoadView uses; it is copied into
    // the stored topic because comment-list responses have no subject.
    if (data.getTotalNum() > 0) {
      topicInfo.setTotalNum(data.getTotalNum());
      topicInfo.setMinAuthorCid(data.getMinAuthorCid());
      topicInfo.setMaxAuthorCid(data.getMaxAuthorCid());
    }

    if (pageSize != 1) {

      LinkedList newLists = copyComments(data);

      // A positive thread id means the topic exists. The first response creates the adapter; later
      // ones merge into it and may scroll to the new comments.
      if (data.getThreadId() > 0) {

        listView.setVisibility(View.VISIBLE);
        if (replyButton.getVisibility() != View.VISIBLE)
          replyButton.setVisibility(View.VISIBLE);

        boolean loadfinished = false;
        if (commentAdapter == null) {
          commentAdapter = new PostListAdapter2(PostInfoActivity.this,
              topicInfo, newLists);
          commentAdapter.setPostAuthorId(authorUid);

          listView.setAdapter(commentAdapter);

          loadfinished = true;
        } else {
          // Only pull-refresh counts as finished here, so the menu is rebuilt only for the first
          // load or a refresh.
          loadfinished = listView.isRefreshing();
          commentAdapter.addComments(newLists, reloadFlag, loadingMore);
          refreshLocation2(newLists);
        }

        loadFailedLayout.setState(2);

        if (listView.isRefreshing()) {
          listView.finishRefresh(true);
        }
        if (listView.isLoadingMore()) {
          listView.stopLoadMore();
        }

        if (loadfinished) {
          invalidateOptionsMenu();
        }
        // An empty author-only page clears the list, so comments from the full view do not stay on
        // screen.
        if (masterOnly) {
          if (newLists.isEmpty()) {
            commentAdapter.clear();
          }
        }

      } else {

        // With no thread id and no comments, the author-only view shows an empty list, while the
        // normal view hides the list and shows failure state 3.
        if (newLists.isEmpty()) { // 没有数据回调的时候清空data

          if (masterOnly) {
            listView.setVisibility(View.VISIBLE);
            if (commentAdapter != null) {
              commentAdapter.clear();
            }
            loadFailedLayout.setState(2);
          } else {
            listView.setVisibility(View.GONE);
            loadFailedLayout.setState(3);
          }
        }

        if (listView.isRefreshing()) {
          if (!masterOnly) {
            listView.setVisibility(View.GONE);
          }
          listView.finishRefreshWithDelay();
        }
      }

      updateReplyCount();
      updateLoadView(); // 初始化 查看更多的回帖逻辑
      updateMenuState(true);
    }
  }

  /**
   * 处理图片选择和回复数量更新的返回结果
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 101 returns the photo picker's list of paths. Every other request code goes to the
    // picker dialog, for example a camera result.
    if(requestCode == 101) {
      if(data != null) {
        ArrayList<String> paths = data.getStringArrayListExtra("image_list");
        for(String path : paths) {
          picAdapter.addPath(path, picGrid);
        }
      }
    } else if(mediaPicker != null) {
      mediaPicker.onActivityResult(requestCode, resultCode, data);
    }
    // Separately, a returned comment id and reply count, both positive, update that comment's
    // reply count in the list.
    if(resultCode == Activity.RESULT_OK && data != null) {

      long commentId = data.getLongExtra("commentId", 0);
      int replyCount = data.getIntExtra("replyCount", 0);

      if(commentId > 0 && replyCount > 0 && commentAdapter != null) {
        commentAdapter.setReplyCount(commentId, replyCount);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // The first back press only closes an open reply bar. Otherwise the topic's count, solved
    // state, collected flag, id and time are returned to the caller; "resolved" also requires
    // QuesInfo to exist.
    if(replyView != null && replyView.isShown()) {
      SystemUtils.hideKeyboard(this);
      hideReplyView();
    } else {
      if(topicInfo != null) {
        Intent data = new Intent();
        data.putExtra("count", topicInfo.getCommentNum());
        boolean resolved = topicInfo.getQuesInfo() != null && topicInfo.isSolved();
        data.putExtra("resolved", resolved);
        data.putExtra("isCollected", topicInfo.isCollected());
        data.putExtra("tid", topicInfo.getThreadId());
        data.putExtra("lastTime", topicInfo.getTimeText());
        setResult(Activity.RESULT_OK, data);
      }
      super.onBackPressed();
    }
  }
}
