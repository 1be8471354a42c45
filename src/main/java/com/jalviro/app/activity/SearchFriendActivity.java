/*
 * Searches users by nickname and lists the matches; tapping a row opens that user's profile. A
 * search starts from the search button, the load-failed restart button or the keyboard's search or
 * Enter action. Only one search runs at a time, because each new search or reset cancels the
 * previous task. Results are handled by `SearchFriendCallback`.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.LocateUserResult;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.FoundFriendAdapter2;

/**
 * 搜索好友Activity
 */
public class SearchFriendActivity extends ConnectActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private EditText searchEdit;
	private TextView searchButton;
	LoadTipFailedLayout loadTipLayout;
	FoundFriendAdapter2 friendAdapter;
	ListView friendList;
	
	/**
	 * Handle to the running search, kept so it can be cancelled.
	 */
	private WeakCallbackHolder searchTask;

	/**
	 * Null-safe; cancels the task so its result is not delivered.
	 */
	private void cancelTask(WeakCallbackHolder task) {
		if (task != null) {
			task.dispatch(true);
		}
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.setKeyListener(TextKeyListener.getInstance());
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(this);
		findViewById(R.id.txt_divider).setVisibility(View.VISIBLE);
		searchButton = (TextView) findViewById(R.id.txt_search);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
		View closeView = findViewById(R.id.img_close);
		closeView.setVisibility(View.VISIBLE);
		closeView.setOnClickListener(this);

		loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		loadTipLayout.setRestartOnClickListener(this);
		// Sets the tip layout's normal image to the search hint.
		loadTipLayout.setNorMalDrawable(R.drawable.search_friend_tip);
		
		friendList = (ListView) findViewById(R.id.listView_friend);
		friendList.setOnItemClickListener(this);

		friendAdapter = new FoundFriendAdapter2(activity);
		// Rows show no add button; a row click opens the profile instead.
		friendAdapter.setShowAddButton(false);
		friendList.setAdapter(friendAdapter);

	}

	/**
	 * Returns to the empty start state: no running search, tip state 3, no rows, an empty box and
	 * the keyboard open.
	 */
	private void resetSearch() {
		// 搜索过程中清除搜索任务
		cancelTask(searchTask);
		loadTipLayout.setState(3);
		friendAdapter.clear();
		searchEdit.setText("");
		SystemUtils.showKeyboard(activity, searchEdit);
	}

	/**
	 * An empty keyword only shows a toast. Otherwise it scrolls to the top, hides the keyboard,
	 * cancels any earlier search and switches the tip to state 0 before sending the nickname.
	 */
	private void doSearch() {
		String keyword = searchEdit.getText().toString();
		if (StringUtils.isEmpty(keyword)) {
			showToast(R.string.search_is_null_tip);
		} else {
			friendList.setSelection(0);
			friendList.smoothScrollToPosition(0);
			SystemUtils.hideKeyboard(this);
			cancelTask(searchTask);
			loadTipLayout.setState(0);

			RequestParams params = new RequestParams();
			params.put("nickName", keyword);
			searchTask = ApiRequest.request(activity, LocateUserResult.class,
					"http://service.app.example/appservice/near/get_user_by_search", params,
					true, true, new SearchFriendCallback(this), true, false);
		}

	}

	@Override
	public void onClick(View v) {
		// The close icon resets; every other registered view, namely the search button and the
		// load-failed restart, starts a search.
		switch (v.getId()) {
		case R.id.img_close:
			resetSearch();
			break;
		default:
			doSearch();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		initViews();
		// Called after `initViews` because it uses the views it sets up.
		resetSearch();

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles both the IME search action and a hardware Enter key, and consumes the event only
		// for those.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			doSearch();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		long friendId = friendAdapter.getFriendId(position);
		// 打开个人信息界面
		UiHelper.openUserProfile(activity, friendId);

	}
}
