/*
 * Edits a group's notice or introduction, or composes a join application, depending on the type
 * extra. Type 0 edits the notice, 1 edits the introduction, and any other value writes the message
 * sent with a join request. readIntentData must run before initViews because it sets type, group
 * and maxLength, which initViews uses for the prefill, the length filter and the counter text. The
 * save menu item validates the text and then sends a modify request or a join request, or simply
 * finishes when nothing changed. Back press offers to save unsaved edits.
 */
package com.jalviro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

import java.io.Serializable;

public class GroupModifyDataActivity extends GestureBackActivity {

	/**
	 * Selects the mode and also decides which group field is sent and compared.
	 */
	int type;
	Group group;
	private EditText inputEdit;
	/**
	 * Character limit per mode: 200 for the notice, 300 for the introduction, 15 for a join
	 * message; it is applied by the input filter and checked again by validateInput.
	 */
	private int maxLength;
	private TextView toastView;
	ProgressDialogWrapper progressDialog;

	private void readIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		type = intent.getIntExtra("type", 0);
		Serializable serializable = intent.getSerializableExtra("key_group");
		group = serializable == null ? null : (Group) serializable;

		String title = "";
		switch (type) {
		case 0:
			title = getString(R.string.group_notice);
			maxLength = 200;
			break;
		case 1:
			title = getString(R.string.group_introduction);
			maxLength = 300;
			break;
		// Any type other than 0 or 1 is handled as a join application.
		default:
			title = getString(R.string.join_group);
			maxLength = 15;
			break;

		}
		setTitle(title);

	}

	private void initViews() {
		inputEdit = (EditText) findViewById(R.id.group_notice_or_introduction_editValue);
		toastView = (TextView) findViewById(R.id.group_notice_or_introduction_input_toast);
		switch (type) {
		case 0:
			if (group != null)
				inputEdit.setText(group.getNotice());
			inputEdit.setHint(String.format(getString(R.string.please_input_value), getString(R.string.group_notice)));
			break;
		case 1:
			if (group != null)
				inputEdit.setText(group.getDesc());
			inputEdit.setHint(String.format(getString(R.string.please_input_value),
					getString(R.string.group_introduction)));
			break;

		// Join messages start empty, with only a hint.
		default:
			inputEdit.setHint(getString(R.string.join_group_hint_value));
			break;
		}
		// Places the cursor after any prefilled text.
		inputEdit.setSelection(inputEdit.getText().length());
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		inputEdit.setFilters(filters);
		String format = String.format(getString(R.string.how_many_characters), maxLength);
		toastView.setText(format);
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogWrapper(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(R.string.progress);
		progressDialog.show();
	}

	private void applyToJoin(Group group) {
		if (group == null) {
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		// Sends uid 0 when nobody is logged in or no profile is loaded.
		params.put("uid", AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null ? AppState
				.getInstance().getUserProfile().getUid() : 0);
		params.put("grpId", group.getGroupId());
		params.put("message", inputEdit.getText().toString());
		// The join message is sent without passing through validateInput.
		ApiRequest.request(this, ApiResponse.class,
				"http://service.groupchat.example/appservice/gmember/user_apply_join", params, true, true,
				new JoinRequestCallback(this), true);
	}

	/**
	 * Shows a toast and returns false for whitespace-only text or text longer than maxLength; the
	 * save handler then sends no request.
	 */
	final boolean validateInput() {
		String editValue = inputEdit.getText().toString();
		if (StringUtils.isWhitespaceOnly(editValue)) {
			showToast(R.string.input_all_space_or_enter);
		} else if (editValue.length() > maxLength) {
			showToast(String.format(getString(R.string.send_dynamic_comment_max_toast), maxLength));
		} else {
			return true;
		}
		return false;
	}

	final void submitModification() {
		postSafely(new DismissProgressRunnable2(this));
	}

	final void modifyGroup(final Group group, String text, final int type) {
		if (group == null) {
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		// Only the field for the current mode is sent; the group id and the labels, as JSON, go
		// with every edit.
		if (type == 0) {
			params.put("notice", text);
		} else if (type == 1) {
			params.put("desc", text);
		}

		params.put("grpId", group.getGroupId());
		params.put("labels", UiHelper.toJsonString(group.getLabels()));

		ApiRequest.request(activity, ApiResponse.class,
				"http://service.groupchat.example/appservice/group/modify_group", params, true, true, true,
				new SaveGroupCallback2(GroupModifyDataActivity.this, type, group, text), true);
	}

	/**
	 * Finishes with RESULT_OK and puts the text under the value extra for the caller.
	 */
	void returnResult(String value) {
		Intent intent = new Intent();
		intent.putExtra("value", value);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		SystemUtils.hideKeyboard(activity);
		String editValue = inputEdit.getText().toString();
		switch (type) {
		case 0:
			// The stored notice is compared with the raw text, while the compressed text is what
			// would be saved.
			String replaceNotice = StringUtils.compressSpaces(editValue);
			if (!group.getNotice().equals(editValue)) {
				String message = getString(R.string.save_edit_group_notice);
				new DialogBuilder(activity).setTitle(R.string.dialog_title).setMessage(message)
						.setPositiveButton(R.string.save, new SaveClickListener(this, replaceNotice))
						.setNegativeButton(R.string.cancel, new ExitClickListener(this)).show();
				// Returning here keeps the screen open until the dialog's save or cancel button is
				// chosen.
				return;
			}
			break;
		case 1:
			String replaceDesc = StringUtils.compressSpaces(editValue);
			if (!group.getDesc().equals(editValue)) {
				String message = getString(R.string.save_edit_group_introduction);
				new DialogBuilder(activity).setTitle(R.string.dialog_title).setMessage(message)
						.setPositiveButton(R.string.save, new SaveConfirmListener(this, replaceDesc))
						.setNegativeButton(R.string.cancel, new CloseClickListener(this)).show();
				return;
			}
			break;
		// Join messages are discarded on back without asking.
		default:

			break;
		}
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notice_or_introduction);
		readIntentData();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add(R.string.save).setItemId(R.id.btn_save).setShowAsAction(2);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.btn_save) {
			String editValue = inputEdit.getText().toString();
			switch (type) {
			case 0:
				String replaceNotice = StringUtils.compressSpaces(editValue);
				// Invalid text leaves the screen open, showing the toast from validateInput.
				if (!validateInput()) {
					break;
				} else if (!group.getNotice().equals(editValue)) {
					modifyGroup(group, replaceNotice, type);
				} else {
					// Unchanged text closes the screen without sending a request.
					finish();
				}
				break;
			case 1:
				String replaceDesc = StringUtils.compressSpaces(editValue);
				if (!validateInput()) {
					break;
				} else if (!group.getDesc().equals(editValue)) {
					modifyGroup(group, replaceDesc, type);
				} else {
					finish();
				}
				break;
			default:
				applyToJoin(group);
				break;
			}
			// The save item counts as handled in every mode.
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
