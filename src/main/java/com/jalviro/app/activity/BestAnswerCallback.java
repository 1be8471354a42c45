/*
 * Reports the result of marking a comment as best answer to PostInfoActivity. The comment it was
 * built with is the one applied on success. Both outcomes toast a string resource, and the failure
 * toast ignores the code and message it receives.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.BestAnswerInfo;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.app.utils.ApiRequest;

class BestAnswerCallback implements ApiRequest.ApiCallback {
   final PostInfoActivity activity;
   final CommentInfo group;

   BestAnswerCallback(PostInfoActivity activity, CommentInfo group) {
      this.activity = activity;
      this.group = group;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.showToast((CharSequence)this.activity.getString(R.string.set_best_answer_onfailure));
   }

   /**
    * The activity is updated through applyBestAnswer before the success toast is shown.
    */
   public void onBestAnswerSet(BestAnswerInfo info) {
      this.activity.applyBestAnswer(this.group);
      this.activity.showToast((CharSequence)this.activity.getString(R.string.set_best_answer_onsuccess));
   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onBestAnswerSet((BestAnswerInfo)model);
   }
}
