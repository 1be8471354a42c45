/*
 * Lets the user rename a group passed in as the "key_group" extra, reusing the generic edit
 * layout. The name is capped at 10 characters and filtered as it is typed by onTextChanged and
 * afterTextChanged. Saving from the menu hides the keyboard and finishes at once if the name is
 * unchanged. Otherwise it calls modifyGroup, which shows the shared progress dialog and posts the
 * name, group id and JSON labels to the modify_group endpoint. Pressing back with a changed name
 * opens a dialog: its save button calls modifyGroup with backToSearch true, and its cancel button
 * finishes.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改群名称
 */
public class EditGroupNameActivity extends GestureBackActivity implements TextWatcher  {
    private EditText nameEditText;
    /**
     * Created once in onCreate with a saving message. modifyGroup shows it and the callbacks
     * dismiss it.
     */
    ProgressDialogWrapper progressDialog;
    /**
     * Group being renamed, read from the "key_group" extra; it is null when the extra is absent.
     */
    Group group;
    /**
     * Fixed at 10, so the check in onCreate always installs the length filter and the watcher.
     */
    private int maxLength = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        nameEditText = (EditText) findViewById(R.id.edittext_inputValue);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable newModel = intent.getSerializableExtra("key_group");
            // With no group the field starts empty.
            group = newModel == null ? null : (Group)newModel;
            String name = "";
            if (group != null) {
                name = group.getName();
            }
            nameEditText.setText(name);
        }
        
        if (maxLength > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            nameEditText.setFilters(filterArray);
            nameEditText.addTextChangedListener(this);
        }
        
        progressDialog = new ProgressDialogWrapper(activity);
        progressDialog.setMessage(getString(R.string.save_group_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.add(R.string.save).setItemId(R.id.btn_save).setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_save) {
            String s = nameEditText.getText().toString();
            if (StringUtils.isBlank((CharSequence) s)) {
                showToast(getString(R.string.please_input_value_toast));
            } else {
                SystemUtils.hideKeyboard(activity);
                // An unchanged name closes the screen without a request.
                if (group.getName().equals(s)) {
                    finish();
                } else {
                    // Saves from the menu pass false for backToSearch.
                    modifyGroup(group, s,false);
                }
            }
        } else {
            return super.onMenuItemSelected(featureId, item);
        }

        return true;
    }

    /**
     * 修改群名称
     */
    final void  modifyGroup(final Group group, final String name, final boolean backToSearch ){
        // With a null group the call does nothing and shows no dialog.
        if (group != null) {
            
            if (progressDialog != null ) {
               progressDialog.show();
            }
            RequestParams params = new RequestParams();
            params.put("name", name);
            params.put("grpId", group.getGroupId());
            // Labels are sent unchanged as a JSON string alongside the new name.
            params.put("labels",UiHelper.toJsonString(group.getLabels()));
            // The callback passed here is the package-level SaveGroupCallback, given this
            // activity, the name, the group and backToSearch.
            ApiRequest.request(activity, ApiResponse.class, "http://service.example/appservice/group/modify_group", params, true, true, true, new com.jalviro.app.activity.SaveGroupCallback(this, name, group, backToSearch), true);
        }
    }
    /**
     * 保存群名称的回调
     */
    class SaveGroupCallback implements ApiRequest.ApiCallback {
        private final String name;
        /**
         * Decides whether a failed save still closes the screen.
         */
        private final boolean backToSearch;

        public SaveGroupCallback(String name, Group group, boolean backToSearch) {
            this.name = name;
            this.backToSearch = backToSearch;
        }

        @Override
        public void onSuccess2(BaseModel data) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Success hands the new name back as "input_value" and finishes.
            Intent intent = new Intent();
            intent.putExtra("input_value", name);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(int httpCode, String errMsg, ApiResponse errorResponse, Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Failure keeps the screen open unless backToSearch was set, as the back-press save
            // dialog does.
            if (backToSearch) {
                finish();
            }
        }
    }
    /**
     * 后退保存按钮
     * */
    class EditGroupNameSaveListener implements DialogInterface.OnClickListener {
        private String text ;
        public EditGroupNameSaveListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Blank text only shows a toast, and the dialog's save makes no request.
            if (StringUtils.isBlank((CharSequence) text)){
                showToast(getString(R.string.please_input_value_toast));
            } else {
                modifyGroup(group, text,true);
            }
        }
    }
    /**
     * 后退取消保存按钮
     * */
    class EditGroupNameCancelListener implements  DialogInterface.OnClickListener {
       @Override
        public void onClick(DialogInterface dialog ,int which) {
            finish();
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field instead of s. When filtering removes anything, the filtered text
        // replaces the field and the cursor moves to the end. The replacement fires this method
        // again, which then finds nothing to change.
        String value = nameEditText.getText().toString();
        String filter = filterInvalidChars(value);
        if (!value.equals(filter)) {
            nameEditText.setText(filter);
            nameEditText.setSelection(filter.length());
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            int selectionStart = nameEditText.getSelectionStart();
            int selectionEnd = nameEditText.getSelectionEnd();
            // The watcher is detached so the deletions below don't re-enter this method.
            nameEditText.removeTextChangedListener(EditGroupNameActivity.this);
            // Trims the character just before the cursor until the text fits maxLength, moving the
            // cursor back one each time.
            while (s.toString().length() > maxLength) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            nameEditText.setSelection(selectionStart);
            nameEditText.addTextChangedListener(this);
            // If the character before the cursor is whitespace it is deleted. The watcher is
            // already re-attached, so this delete runs the callbacks again. Errors, such as an
            // empty field, are logged.
            String str = s.toString().substring(selectionEnd -1, selectionEnd);
            char ctr = str.toCharArray()[0];
            if (!(ctr >= '0' && ctr <= '9' 
                    || (ctr >= 65 && ctr <= 90) || (ctr > 97 && ctr <= 122))
                    && Pattern.compile("\\s*|\t|\r|\n").matcher(str).matches()) {
                s.delete(selectionEnd -1, selectionEnd);
            }
        } catch (Exception e) {
            LoggerFactory.getInstance().error("forum_app", "EditActivity afterTextChanged(...) err|" + e, e);
        }
    }
    /**
     * 去除输入非法字符的处理
     */
    public static String filterInvalidChars(String str) {
        try {
            // Strips / \ : * ? < > | " newline and tab, then trims. "a|b " becomes "ab".
            Pattern p = Pattern.compile("[/\\\\:*?<>|\"\n\t]");
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();
        } catch (Exception e) {
        }
        return str;
    }
    @Override
    public void onBackPressed() {
        SystemUtils.hideKeyboard(activity);
        String newName = nameEditText.getText().toString();
        // A dialog appears only when a group exists and the text differs from its name; otherwise
        // back behaves normally.
        if (group != null && !group.getName().equals(newName)) {
            String message = getString(R.string.save_edit_group_name);
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(R.string.dialog_title).setMessage(message);
            builder.setPositiveButton(R.string.save, new EditGroupNameSaveListener(newName));
            builder.setNegativeButton(R.string.cancel, new EditGroupNameCancelListener());
            builder.show(); 
        } else {
            super.onBackPressed();
        }
    }
}
