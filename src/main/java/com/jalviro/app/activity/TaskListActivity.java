/*
 * Shows the user's level progress and task list. onCreate binds the views and, for a logged-in
 * user, sends two requests keyed by uid: get_user_credit with TaskListLevelCallback and get_tasks
 * with TaskListLoadCallback. mergeTasks combines doneTasks and pendingTasks into allTasks and
 * records the first task of each list. onPostCreate loads the head image. Tapping the head opens
 * the picture, and tapping the failure layout repeats both requests.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.TaskInfo;
import com.jalviro.qmqzzs.model.TaskListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserLevel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.MeasureListView;
import com.jalviro.qmqzzs.widget.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级积分
 */
public class TaskListActivity extends GestureBackActivity implements
		View.OnClickListener {

	LoadTipFailedLayout loadTipLayout;
	private CircleImageView headImage;
	MeasureListView taskListView;
	ProgressBar progressBar;
	TaskListAdapter taskAdapter;
	TextView currentLevelText, nextLevelText, progressText;
	/**
	 * firstPendingTask and firstDoneTask are set by mergeTasks from the head of each list, and
	 * only when that list is non-empty.
	 */
	TaskInfo firstPendingTask, firstDoneTask, selectedTask;
    private int loadState = 0;

    List allTasks = new ArrayList();
    List pendingTasks = new ArrayList();
	List doneTasks = new ArrayList();



	private void loadHeadImage(String url) {
		if (url != null) {
			String uri = FileUtils.isFile(url) ? "file://" + url : url;
			ImageLoadHelper.displayHead(uri, headImage);
		}
	}

	/**
	 * Logged-out users send nothing. Otherwise the tip layout goes to state 0 before the request
	 * is sent.
	 */
	private void loadTasks() {
		if (AppState.getInstance().isLoggedIn()) {
			if (loadTipLayout != null) {
				loadTipLayout.setState(0);
			}
			RequestParams params = new RequestParams();
			params.put("uid", AppState.getInstance().getUserProfile()
					.getUid());
			ApiRequest.request(this.activity, TaskListResult.class,
					"http://service.example/appservice/task/get_tasks", params, true, true,
                    new TaskListLoadCallback(this), true);
		}
	}

	private void loadCredit() {
		if (AppState.getInstance().isLoggedIn()) {
			RequestParams params = new RequestParams();
			params.put("uid", AppState.getInstance().getUserProfile()
					.getUid());
			ApiRequest.request(this.activity, UserLevel.class,
                    "http://service.example/appservice/task/get_user_credit", params, true, true,
                    new TaskListLevelCallback(this), true);
		}
	}

    /**
     * Appends done tasks first and then pending tasks to allTasks; allTasks is not cleared first.
     */
    final void mergeTasks() {
        allTasks.addAll(doneTasks);
        allTasks.addAll(pendingTasks);
        if (!pendingTasks.isEmpty()) {
            firstPendingTask = (TaskInfo) pendingTasks.get(0);
        }
        if (!doneTasks.isEmpty()) {
            firstDoneTask = (TaskInfo) doneTasks.get(0);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_task_head:
			UserInfo user = AppState.getInstance().getUserProfile();
			if (user != null) {
				UiHelper.openPictureTyped(activity, user.getHeadImage());
			}
			break;
		// The failure layout repeats both requests, so the level and the list reload together.
		case R.id.task_load_failed:
			loadTasks();
			loadCredit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.task_load_failed);
        loadTipLayout.setOnClickListener(this);
        currentLevelText = (TextView) findViewById(R.id.txt_nowLvl);
        nextLevelText = (TextView) findViewById(R.id.txt_next_Level);
		progressText = (TextView) findViewById(R.id.txProgress);
        headImage=(CircleImageView)findViewById(R.id.img_task_head);
		taskListView = (MeasureListView) findViewById(R.id.task_listview);
		progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        findViewById(R.id.img_task_head).setOnClickListener(this);
		taskListView.setFocusable(false);
		// Both requests start right after view binding, credit first, with no ordering between
		// their responses.
		loadCredit();//等级进度条
        loadTasks();//等级进度、任务列表
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The head image loads only for a logged-in user whose profile is present, using its small
		// URL.
		if (AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile()!= null) {
			loadHeadImage(AppState.getInstance().getUserProfile()
					.getHeadImage().getSmallUrl());
		}
	}
}
