/*
 * Renders a user-center card that previews, as one ThreadInfo, the latest topic a user acted on.
 * setUid stores the uid, chooses the tip texts and calls loadForums, which cancels the earlier
 * request and starts a new one with this view as the callback. onSuccess2 passes the model to
 * showForum, and onFailure collapses the card with tip state 1. showForum expands the preview only
 * for a non-null info with a positive thread id. It keeps that info in forum, which the card click
 * requires before it opens the post area for the stored uid.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.PostAreaActivity;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;

public class UserCenterForumLayout extends LinearLayout implements View.OnClickListener, ApiRequest.ApiCallback {
    Context context;
    private LoadTipFailedLayout loadTipLayout;
    public String title;
    private TextView itemNameText;
    private TextView contextText;
    private TextView timeText;
    private TextView dynamicTitleText;
    private MeasureGridView imageGrid;
    LinearLayout contextLayout;
    private LinearLayout contentLayout;
    private LinearLayout titleLayout;
    private LinearLayout mainLayout;
    private TextView itemTitleText;
    /**
     * Set by setUid and reused by the retry click and the click intent; it is 0 before then.
     */
    long uid;
    private boolean isSelf = false;
    private ImageView moneyIcon;
    private ImageView okIcon;
    /**
     * The last previewed thread; set only when its thread id is positive, and it gates the card
     * click.
     */
    private ThreadInfo forum;
    private TextView totalOpNumText;
    /**
     * The bar shown while the card is collapsed; it is separate from titleLayout, which is looked
     * up by another id.
     */
    private RelativeLayout titleBar;

    private WeakCallbackHolder request;


    public UserCenterForumLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UserCenterForumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserCenterForumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_usercenter_bottom, null);
        loadTipLayout = (LoadTipFailedLayout)view.findViewById(R.id.layout_load_failed);
        titleBar = (RelativeLayout)view.findViewById(R.id.layout_load_title);
        mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
        contentLayout = (LinearLayout)view.findViewById(R.id.have_content_layout);
        itemTitleText = (TextView)view.findViewById(R.id.txt_item_title);
        totalOpNumText = (TextView)view.findViewById(R.id.txt_totalOpNum);
        mainLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        titleBar.setVisibility(VISIBLE);
        loadTipLayout.setBackgroundResource(R.drawable.public_bg);
        moneyIcon = (ImageView)view.findViewById(R.id.icon_money);
        okIcon = (ImageView)view.findViewById(R.id.icon_ok);
        titleLayout = (LinearLayout)view.findViewById(R.id.title_layout);
        itemNameText = (TextView)view.findViewById(R.id.txt_item_name);
        timeText = (TextView)view.findViewById(R.id.txt_usercenter_time);
        dynamicTitleText = (TextView)view.findViewById(R.id.txt_dynamic_title);
        contextText = (TextView)view.findViewById(R.id.txt_usercenter_context);
        imageGrid = (MeasureGridView)view.findViewById(R.id.user_center_gridView);
        contextLayout = (LinearLayout)view.findViewById(R.id.layout_context);
        contextLayout.setOnClickListener(this);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void loadForums(long uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Cleared first so that an earlier own-profile load never carries over; it becomes true
        // only for a signed-in viewer whose profile uid equals uid.
        isSelf = false;
        if(AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile().getUid() == uid) {
            isSelf = true;
        }
        // Drop the previous request before starting a new one
        if(request != null) {
            request.dispatch(true);
        }
        request = ApiRequest.request(context, ThreadInfo.class, "http://api.example/appservice/mytopic/get_user_latest_opt_topic", params, true, true, this, true, isSelf);
    }

    /**
     * Builds the runnable given to bindImageGrid; it is made from this layout alone.
     */
    private Runnable createItemRunnable(final ThreadInfo info) {
        return new OpenPostsRunnable(this);
    }

    /**
     * Same collapsed look as the empty case in showForum, but with tip state 1; the card stops
     * taking clicks.
     */
    @Override
    public void onFailure(int errorCode, String message, ApiResponse errorResponse, Throwable t) {
        loadTipLayout.setBackgroundResource(R.color.item_bg);
        contextLayout.setBackgroundResource(R.color.item_bg);
        contextLayout.setClickable(false);
        mainLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        titleBar.setVisibility(VISIBLE);
        loadTipLayout.setState(1);
    }

    public void showForum(ThreadInfo info) {
        // State 2 is set up front, so a null info collapses the card while leaving the tip at 2;
        // only a non-null info without a positive thread id reaches state 3.
        loadTipLayout.setState(2);
        if (info == null) {
            loadTipLayout.setBackgroundResource(R.color.item_bg);
            contextLayout.setBackgroundResource(R.color.item_bg);
            contextLayout.setClickable(false);
            mainLayout.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            titleBar.setVisibility(VISIBLE);
        } else {
            contextLayout.setClickable(true);
            mainLayout.setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
            titleBar.setVisibility(GONE);
            contextLayout.setBackgroundResource(R.drawable.public_bg);
            // A thread id of 0 or less counts as no topic: the card, expanded just above, is
            // collapsed again in the else branch.
            if(info.getThreadId() > 0) {
                forum = info;
                totalOpNumText.setText(new StringBuilder().append(info.getTotalOpNum()).toString());
                timeText.setText(new StringBuilder().append(info.getSendTimeText()).toString());
                int width = timeText.getWidth()/3;
                LayoutParams param =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param.rightMargin = DensityUtils.dpToPx(context, width);
                // The subject fills the title line, while the content, with faces applied, goes
                // into contextText below.
                dynamicTitleText.setText(new StringBuilder().append(info.getSubject()).toString());
                if (info.getImages().size() != 0) {
                    imageGrid.setVisibility(VISIBLE);
                } else {
                    imageGrid.setVisibility(GONE);
                }
                // The money icon needs both a highlighted thread and credit above 0, and the ok
                // icon also needs isSolved. For example, highlighted with credit 5 and unsolved
                // shows the money icon only, while credit 0 hides both icons whatever isSolved
                // says.
                if (info.isHighlighted() && info.getCredit() > 0) {
                    if (info.isSolved()) {
                        okIcon.setVisibility(VISIBLE);
                    } else {
                        okIcon.setVisibility(GONE);
                    }
                    moneyIcon.setVisibility(VISIBLE);
                } else {
                    okIcon.setVisibility(GONE);
                    moneyIcon.setVisibility(GONE);
                }
                contextText.setText(FaceTextHelper.applyFaces(contextText, info.getContent()));
                // getImages must be non-null; an empty list hides the grid above but is still
                // bound.
                UiHelper.bindImageGrid(context, imageGrid, info.getImages(), createItemRunnable(info));
            } else {
                loadTipLayout.setBackgroundResource(R.color.item_bg);
                contextLayout.setBackgroundResource(R.color.item_bg);
                contextLayout.setClickable(false);
                mainLayout.setVisibility(GONE);
                contentLayout.setVisibility(GONE);
                titleBar.setVisibility(VISIBLE);
                loadTipLayout.setState(3);
            }
        }
    }

    /**
     * The cast matches ThreadInfo.class, which loadForums passes to the request.
     */
    @Override
    public void onSuccess2(BaseModel model) {
        ThreadInfo info =(ThreadInfo) model;
        showForum(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_load_failed:
                // A retry resets the tip to state 0 and reloads the stored uid.
                loadTipLayout.setState(0);
                loadForums(uid);
                break;
            case R.id.layout_context:
                if (forum != null) {
                    UmengHelper.onEvent(context, "Click_about_the_Posts");
                    Intent intent = new Intent(context, PostAreaActivity.class);
                    // Only the uid is sent, so the post area opens for the user and not for the
                    // previewed thread.
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Fills both the preview's name text and the collapsed title, so the title shows in either
     * state.
     */
    public void setTitleName(String title) {
        this.title = title;
        itemNameText.setText(title);
        itemTitleText.setText(title);
        Drawable dr = context.getResources().getDrawable(R.drawable.icon_attention_forum);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
    }

    public void setUid(long uid) {
        this.uid = uid;
        AppState appState = AppState.getInstance();
        if(appState.isLoggedIn()) {
            // For a signed-in viewer, a uid equal to their own gives no_forum for both texts and
            // any other gives load_forum_failed. For example, when signed in as 42, setUid(42)
            // picks no_forum and setUid(7) picks load_forum_failed; when signed out, the texts are
            // left as they were.
            if(uid == AppState.getInstance().getUserProfile().getUid()) {
                loadTipLayout.setNormalText(R.string.no_forum);
                loadTipLayout.setFailedText(R.string.no_forum);
            } else {
                loadTipLayout.setNormalText(R.string.load_forum_failed);
                loadTipLayout.setFailedText(R.string.load_forum_failed);
            }
        }
        // Each call starts a fresh load and replaces any request in flight.
        loadForums(uid);
    }

}
