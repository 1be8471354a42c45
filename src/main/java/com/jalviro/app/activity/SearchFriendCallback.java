package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.LocateUserResult;
import com.jalviro.app.utils.ApiRequest;

import java.util.List;

/**
 * Passing true to setData replaces the adapter's data.
 */
class SearchFriendCallback implements ApiRequest.ApiCallback {
   final SearchFriendActivity activity;

   SearchFriendCallback(SearchFriendActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.loadTipLayout.setState(1);
   }

   /**
    * An empty result switches to the "no such friend" drawable and empties the list. The adapter
    * is attached only when users were found.
    */
   public void onFriendsLoaded(LocateUserResult result) {
      List users = result.getUserIds();
      this.activity.friendAdapter.addFriends(users, true);
      // addFriends with clear does not notify
      this.activity.friendAdapter.notifyDataSetChanged();
      if(users.isEmpty()) {
         this.activity.loadTipLayout.setNorMalDrawable(R.drawable.no_has_this_friend);
         this.activity.loadTipLayout.setState(3);
      } else {
         this.activity.loadTipLayout.setState(2);
         this.activity.friendList.setAdapter(this.activity.friendAdapter);
      }
   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onFriendsLoaded((LocateUserResult)model);
   }
}
