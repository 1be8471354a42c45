/*
 * Handles the server reply to posting a comment from DynamicDetailsActivity. Both paths dismiss
 * the progress indicator first. Code 1 counts as success: it raises the dynamic's comment count,
 * clears the input and, while fewer than 20 comments are listed, appends a locally built Comment2.
 * onSuccess only casts and forwards, so the reply must be an ApiResponse.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Comment2;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.TimeUtils;

import org.json.JSONObject;

class CommentCallback implements ApiRequest.ApiCallback
{
    final DynamicDetailsActivity activity;
    /**
     * Author id and text as sent, reused for the local row because only commentId is read from the
     * reply.
     */
    final long userId;
    final String content;

    CommentCallback(DynamicDetailsActivity carddresultactivity, long l, String s)
    {
        activity = carddresultactivity;
        userId = l;
        content = s;
    }

    public void onFailure(int code, String s, ApiResponse apiresponse, Throwable throwable)
    {
        activity.dismissProgress();
        // Code -100 shows the server's text; any other failure shows a fixed message.
        if(code == -100)
            activity.activity.showToast(s);
        else
            activity.activity.showToast("\u8BC4\u8BBA\u5931\u8D25");
    }

    public void onCommentResponse(ApiResponse apiresponse)
    {
        activity.dismissProgress();
        if(apiresponse.getCode() == 1)
        {
            activity.activity.showToast("\u8BC4\u8BBA\u6210\u529F");
            activity.resetInput(true);
            if(activity.dynamic != null)
            {
                int i = 1 + activity.dynamic.getCommentsCount();
                activity.dynamic.setCommentsCount(i);
            }
            // With 20 or more rows nothing is appended; instead pull-loading on the list is
            // switched on if it was off.
            if(activity.commentAdapter != null && activity.commentAdapter.getCount() < 20)
                try
                {
                    // Bad JSON or a missing commentId throws into the empty catch, so the count
                    // still rises but no row is added.
                    JSONObject jsonobject = new JSONObject(apiresponse.getData());
                    long l = jsonobject.getLong("commentId");
                    Comment2 comment = new Comment2();
                    comment.setTimeText(TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
                    comment.setAuthorId(userId);
                    comment.setContent(content);
                    comment.setToUserId(activity.replyToUserId);
                    comment.setCommentId(l);
                    activity.commentAdapter.addComment(comment);
                }
                catch(Exception exception) { }
            else
            if(!activity.listView.isPullLoadEnabled())
                activity.listView.setPullLoadEnable(true);
        } else
        {
            activity.activity.showToast("\u8BC4\u8BBA\u5931\u8D25");
        }
    }

    public void onSuccess(BaseModel basemodel)
    {
        onCommentResponse((ApiResponse)basemodel);
    }
}
