/*
 * Renders a user-center card that previews the newest dynamic of one user. setUid stores the uid,
 * picks the tip texts and calls loadDynamics, which cancels any earlier request and issues a new
 * one with this view as the callback. onSuccess2 hands the result to showDynamics, and onFailure
 * switches to the failure tip. Each outcome toggles the same group of views: the title bar alone
 * for failure or an empty result, or the main and content layouts for a preview. The previewed
 * entry is kept in lastItem, which the card click needs before it opens the full list for the
 * stored uid.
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
import com.jalviro.app.activity.AllDyNamicActivity;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.ListResult2;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;

import java.util.ArrayList;

public class UserCenterDynamicLayout extends LinearLayout implements View.OnClickListener, ApiRequest.ApiCallback {

    Context context;
    private LinearLayout contextLayout;
    private LinearLayout contentLayout;
    private LoadTipFailedLayout loadTipLayout;
    private RelativeLayout titleLayout;
    private ImageView moneyIcon;
    private ImageView okIcon;
    private TextView itemNameText;
    private TextView timeText;
    private TextView dynamicTitleText;
    private TextView contextText;
    private MeasureGridView imageGrid;
    private LinearLayout mainLayout;
    private TextView itemTitleText;
    public String title;
    /**
     * Stored by setUid and reused by the retry click and the intent extra; it stays 0 until setUid
     * runs.
     */
    long uid;
    private boolean isSelf = false;
    /**
     * Null until a non-empty result arrives; onClick checks it, so the card opens nothing before
     * then.
     */
    private Dynamic lastItem;
    private TextView totalOpNumText;

    /**
     * Holder of the request in flight, kept so that the next loadDynamics can dispatch it before
     * replacing it.
     */
    private WeakCallbackHolder request;

    public UserCenterDynamicLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UserCenterDynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserCenterDynamicLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Builds the runnable handed to bindImageGrid for the preview's images; the task is
     * constructed from this layout alone.
     */
    private Runnable createItemRunnable(final Dynamic item) {
        return new UserCenterDynamicTask(this);
    }

    private void initView() {
        // Inflated with no parent and added below with explicit MATCH_PARENT by WRAP_CONTENT
        // params, because a null root leaves the layout's own root params unused.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_usercenter_bottom, null);
        loadTipLayout = (LoadTipFailedLayout) view.findViewById(R.id.layout_load_failed);
        mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
        titleLayout = (RelativeLayout)view.findViewById(R.id.layout_load_title);
        contentLayout = (LinearLayout)view.findViewById(R.id.have_content_layout);
        itemTitleText = (TextView)view.findViewById(R.id.txt_item_title);
        loadTipLayout.setBackgroundResource(R.drawable.public_bg);
        moneyIcon = (ImageView)view.findViewById(R.id.icon_money);
        moneyIcon.setVisibility(GONE);
        okIcon = (ImageView)view.findViewById(R.id.icon_ok);
        totalOpNumText = (TextView)view.findViewById(R.id.txt_totalOpNum);
        okIcon.setVisibility(GONE);
        itemNameText = (TextView)view.findViewById(R.id.txt_item_name);
        timeText = (TextView)view.findViewById(R.id.txt_usercenter_time);
        dynamicTitleText = (TextView)view.findViewById(R.id.txt_dynamic_title);
        contextText = (TextView)view.findViewById(R.id.txt_usercenter_context);
        imageGrid = (MeasureGridView)view.findViewById(R.id.user_center_gridView);
        contextLayout = (LinearLayout)view.findViewById(R.id.layout_context);
        // Starts collapsed: only the title bar shows until a load finishes.
        mainLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        titleLayout.setVisibility(VISIBLE);
        contextLayout.setOnClickListener(this);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * isSelf is set here on every load, true only when uid is the signed-in user. It is passed as
     * the last request argument.
     */
    private void loadDynamics(long uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("dynamicId", 0);
        params.put("count", -1);
        // getUserProfile must return a non-null profile whenever isLoggedIn is true.
        isSelf = AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile().getUid() == uid;
        // Drop the previous request before starting a new one
        if(request != null) {
            request.dispatch(true);
        }
        request = ApiRequest.request(context, ListResult2.class, "http://api.example/appservice/userdy/get_my_dynamic", params, true, true, this, true,isSelf);
    }

    /**
     * Failure and empty results share this collapsed look and differ only in the tip state, which
     * is 1 here and 3 in showDynamics; the card stops taking clicks while collapsed.
     */
    @Override
    public void onFailure(int errorCode, String message, ApiResponse errorResponse, Throwable t) {
        loadTipLayout.setBackgroundResource(R.color.item_bg);
        contextLayout.setBackgroundResource(R.color.item_bg);
        contextLayout.setClickable(false);
        mainLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        titleLayout.setVisibility(VISIBLE);
        loadTipLayout.setState(1);
    }

    /**
     * Expects a non-null result with a non-null list; a non-empty list previews its first entry,
     * and an empty one collapses the card to tip state 3.
     */
    public void showDynamics(ListResult2 result2) {
        // loadItems runs before getDataList so that the list holds Dynamic entries, which the cast
        // below depends on.
        result2.loadItems(Dynamic.class);
        ArrayList<BaseModel> items = result2.getDataList();
        if (items.size() !=0) {
            contextLayout.setClickable(true);
            contextLayout.setBackgroundResource(R.drawable.public_bg);
            mainLayout.setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
            titleLayout.setVisibility(GONE);
            // Only the first entry is previewed
            lastItem = (Dynamic) items.get(0);
            loadTipLayout.setState(2);
            // StringBuilder turns the value into text, so a null time text would appear as the
            // word null.
            timeText.setText(new StringBuilder().append(lastItem.getTimeText()).toString());
            totalOpNumText.setText(new StringBuilder().append(result2.getTotalOpNum()).toString());
            int mar = timeText.getWidth() / 3;
            LayoutParams param =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.rightMargin = DensityUtils.dpToPx(context, mar);
            // The content, with faces applied, fills the title text, and contextText itself is
            // hidden on the next line, so the preview shows a single text block.
            dynamicTitleText.setText(FaceTextHelper.applyFaces(contextText, lastItem.getContent()));
            contextText.setVisibility(View.GONE);
            // The grid is hidden for an entry with no images, yet bindImageGrid below still runs
            // with that empty list; getImages must not return null.
            if (lastItem.getImages().size() == 0) {
                imageGrid.setVisibility(View.GONE);
            } else {
                imageGrid.setVisibility(View.VISIBLE);
            }
            UiHelper.bindImageGrid(context, imageGrid, lastItem.getImages(), createItemRunnable(lastItem));
        } else {
            loadTipLayout.setBackgroundResource(R.color.item_bg);
            contextLayout.setBackgroundResource(R.color.item_bg);
            contextLayout.setClickable(false);
            mainLayout.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            titleLayout.setVisibility(VISIBLE);
            loadTipLayout.setState(3);
        }
    }

    /**
     * The cast assumes a ListResult2, which matches the class passed to ApiRequest.request in
     * loadDynamics.
     */
    @Override
    public void onSuccess2(BaseModel model) {
        ListResult2 result2 = (ListResult2) model;
        showDynamics(result2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A retry resets the tip to state 0 and reloads with the stored uid.
            case R.id.txt_load_failed:
                loadTipLayout.setState(0);
                loadDynamics(uid);
                break;
            case R.id.layout_context:
                // lastItem only gates the click; the full list opens for the stored uid, not for
                // this entry.
                if (lastItem != null) {
                    UmengHelper.onEvent(context, "Click_all_of_the_dynamic");
                    Intent intent = new Intent(context, AllDyNamicActivity.class);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Writes the title into both the preview's name text and the collapsed title bar, so it shows
     * in whichever state is visible.
     */
    public void setTitleName(String title) {
        this.title = title;
        itemNameText.setText(title);
        itemTitleText.setText(title);
        Drawable dr = context.getResources().getDrawable(R.drawable.icon_all_gamebasic);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
    }

    public void setUid(long uid) {
        this.uid = uid;
        AppState appState = AppState.getInstance();
        // Tip texts change only for a signed-in viewer: their own non-zero uid gives no_dynamic
        // for both texts, and any other uid gives load_dynamic_failed. For example, when signed in
        // as 42, setUid(42) picks no_dynamic and setUid(7) picks load_dynamic_failed; when signed
        // out, the previous texts stay.
        if(appState.isLoggedIn()) {
            if(uid != 0 && uid == AppState.getInstance().getUserProfile().getUid()) {
                loadTipLayout.setNormalText(R.string.no_dynamic);
                loadTipLayout.setFailedText(R.string.no_dynamic);
            } else {
                loadTipLayout.setNormalText(R.string.load_dynamic_failed);
                loadTipLayout.setFailedText(R.string.load_dynamic_failed);
            }
        }
        // Loading starts on every call, so calling setUid again replaces the request in flight.
        loadDynamics(uid);
    }

}
