/*
 * Opens GroupDetailsActivity for the tapped search result and passes its group id as the groupId
 * extra.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.qmqzzs.model.Group;

class SearchGroupItemClickListener implements AdapterView.OnItemClickListener {
   final SearchGroupActivity activity;

   SearchGroupItemClickListener(SearchGroupActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Positions are one higher than list indices, so position 1 maps to selectedGroups index 0.
      long groupId = ((Group)this.activity.selectedGroups.get(position - 1)).getGroupId();
      Intent intent = new Intent(this.activity.activity, GroupDetailsActivity.class);
      intent.putExtra("groupId", groupId);
      this.activity.startActivity(intent);
   }
}
