/*
 * Reports the outcome of a group join application back to ApplyAddGroupActivity. Either outcome
 * first cancels the activity's progress dialog. A failure then toasts the message handed in, while
 * success toasts a fixed confirmation and finishes the activity, closing the screen.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class ApplyAddGroupCallback implements ApiRequest.ApiCallback {
   final ApplyAddGroupActivity activity;

   ApplyAddGroupCallback(ApplyAddGroupActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.progressDialog.cancel();
      this.activity.showToast(message);
   }

   public void onApplySuccess(ApiResponse response) {
      this.activity.progressDialog.cancel();
      this.activity.showToast("提交申请成功，等待管理员处理。");
      this.activity.finish();
   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onApplySuccess((ApiResponse)model);
   }
}
