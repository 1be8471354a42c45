/*
 * Result handler for the create-group request started by a CreateGroupTask. On success it casts
 * the model to Group, pushes an operations chat message into the new group when a connect manager
 * exists, and posts CreateGroupSuccessRunnable. On failure it posts CreateGroupFailRunnable with
 * the server's message text. Both outcomes go through postSafely, so the dialog, toast and
 * navigation work runs as a posted task rather than inside the callback.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

class CreateGroupCallback implements ApiRequest.ApiCallback
{
    final CreateGroupTagActivity.CreateGroupTask task;
    final long userId;

    CreateGroupCallback(CreateGroupTagActivity.CreateGroupTask creategroupinfocallback, long l)
    {
        task = creategroupinfocallback;
        userId = l;
    }


    @Override
    public void onFailure(int i, String s, ApiResponse resp, Throwable throwable) {
        task.outer.postSafely(new CreateGroupFailRunnable(this, s));
    }

    public void onGroupCreated(Group group)
    {
        long groupId = group.getGroupId();
        // Without a connect manager no group message is sent, but the success runnable is still
        // posted.
        if (task.outer.connectManager != null)
        {
            Message message = new Message();
            message.setBuilt(false);
            message.setMsgContentType(MsgContentType.OPS);
            message.setUserId(userId);
            // The message id is derived from the creator's user id, the same id that is set as the
            // sender.
            message.setMsgId(Utils.createMsgID(userId));
            message.setGroupId(groupId);
            message.setSingleRead(false);
            message.setRead(false);
            message.setTime(AppState.getInstance().getServerTime());
            message.setMessageType(MessageType.CHAT);
            task.outer.connectManager.notificationGroupMsg(groupId, message);
        }
        task.outer.postSafely(new CreateGroupSuccessRunnable(this, groupId));
    }

    @Override
    public void onSuccess2(BaseModel s) {
        onGroupCreated((Group) s);
    }

}
