/*
 * Updates the voice-signature label from the captured UserInfo: already_set in orange_color when a
 * voice exists, otherwise no_set in color_five. Each branch sets both text and color, so a reused
 * label never keeps the other state's color.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.UserInfo;

class EditMessageStatusRunnable implements Runnable
{
    final EditMessageActivity activity;
    final UserInfo user;
    EditMessageStatusRunnable(EditMessageActivity editmessageactivity, UserInfo userinfo)
    {
        activity = editmessageactivity;
        user = userinfo;
    }
    public void run()
    {
        if(user.hasVoice())
        {
            activity.voiceSignText.setText(activity.activity.getString(R.string.already_set));
            activity.voiceSignText.setTextColor(activity.activity.getResources().getColor(R.color.orange_color));
        } else
        {
            activity.voiceSignText.setText(activity.activity.getString(R.string.no_set));
            activity.voiceSignText.setTextColor(activity.activity.getResources().getColor(R.color.color_five));
        }
    }
}
