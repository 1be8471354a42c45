/*
 * Animation listener that, when the animation it watches ends, starts an AlphaAnimation from 1.0
 * to 1.0 on the content text of the owner's talkItemView, holding that text fully opaque; start
 * and repeat do nothing.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 内容 渐显动画
 */
class ContentFadeListener implements Animation.AnimationListener {

    final InformationFragment owner;

    ContentFadeListener(InformationFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation an = new AlphaAnimation(1.0f, 1.0f);
        owner.talkItemView.getTxtContent().startAnimation(an);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
