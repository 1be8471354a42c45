/*
 * Links a thread list to the post detail screen. openPostDetail stores the tapped thread and its
 * adapter in static fields, then starts PostInfoActivity with request code 1000. The hosting
 * activity must forward its onActivityResult here. That call copies the returned last reply time,
 * reply count and solved flag onto the stored thread, refreshes the adapter if anything changed,
 * and clears the state. Only one post can be tracked at a time.
 */
package com.jalviro.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.qmqzzs.model.ThreadInfo;

public class PostDetailHelper {
    private static ThreadInfo currentThread;
    private static BaseAdapter adapter;

    public static void clearPostState() {
        currentThread = null;
        adapter = null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1000) {
            if (data != null) {
                boolean shouldRefresh = false;
                // Matching the tid keeps a result for another thread from changing the stored one.
                // A missing extra reads as 0.
                long tid = data.getLongExtra("tid", 0);
                if (currentThread != null && tid == currentThread.getThreadId()) {
                    long replyNum = data.getLongExtra("count", 0);
                    boolean solved = data.getBooleanExtra("resolved", false);
                    String lastTime = data.getStringExtra("lastTime");
                    if (!StringUtils.isBlankString(lastTime) && !lastTime.equals(currentThread.getLastReplyText())) {
                        currentThread.setLastReplyText(lastTime);
                        shouldRefresh = true;
                    }

                    long lastReplyNum = currentThread.getReplyNum();
                    // Only an increase is applied. A stored count of 5 with 7 returned becomes 7;
                    // with 3 returned it stays 5.
                    if (lastReplyNum != replyNum && lastReplyNum < replyNum) {
                        currentThread.setReplyNum(replyNum);
                        shouldRefresh = true;
                    }

                    if (currentThread.isSolved() != solved) {
                        currentThread.setSolved(solved);
                        shouldRefresh = true;
                    }
                }

                if (adapter != null && shouldRefresh) {
                    adapter.notifyDataSetChanged();
                }
            }

            // State is cleared on every OK result for code 1000, even when data is null. Any other
            // result leaves it set.
            clearPostState();
        }
    }

    private static void startPostInfo(Activity activity, long tid, long replyForUid) {
        Intent beginPost = new Intent(activity, PostInfoActivity.class);
        beginPost.putExtra("key_tid", tid);
        beginPost.putExtra("key_uid", replyForUid);
        beginPost.putExtra("key_commentId", (Long) 0L);
        activity.startActivityForResult(beginPost, 1000);
    }

    public static void openPostDetail(Activity activity, ThreadInfo thread, BaseAdapter postAdapter) {
        currentThread = thread;
        adapter = postAdapter;
        startPostInfo(activity, thread.getThreadId(), -1);
    }
}
