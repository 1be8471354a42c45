package com.jalviro.app.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

public class ApplyAddGroupActivity extends GestureBackActivity{
    private EditText messageEdit;
    private String message;
    ProgressDialogWrapper progressDialog;
    private String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_addgroup);
        messageEdit=(EditText) findViewById(R.id.edit_apply_content);
        groupId = String.valueOf(getIntent().getLongExtra("groupId", 0L));
        progressDialog = new ProgressDialogWrapper(this);
        progressDialog.setCancelable(false);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(activity.getString(R.string.send_apply))
                .setItemId(R.id.btn_send_apply).setEnabled(true).setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_send_apply) {
            sendApply();
        }
        return super.onOptionsItemSelected(item);
    }
    private void sendApply() {
        message=messageEdit.getText().toString().trim();
        if ("".equals(message)) {
            showToast("验证信息不能为空");
        }else {
            progressDialog.setMessage(R.string.progress);
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
            params.put("grpId", groupId);
            params.put("message", message);
            ApiRequest.request(activity, ApiResponse.class, "http://service.forum.example/appservice/gmember/user_apply_join", params, true, true,
                    new ApplyAddGroupCallback(this),true);
        }
    }
}
