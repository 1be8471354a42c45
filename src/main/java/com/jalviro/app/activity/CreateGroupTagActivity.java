/*
 * Collects up to five labels for a new group and submits the group with its name, brief, avatar
 * and location. onCreate reads the name, the avatar Image and the brief passed from the earlier
 * screens. The add button validates the typed label with checkTagLength and canAddTag, gives it a
 * random color and redraws the flow layout, which reports removals back through onSuccess. The
 * confirm button checks a throttle and the network, then shows a non-cancelable progress dialog
 * and starts a location lookup whose callback receives the activity. CreateGroupTask uploads the
 * avatar and then hands off to a create or retry runnable on the UI thread.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ResponseCallback;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupLabel;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.LocationUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateGroupTagActivity extends ConnectActivity implements
        TextWatcher, View.OnClickListener, ResponseCallback {

    private FlowLayoutView tagFlowLayout;
    private TextView addTagButton;
    /**
     * Holds GroupLabel objects in the order they were added; canAddTag stops it from growing past
     * five.
     */
    ArrayList tagList = new ArrayList();

    private EditText tagEdit;
    private Image headInfo;
    ProgressDialogWrapper loadingDialog;
    /**
     * Read at the end of CreateGroupTask.run to choose between the create runnable and the retry
     * runnable.
     */
    boolean isSubmitting = false;


    //群描述
    String groupBrief;
    //群头像
    String headPath;
    //群名字
    String groupName;
    //纬度
    double latitude;
    //经度
    double longitude;


    /**
     * Removes characters before the cursor while the text is longer than 7, matching the
     * LengthFilter set in onCreate, then drops one trailing whitespace character; the listener is
     * detached during the loop so the deletions do not re-enter afterTextChanged.
     */
    private void limitTagLength(Editable mEditable) {
        try {
            // 删除多余输入的字（不会显示出来）
            int selEndIndex = tagEdit.getSelectionStart();
            int editEnd = tagEdit.getSelectionEnd();
            // 取消事件监听，防止最后一个删除不掉
            tagEdit.removeTextChangedListener(this);
            while (textLength(mEditable
                    .toString()) > 7L) {
                mEditable.delete(selEndIndex - 1, editEnd);
                selEndIndex--;
                editEnd--;
            }
            tagEdit.setSelection(selEndIndex);
            tagEdit.addTextChangedListener(this);

            // 限制输入符号
            String contentText = mEditable.toString().substring(editEnd - 1,
                    editEnd);
            // Example: typing a space after "ab" leaves "ab"; an empty field makes substring
            // throw, and the catch logs it.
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
            LoggerFactory.getInstance().error("forum_app", "EditActivity afterTextChanged(...) err|" + e, e);
        }
    }

    /**
     * Passes the activity as the callback, so removing a label in the layout comes back through
     * onSuccess.
     */
    private void refreshTagFlow(ArrayList list) {
        if (tagFlowLayout != null) {
            tagFlowLayout.addLabelItems(this, list, this);
        }
    }

    /**
     * A null list is rejected without a message; a list of five or more labels, or an exact text
     * match with an existing label, is rejected with a toast. The comparison is case- and
     * space-sensitive, so "ab" and "ab " are treated as different labels.
     */
    private boolean canAddTag(ArrayList list, String tag) {
        if (list == null) {
            return false;
        }
        if (list.size() >= 5) { //标签数量已达上限
            showToast(activity.getString(R.string.create_group_tagnum_tip));
            return false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                GroupLabel tempTag = (GroupLabel) list.get(i);
                if (tempTag.getLabel().equals(tag)) {//用户建立了重复标签
                    showToast(activity.getString(R.string.create_group_tag_warning));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Length is measured untrimmed, so "a " counts as 2 and passes; an empty tag shows a prompt,
     * and fewer than 2 or more than 7 characters each show their own toast.
     */
    private boolean checkTagLength(String tag) {

        if (StringUtils.isEmpty(tag)) {
            showToast("请输入内容");
            return false;
        } else {
            int ilen = tag.length();
            if (ilen < 2) {
                showToast("标签不能少于2个字符");
                return false;
            } else if (ilen > 7) {
                showToast("标签不能多于7个字符");
                return false;
            } // 标签中的字符长度 处理
            else {
                return true;
            }
        }
    }

    /**
     * The dialog was made non-cancelable in onCreate, so it stays until the following flow
     * dismisses it.
     */
    private void submitGroup() {
        loadingDialog.setMessage(R.string.progress);
        loadingDialog.show();
        // The locator is passed into its own callback along with the activity.
        LocationUtils obj = new LocationUtils(this);
        obj.startLocation2(new GroupTagCallback(this, obj));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_tag);
        findViewById(R.id.txt_ok_tag).setOnClickListener(this);
        addTagButton = (TextView) findViewById(R.id.txt_add_sign);
        tagEdit = (EditText) findViewById(R.id.edit_group_tag);
        tagEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        tagEdit.addTextChangedListener(this);

        tagFlowLayout = (FlowLayoutView) findViewById(R.id.create_group_flowlayout);
        addTagButton.setOnClickListener(this);
        loadingDialog = new ProgressDialogWrapper(this);
        loadingDialog.setCancelable(false);
        Intent intent = getIntent();
        // getExtras must be non-null here; the group_brief extra has its spaces compressed before
        // being stored.
        groupName = (String) intent.getExtras().get("group_name");
        headInfo = (Image) intent.getExtras().get("headUrl");
        groupBrief = StringUtils.compressSpaces((String) intent.getExtras().get("group_brief"));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Below 2 characters the add button is disabled; otherwise a non-blank value enables it.
        // afterTextChanged can also enable it, but only when the trimmed text is longer than 2.
        if (s.length() < 2) {
            addTagButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.shape_btn_default));
            addTagButton.setClickable(false);
        } else if (!s.toString().trim().equals("")) {

            addTagButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.shape_btn_pressed));
            addTagButton.setClickable(true);
            addTagButton.setOnClickListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        limitTagLength(s);
        // A trimmed length of 3 to 7 enables the button here; a 2-character label is enabled only
        // through onTextChanged.
        String tag = tagEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(tag) && tag.length() > 2) {
            addTagButton.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.shape_btn_pressed));
            addTagButton.setClickable(true);
            addTagButton.setOnClickListener(this);
        }
    }

    public long textLength(CharSequence cs) {
        return cs.length();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_add_sign:
                // The button is disabled before validation, so after a rejected label it stays off
                // until the text changes again.
                addTagButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.shape_btn_default));
                addTagButton.setClickable(false);
                String tag = tagEdit.getText().toString();
                // checkTagLength runs first, so a bad length shows only its own toast and
                // canAddTag is skipped.
                if (checkTagLength(tag) && canAddTag(tagList, tag)) {
                    // Clearing the field fires the watchers, which see length 0 and keep the add
                    // button disabled.
                    tagEdit.setText("");
                    // The color is picked with the current list passed in, and its key is stored
                    // with the label.
                    String color = UiHelper.pickRandomColor(tagList);
                    tagList.add(new GroupLabel(tag, color, UiHelper.findColorKey(color)));
                    refreshTagFlow(tagList);
                }
                break;
            case R.id.txt_ok_tag:
                // When peekThrottle returns true the click is ignored; otherwise the network is
                // checked before submitting.
                if (!TimeUtils.peekThrottle()) {

                    if (!SystemUtils.isNetworkAvailable(activity)) {
                        showToast(R.string.network_connection_fails);
                        return;
                    }
                    submitGroup();
                }

                break;
        }
    }

    /**
     * 移除标签后刷新标签列表
     *
     * @param groupLabel
     */
    @Override
    public void onSuccess(GroupLabel groupLabel) {
        // Relies on GroupLabel equality to find the entry, then rebuilds the whole flow layout
        // from the labels that remain.
        tagList.remove(groupLabel);
        tagFlowLayout.addLabelItems(this, tagList, this);
    }

    @Override
    public void onError(String error) {

    }

    /**
     * 上传群头像并提交建群请求
     */
    class CreateGroupTask implements Runnable {
        final CreateGroupTagActivity outer = CreateGroupTagActivity.this;
        String groupNameText;
        String headUrlText;
        String briefText;

        public CreateGroupTask(String groupNameText, String headUrlText, String briefText) {
            this.groupNameText = groupNameText;
            this.headUrlText = headUrlText;
            this.briefText = briefText;
        }

        /**
         * An empty name shows a toast and sends nothing. Otherwise the request carries the user's
         * uid, name, brief, label text, avatar URL, a member capacity of 30 and the coordinates,
         * and CreateGroupCallback gets the result together with the uid.
         */
        final void createGroup(String name, String brief, String tagText, double longitude, double latitude, String headUrl) {
            if (StringUtils.isEmpty(name)) {
                showToast("群名称不能为空！");
                return;
            }
            long uid = AppState.getInstance().getUserProfile().getUid();//获取用户uid
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("name", name);
            params.put("desc", brief);//群描述
            params.put("labels", tagText);

            // 添加头像url
            params.put("headurl", headUrl);
            //系统最大群成员
            params.put("mbsCapacity", 30);
            //经度
            params.put("lon", Double.valueOf(longitude));
            //纬度
            params.put("lat", Double.valueOf(latitude));
            ApiRequest.request(activity, Group.class, "http://service.example/appservice/group/create_group", params,
                    true, true, new CreateGroupCallback(this, uid), true);
        }

        @Override
        public void run() {
            // The avatar is uploaded only when one was chosen and headPath is still empty.
            try {
                if (headInfo != null) {
                    String url;
                    // The big image is decoded and saved into the temp directory, and the upload
                    // goes from there; if saving fails, the original file path is uploaded
                    // instead.
                    String tempUrl = AppConfig.Paths.TEMP_DIR;
                    url = headInfo.getBigUrl();
                    // 上传头像文件
                    if (TextUtils.isEmpty(headPath)) {
                        boolean succ = BitmapUtils.saveBitmap(ImageLoadHelper.loadBitmapDefault(
                                "file://" + url), tempUrl, 200);
                        if (!succ) {
                            tempUrl = url;
                        }
                        // GroupInfoCallback receives the upload result.
                        ApiRequest.uploadFile(activity, MediaType.PIC, false,
                                new GroupInfoCallback(this), tempUrl);
                    }
                }

            } catch (Exception e) {
                // A failure in the upload step is logged, and the code below still runs.
                LoggerFactory.getInstance().error("forum_app", "FileNotFoundException e", e);
            }
            // If isSubmitting is set, the create runnable is posted to the UI thread; otherwise
            // the retry runnable runs and the progress dialog is dismissed.
            if (isSubmitting) {
                runOnUiThread(new CreateGroupRunnable(this));
            } else {
                runOnUiThread(new CreateGroupRetryRunnable(this));
                postSafely(new DismissProgressRunnable(this));
            }
        }

    }
}
