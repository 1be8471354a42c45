/*
 * Pull-to-refresh header built entirely in code: an arrow or a progress spinner sits left of a
 * centered hint, above a last-refresh-time row that starts hidden. The fixed-height content sits
 * inside headerContainer, whose height the caller drives through setVisibleHeight to reveal the
 * header as it is pulled. setState moves between five numbered states, flipping the arrow with two
 * rotate animations, swapping arrow and spinner, and choosing the hint. The previous state is kept
 * in a field because the animation to run depends on it. The setStrHeaderHint setters replace a
 * state's text.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.DensityUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * 自定义刷新头
 */
public class CustomHeaderView extends LinearLayout {
    /**
     * Its height is the visible part of the header; it starts at 0, so the header takes no space
     * until setVisibleHeight grows it.
     */
    protected LinearLayout headerContainer;
    /**
     * 箭头
     */
    protected ImageView arrowView;
    /**
     * 进度条
     */
    protected CircularProgressBar progressView;
    /**
     * 主要内容布局
     */
    protected RelativeLayout contentView;
    /**
     * 刷新提示
     */
    protected TextView hintView;
    /**
     * 最后刷新时间
     */
    protected LinearLayout lastTimeLayout;
    /**
     * 最后刷新时间
     */
    protected TextView lastTimeView;
    /**
     * Last state applied by setState; the initial 0 matches the normal hint set in initViews.
     */
    private int state = 0;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /** 空闲状态加载提示语 */
    private String normalHint;
    /** 达到能够刷新要求的加载提示语 */
    private String readyHint;
    /** 正在加载提示语 */
    private String loadingHint;
    /** 加载结束提示语是成功后 */
    private String succeedHint;
    /** 加载结束提示语是失败后 */
    private String failedHint;

    public CustomHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        normalHint = context.getString(R.string.header_hint_normal);
        readyHint = context.getString(R.string.header_hint_ready);
        loadingHint = context.getString(R.string.header_hint_loading);
        succeedHint = context.getString(R.string.header_hint_loading_over_succeed);
        failedHint = context.getString(R.string.header_hint_loading_over_failed);
        setGravity(Gravity.BOTTOM);

        //头容器
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
        headerContainer = new LinearLayout(context);
        // Bottom gravity aligns contentView to the container's bottom, so while the container is
        // shorter than contentView the hint and arrow show first and the top is cut off.
        headerContainer.setGravity(Gravity.BOTTOM);
        addView(headerContainer, lp);

