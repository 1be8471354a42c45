/*
 * Handles the server reply to renaming a group from EditGroupNameActivity. Each path first
 * dismisses the progress dialog if present. Code 1 shows a success toast, returns the new name
 * under the key value with result -1 (RESULT_OK), updates the cached group info and finishes.
 * Failures and other codes show an error toast and finish only when finishOnDone is set.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.StringUtils;

class SaveGroupCallback implements ApiRequest.ApiCallback
{
    final EditGroupNameActivity activity;
    final String name;
    final Group group;
    final boolean finishOnDone;

    SaveGroupCallback(EditGroupNameActivity editgroupnameactivity, String s, Group group1, boolean flag)
    {
        activity = editgroupnameactivity;
        name = s;
        group = group1;
        finishOnDone = flag;
    }

    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable)
    {
        if(activity.progressDialog != null)
            activity.progressDialog.dismiss();
        // A -100 failure with a non-empty message shows the server text; any other failure shows
        // the generic save_group_failed string.
        if(i == -100 && !StringUtils.isEmpty(s))
            activity.activity.showToast(s);
        else
            activity.activity.showToast(R.string.save_group_failed);
        if(finishOnDone)
            activity.finish();
    }

    public void onSaveResponse(ApiResponse apiresponse)
    {
        if(activity.progressDialog != null)
            activity.progressDialog.dismiss();
        if(apiresponse.getCode() == 1)
        {
            activity.activity.showToast(R.string.save_group_succeed);
            Intent intent = new Intent();
            intent.putExtra("value", name);
            activity.setResult(-1, intent);
            // Updates the locally cached entry for this group id with the new name.
            GroupInfoLoader.updateGroup(group.getGroupId(), name, null, "", null, null, null);
            activity.finish();
        } else
        {
            activity.activity.showToast(R.string.save_group_failed);
            if(finishOnDone)
                activity.finish();
        }
    }

    public void onSuccess(BaseModel basemodel)
    {
        onSaveResponse((ApiResponse)basemodel);
    }
}
