/*
 * Reacts to the end of a share started from PostInfoActivity. Cancelling does nothing and failure
 * toasts the share-failed text. Success reports the share to the service with the user's uid, then
 * toasts success.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class ShareCallback2 implements ShareCallback {
   final PostInfoActivity activity;

   ShareCallback2(PostInfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onFailure(String message) {
      PostInfoActivity owner = this.activity;
      StringBuilder builder = (new StringBuilder()).append(this.activity.getString(R.string.share_fail));
      String detail;
      // A non-empty message goes on a second line after the failure text; an empty or null one
      // adds nothing.
      if(TextUtils.isEmpty(message)) {
         detail = "";
      } else {
         detail = "\n" + message;
      }

      owner.showToast((CharSequence)builder.append(detail).toString());
   }

   @Override
   public void onSuccess() {
      RequestParams params = new RequestParams();
      // The uid is read from the current user profile when the share succeeds.
      params.put("uid", AppState.getInstance().getUserProfile().getUid());
      ApiRequest.request(this.activity.activity, null, "http://service.example/appservice/share/share_opt_success", params, true, AppState.getInstance().isLoggedIn(), null, true);
      this.activity.showToast((CharSequence)this.activity.getString(R.string.share_success));
   }
}