        // 主要内容布局
        contentView = new RelativeLayout(context);
        // Fixed at list_head_height, whatever the visible height is.
        LayoutParams headerLp = new LayoutParams(LayoutParams.FILL_PARENT, context.getResources().
                getDimensionPixelSize(R.dimen.list_head_height));
        headerContainer.addView(contentView, headerLp);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 包含提示的布局
        LinearLayout hintLayout = new LinearLayout(context);
        hintLayout.setId(123); // 固定id，供箭头和进度条相对定位
        hintLayout.setOrientation(LinearLayout.VERTICAL);
        hintLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.addView(hintLayout, lp1);
        // 提示文字
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(normalHint);
        hintView.setTextColor(Color.GRAY);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintLayout.addView(hintView, lp3);
        // 最后刷新时间
        lastTimeLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The last-time row starts GONE and sits 3dp under the hint.
        lastTimeLayout.setVisibility(View.GONE);
        lp2.topMargin = DensityUtils.dpToPx(context, 3);
        hintLayout.addView(lastTimeLayout, lp2);
        // 最后刷新时间
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setText(context.getString(R.string.header_last_time));
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lastTimeLayout.addView(text, lp4);
        // 刷新时间
        lastTimeView = new TextView(context);
        lastTimeView.setTextColor(Color.GRAY);
        lastTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lastTimeLayout.addView(lastTimeView, lp5);
        // 箭头
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.drop_down_list_arrow);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp6.rightMargin = DensityUtils.dpToPx(context, 20);
        lp6.addRule(RelativeLayout.CENTER_VERTICAL);
        // Arrow and spinner share the same place left of hintLayout with a 20dp margin, and
        // setState shows only one of them at a time.
        lp6.addRule(RelativeLayout.LEFT_OF, hintLayout.getId());
        contentView.addView(arrowView, lp6);
        // 进度条
        progressView = new CircularProgressBar(context, null,
                android.R.attr.progressBarStyleSmallInverse);
        progressView.setVisibility(View.GONE);
        progressView.setCpbColor(this.getResources().getColor(R.color.circular_progressbar_color));
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp7.rightMargin = DensityUtils.dpToPx(context, 20);
        lp7.addRule(RelativeLayout.CENTER_VERTICAL);
        lp7.addRule(RelativeLayout.LEFT_OF, hintLayout.getId());
        lp7.addRule(RelativeLayout.ALIGN_BOTTOM, hintLayout.getId());
        contentView.addView(progressView, lp7);

        // 动画
        // 箭头向上翻转，进入释放刷新状态时用
        rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // A 180 ms flip. fillAfter keeps the arrow at -180 degrees after it ends, so it stays
        // pointing up until rotateDownAnimation or clearAnimation.
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        // 箭头转回，从释放刷新回到空闲状态时用
        rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }

    public int getVisibleHeight() {
        // Returns the laid-out height, so right after setVisibleHeight it still reports the old
        // value until the next layout pass.
        return headerContainer.getHeight();
    }

    /**
     * 设置控件状态
     * 0：正常
     * 1：释放刷新
     * 2：刷新中
     * 3：加载成功（刷新成功）
     * 4：加载失败（刷新失败）
     */
    public void setState(int state) {
        // Repeating the current state does nothing, so an animation is never restarted and the
        // hint is not reset.
        if (state == this.state) return ;
        //控件状态切换时变换进度【相对进度条】
        if (state == 2) {
            // Clearing removes the fillAfter rotation, so the arrow is not left pointing up when
            // it is shown again.
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        }
        // 控件状态切换时变换提示语
        switch (state) {
            case 0: // 空闲
                // Only when coming from 1 is the arrow held flipped, so only then does it rotate
                // back down.
                if (this.state == 1) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (this.state == 2) {
                    arrowView.clearAnimation();
                }
                hintView.setText(normalHint);
                break;
            case 1: //释放刷新
                if (this.state != 1) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    hintView.setText(readyHint);
                }
                break;
            case 2: // 刷新中
                hintView.setText(loadingHint);
                break;
            case 3: //加载成功
                // In 3 and 4 the arrow is GONE and the spinner INVISIBLE from above, so only the
                // result text is shown.
                arrowView.setVisibility(View.GONE);
                hintView.setText(succeedHint);
                break;
            case 4: //加载失败
                arrowView.setVisibility(View.GONE);
                hintView.setText(failedHint);
                break;
            // Other values only apply the arrow and spinner visibility above, and they are still
            // stored as the state.
            default:
                break;
        }
        // Stored last because the branches above compare against the previous value in this.state.
        this.state = state;
    }

    /**
     * 设置正在加载文字，当前处于状态2时立即显示
     * @param str 文字提示
     */
    public void setStrHeaderHintLoading(String str) {
        loadingHint = str;
        if (this.state == 2) {
            hintView.setText(str);
        }
    }

    /**
     * 设置加载失败文字，当前处于状态4时立即显示
     * @param str 文字提示
     */
    public void setStrHeaderHintLoadingOverFailed(String str) {
        failedHint = str;
        if (this.state == 4) {
            hintView.setText(str);
        }
    }

    /**
     * 设置加载成功文字，当前处于状态3时立即显示
     * @param str 文字提示
     */
    public void setStrHeaderHintLoadingOverSucceed(String str) {
        succeedHint = str;
        if (this.state == 3) {
            hintView.setText(str);
        }
    }

    /**
     * 设置普通文字，当前处于状态0时立即显示
     * @param str 文字提示
     */
    public void setStrHeaderHintNormal(String str) {
        normalHint = str;
        if (this.state == 0) {
            hintView.setText(str);
        }
    }

    /**
     * 设置达到刷新要求文字，当前处于状态1时立即显示
     * @param str 文字提示
     */
    public void setStrHeaderHintReady(String str) {
        readyHint = str;
        if (this.state == 1) {
            hintView.setText(str);
        }
    }

    /**
     * 设置刷新头可见高度，负值按0处理
     */
    public void setVisibleHeight(int height) {
        // For example -15 becomes 0, collapsing the container fully.
        if (height < 0) {
            height = 0;
        }
        // The cast holds because initViews added headerContainer with LinearLayout params.
        LinearLayout.LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

}
