/*
 * Handles the reply to inviting users from SearchLocalFriendActivity. Both paths dismiss the
 * progress first. Only reply code 1 counts as success, which toasts and finishes the activity; any
 * other code shows the failure toast and keeps the screen open.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class InviteFriendCallback implements ApiRequest.ApiCallback {
   final SearchLocalFriendActivity activity;

   InviteFriendCallback(SearchLocalFriendActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.dismissProgress();
      // Only code -100 with a non-empty message shows the text passed in.
      if(code == -100 && !StringUtils.isEmpty((CharSequence)message)) {
         this.activity.activity.showToast(message);
      } else {
         this.activity.activity.showToast("邀请失败!");
      }

   }

   public void onInviteResult(ApiResponse response) {
      this.activity.dismissProgress();
      if(response.getCode() == 1) {
         this.activity.activity.showToast("邀请成功!");
         this.activity.finish();
      } else {
         this.activity.activity.showToast("邀请失败!");
      }

   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onInviteResult((ApiResponse)model);
   }
}
