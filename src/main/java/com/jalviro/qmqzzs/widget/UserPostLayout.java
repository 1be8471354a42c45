/*
 * Shows one user's posts of a single type (sent, joined or favourited) as a titled list with a
 * load tip. Views are bound in onFinishInflate, so the layout must come from XML, and the tag
 * icon, title, author id and post type must be set before loadPosts. loadPosts picks the endpoint
 * and the empty message from the post type and from whether the author is the viewer, then
 * requests a TotalResult with this view as the callback. onSuccess2 feeds showPosts, and onFailure
 * shows the failure tip. Title clicks open the full list activity, and row clicks open a post.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.MyPostListActivity;
import com.jalviro.qmqzzs.enums.DynamicType;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.model.TotalResult;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.adapter.MyPostAdapter;

import java.util.ArrayList;

public class UserPostLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ApiRequest.ApiCallback {
    /**
     * The constructors cast the context, so this view can only be created inside a BaseActivity;
     * any other context throws ClassCastException.
     */
    private BaseActivity activity;
    private TextView titleText;
    private int titleResId;
    private LoadTipFailedLayout loadTipLayout;
    private ImageView tagIcon;
    private int tagResId;
    private ListView listView;
    private TextView emptyText;
    private DynamicType postType;
    private long authoredId;
    /**
     * Chosen in loadPosts and shown by showPosts when the result is empty.
     */
    private String emptyMessage;
    /**
     * Null until the first non-empty result, then replaced by a new adapter on each later
     * non-empty result.
     */
    private MyPostAdapter adapter;
    private boolean isSelf = false;

    private WeakCallbackHolder request;

    public UserPostLayout(Context context) {
        super(context);
        activity = (BaseActivity) context;
    }

    public UserPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
    }

    public UserPostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (BaseActivity) context;
    }

    public void loadPosts() {
        tagIcon.setImageResource(tagResId);
        // An expired holder is left alone; only a live one is dispatched before the new request.
        if(request != null && !request.isExpired()) {
            request.dispatch(true);
        }
        // The loading tip and the hidden list appear only when nothing is listed yet, so a reload
        // keeps the existing rows visible.
        if(adapter == null || adapter.getCount() == 0) {
            listView.setVisibility(GONE);
            loadTipLayout.setState(0);
        }

        String url = null;
        // There is no isLoggedIn check here, so getUserProfile must return a non-null profile.
        isSelf = authoredId == AppState.getInstance().getUserProfile().getUid();
        // A null postType would throw NullPointerException in this enum switch.
        switch (postType) {
            case TYPE_SEND:
                url = "http://api.example/appservice/mytopic/get_my_topic_list";
                if(isSelf) {
                    emptyMessage = activity.getString(R.string.no_forum);
                }else {
                    emptyMessage = activity.getString(R.string.no_send_note);
                }
                break;
            case TYPE_JOIN:
                url = "http://api.example/appservice/mytopic/get_my_reply_list";
                if(isSelf) {
                    emptyMessage = activity.getString(R.string.no_join_note);
                    // Only TYPE_JOIN writes the empty text right away; the other types apply
                    // emptyMessage later in showPosts.
                    emptyText.setText(activity.getString(R.string.no_join_note));
                }else {
                    emptyMessage = activity.getString(R.string.the_user_no_join_note);
                    emptyText.setText(activity.getString(R.string.the_user_no_join_note));
                }
                break;
            case TYPE_FAV:
                url = "http://api.example/appservice/mytopic/get_my_fav_list";
                if(isSelf) {
                    emptyMessage = activity.getString(R.string.no_interest_note);
                }else {
                    emptyMessage = activity.getString(R.string.the_user_no_interest_note);
                }
                break;
        }
        RequestParams params = new RequestParams();
        params.put("uid", authoredId);
        params.put("count", 1);
        params.put("tid", 0);
        request = ApiRequest.request(activity, TotalResult.class, url, params, true, true, this, true);
    }

    /**
     * The failure tip shows only while the list is hidden, so posts already on screen stay after a
     * failed reload.
     */
    @Override
    public void onFailure(int errorCode, String message, ApiResponse errorResponse, Throwable t) {
        if (!listView.isShown()) {
            loadTipLayout.setState(1);
        }
    }

    public void showPosts(TotalResult result) {
        // loadItems must run before getDataList so that the entries are ThreadInfo, which
        // MyPostAdapter receives.
        result.loadItems(ThreadInfo.class);
        ArrayList<BaseModel> posts = result.getDataList();
        // The count comes from getTotal, not from the list size; for example, a title string
        // "Posts" with a total of 12 gives "Posts(12)".
        titleText.setText(getResources().getString(titleResId) + "(" + result.getTotal() + ")");
        tagIcon.setImageResource(tagResId);
        if (!posts.isEmpty()) {
            listView.setVisibility(VISIBLE);
            loadTipLayout.setState(2);
            adapter = new MyPostAdapter(activity, postType, posts);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(GONE);
            loadTipLayout.setState(3);
            // emptyText is the same txt_load_failed view whose click triggers a retry in onClick.
            emptyText.setText(emptyMessage);
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        TotalResult result = (TotalResult) model;
        showPosts(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title:
                switch (postType) {
                    case TYPE_SEND:
                        UmengHelper.onEvent(activity, "Published_posts");
                        break;
                    case TYPE_JOIN:
                        UmengHelper.onEvent(activity, "Posts_participation");
                        break;
                    case TYPE_FAV:
                        UmengHelper.onEvent(activity, "Concern_posts");
                        break;
                }
                Intent intent = new Intent(activity, MyPostListActivity.class);
                // The list activity receives the type code and the author id in the key_type and
                // key_uid extras.
                intent.putExtra("key_type", postType.getCode());
                intent.putExtra("key_uid", authoredId);
                activity.startActivity(intent);
                break;
            case R.id.txt_load_failed:
                loadPosts();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View titleLayout = findViewById(R.id.layout_title);
        titleText = (TextView) findViewById(R.id.txt_title);
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        tagIcon = (ImageView) findViewById(R.id.icon_post_tag);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        titleLayout.setOnClickListener(this);
        // Retry clicks from the tip arrive in onClick, and the failure text is fixed to
        // load_failed_and_restart here.
        loadTipLayout.setRestartOnClickListener(this);
        loadTipLayout.setFailedText(R.string.load_failed_and_restart);
        emptyText = (TextView) findViewById(R.id.txt_load_failed);
    }

    /**
     * The adapter exists here because rows appear only after showPosts has set it; it is passed
     * along with the post.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThreadInfo post = adapter.getPost(position);
        PostDetailHelper.openPostDetail(activity, post, adapter);
    }

    public void setAuthoredId(long authoredId) {
        this.authoredId = authoredId;
    }

    /**
     * Must be called after inflation because it writes to tagIcon; loadPosts and showPosts reapply
     * tagResId.
     */
    public void setImgPostTag(int imgPostTag) {
        tagResId = imgPostTag;
        tagIcon.setImageResource(imgPostTag);
    }

    /**
     * Also for use after inflation; titleResId is kept so that showPosts can append the total to
     * it.
     */
    public void setTitle(int resId) {
        titleResId = resId;
        titleText.setText(resId);
    }

    public void setUserPostType(DynamicType t) {
        postType = t;
    }
}
