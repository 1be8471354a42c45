/*
 * Routes a signature save result from SaveSignatureTask back to the activity through postSafely.
 * Failure posts EditFailRunnable with the message. Success posts EditSuccessRunnable, which reads
 * the name kept here to update the cached profile.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class EditNameCallback implements ApiRequest.ApiCallback
{
    final String name;
    final EditActivity.SaveSignatureTask owner;

    EditNameCallback(EditActivity.SaveSignatureTask save, String s)
    {
        owner = save;
        name = s;
    }

    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable)
    {
        owner.activity.postSafely(new EditFailRunnable(this, s));
    }

    public void onResponse(ApiResponse apiresponse)
    {
        owner.activity.postSafely(new EditSuccessRunnable(this));
    }

    public void onSuccess(BaseModel basemodel)
    {
        onResponse((ApiResponse)basemodel);
    }
}
