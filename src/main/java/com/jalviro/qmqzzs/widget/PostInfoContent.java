/*
 * Shows a forum post and, when the post is solved, its best answer in a nested section.
 * onFinishInflate looks up the child views of both parts, hides reply controls inside the
 * best-answer section and makes that section and its author name clickable. setPostInfoValue then
 * fills them from a PostInfo and keeps it for onClick. A click on the section opens
 * ReplyInfoActivity for the best answer, and a click on its author opens that user's profile
 * through the id stored as a tag on bestTimeText. The hosting context must be a BaseActivity,
 * because each constructor casts to it.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.ReplyInfoActivity;
import com.jalviro.qmqzzs.model.PostInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;

public class PostInfoContent extends LinearLayout implements View.OnClickListener {

    private ImageView icon;
    private ImageView floorHostIcon;
    private MeasureGridView picGrid;
    private MeasureGridView bestPicGrid;
    private TextView authorText;
    private TextView serviceText;
    private TextView replyNumText;
    private TextView timeText;
    private TextView contentText;
    private TextView bestAuthorText;
    private TextView bestTimeText;
    private TextView bestNumText;
    private TextView bestServiceText;
    private TextView bestContentText;
    private LinearLayout tagLayout;
    private LinearLayout bestTagLayout;
    private View bestAnswerView;
    private ImageView bestIcon;
    private ImageView bestPostIcon;
    private ImageView bestSexIcon;
    private ImageView sexIcon;

    /**
     * Set by setPostInfoValue and read by onClick; null until the first non-null bind.
     */
    private PostInfo postInfo;
    private BaseActivity activity;

    public PostInfoContent(Context context) {
        super(context);
        activity = (BaseActivity) context;
    }

    public PostInfoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
    }

    public PostInfoContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (BaseActivity) context;
    }

    public TextView getTxtAuthor() {
        return authorText;
    }

    @Override
    public void onClick(View v) {
        // bestAnswerView is visible, and so clickable, only after a bind where getQuesInfo was
        // non-null, which the lookups below depend on.
        if (v == bestAnswerView) {
            Intent intent = new Intent(activity, ReplyInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("commentId", postInfo.getQuesInfo().getCommentId());
            bundle.putLong("tid", postInfo.getThreadId());
            bundle.putLong("uid", postInfo.getQuesInfo().getAuthorId());
            bundle.putLong("replyId", 0);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (v == bestAuthorText) {
            // The tag holds the best answer author's id as a Long from setPostInfoValue; toString
            // and Long.valueOf turn it back into a long, and without a tag the click does nothing.
            if (bestTimeText.getTag() != null) {
                long uid = Long.valueOf(bestTimeText.getTag().toString());
                UiHelper.openUserProfile(activity, uid);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.layout_tinfo_img_icon);
        sexIcon = (ImageView) findViewById(R.id.layout_tinfo_img_sex);
        authorText = (TextView) findViewById(R.id.layout_tinfo_txt_author);
        tagLayout = (LinearLayout) findViewById(R.id.layout_tinfo_layout_tag);
        timeText = (TextView) findViewById(R.id.layout_tinfo_txt_time);
        serviceText = (TextView) findViewById(R.id.layout_tinfo_txt_service);
        floorHostIcon = (ImageView) findViewById(R.id.layout_img_tinfo_floorHost);
        contentText = (TextView) findViewById(R.id.layout_tinfo_txt_content);
        picGrid = (MeasureGridView) findViewById(R.id.layout_tinfo_gridview_show_pic);
        replyNumText = (TextView) findViewById(R.id.layout_tinfo_txt_replyNum);
        bestAnswerView = findViewById(R.id.bestAnswer_view);

        bestIcon = (ImageView) bestAnswerView.findViewById(R.id.img_icon);
        bestAuthorText = (TextView) bestAnswerView.findViewById(R.id.txt_author);
        bestTagLayout = (LinearLayout) bestAnswerView.findViewById(R.id.item_post_info_layout_tag);
        bestTimeText = (TextView) bestAnswerView.findViewById(R.id.txt_time);
        bestNumText = (TextView) bestAnswerView.findViewById(R.id.txt_num);
        bestContentText = (TextView) bestAnswerView.findViewById(R.id.txt_content);
        bestPicGrid = (MeasureGridView) bestAnswerView.findViewById(R.id.gridview_show_pic);
        bestPostIcon = (ImageView) bestAnswerView.findViewById(R.id.txt_bestpost);
        bestSexIcon = (ImageView) bestAnswerView.findViewById(R.id.img_sex);
        bestServiceText = (TextView) bestAnswerView.findViewById(R.id.txt_service);
        // These four children of the best-answer section are hidden here, and nothing in this
        // class shows them again.
        bestAnswerView.findViewById(R.id.layout_img_reply).setVisibility(View.GONE);
        bestAnswerView.findViewById(R.id.img_reply).setVisibility(View.GONE);
        bestAnswerView.findViewById(R.id.list_view).setVisibility(View.GONE);
        bestAnswerView.findViewById(R.id.txt_setbest_answer).setVisibility(View.GONE);
        bestAnswerView.setOnClickListener(this);
        // bestAuthorText has its own listener, so a tap on the name opens the profile rather than
        // the answer.
        bestAuthorText.setOnClickListener(this);
    }

    public void setPostInfoValue(PostInfo postInfo) {
        // A null postInfo is ignored, so the previous bind stays on screen.
        if (postInfo != null) {
            this.postInfo = postInfo;

            long uid = postInfo.getAuthorId();
            // Two binders are subscribed for the same author id: one for name and icon, and one
            // that also covers service text, sex icon and tag layout.
            UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(authorText, icon, uid), uid, true);
            UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(authorText, serviceText, icon, sexIcon, tagLayout, uid), uid, true);
            timeText.setText(postInfo.getSendTimeText());

            contentText.setFocusable(true);
            contentText.setFocusableInTouchMode(true);
            contentText.setText(FaceTextHelper.applyFacesFocusable(contentText, postInfo.getContent()));
            // The count goes through setTxtReplyNum, which callers can also use later to update
            // just this number.
            setTxtReplyNum(postInfo.getReplyNum());
            // getImages() must not be null. An empty list hides the grid and clears its adapter, so
            // no pictures from an earlier bind remain.
            if (postInfo.getImages().size() == 0) {
                picGrid.setVisibility(View.GONE);
                picGrid.setAdapter(null);
            } else {
                picGrid.setVisibility(View.VISIBLE);
                UiHelper.bindImageGridSimple(activity, picGrid,
                        postInfo.getImages(), null);
            }
            // The best answer is shown only when the post is solved and has question info;
            // otherwise the whole section is hidden, which also stops its clicks.
            if (postInfo.isSolved() && postInfo.getQuesInfo() != null) {
                bestAnswerView.setVisibility(View.VISIBLE);
                long iuid = postInfo.getQuesInfo().getAuthorId();
                // Kept for onClick, which reads it back when the best author's name is tapped.
                bestTimeText.setTag(iuid);
                UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(bestAuthorText, bestIcon, iuid), iuid, true);
                UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(bestAuthorText, bestServiceText, bestIcon, bestSexIcon, bestTagLayout, iuid), iuid, true);
                bestPostIcon.setVisibility(View.VISIBLE);
                bestTimeText.setText(postInfo.getQuesInfo().getSendTimeText());
                // When the best answer's author also wrote the post, the post_master text replaces
                // the floor label; otherwise the floor string is formatted with the answer's
                // commentId.
                if (postInfo.getAuthorId() == postInfo.getQuesInfo().getAuthorId())
                    bestNumText.setText(R.string.post_master);
                else
                    bestNumText.setText(String.format(
                            activity.getString(R.string.floor),
                            postInfo.getQuesInfo().getCommentId()));
                bestContentText.setText(FaceTextHelper.applyFaces(bestContentText,
                        postInfo.getQuesInfo().getContent()));
                // Same rule as the post's pictures: getImgs() must be non-null, and an empty list
                // hides the grid and clears its adapter.
                if (postInfo.getQuesInfo().getImgs().size() == 0) {
                    bestPicGrid.setVisibility(View.GONE);
                    bestPicGrid.setAdapter(null);
                } else {
                    bestPicGrid.setVisibility(View.VISIBLE);
                    UiHelper.bindImageGridSimple(activity, bestPicGrid,
                            postInfo.getQuesInfo().getImgs(), null);
                }
            } else
                bestAnswerView.setVisibility(View.GONE);

        }
    }

    /**
     * 设置回复个数
     */
    public void setTxtReplyNum(long num) {
        // replyNumText is found in onFinishInflate, so a call before inflation, or with a layout
        // lacking that id, leaves nothing to update and does nothing.
        if (replyNumText != null)
            replyNumText.setText(String.format(
                    activity.getString(R.string.forum_item_reply_num), num));
    }
}
