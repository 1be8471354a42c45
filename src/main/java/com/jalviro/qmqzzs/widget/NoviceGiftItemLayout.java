/*
 * Loads one random gift for a logged-in user and shows it as a one-row list, hiding itself when
 * the request fails with no data or returns no valid gift. onFinishInflate finds the list,
 * registers this view with AppState's forum and resume listeners and starts loadRandomGift. The
 * response comes back through onSuccess2, which hands it to bindGift, or through onFailure.
 * Listeners are removed in onDetachedFromWindow, and a row click opens GiftInfoActivity with that
 * gift's id.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.activity.GiftInfoActivity;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Gift;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.adapter.GiftAdapter;

import java.util.ArrayList;

public class NoviceGiftItemLayout extends LinearLayout implements AdapterView.OnItemClickListener
        , RetryCallback, TimeoutCallback
        , ApiRequest.ApiCallback {
    private ListView listView;
    GiftAdapter adapter;
    private Context context;
    /**
     * Holder of the latest gift request; each load replaces it.
     */
    private WeakCallbackHolder giftRequest;

    public NoviceGiftItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public NoviceGiftItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NoviceGiftItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onFailure(int code, String msg, ApiResponse response, Throwable error) {
        // 如果接口调用失败，判断adapter是否有数据，没有数据则隐藏view
        if (adapter == null || adapter.getCount() <= 0) {
            // Hides only when nothing was bound yet, so a failed reload keeps an earlier gift;
            // listView must already be set by onFinishInflate.
            listView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
        // A failure whose message equals the no_novice_gift string hides the block even when an
        // earlier gift is displayed.
        if (!TextUtils.isEmpty(msg) && msg.equals(
                context.getString(R.string.no_novice_gift))) {
            listView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        // The cast relies on loadRandomGift requesting Gift.class.
        Gift gift = (Gift) model;
        bindGift(gift);
    }

    public void bindGift(Gift gift) {
        // A gift id of 0 or below counts as no gift and hides both the list and this layout.
        if (gift.getGiftId() <= 0) {
            listView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else {
            ArrayList<Gift> giftList = new ArrayList<Gift>();
            giftList.add(gift);
            setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // The adapter is built once, in exchange mode, on the first valid gift; later gifts
            // replace its one-item list through setGifts.
            if (adapter == null) {
                adapter = new GiftAdapter(context, giftList);
                adapter.setExchangeMode(true);
                listView.setAdapter(adapter);
            } else {
                adapter.setGifts(giftList, true);
            }
        }
    }

    @Override
    public void onRetry() {
        post(new NoviceGiftLoadTask(this));
    }

    public void loadRandomGift() {
        // When no user is logged in nothing is requested and visibility is left as it is.
        if (AppState.getInstance().isLoggedIn()) {
            // An unexpired earlier holder gets dispatch(true) before the new request replaces it.
            if (giftRequest != null && !giftRequest.isExpired())
                giftRequest.dispatch(true);
            RequestParams params = new RequestParams();
            params.put("platform", Platform.ANDROID.getCode());
            giftRequest = ApiRequest.request(context, Gift.class, "http://service.example/appservice/gift/get_random_gift", params
                    , true, true, this, true);
        }

    }


    @Override
    public void onTimeout() {
        // The notify task is posted only when an adapter exists, that is after at least one valid
        // gift was bound.
        if (adapter != null)
            post(new NoviceGiftNotifyTask(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // These removals pair with the additions in onFinishInflate, which runs once per inflation
        // rather than on each attach.
        AppState.getInstance().removeForumListener(this);
        AppState.getInstance().removeResumeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.novicegift_list_view);
        listView.setOnItemClickListener(this);
        AppState.getInstance().addForumListener(this);
        AppState.getInstance().addResumeListener(this);
        // The first load starts only after listView exists, since the callbacks use it.
        loadRandomGift();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // adapter is non-null here because the list receives its adapter only in bindGift;
        // position indexes that one-gift list.
        Gift gift = adapter.getGift(position);
        UmengHelper.onEvent(context, "Home_Package");
        Intent i = new Intent(context, GiftInfoActivity.class);
        i.putExtra("key_gift_id", gift.getGiftId());
        context.startActivity(i);
    }
}
