/*
 * Location callback for CreateGroupTagActivity. On both success and failure it releases the
 * LocationUtils through destroy2, serialises the activity's tag list to JSON, and starts a
 * CreateGroupTask on a new thread with the group name and brief.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.LatLng;
import com.jalviro.app.utils.LocationUtils;
import com.jalviro.app.utils.UiHelper;

class GroupTagCallback implements LocationUtils.LocationCallback {
    final CreateGroupTagActivity activity;
    final LocationUtils dialog;

    GroupTagCallback(CreateGroupTagActivity creategrouptagactivity, LocationUtils locationUtils) {
        activity = creategrouptagactivity;
        dialog = locationUtils;
    }

    @Override
    public void onLocationFailed() {
        dialog.destroy2();
        String tags = UiHelper.toJsonString(activity.tagList);
        (new Thread(activity.new CreateGroupTask(activity.groupName, activity.groupBrief, tags))).start();
    }

    @Override
    public void onLocationSuccess(LatLng latlng) {
        dialog.destroy2();
        // Only the success path overwrites the activity's latitude and longitude; after a failure
        // the task uses whatever values those fields already held.
        activity.latitude = latlng.getLatitude();
        activity.longitude = latlng.getLongitude();
        String tags = UiHelper.toJsonString(activity.tagList);
        (new Thread(activity.new CreateGroupTask(activity.groupName, activity.groupBrief, tags))).start();
    }

}
