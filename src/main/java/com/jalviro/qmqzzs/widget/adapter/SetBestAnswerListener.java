/*
 * Click handler that asks the post screen to show its best-answer dialog for the comment captured
 * when the row was bound.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.CommentInfo;

class SetBestAnswerListener implements View.OnClickListener {
    final PostListAdapter2 adapter;
    final CommentInfo comment;


    SetBestAnswerListener(PostListAdapter2 adapter, CommentInfo comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showBestAnswerDialog(comment);
    }
}
