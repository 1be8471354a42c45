/*
 * Edits one text value passed in through the Intent, in two modes chosen by the "type" extra. With
 * type 1 it is a generic editor: the requested input type is applied, blank input is refused, and
 * the text goes back to the caller as "input_value". Any other type edits the user's personal
 * signature. Saving starts a SaveSignatureTask, which shows a progress dialog, posts the profile
 * to the modify_user_info endpoint, and on success updates the in-memory profile, returns the
 * signature and finishes. Length limiting and character filtering run only when "max_ems" is
 * positive, because only then is the activity registered as its own TextWatcher.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends GestureBackActivity implements TextWatcher {

    EditText inputEditText;

    /**
     * Maximum length read from "max_ems". A value of -1 or 0 leaves the field unlimited and the
     * watcher unregistered.
     */
    private int maxEms = -1;

    private String title2;

    private int inputType;

    /**
     * A value of 1 selects the generic editor. -1 (extra missing) or any other value selects
     * signature editing.
     */
    private int type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        String inputValue = null;
        Intent intent = getIntent();
        if (intent != null) {
            title2 = intent.getStringExtra("title");
            // Defaults to plain text, but the input type is applied only when type is 1.
            inputType = intent.getIntExtra("input_type", InputType.TYPE_CLASS_TEXT);
            inputValue = intent.getStringExtra("input_value");
            maxEms = intent.getIntExtra("max_ems", -1);
            type = intent.getIntExtra("type", -1);
        }
        setTitleAndRemember(title2, true);
        inputEditText = (EditText) findViewById(R.id.edittext_inputValue);
        if (type == 1) {
            inputEditText.setInputType(inputType);
        }
        inputEditText.setText(inputValue);
        // LengthFilter blocks input beyond maxEms chars. The watcher added here is what runs
        // afterTextChanged and onTextChanged.
        if (maxEms > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxEms);
            inputEditText.setFilters(filterArray);
            inputEditText.addTextChangedListener(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // setShowAsAction(1) puts the done item in the action bar when there is room.
        menu.add(R.string.done).setItemId(R.id.btn_save).setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.btn_save) {
            String inputValue = inputEditText.getText().toString();
            // Type 1 returns the text to the caller without any request. Blank text only shows a
            // toast and keeps the screen open.
            if (type == 1) {
                if (StringUtils.isBlank((CharSequence) inputValue)) {
                    showToast(getString(R.string.please_input_value_toast));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("input_value", inputValue);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
				// Signature mode saves even empty text. The task's constructor shows the progress
				// dialog before the thread starts.
				new Thread(new SaveSignatureTask(inputValue)).start();
            }
        } 
        // Returns super's result in every branch, after the save has started or the result has
        // been set.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The stored signature is the baseline. Unchanged text, or type 1, leaves without asking;
        // otherwise Yes saves through SaveSignatureTask and No finishes without saving.
        String signature = AppState.getInstance().getUserProfile().getPersonSignature().toString();
        String newSignature = inputEditText.getText().toString();
        if (signature.equals(newSignature) || type == 1 ) {
            super.onBackPressed();
        } else {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(R.string.dialog_title).setMessage(R.string.user_not_save_personsgture);
            builder.setPositiveButton(R.string.yes, new EditStartListener());
            builder.setNegativeButton(R.string.no, new EditFinishListener());
            builder.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    	if (type != 1) {
    		// The watcher is detached while s is edited, since replace would otherwise call back
    		// into this method.
    		inputEditText.removeTextChangedListener(EditActivity.this);
    		int len = s.length();
    		// Signature mode removes newlines, scanning from the end so that deletions don't shift
    		// positions still to be checked. Example: "ab\ncd" becomes "abcd".
    		for ( ; len > 0; len--) {
    			String curString = s.subSequence(len - 1, len).toString();  
    			if (curString.equals("\n")) {
    				s.replace(len - 1, len, "");
    			}
    		}
    		inputEditText.addTextChangedListener(this);
    	} else {
            try {
                int selectionStart = inputEditText.getSelectionStart();
                int selectionEnd = inputEditText.getSelectionEnd();
                inputEditText.removeTextChangedListener(EditActivity.this);
                // Type 1: while the text exceeds maxEms, the character just before the cursor is
                // deleted and the cursor moves back one. Example: with maxEms 5 and the cursor at
                // 6 in "abcdef", delete(5,6) leaves "abcde".
                while (getLength(s.toString()) > maxEms) {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
                inputEditText.setSelection(selectionStart);
                inputEditText.addTextChangedListener(this);
                // The character before the cursor is then inspected and removed if it is
                // whitespace. Any exception, such as no character before the cursor, is logged
                // instead of thrown.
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
    }

    /**
     * 去除输入非法字符的处理
     */
    public static String filterInvalidChars(String str) {
        try {
            // Removes every character in the bracket class, then trims the result. On any
            // exception the input comes back unchanged.
            Pattern p = Pattern.compile("[/\\:*?<>|\"\n\t]");
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Type 1 only: when filtering changes the text, setText replaces it and the cursor moves
        // to the end. setText re-enters this watcher, but the second pass finds nothing left to
        // remove.
        if (type == 1) {
            String value = inputEditText.getText().toString();
            String filter = filterInvalidChars(value);
            if (!value.equals(filter)) {
                inputEditText.setText(filter);
                inputEditText.setSelection(filter.length());
            }
        }
    }
    /**
     * 计算输入的字符串长度
     */
    public long getLength(CharSequence s) {
        // Counts UTF-16 chars, which matches the unit the LengthFilter limit uses.
        return s.length();
    }
    
    /**
     * No button of the unsaved-signature dialog: leaves without saving.
     */
    class EditFinishListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Yes button: saves the current text, the same way the done item does in signature mode.
     */
    class EditStartListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog ,int which) {
            String inputValue = inputEditText.getText().toString();
            new Thread(new SaveSignatureTask(inputValue)).start();           
        }
    }
    class SaveSignatureTask implements Runnable {
        /**
         * Captured outer activity, used for the progress dialog and for toasts.
         */
        final EditActivity activity = EditActivity.this;
        ProgressDialogWrapper progressDialog;
        
        private String signature ;
        
        public SaveSignatureTask(String signature) {
            this.signature = signature;
            // made on the main thread before the request starts, so both callbacks find it
            new EditProgressRunnable().run();
        }      
        @Override
        public void run() {
            saveSignature();
        }
        /**
         * Runs on the worker thread. The signature passes through StringUtils.compressSpaces, and
         * the request carries the profile's current nickname, gender and voice URL alongside it.
         */
        private void saveSignature(){
            UserInfo user = AppState.getInstance().getUserProfile();
            signature =  StringUtils.compressSpaces(signature);
            RequestParams params = new RequestParams();
            params.put("nickName", user.getNickName());
            params.put("personSignature", signature);
            params.put("gender", user.getGender());
            params.put("voiceUrl", AppState.getInstance().getUserProfile().getVoiceUrl());
            params.put("headurl", "");
            // The callback receives the compressed signature, so the profile and the result hold
            // the text that was actually sent.
            ApiRequest.request(EditActivity.this.activity, ApiResponse.class, "http://service.example/appservice/user/modify_user_info", params, true, true, new EditNameCallback(signature),false);
        }
        /**
          * 处理dialog  进度条线程的操作
        */
        class EditProgressRunnable implements Runnable{
        	@Override
        	public void run() {
                // Assigns the task's dialog field, which both callbacks later dismiss.
                progressDialog = new ProgressDialogWrapper(activity);
                progressDialog.show();
        	}
        	
        }
        
        /**
         * Handles the save response. Its own signature field holds the compressed text passed in.
         */
        class EditNameCallback  implements  ApiRequest.ApiCallback{
            String signature;
            public EditNameCallback(String signature) {
               this.signature = signature;
            }
              @Override
             public void onSuccess2(BaseModel data) {
                // On success the in-memory profile takes the new signature, so a later
                // onBackPressed compares against it.
                progressDialog.dismiss();
                UserInfo userInfo = AppState.getInstance().getUserProfile();
                userInfo.setPersonSignature(signature);
                activity.showToast(R.string.save_user_info_success);
                // the profile editor shows the saved signature (its request 120)
                setResult(RESULT_OK, new Intent().putExtra("input_value", signature));
                EditActivity.this.finish();
            }

            @Override
            public void onFailure(int httpCode, String errMsg, ApiResponse errorResponse, Throwable t) {
                // On failure the dialog closes and a toast is shown; the screen stays open with
                // the text intact.
                progressDialog.dismiss();
                activity.showToast(R.string.save_user_info_failed);
            }

        }
    }

}
