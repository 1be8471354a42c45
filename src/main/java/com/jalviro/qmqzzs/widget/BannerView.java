/*
 * Shows a pager of banners fetched from a remote service, with a row of radio dots marking the
 * current page and a retry layout for failures. onFinishInflate wires the children and hides the
 * view. loadBanners then sends the request with this view as callback; onSuccess2 passes the
 * parsed list to showBanners, which shows the view and posts a BannerUpdateTask to fill the pager.
 * onFailure or an empty list hides the view again, page changes check the dot whose id is the page
 * index plus 1, and tapping retry reloads.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BannerList;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;

import java.util.ArrayList;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ApiRequest.ApiCallback {
    private LoadTipFailedLayout loadTipLayout;
    BannerViewPager bannerPager;
    private RadioGroup pointGroup;
    /**
     * Holder returned by the last request; loadBanners passes true to it before sending the next
     * request.
     */
    private WeakCallbackHolder loader;
    private Context context;
    int currentPosition = 0;

    public BannerView(Context context) {
        super(context);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Dots are built only for two or more banners. They are disabled so taps do not change them,
     * and their ids start at 1 so onPageSelected can check id idx + 1.
     */
    private void buildPointIndicators(int count) {
        this.pointGroup.removeAllViews();
        if (count > 1) {
            for (int index = 0; index < count; index++) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R
                        .layout.layout_banner_point, null);
                radioButton.setEnabled(false);
                int paddingWidth = getResources().getDimensionPixelSize(R.dimen.view_banner_point_margin);
                radioButton.setPadding(paddingWidth, 0, paddingWidth, 0);
                radioButton.setId(index + 1);
                if (index == 0) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                this.pointGroup.addView(radioButton);
            }
        }
    }

    // Lets BannerUpdateTask build the indicators from outside this class.
    static void createPointIndicators(BannerView view, int count) {
        view.buildPointIndicators(count);
    }

    public void loadBanners() {
        if (this.loader != null) {
            this.loader.dispatch(true);
        }
        this.loadTipLayout.setState(2);
        RequestParams pageRequestParams = new RequestParams();
        // A user who is not logged in is sent as uid 0.
        if (AppState.getInstance().isLoggedIn()) {
            pageRequestParams.put("uid", AppState.getInstance().getUserProfile().getUid());
        } else {
            pageRequestParams.put("uid", 0);
        }
        this.loader = ApiRequest.request(this.context, BannerList.class,
                "http://service.forum.example/appservice/topic/get_banner_list", pageRequestParams,
                true, this, true, true);
    }

    public void onFailure(int statusCode, String errorMessage, ApiResponse response, Throwable detailThr) {
        this.loadTipLayout.setState(2);
        // 8 is View.GONE; the override below also hides the pager, the retry layout and the dots.
        setVisibility(8);
    }

    public void showBanners(BannerList bannerList) {
        ArrayList banners = bannerList.getBanners();
        if (!banners.isEmpty()) {
            int bannerCount = banners.size();
            setVisibility(0);
            // The hash of the list's text is passed to BannerUpdateTask along with the banners.
            int hashCode = bannerList.toString().hashCode();
            // post queues the update on the view's message queue, so the pager is filled on the UI
            // thread after this call returns.
            post(new BannerUpdateTask(this, bannerCount, banners, hashCode));
            this.loadTipLayout.setState(2);
            return;
        }
        // With no banners, auto scrolling is stopped and the whole view is hidden.
        this.bannerPager.setCanScroll(false);
        this.bannerPager.stopAutoScroll();
        setVisibility(8);
    }

    public void onSuccess2(BaseModel model) {
        showBanners((BannerList) model);
    }

    public void stopScroll() {
        this.bannerPager.stopAutoScroll();
    }

    public boolean hasBanners() {
        // Returns false before inflation, when the pager is null, or while the pager has no child
        // views.
        return (this.bannerPager == null || this.bannerPager.getChildCount() == 0) ? false : true;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int id) {
    }

    public void onClick(View view) {
        loadBanners();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        this.bannerPager = (BannerViewPager) findViewById(R.id.viewpager);
        // Pager settings: two offscreen pages, a 5000 ms auto-scroll interval, page animation
        // slowed by a factor of 5, and auto scrolling that stops when touched.
        this.bannerPager.setOffscreenPageLimit(2);
        this.bannerPager.setInterval(5000L);
        this.bannerPager.setScrollDurationFactor(5.0D);
        this.bannerPager.setStopScrollWhenTouch(true);
        this.pointGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Retry taps reach onClick, which reloads.
        this.loadTipLayout.setRestartOnClickListener(this);
        this.bannerPager.setOnPageChangeListener(this);
        this.pointGroup.setOnCheckedChangeListener(this);
        // Stays hidden until showBanners finds at least one banner.
        setVisibility(8);
    }


    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int idx) {
        try {
            // A failure here is only logged, and outside debug mode that goes through the no-op
            // logger.
            pointGroup.check(idx + 1);
        } catch (Exception err) {
            LoggerFactory.getInstance().log("forum_app", "BannerView onPageSelected err", err);
        }
    }

    /**
     * Uses the child fields set in onFinishInflate, so it must not run before inflation.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.bannerPager.setVisibility(visibility);
        this.loadTipLayout.setVisibility(visibility);
        this.pointGroup.setVisibility(visibility);
    }
}
