/*
 * Receives the image upload result for a comment send task and stores it on that task: the picture
 * list, the image JSON and imageUploaded. A failure only clears imageUploaded and leaves any
 * earlier picture list and JSON in place.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UploadResult;
import com.jalviro.app.utils.ApiRequest;

class CommentLoadCallback implements ApiRequest.ApiCallback {
   final PostInfoActivity.CommentSendTask outer;

   CommentLoadCallback(PostInfoActivity.CommentSendTask outer) {
      this.outer = outer;
   }

   public void onCommentLoaded(UploadResult result) {
      this.outer.uploadedImages = result.getPictures();
      this.outer.uploadedImageUrl = result.getImgJson();
      this.outer.imageUploaded = true;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.outer.imageUploaded = false;
   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onCommentLoaded((UploadResult)model);
   }
}
