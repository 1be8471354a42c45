/*
 * Completes the profile submission of a ProfileUploadTask. Failure clears isFirstLaunch and posts
 * EditMessageErrorRunnable with the server message. Success sets isFirstLaunch, calls
 * ensureLoggedIn and posts EditMessageFinishRunnable when isFirstSetup is true. It then directly
 * sets result -1 (RESULT_OK) and finishes the activity.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class EditMessageSubmitCallback implements ApiRequest.ApiCallback
{
    final EditMessageActivity.ProfileUploadTask owner;
    EditMessageSubmitCallback(EditMessageActivity.ProfileUploadTask profileuploadtask)
    {
        owner = profileuploadtask;
    }
    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable)
    {
        owner.isFirstLaunch = false;
        owner.activity.postSafely(new EditMessageErrorRunnable(this, s));
    }
    public void onSubmitResponse(ApiResponse apiresponse)
    {
        owner.isFirstLaunch = true;
        owner.ensureLoggedIn();
        if(owner.activity.isFirstSetup)
            owner.activity.postSafely(new EditMessageFinishRunnable(this));
        owner.activity.setResult(-1);
        owner.activity.finish();
    }
    public void onSuccess(BaseModel basemodel)
    {
        onSubmitResponse((ApiResponse)basemodel);
    }
}
