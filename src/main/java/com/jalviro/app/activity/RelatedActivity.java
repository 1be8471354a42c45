/*
 * Shows a terms-of-service link and a manual update check through UmengUpdateAgent. onCreate sets
 * the agent to report results to this activity instead of popping up on its own. The check button
 * shows a progress dialog and forces a check, and onUpdateReturned dismisses it, then shows the
 * update dialog or a toast. onDestroy turns auto-popup back on and clears both listeners.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class RelatedActivity extends GestureBackActivity implements
        View.OnClickListener, UmengDialogButtonListener, UmengUpdateListener {

    private ProgressDialogWrapper progressDialog;

    /**
     * Dialog-button callback from the update agent; only status 5 shows the long toast, and every
     * other status is ignored.
     */
    @Override
    public void onClick(int status) {
        switch (status) {
            case 5:
                Toast.makeText(activity, R.string.update_version_tip, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_serve_protocol:
                Intent intent = new Intent(this, WebActivity.class);
                // The terms page is a bundled asset, opened in WebActivity with a title and no
                // menu.
                intent.putExtra("key_url",
                        "file:///android_asset/forum/terms_of_service.html");
                intent.putExtra("key_title",
                        activity.getString(R.string.serve_protocol));
                intent.putExtra("key_has_menu", false);
                startActivity(intent);
                break;
            case R.id.txt_check_new_version:
                progressDialog.setMessage(R.string.progress);
                progressDialog.show();
                // The result comes back in onUpdateReturned, which dismisses the dialog shown just
                // above.
                UmengUpdateAgent.forceUpdate(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related);

        progressDialog = new ProgressDialogWrapper(this);
        progressDialog.setCancelable(true);

        // Umeng
        UmengUpdateAgent.setUpdateUIStyle(0);
        UmengUpdateAgent.setDialogListener(this);
        // Auto-popup is off, so onUpdateReturned decides what to show; onDestroy switches it back
        // on.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The agent is configured through static calls, so the listeners are cleared here to stop
        // it calling back into this destroyed activity.
        UmengUpdateAgent.setDialogListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Any status other than these four only dismisses the progress dialog.
        switch (updateStatus) {
            case 0: // has update
                // Transitions are turned off only while the update dialog is being shown.
                setTransitionEnabled(false);
                UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                setTransitionEnabled(true);
                break;
            case 1: // has no update
                showToast(activity.getString(R.string.no_update));
                break;
            case 2: // none wifi
                showToast(activity.getString(R.string.update_wifi));
                break;
            case 3: // time out
                showToast(activity.getString(R.string.timeout));
                break;
        }
    }

}
