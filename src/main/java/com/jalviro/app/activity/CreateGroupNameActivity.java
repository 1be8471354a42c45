/*
 * Lets the user pick a group name and an optional avatar, then passes both to
 * CreateGroupBriefActivity. initViews wires up the name field, the photo picker and the click
 * targets. The activity is its own text watcher, so each edit runs onTextChanged first, which
 * strips illegal characters and sets the next button's state. afterTextChanged then runs, trimming
 * overlong input and trailing whitespace and re-enabling the button. A photo chosen through
 * SelectPhotoDialog comes back in onPhotoSelected, which stores it in groupInfo and shows it, and
 * the next button puts groupInfo and the trimmed name into the intent.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateGroupNameActivity extends ConnectActivity implements
        DialogInterface.OnClickListener, TextWatcher, View.OnClickListener, SelectPhotoDialog.PhotoSelectCallback {

    /**
     * The chosen avatar; it stays null until onPhotoSelected runs, and while it is null the
     * select-head row opens the picker.
     */
    private Image groupInfo;
    private
    ImageView headImage;
    private
    EditText nickEdit;
    private
    TextView nextButton;
    /**
     * Upper bound on the name length, enforced both by the LengthFilter set in initViews and by
     * the deletion loop in limitNickLength.
     */
    private int maxNameLength = 10;
    private SelectPhotoDialog headPicker;
    private TextView addPicText;


    /**
     * Called from afterTextChanged with the live Editable, so edits made here change the field
     * directly.
     */
    private void limitNickLength(Editable mEditable) {

        try {
            // 删除多余输入的字（不会显示出来）
            int selEndIndex = nickEdit.getSelectionStart();
            int editEnd = nickEdit.getSelectionEnd();
            // 取消事件监听，防止最后一个删除不掉
            nickEdit.removeTextChangedListener(this);
            // Deletes the character before the cursor and moves the cursor back one place until
            // the text fits; with the LengthFilter in place the loop normally runs zero times.
            // Example: 11 characters with the cursor at 11 removes index 10.
            while (textLength(mEditable.toString()) > maxNameLength) {
                mEditable.delete(selEndIndex - 1, editEnd);
                selEndIndex--;
                editEnd--;
            }
            nickEdit.setSelection(selEndIndex);
            nickEdit.addTextChangedListener(this);

            // 限制输入符号
            String contentText = mEditable.toString().substring(editEnd - 1,
                    editEnd);
            // Takes the single character before the cursor; if it falls outside the three code
            // ranges checked and the pattern matches it as whitespace, it is deleted, so a typed
            // space, tab or newline is dropped. When the text is empty, editEnd is 0, substring
            // throws, and the catch below logs it.
            char[] cc = contentText.toCharArray();
            char c = cc[0];
            if (!(c >= 0x30 && c <= 0x39) && !(c >= 0x41 && c <= 0x5a) && !(c > 0x61 && c <= 0x7a)) {
                String pettern = "\\s*|\t|\r|\n";
                Pattern p = Pattern.compile(pettern);
                Matcher m = p.matcher(contentText);
                if (m.matches()) {
                    mEditable.delete(editEnd - 1, editEnd);
                }
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, and the text is left as it stands.
            LoggerFactory.getInstance().error("forum_app", "EditActivity afterTextChanged(...) err|" + e, e);
        }
    }

    /**
     * 过滤要保存的字符串中的非法字符
     *
     * @param str 待过滤的字符串
     * @return String 过滤后的字符串
     */
    public static String stripIllegalChars(String str) {
        // Removes / \ : * ? < > | " newline and tab, then trims, so "a/b:c " becomes "abc"; if
        // this step throws, the input is returned unchanged.
        try {
            Pattern pattern = Pattern.compile("[/\\\\:*?<>|\"\n\t]");
            Matcher matcher = pattern.matcher(str);
            return matcher.replaceAll("").trim();
        } catch (Exception e) {
            return str;
        }
    }

    private void initViews() {
        findViewById(R.id.txt_next).setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.img_group_head);
        headImage.setOnClickListener(this);
        addPicText = (TextView) findViewById(R.id.txt_add_pic);
        nickEdit = (EditText) findViewById(R.id.txt_group_nick);
        // Caps input at maxNameLength characters before any watcher sees it.
        nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNameLength)});
        nextButton = (TextView) findViewById(R.id.txt_next);
        findViewById(R.id.layout_select_head).setOnClickListener(this);
        // The next button starts disabled; the text watchers enable it once the name is non-blank.
        nextButton.setClickable(false);
        // The activity acts as both the dialog's click listener and its photo callback.
        headPicker = new SelectPhotoDialog(this, this);
        headPicker.setCropMode(true);
        headPicker.setCallback(this);
        nickEdit.addTextChangedListener(this);
    }

    private void loadGroupHead() {
        String url = groupInfo.getSmallUrl();
        if (FileUtils.isFile(url)) {
            url = "file://" + url;
        }
        ImageLoadHelper.displayAvatar(url, headImage);
    }

    @Override
    public void onPhotoSelected(String imgUri) {
        // The placeholder text is swapped for the image only when a URI came back.
        if (imgUri != null) {
            headImage.setVisibility(View.VISIBLE);
            addPicText.setVisibility(View.GONE);
        }
        // Both URLs of the Image are the picked URI; the tag screen later reads getBigUrl for the
        // upload.
        groupInfo = new Image(imgUri, imgUri);
        loadGroupHead();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after onTextChanged for the same edit, so any non-blank name re-enables the next
        // button here, including one of exactly maxNameLength characters that onTextChanged
        // disabled.
        limitNickLength(s);
        if (!StringUtils.isEmpty(s.toString().trim())) {
            nextButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.shape_btn_reverse));
            nextButton.setClickable(true);
            nextButton.setOnClickListener(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // headPicker is null only before initViews runs; once it exists, every result is handed to
        // it.
        if (headPicker != null) {
            headPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the camera and item 1 the gallery; any other index does nothing.
        switch (which) {
            case 0: // 拍照 Camera
                headPicker.openCamera();
                headPicker.dismiss();
                break;
            case 1: //选择图片 Picture
                headPicker.openPicture();
                headPicker.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_next:
                Intent intent = new Intent(activity, CreateGroupBriefActivity.class);
                Bundle bundle = new Bundle();
                // groupInfo stays null when no photo was picked; CreateGroupTagActivity reads it
                // back under headUrl and skips the avatar upload when it is null.
                bundle.putSerializable("headUrl", groupInfo);
                bundle.putString("group_name", nickEdit.getText().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_select_head:
                // Once a photo has been chosen, this row no longer opens the picker.
                if (groupInfo == null) {
                    headPicker.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_nickname);
        initViews();
    }


    @Override
    public void onPhotoDeleted() {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
         /*去除含有非法字符*/
        String str = nickEdit.getText().toString();
        // Filters the whole text. setText re-enters this watcher, but the second pass finds
        // nothing to strip, so the recursion stops; the cursor is placed at the end.
        str = stripIllegalChars(str);
        if (!nickEdit.getText().toString().equals(str)) {
            nickEdit.setText(str);//设置过滤后的字符串
            nickEdit.setSelection(str.length());
        }
        // Enables the next button for 1 to 9 characters that are not all blank and disables it
        // otherwise; whitespace-only text of 1 to 9 characters leaves the button as it was.
        if (s.length() > 0 && s.length() < 10) {
            if (!s.toString().trim().equals("")) {

                nextButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.shape_btn_reverse));
                nextButton.setClickable(true);
                nextButton.setOnClickListener(this);
            }
        } else {
            nextButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.shape_btn_default));
            nextButton.setClickable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Counts UTF-16 chars, so a character outside the basic plane counts as two.
     */
    public long textLength(CharSequence cs) {
        return cs.length();
    }

}
