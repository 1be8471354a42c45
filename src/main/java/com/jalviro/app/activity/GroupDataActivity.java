/*
 * Shows a group's profile (avatar, name, description and labels) and lets the user edit it. The
 * group arrives serialized in the intent as "key_group". Views are found in onCreate and filled in
 * onPostCreate. Name, description and label edits open other screens under request codes 111, 107
 * and 108; their results update the in-memory Group and the views and set dataChanged, which back
 * reports as RESULT_OK. A newly picked avatar is handled by AvatarUploadTask on its own thread,
 * and group events from the connection manager re-fetch the details or close the screen.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;

import java.util.ArrayList;

public class GroupDataActivity extends ConnectActivity implements DialogInterface.OnClickListener, View.OnClickListener, SelectPhotoDialog.PhotoSelectCallback, OnGroupUpdateListener {

    
    private CircleImageView headIconView;
    private TextView infoView;

    private TextView nameView;

    private FlowLayoutView labelLayout;
    /**
     * The avatar shown on screen. It starts as the group's first head image and is replaced when a
     * new photo is picked.
     */
    private Image groupHead;
    /**
     * Holder of the latest detail request, dispatched before a new one replaces it.
     */
    private WeakCallbackHolder requestTask;
    /**
     * Null when the intent carried no group. Most handlers check for that first.
     */
    Group groupInfo;
    private SelectPhotoDialog avatarPicker;
    
    boolean dataChanged = false;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results started by the photo dialog return here, so they are
        // forwarded to it.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
        // Once set, dataChanged stays set, so an edit that was saved is reported by back even
        // after a later screen is cancelled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 108) {
                dataChanged = true;
                // A null label list leaves the labels unchanged, though dataChanged is still set.
                ArrayList list = (ArrayList) data.getSerializableExtra("labels");
                if (list != null) {
                    showLabels(list);
                    if (groupInfo != null) {
                        groupInfo.setLabels(list);
                    }
                }
            } else if (requestCode == 107) {
                dataChanged = true;
                String info = data.getStringExtra("value");
                if (info != null) {
                    if (groupInfo != null) {
                        groupInfo.setDesc(info);
                        refreshInfo();
                    }
                }
            } else if (requestCode == 111) {
                dataChanged = true;
                String name = data.getStringExtra("value");
                if (name != null) {
                    nameView.setText(name);
                    if (groupInfo != null) {
                        groupInfo.setName(name);
                    }
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
    
    @Override
    public void onPhotoSelected(String targetUrl) {
        if (!StringUtils.isEmpty(targetUrl)) {
            groupHead = new Image(targetUrl, targetUrl);
            // Upload runs only when the new image differs from the current first head image, with
            // "" standing in when there is none. Assumes groupInfo is non-null.
            if (!(groupInfo.getHeadImages().size() == 0 ? "" : groupInfo.getHeadImages().get(0).toString()).equals(groupHead.toString())) {
                uploadGroupHead();
            }
        }
    }
    
    @Override
    public void onPhotoDeleted() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0 opens the camera and 1 opens the gallery. Any other value only dismisses the dialog.
        switch (which) {
            case 0:
                avatarPicker.openCamera();
                break;
            case 1:
                avatarPicker.openPicture();
                break;
        }
        avatarPicker.dismiss();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            
            case R.id.group_data_layout_head_icon:
            case R.id.group_data_head_icon:
                // Both ids share one case. The surrounding layout opens the photo picker, while
                // the icon itself opens the first head image full size, which assumes the list is
                // not empty.
                if (v.getId() == R.id.group_data_layout_head_icon) {
                    if (avatarPicker != null) {
                        avatarPicker.show();
                    }
                    break;
                } else if (v.getId() == R.id.group_data_head_icon) {
                    UiHelper.openPictureTyped(this, (Image) groupInfo.getHeadImages().get(0));
                }
                break;
            case R.id.group_data_txt_name_layout:
                Intent intent1 = new Intent(GroupDataActivity.this, EditGroupNameActivity.class);
                intent1.putExtra("key_group", groupInfo);
                startActivityForResult(intent1, 111);
                break;
            case R.id.group_data_label_layout:
                if (groupInfo != null) {
                    
                    // intent1 is reused from the name case. The label screen opens only when a
                    // group is present.
                    intent1 = new Intent(GroupDataActivity.this, AddGroupLabelActivity.class);
                    intent1.putExtra("key_group", groupInfo);
                    startActivityForResult(intent1, 108);
                }
                break;
            case R.id.group_data_information_layout:
                UmengHelper.onEvent(activity, "Click_cluster_bulletins");
                intent1 = new Intent(GroupDataActivity.this, GroupModifyDataActivity.class);
                intent1.putExtra("key_group", groupInfo);
                intent1.putExtra("type", 1);
                startActivityForResult(intent1, 107);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);
        // The group is read before the views are bound. Filling the views waits for onPostCreate,
        // after both steps.
        readIntentGroup();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectManager != null) {
            connectManager.unRegisterOnGroupUpdateListener(this);
        }
    }

    @Override
    public void onGroupMemberUpdate(long groupId, boolean isAdd, long[] uids) {
    }

    @Override
    public void onGroupMove(long groupId) {
        // A group that is moved closes this profile if it is the one shown.
        if (groupInfo == null) return;
        if (groupId == groupInfo.getGroupId()) {
            finish();
        }
    }

    @Override
    public void onGroupNoticeUpdate(long groupId) {
    }

    @Override
    public void onGroupUpdate(long groupId) {
        if (groupInfo == null) return;
        if (groupId == groupInfo.getGroupId()) {
            // Any update to the shown group re-fetches its details from the server.
            fetchGroupDetail();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        refreshViews();
    }
    
    private void showLabels(ArrayList list) {
        if (labelLayout != null) {
            labelLayout.addLabelItems(this, list, null);
        }
    }
    
    private void readIntentGroup() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        groupInfo = (Group)intent.getSerializableExtra("key_group");
        groupHead = null;
        // A group with no head images leaves groupHead null, and loadHeadIcon then shows "".
        if ((null != groupInfo) && (0 != groupInfo.getHeadImages().size())) {
            groupHead = (Image) groupInfo.getHeadImages().get(0);
        }
    }
    
    final void refreshViews() {
        if (null != groupInfo) {
            refreshInfo();
            nameView.setText(groupInfo.getName());
            loadHeadIcon();
            showLabels(groupInfo.getLabels());
        }
    }
    
    private void refreshInfo() {
        if (groupInfo != null) {
            // An empty description shows a placeholder text instead.
            if (!StringUtils.isEmpty(groupInfo.getDesc()))
                infoView.setText(groupInfo.getDesc());
            else
                infoView.setText("暂无介绍");
        }
    }
    
    private void bindViews() {
        // The picker crops the photo and reports the result back through onPhotoSelected.
        avatarPicker = new SelectPhotoDialog(this, this);
        avatarPicker.setCropMode(true);
        avatarPicker.setCallback(this);
        headIconView = (CircleImageView)findViewById(R.id.group_data_head_icon);
        infoView = (TextView)findViewById(R.id.group_data_information);
        nameView = (TextView)findViewById(R.id.group_data_txt_name);
        labelLayout = (FlowLayoutView)findViewById(R.id.group_data_label_flowLayout);
        findViewById(R.id.group_data_layout_head_icon).setOnClickListener(this);
        findViewById(R.id.group_data_label_layout).setOnClickListener(this);
        findViewById(R.id.group_data_information_layout).setOnClickListener(this);
        findViewById(R.id.group_data_txt_name_layout).setOnClickListener(this);
    }
    
    final void loadHeadIcon() {
        String headUrl = groupHead == null ? "" : groupHead.getSmallUrl();
        headUrl = FileUtils.isFile(headUrl) ? "file://" + headUrl : headUrl;
        ImageLoadHelper.displayAvatar(headUrl, headIconView);
    }

    private void uploadGroupHead() {
        if (groupInfo != null) {
            // Labels are turned into JSON on the calling thread and handed to the task, which
            // sends them with the modify request.
            String labels = UiHelper.toJsonString(groupInfo.getLabels());
            new Thread(new AvatarUploadTask(labels, groupHead)).start();
        }
    }
    
    private void fetchGroupDetail() {
        if (groupInfo != null) {
            if (requestTask != null) {
                requestTask.dispatch(true);
            }
            //请求详细信息
            RequestParams params = new RequestParams();
            // The uid is 0 when no one is logged in or the profile is missing.
            params.put("uid",AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null ? AppState.getInstance().getUserProfile().getUid() : 0L);
            params.put("grpId", groupInfo.getGroupId());
            requestTask = ApiRequest.request(activity, Group.class, "http://service.chatapp.example/appservice/group/get_detail_info", params, true, true, new GroupDataLoadCallback(this), true, false);
        }
    }

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        // Registered when the connection binds and unregistered in onDestroy.
        connectManager.registerOnGroupUpdateListener(this);
    }
    
    /**
     * Runs on a background thread and posts its UI steps through postSafely. It shows progress,
     * uploads the chosen avatar if it is a local file, and then either submits the group change or
     * posts the retry/failure runnable. headUrl and uploaded are read by run and submitModify, and
     * the task passes itself to each callback.
     */
    class AvatarUploadTask implements Runnable {
        final GroupDataActivity owner = GroupDataActivity.this;
        private Image groupImage;
        private String labels;
        
        String headUrl;
        
        boolean uploaded = false;
        public AvatarUploadTask(String labels, Image groupImage) {
            this.labels = labels;
            this.groupImage = groupImage;
        }
        
        ProgressDialogWrapper progressDialog;
        
        /**
         * headurl is sent only when non-empty, while grpId and labels are always sent.
         */
        private void submitModify() {
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(headUrl)) {
                params.put("headurl", headUrl);
            }
            params.put("grpId", groupInfo.getGroupId());
            params.put("labels", labels);
            ApiRequest.request(activity, ApiResponse.class, "http://service.chatapp.example/appservice/group/modify_group", params, true, true, true, new GroupDataSaveResponseCallback(this), false);
        }
        
        private void postUiUpdate() {
            postSafely(new GroupDataRetryFailRunnable(this));
        }
        @Override
        public void run() {
            postSafely(new GroupDataSaveProgressRunnable(this));
            // The image is rescaled into the temp directory, and that copy is uploaded only if
            // saving succeeds. Otherwise the original file is sent.
            String imagePath = AppConfig.Paths.TEMP_DIR;
            String path = groupImage == null ? "" : groupImage.getBigUrl();
            // Only a local file is processed. Any other path stops after the progress runnable.
            if (FileUtils.isFile(path)) {
                if (TextUtils.isEmpty(headUrl)) {
                    boolean eq = false;
                    if (BitmapUtils.saveBitmap(ImageLoadHelper.getHeadBitmap("file://" + path), imagePath, 200)) {
                        path = imagePath;
                    }
                    ApiRequest.uploadFile(activity, MediaType.PIC, eq, new GroupDataSaveResultCallback(this), path);
                }
                // The uploaded flag decides between sending the modify request and posting the
                // failure UI.
                if (uploaded) {
                    submitModify();
                } else {
                    postUiUpdate();
                }
            }
        }
    }
}
