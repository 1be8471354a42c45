/*
 * Footer for a list that shows a one-line hint centered in a content area, with a circular
 * progress bar to its left while loading. initViews builds everything in code from both
 * constructors. setState picks the hint text and progress visibility, and collapse and expand
 * switch the content area between zero and wrap-content height. The bottom-margin methods add
 * space under the content and so change the footer's height.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class CustomFooterView extends LinearLayout {
    protected TextView hintView;
    /**
     * 进度条控件
     */
    protected CircularProgressBar progressBar;
    /**
     * 页脚主内容布局
     */
    private RelativeLayout contentView;

    /** 空闲状态加载提示语 */
    private String normalHint;
    /** 达到能够加载要求的加载提示语 */
    private String readyHint;
    /** 正在加载提示语 */
    private String loadingHint;

    public CustomFooterView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The hints are read once here, and setState only switches among these three strings.
        readyHint = context.getString(R.string.footer_hint_ready);
        normalHint = context.getString(R.string.footer_hint_normal);
        loadingHint = context.getString(R.string.footer_hint_loading);

        contentView = new RelativeLayout(context);

        // 内边距
        int padding = context.getResources().getDimensionPixelSize(R.dimen.list_foot_padding);
        // 内容布局参数
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 提示文字
        hintView = new TextView(context);
        // Hint and progress bar both start GONE, so a new footer shows nothing until setState or
        // collapse is called.
        hintView.setVisibility(GONE);
        hintView.setPadding(0, padding, 0, padding);
        // An id is needed because the progress bar's params place it LEFT_OF the hint; text1 only
        // has to be unique inside contentView.
        hintView.setId(android.R.id.text1);
        hintView.setLines(1);
        hintView.setGravity(Gravity.CENTER);
        // The appearance is applied before setTextColor, otherwise its color would replace the
        // gray.
        hintView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        hintView.setTextColor(Color.GRAY);
        contentView.addView(hintView, lp);
        // 进度条
        progressBar = new CircularProgressBar(context, null, android.R.attr.progressBarStyleSmallTitle);
        progressBar.setVisibility(GONE);
        progressBar.setCpbColor(this.getResources().getColor(R.color.circular_progressbar_color));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.rightMargin = padding;
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.LEFT_OF, hintView.getId());
        contentView.addView(progressBar, lp2);

        // 内容布局参数
        LayoutParams lp3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(contentView, lp3);
    }

    /**
     * 显示提示文字并将主内容布局高度收起为0
     */
    public void collapse() {
        hintView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        // Height 0 hides the content area, the hint included, while the footer itself stays in
        // place.
        layoutParams.height = 0;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏提示文字并恢复主内容布局高度
     */
    public void expand() {
        hintView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    /**
     * 获取主要内容布局下外边距
     */
    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 获取主要内容布局
     */
    public RelativeLayout getContentView() {
        return contentView;
    }

    /**
     * 设置主内容布局下外边距，负值忽略
     */
    public void setBottomMargin(int height) {
        // A negative value leaves the margin unchanged, and 0 removes it. The margin sits under
        // contentView and adds to the footer's height.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * 设置页脚状态
     * 0：正常
     * 1：准备加载
     * 2：加载中
     */
    public void setState(int state) {
        // Every state shows the hint, undoing GONE from initViews or expand.
        hintView.setVisibility(View.VISIBLE);

        if (state == 1) {
            progressBar.setVisibility(View.GONE);
            hintView.setText(readyHint);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
            hintView.setText(loadingHint);
        } else {
            progressBar.setVisibility(View.GONE);
            hintView.setText(normalHint);
        }
    }

}
