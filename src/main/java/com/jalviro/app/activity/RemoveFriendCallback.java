/*
 * Handles the reply to removing a member in SearchLocalFriendActivity. Both paths dismiss the
 * progress first. Only reply code 1 counts as success, which removes the user from the group model
 * and, when an adapter exists, from the list.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class RemoveFriendCallback implements ApiRequest.ApiCallback {
   final SearchLocalFriendActivity activity;
   final long userId;

   RemoveFriendCallback(SearchLocalFriendActivity activity, long userId) {
      this.activity = activity;
      this.userId = userId;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.dismissProgress();
      // Code -100 with a non-empty message shows the text passed in; other failures show the fixed
      // failure toast.
      if(code == -100 && !StringUtils.isEmpty((CharSequence)message)) {
         this.activity.activity.showToast(message);
      } else {
         this.activity.activity.showToast("移除失败!");
      }

   }

   public void onRemoveResult(ApiResponse response) {
      this.activity.dismissProgress();
      if(response.getCode() == 1) {
         this.activity.activity.showToast("移除成功!");
         // The group model changes even when there is no adapter.
         this.activity.group.removeMemberById(this.userId);
         if(this.activity.friendAdapter != null) {
            this.activity.friendAdapter.removeUser(this.userId);
         }
      } else {
         this.activity.activity.showToast("移除失败!");
      }

   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onRemoveResult((ApiResponse)model);
   }
}
