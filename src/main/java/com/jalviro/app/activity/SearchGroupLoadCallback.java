/*
 * Handles the reply that loads SearchGroupActivity's tag list. A failure sets state 1 and hides
 * fgLayout. Success sets state 2 and shows fgLayout with the tags only when the label list is
 * non-empty.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ListLabelResult;
import com.jalviro.app.utils.ApiRequest;

import java.util.ArrayList;

class SearchGroupLoadCallback implements ApiRequest.ApiCallback {
   final SearchGroupActivity activity;

   SearchGroupLoadCallback(SearchGroupActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.loadFailedLayout.setState(1);
      this.activity.fgLayout.setVisibility(8);
   }

   public void onGroupIdsLoaded(ListLabelResult result) {
      this.activity.loadFailedLayout.setState(2);
      if(result.getLabelList().isEmpty()) {
         this.activity.fgLayout.setVisibility(8);
      } else {
         this.activity.fgLayout.setVisibility(0);
         // The label list is cast to ArrayList for showTags, so any other list type would throw
         // ClassCastException.
         this.activity.showTags((ArrayList)result.getLabelList());
      }

   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onGroupIdsLoaded((ListLabelResult)model);
   }
}
