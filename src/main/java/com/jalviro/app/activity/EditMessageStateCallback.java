/*
 * Records an image upload's outcome on the ProfileUploadTask. Success stores the returned image
 * JSON as headUrl and sets needsUpload true; failure sets needsUpload false and leaves headUrl
 * untouched. onSuccess casts to UploadResult, so this callback must receive that type.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UploadResult;
import com.jalviro.app.utils.ApiRequest;

class EditMessageStateCallback implements ApiRequest.ApiCallback
{
    final EditMessageActivity.ProfileUploadTask owner;
    EditMessageStateCallback(EditMessageActivity.ProfileUploadTask profileuploadtask)
    {
        owner = profileuploadtask;
    }
    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable)
    {
        owner.needsUpload = false;
    }
    public void onResult(UploadResult uploadresult)
    {
        owner.headUrl = uploadresult.getImgJson();
        owner.needsUpload = true;
    }
    public void onSuccess(BaseModel basemodel)
    {
        onResult((UploadResult)basemodel);
    }
}
