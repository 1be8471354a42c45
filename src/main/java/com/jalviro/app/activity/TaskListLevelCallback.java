/*
 * Fills the level header of the task list from a UserLevel. It sets the current level label, the
 * next level label or hides it at the top level, and the experience text and progress bar.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UserLevel;

class TaskListLevelCallback implements ApiRequest.ApiCallback {
    final TaskListActivity activity;

    TaskListLevelCallback(final TaskListActivity paramTaskListActivity) {
        super();
        this.activity = paramTaskListActivity;
    }

    /**
     * A failed request leaves the level header exactly as it was.
     */
    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
    }

    @Override
    public void onSuccess(final BaseModel result) {
        this.onLevelLoaded((UserLevel)result);
    }

    public void onLevelLoaded(final UserLevel result) {
        // Levels are shown as "LV" followed by the number, for example level 5 becomes LV5.
        this.activity.currentLevelText.setText(new StringBuilder().append("LV").append(result.getLevel()).toString());
        // a next level of 0 means the highest level is reached
        if (result.getNextLevel() == 0) {
            this.activity.nextLevelText.setVisibility(View.GONE);
        } else {
            this.activity.nextLevelText.setText(new StringBuilder().append("LV").append(result.getNextLevel()).toString());
            this.activity.nextLevelText.setVisibility(View.VISIBLE);
        }
        // The bar's maximum is the experience needed for the next level and its progress the
        // current experience; for example, exp 120 with next level exp 300 reads 120/300 and fills
        // 40 percent of the bar.
        this.activity.progressText.setText(result.getExp() + "/" + result.getNextLevelExp());
        this.activity.progressBar.setMax(result.getNextLevelExp());
        this.activity.progressBar.setProgress(result.getExp());
    }
}
