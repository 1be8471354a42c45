/*
 * Handles the search reply in SearchGroupActivity and installs the first page of matching groups.
 * The reply's data list becomes selectedGroups and its id list becomes groupIds. A new adapter is
 * built over selectedGroups, and load-more stays on only while groupIds has more entries than the
 * adapter shows. GroupLoadDoneRunnable later appends to selectedGroups.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.ListResult;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.widget.adapter.GroupInfoAdapter;

class SearchGroupCallback implements ApiRequest.ApiCallback {
   final SearchGroupActivity activity;
   final boolean clearFirst;

   SearchGroupCallback(SearchGroupActivity activity, boolean clearFirst) {
      this.activity = activity;
      this.clearFirst = clearFirst;
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.loadingDialog.dismiss();
      // Blank messages produce no toast; the loading dialog is closed either way.
      if(!StringUtils.isBlank((CharSequence)message)) {
         this.activity.showToast((CharSequence)message);
      }

   }

   public void onGroupsLoaded(ListResult result) {
      this.activity.loadingDialog.dismiss();
      // The item type is set before getDataList is read; the item click listener casts entries to
      // Group.
      result.setItemClass(Group.class);
      if(this.clearFirst) {
         this.activity.selectedGroups.addAll(this.activity.selectedGroups);
         this.activity.groupIds.addAll(this.activity.groupIds);
      }

      this.activity.selectedGroups = result.getDataList();
      this.activity.groupIds.clear();
      this.activity.groupIds = result.getGroupIds();
      // An empty result shows signLayout and hides the list (0 is View.VISIBLE, 8 is View.GONE); a
      // non-empty one does the reverse.
      if(!this.activity.selectedGroups.isEmpty()) {
         this.activity.signLayout.setVisibility(8);
         this.activity.resultListView.setVisibility(0);
      } else {
         this.activity.signLayout.setVisibility(0);
         this.activity.resultListView.setVisibility(8);
      }

      this.activity.resultAdapter = new GroupInfoAdapter(this.activity.activity, this.activity.selectedGroups, null, 0L, null);
      this.activity.resultListView.setAdapter(this.activity.resultAdapter);
      if(this.activity.resultListView.isRefreshing()) {
         this.activity.resultListView.finishRefresh(true);
      }

      // For example, 30 ids with 30 groups shown turns load-more off, while 80 ids with 30 shown
      // keeps pull and auto-load on.
      if(this.activity.groupIds.isEmpty() || this.activity.groupIds.size() == this.activity.resultAdapter.getCount()) {
         this.activity.resultListView.setPullLoadEnable(false);
         this.activity.resultListView.setAutoLoadOnBottom(false);
         this.activity.resultListView.setPullLoadEnable(false);
         this.activity.resultListView.stopLoadMore();
      } else {
         this.activity.resultListView.setPullLoadEnable(true);
         this.activity.resultListView.setAutoLoadOnBottom(true);
      }

   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onGroupsLoaded((ListResult)model);
   }
}
