/*
 * Handles the reply to giving a member the admin role in SearchLocalFriendActivity. Both paths
 * dismiss the progress first. The group and the member's row change only when the reply code is 1.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class SetAdminCallback implements ApiRequest.ApiCallback {
   final SearchLocalFriendActivity activity;
   final long userId;

   SetAdminCallback(SearchLocalFriendActivity activity, long userId) {
      this.activity = activity;
      this.userId = userId;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.dismissProgress();
      // Code -100 with a non-empty message shows the text passed in; other failures show the fixed
      // toast.
      if(code == -100 && !StringUtils.isEmpty((CharSequence)message)) {
         this.activity.activity.showToast(message);
      } else {
         this.activity.activity.showToast("设置管理员失败!");
      }

   }

   public void onSetAdminResult(ApiResponse response) {
      this.activity.dismissProgress();
      if(response.getCode() == 1) {
         this.activity.activity.showToast("设置管理员成功!");
         // onFocusChanged refreshes the row only when promoteMember reports a change and an
         // adapter exists; otherwise the toast is the only visible effect.
         if(this.activity.group.promoteMember(this.userId) && this.activity.friendAdapter != null) {
            this.activity.friendAdapter.onFocusChanged(this.userId);
         }
      } else {
         this.activity.activity.showToast("设置管理员失败!");
      }

   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onSetAdminResult((ApiResponse)model);
   }
}
