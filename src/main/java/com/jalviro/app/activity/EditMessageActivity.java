/*
 * Lets a logged-in user edit their profile (avatar, nickname, gender, signature and server area),
 * either as a normal edit or, when started with the "first" extra, as a first-time setup with name
 * and gender left blank. initViews fills the fields from the cached profile in AppState and
 * registers for resume events, which onDestroy removes again. Text edits come back from
 * EditActivity through onActivityResult, while gender and server are chosen in dialogs. Saving
 * validates the fields, then runs ProfileUploadTask on a background thread. That task uploads a
 * locally picked avatar if needed, submits the profile, and posts its result runnables back to the
 * activity.
 */
package com.jalviro.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.enums.Gender;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.ServerInfo;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;
import com.jalviro.qmqzzs.widget.adapter.ServerAdapter;

import java.util.List;

public class EditMessageActivity extends GestureBackActivity implements View.OnClickListener, TimeoutCallback,
        SelectPhotoDialog.PhotoSelectCallback {

    private ImageView headImage;
    private TextView nameText;
    private TextView signText;
    private TextView serverNameText;
    TextView sexText;
    private LinearLayout talkLayout;
    /**
     * Set only here and not read in this class; shared with the helper listener and runnable
     * classes.
     */
    boolean pendingSave = false;
    private LinearLayout serverNameLayout;
    private SelectPhotoDialog imagePicker;
    private Image headAvatar;
    ProgressDialogWrapper loadingDialog;
    TextView voiceSignText;
    boolean isFirstSetup = false;
    /**
     * Index of the user's current server in the configured server list. It keeps its previous
     * value (0 initially) when the user's server code is not found in the list.
     */
    private int selectedServerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session the activity closes before any view is inflated, so every view field
        // stays null. saveProfile's null check on nameText relies on this.
        if (!AppState.getInstance().isLoggedIn()) {
            doFinish(false);
            return;
        }

        setContentView(R.layout.activity_edit_message);

        Intent intent = getIntent();
        if (intent != null) {
            // In first-setup mode initViews leaves the name and gender blank, and onBackPressed
            // blocks leaving until a nickname and server exist.
            isFirstSetup = intent.getBooleanExtra("first", false);
            if (isFirstSetup) {
                setTitle(getString(R.string.improve_information_title));
                title = getString(R.string.improve_information_title);
            }
        }

        // initViews must run first because it sets headAvatar, which loadHeadImage reads.
        initViews();
        loadHeadImage();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addResumeListener call in initViews so AppState does not keep calling back
        // into a destroyed activity.
        AppState.getInstance().removeResumeListener(this);
    }

    /**
     * Sends the chosen server id for the given uid. SaveUserCallback receives the open dialog and
     * the server id and name, so success and failure are handled there. The loading dialog is
     * shown only if it is not already visible, which avoids a second show call when one request
     * follows another.
     */
    final void saveServerInfo(final DialogInterface dialog, final String serverId, final String serverName,
            long uid) {

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        RequestParams params = new RequestParams();
        params.put("serverId", serverId);
        params.put("uid", uid);

        ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/user/modify_user_server_info",
                params, true, true, new SaveUserCallback(this, dialog, serverId, serverName), true);
    }

    /**
     * Entry point of the save menu item. It refuses to save while the nickname, server name or
     * trimmed gender text is empty, and all three cases show the same toast. Otherwise the upload
     * runs off the UI thread because ProfileUploadTask calls refreshUserDetail and checks files
     * directly.
     */
    final void saveProfile() {

        if (nameText == null) {
            return;
        }

        CharSequence nickName = nameText.getText();
        CharSequence signature = signText.getText();
        CharSequence serverName = serverNameText.getText();

        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.improve_information_leave);
            return;
        }

        if (TextUtils.isEmpty(serverName)) {
            showToast(R.string.improve_information_leave);
            return;
        }

        if (TextUtils.isEmpty(sexText.getText().toString().trim())) {
            showToast(R.string.improve_information_leave);
            return;
        }

        // 上传头像和 上传用户信息
        new Thread(new ProfileUploadTask(nickName + "", getSex().getCode(), headAvatar, signature + "")).start();

    }

    /**
     * Background job for one save attempt. It captures the field values at the moment of saving
     * and reports progress, success or failure through runnables posted with postSafely. Callbacks
     * such as EditMessageStateCallback and EditMessageSubmitCallback receive this task so they can
     * read and update its headUrl and needsUpload fields.
     */
    class ProfileUploadTask implements Runnable {
        final EditMessageActivity activity = EditMessageActivity.this;
        final EditMessageActivity this$0 = EditMessageActivity.this;

        private String nickName;
        private int gender;
        private Image avatar;
        private String signature;
        boolean needsUpload = false;
        String headUrl;
        boolean isFirstLaunch = false;
        ProgressDialogWrapper dialog;

        public ProfileUploadTask(String nickName, int gender, Image avatar, String signature) {
            this.nickName = nickName;
            this.gender = gender;
            this.avatar = avatar;
            this.signature = signature;
        }

        @Override
        public void run() {

            // Shows progress before any network work. The matching success or failed runnable is
            // posted on every branch below.
            postSafely(new EditMessageProgressRunnable(this));
            if (isFirstLaunch) {
                ensureLoggedIn();
            } else {

                String bitmapPath = AppConfig.Paths.TEMP_DIR;
                // A path from onPhotoSelected is a local file, which is the only case that
                // triggers an image upload; a head image from the server skips straight to
                // uploadProfile.
                String filePath = avatar.getBigUrl();

                if (FileUtils.isFile(filePath)) {
                    // The image is uploaded only while headUrl is still empty, so an upload that
                    // already produced a URL is reused on a retry of the same task.
                    if (TextUtils.isEmpty(headUrl)) // 不要重复上传
                    {
                        // Re-encodes the picked image into the temp directory before upload. If
                        // saving fails, the original file path is uploaded instead.
                        boolean isSave = BitmapUtils.saveBitmap(ImageLoadHelper.loadBitmapDefault("file://" + avatar),
                                bitmapPath, 200);
                        ApiRequest.uploadFile(activity, MediaType.PIC, false, new EditMessageStateCallback(this),
                                isSave ? bitmapPath : filePath);
                    }
                    // After the upload call, needsUpload decides between submitting the profile
                    // and reporting failure through postFinish.
                    if (needsUpload) {
                        uploadProfile();
                    } else {
                        postFinish();
                    }

                } else {
                    uploadProfile();
                }

            }
        }

        /**
         * Builds the profile update request. The signature and voice URL are taken from the
         * profile cached in AppState, while the nickname and gender come from this task. The head
         * URL is added only when an upload produced one, so an unchanged avatar leaves the
         * server's value alone.
         */
        private void uploadProfile() {
            RequestParams params = new RequestParams();
            params.put("nickName", nickName);
            params.put("gender", gender);
            params.put("personSignature", AppState.getInstance().getUserProfile().getPersonSignature());
            params.put("voiceUrl", AppState.getInstance().getUserProfile().getVoiceUrl());
            if (!TextUtils.isEmpty(headUrl)) {
                params.put("headurl", headUrl);
            }

            ApiRequest.request(activity, ApiResponse.class, "http://service.example/appservice/user/modify_user_info",
                    params, true, true, new EditMessageSubmitCallback(this), false);
        }

        /**
         * Refreshes the user's details with the stored uid and access token. On success it adopts
         * the refreshed head image as the current avatar and posts the success runnable; otherwise
         * it posts the failure runnable.
         */
        final void ensureLoggedIn() {
            AccountInfo info = AppState.getInstance().getUserInfo();

            if (ApiRequest.refreshUserDetail(activity, info.getUid(), info.getAccessToken())) {
                headAvatar = AppState.getInstance().getUserProfile().getHeadImage();
                postSafely(new EditMessageSaveSuccessRunnable(this));
            } else {
                postFinish();
            }
        }

        private void postFinish() {
            postSafely(new EditMessageSaveFailedRunnable(this));
        }

    }

    private void initViews() {

        // Picked photos are cropped and reported back through onPhotoSelected.
        imagePicker = new SelectPhotoDialog(this);
        imagePicker.setCropMode(true);
        imagePicker.setCallback(this);

        // The loading dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // running.
        loadingDialog = new ProgressDialogWrapper(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(R.string.progress);

        headImage = (ImageView) findViewById(R.id.img_edit_head);
        nameText = (TextView) findViewById(R.id.txt_edit_name);
        sexText = (TextView) findViewById(R.id.txt_edit_sex);
        signText = (TextView) findViewById(R.id.txt_edit_sign);

        talkLayout = (LinearLayout) findViewById(R.id.layout_frag_talk);
        talkLayout.setOnClickListener(this);

        serverNameLayout = (LinearLayout) findViewById(R.id.layout_servername_edit);
        voiceSignText = (TextView) findViewById(R.id.txt_voice_sign);
        serverNameText = (TextView) findViewById(R.id.txt_server_name);

        UserInfo user = AppState.getInstance().getUserProfile();
        headAvatar = user.getHeadImage();

        serverNameText.setText(user.getServerName());

        if (!isFirstSetup) {
            nameText.setText(user.getNickName());
            Gender gender = user.getGender();
            // Any gender other than MAN, including values not listed, is shown as woman. getSex
            // maps the text back the same way.
            switch (gender) {
                case MAN:
                    sexText.setText(R.string.man);
                    break;
                case WOMEN:
                default:
                    sexText.setText(R.string.woman);
                    break;
            }
        } else {

            // First setup starts with an empty gender, so saveProfile rejects the form until the
            // user picks one.
            sexText.setText("");
            nameText.setText("");
        }

        // Registers for AppState resume events; onDestroy removes this listener.
        AppState.getInstance().addResumeListener(this);

        updateUserInfo(user);

    }

    private void loadHeadImage() {
        String filePath = headAvatar.getSmallUrl();
        ImageLoadHelper.displayHead(FileUtils.isFile(filePath) ? "file://" + filePath : filePath,
                headImage);


    }

    private void showSexDialog() {
        String[] sexArray = {getString(R.string.man), getString(R.string.woman)};

        Gender sex = getSex();
        // The checked index follows the order of sexArray: 0 is man and 1 is woman.
        int checkedItem = 0;
        switch (sex) {
            case MAN:
                checkedItem = 0;
                break;
            default:
                checkedItem = 1;
                break;
        }
        final DialogBuilder dialog = new DialogBuilder(activity).setTitle(getString(R.string.checksex))
                .setSingleChoiceItems(sexArray, checkedItem, new EditMessageItemListener(this, sexArray));
        dialog.show();
    }

    /**
     * Reads the gender back from the displayed text. Only an exact match with the "man" string
     * gives MAN; an empty or any other text gives WOMEN.
     */
    private Gender getSex() {
        String sex = sexText.getText().toString();
        Gender intSex;
        if (TextUtils.isEmpty(sex)) {
            intSex = Gender.WOMEN;
        } else if (sex.equals(getString(R.string.man))) {
            intSex = Gender.MAN;
        } else {
            intSex = Gender.WOMEN;
        }

        return intSex;
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.add(R.string.save).setItemId(R.id.btn_save).setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_save) {

            saveProfile();
            return true;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Only gender, head image (compared by toString) and nickname decide whether the back-press
     * warning appears. Signature and server changes are not compared.
     */
    private boolean isProfileUnchanged() {
        UserInfo userProfile = AppState.getInstance().getUserProfile();
        Image userHead = userProfile.getHeadImage();

        return userProfile.getGender() == getSex() && userHead.toString().equals(headAvatar.toString()) &&
                userProfile.getNickName().equals(nameText.getText());
    }

    public void updateUserInfo(final UserInfo info) {
        // Runs on the UI thread so that callers on other threads, such as onTimeout, can use it.
        runOnUiThread(new EditMessageStatusRunnable(this, info));
    }

    @Override
    public void onPhotoSelected(String path) {
        // The same local path serves as both the small and the big URL. The preview updates at
        // once, but the file is uploaded only when the profile is saved.
        headAvatar = new Image(path, path);
        loadHeadImage();
    }

    public void setServerName(String serverName) {
        if (serverNameText != null)
            serverNameText.setText(serverName);
    }

    @Override
    public void onPhotoDeleted() {

    }

    @Override
    public void onTimeout() {
        final UserInfo info = AppState.getInstance().getUserProfile();
        updateUserInfo(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the photo picker first, so camera and gallery results reach the
        // crop flow whatever the request code.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {

            // 昵称
            if (requestCode == 110) {
                // Request code 110 matches the nickname editor started in onClick. An empty result
                // keeps the previous nickname.
                String name = data.getStringExtra("input_value");
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                }
            }

            // 签名
            if (requestCode == 120) {
                // Request code 120 matches the signature editor. Unlike the nickname, an empty
                // result clears the signature.
                String sign = data.getStringExtra("input_value");
                signText.setText(sign);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // During first setup, leaving requires a nickname already saved in the cached profile (not
        // just typed) and a non-empty server name.
        if (isFirstSetup) {
            final UserInfo user = AppState.getInstance().getUserProfile();
            final String serverName = serverNameText.getText().toString().trim();
            if (StringUtils.isEmpty(user.getNickName())) {
                showToast(getString(R.string.improve_information_leave));
                return;
            }

            if (StringUtils.isEmpty(serverName)) {
                showToast(getString(R.string.improve_information_leave));
                return;
            }
        }

        // Unsaved changes open a confirmation dialog whose buttons are handled by the retry and
        // cancel listeners; without changes the screen closes normally.
        if (!isProfileUnchanged()) {
            final DialogBuilder dialog = new DialogBuilder(activity).setTitle(R.string.dialog_title)
                    .setMessage(R.string.user_not_save_tip).setPositiveButton(R.string.yes, new EditMessageRetryListener(this))
                    .setNegativeButton(R.string.no, new EditMessageCancelListener(this));
            dialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit_head:
                UiHelper.openPictureTyped(this, headAvatar);
                break;
            case R.id.txt_edit_camera:
                UmengHelper.onEvent(this, "Photo");
                imagePicker.openCamera();
                break;
            case R.id.txt_edit_pic:
                UmengHelper.onEvent(this, "Photo");
                imagePicker.openPicture();
                break;
            case R.id.layout_edit_name:
                UmengHelper.onEvent(this, "Name");
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("input_value", nameText.getText() + "");
                intent.putExtra("max_ems", 10);
                intent.putExtra("type", 1);
                intent.putExtra("input_type", 1);
                intent.putExtra("title", getString(R.string.update_username_title));
                startActivityForResult(intent, 110);
                break;
            case R.id.layout_edit_sex:
                UmengHelper.onEvent(this, "Sex");
                showSexDialog();
                break;
            case R.id.layout_edit_sign:// 个人签名
                UmengHelper.onEvent(activity, "Set_signature");
                UmengHelper.onEvent(this, "Name");
                Intent intent2 = new Intent(this, EditActivity.class);
                intent2.putExtra("input_value", signText.getText() + "");
                intent2.putExtra("max_ems", 50);
                intent2.putExtra("type", 2);
                intent2.putExtra("input_type", 1);
                intent2.putExtra("title", getString(R.string.update_sign_title));
                startActivityForResult(intent2, 120);
                break;

            case R.id.layout_servername_edit:

                // Selects the user's current server in the list. If several entries share that id,
                // the last one wins. The dialog can be dismissed only when the user already has a
                // server code, which forces a choice on a first selection.
                final List<ServerInfo> serverList = AppState.getInstance().loadAppConfig().getServerList();
                String serverId = AppState.getInstance().getUserProfile().getServerCode();
                if (serverId != null) {
                    for (int i = 0; i < serverList.size(); i++) {
                        ServerInfo s = serverList.get(i);
                        if (s.getId().equals(serverId)) {
                            selectedServerIndex = i;
                        }
                    }
                }
                if (serverList == null || serverList.size() == 0)
                    break;
                final ServerAdapter serverAdapter = new ServerAdapter(activity, serverList);
                serverAdapter.setSelected(selectedServerIndex);
                final boolean isCancelable = !StringUtils.isEmpty(serverId);
                final DialogBuilder mServerDialog = new DialogBuilder(activity).setCancelable(isCancelable)
                        .setTitle(R.string.select_user_server_area)
                        .setPositiveButton(R.string.confirm, false, new EditMessageConfirmListener(this, serverAdapter))
                        .setSingleChoiceAdapter(serverAdapter, selectedServerIndex,
                        // 单选列表点击事件
                        new EditMessageChoiceListener(this, serverList, serverAdapter));
                mServerDialog.show();
                break;
            case R.id.layout_frag_talk:
                UmengHelper.onEvent(activity, "Setting_Voice_Show");
                startActivity(new Intent(activity, TalkShowActivity.class));
                break;
            default:
                break;
        }
    }
}
