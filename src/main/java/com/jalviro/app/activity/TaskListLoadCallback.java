/*
 * Loads the task list screen from the server result. Failure puts the load tip in state 1. Success
 * puts it in state 2, stores main tasks as pending and daily tasks as done, and merges them. It
 * then selects the last done task and builds a new adapter from all these lists.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.TaskInfo;
import com.jalviro.qmqzzs.model.TaskListResult;
import com.jalviro.qmqzzs.widget.adapter.TaskListAdapter;

class TaskListLoadCallback implements ApiRequest.ApiCallback {
    final TaskListActivity activity;

    TaskListLoadCallback(final TaskListActivity paramTaskListActivity) {
        super();
        this.activity = paramTaskListActivity;
    }

    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
        this.activity.loadTipLayout.setState(1);
    }

    public void onTaskListLoaded(final TaskListResult result) {
        this.activity.loadTipLayout.setState(2);
        this.activity.pendingTasks = result.getMainTasks();
        this.activity.doneTasks = result.getDailyTasks();
        // mergeTasks must run before the adapter is built, because the adapter takes allTasks,
        // firstPendingTask and firstDoneTask, which this callback does not set itself.
        this.activity.mergeTasks();
        // An empty daily list resets the selection to null; three daily tasks, for example, select
        // the one at index 2.
        if (!this.activity.doneTasks.isEmpty()) {
            this.activity.selectedTask = (TaskInfo) this.activity.doneTasks.get(this.activity.doneTasks.size() - 1);
        }else {
            this.activity.selectedTask = null;
        }

        // Each successful load builds a new adapter and replaces the list view's previous one.
        this.activity.taskAdapter = new TaskListAdapter(this.activity.activity, this.activity.allTasks,
                this.activity.firstPendingTask, this.activity.firstDoneTask, this.activity.selectedTask,
                this.activity.doneTasks, this.activity.pendingTasks);
        this.activity.taskListView.setAdapter(this.activity.taskAdapter);
    }

    @Override
    public void onSuccess(final BaseModel result) {
        this.onTaskListLoaded((TaskListResult)result);
    }
}
