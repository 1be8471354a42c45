/*
 * Header view for a post page that shows its title, a solved mark, a reward amount, tag icons and
 * a favourite toggle. Child views are looked up in onFinishInflate, so the view must be inflated
 * from a layout holding those ids before any setter runs. The host fills it through the setters.
 * setTid and setHasFav must be called before the favourite label is tapped, because a tap reads
 * both to pick and send the add or remove request. Responses go to the callback objects built in
 * toggleFavor, and each of them receives this view.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsToast;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.TopicInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.flowtextview.FlowTextView;

import java.util.ArrayList;

public class PostInfoTitle extends LinearLayout implements View.OnClickListener {

    Context context;
    ProgressBar progressBar;
    TextView faviconText;
    PostInfoActivity postInfoActivity;
    private ImageView solveIcon;
    private FlowTextView title;
    private View layoutFav;
    private TextView moeny;
    /**
     * Current favourite state. It picks which request toggleFavor sends and changes only through
     * setHasFav.
     */
    private boolean hasFav;
    /**
     * Post id sent with favourite requests. It stays 0 until setTid is called.
     */
    private long tid;
    private LinearLayout iconGrid;

    public PostInfoTitle(Context context) {
        super(context);
        this.context = context;
    }

    public PostInfoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PostInfoTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    /**
     * Without a login it only shows the login-expired notice, and the context must be an Activity
     * for that cast. Otherwise it posts tid and the user's uid to the add endpoint when hasFav is
     * false, or to the delete endpoint when it is true.
     */
    private void toggleFavor() {
        if (!AppState.getInstance().isLoggedIn()) {
            ApiRequest.notifyLoginExpired((Activity) context);
        } else {
            
            // The spinner replaces the label while the request runs. Nothing in this class hides
            // the spinner or shows the label again.
            progressBar.setVisibility(View.VISIBLE);
            faviconText.setVisibility(View.INVISIBLE);

            RequestParams params = new RequestParams();
            params.put("tid", tid);
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
            
            if (!hasFav) {
                ApiRequest.request(context, TopicInfo.class, "http://api.example/appservice/mytopic/fav", params, true, true, new FavoriteAddCallback(this), true);
            } else {
                ApiRequest.request(context, TopicInfo.class, "http://api.example/appservice/mytopic/delete_fav", params, true, true, new FavoriteRemoveCallback(this), true);
            }
        }
    }

    void showMessageRes(int res) {
        showMessage(getResources().getString(res));
    }

    /**
     * Uses the host BaseActivity's own toast helper when there is one, and otherwise shows a short
     * IcsToast. showMessageRes first turns a string resource id into text.
     */
    void showMessage(String title) {

        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showToast(title);
        } else {
            IcsToast.makeText(context, title, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The analytics event is logged on every tap, including taps that only end in the login
        // notice.
        UmengHelper.onEvent(context, "Collect");
        toggleFavor();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup assumes the inflated layout contains the id. A missing one leaves the field
        // null, and the matching setter then throws NullPointerException.
        solveIcon = (ImageView) findViewById(R.id.img_tag_ok);
        title = (FlowTextView) findViewById(R.id.txt_title);
        faviconText = (TextView) findViewById(R.id.txt_favicon);
        layoutFav = findViewById(R.id.layout_favicon);
        moeny = (TextView) findViewById(R.id.txt_moeny);
        iconGrid = (LinearLayout) findViewById(R.id.posttitle_grid_view_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_favicon);
        
        // The listener goes on the label only, not on layoutFav.
        faviconText.setOnClickListener(this);
        
    }

    public void setHasFav(boolean hasFav) {
        this.hasFav = hasFav;
        // Updates the stored state and the label together, so the next tap sends the opposite
        // request.
        faviconText.setText(hasFav ? R.string.has_favicon :R.string.favicon);
        
        Drawable favIcon = hasFav ? getResources().getDrawable(R.drawable.icon_collection_pressed) : getResources().getDrawable(R.drawable.icon_collection) ;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. With empty bounds the icon would not show.
        favIcon.setBounds(0, 0, favIcon.getMinimumWidth(), favIcon.getMinimumHeight());
        faviconText.setCompoundDrawables(favIcon, null, null, null);
    }

    public void setIcons(ArrayList icons) {
        UiHelper.bindTagIcons(context, iconGrid, icons);
    }

    public void setMoney(long money) {

        // Zero or negative amounts hide the field with GONE, so it takes no space. Positive ones
        // show the number followed by a space, so 50 becomes "50 ".
        if (money > 0) {
            moeny.setText(money + " ");
            moeny.setVisibility(VISIBLE);
        } else {
            moeny.setVisibility(GONE);
        }
    }

    public void setPostInfoActivity(PostInfoActivity postInfoActivity) {
        this.postInfoActivity = postInfoActivity;
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * whole favourite area.
     */
    public void setShowFavicon(int show) {
        layoutFav.setVisibility(show);
    }

    public void setSolve(boolean show) {
        if (show) {
            solveIcon.setVisibility(VISIBLE);
        } else {
            solveIcon.setVisibility(GONE);
        }
    }
    
    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setTitle(CharSequence t) {
        title.setText(t);
    }
}
