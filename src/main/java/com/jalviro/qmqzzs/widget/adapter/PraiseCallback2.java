/*
 * Callback attached to the add_praise request sent by OnPraiseClickListener; a success response is
 * cast to ApiResponse and passed to onPraised.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;

class PraiseCallback2 implements ApiRequest.ApiCallback {
   final OnPraiseClickListener holder;

   PraiseCallback2(final OnPraiseClickListener holder) {
      this.holder = holder;
   }

   public void onPraised(final ApiResponse response) {
   }

   @Override
   public void onFailure(int statusCode, String errorMessage,
         ApiResponse errorResponse, Throwable throwable) {
   }

   @Override
   public void onSuccess2(BaseModel response) {
      // The cast relies on the request being made with ApiResponse.class, as OnPraiseClickListener
      // does.
      this.onPraised((ApiResponse) response);
   }
}
