package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.model.ThreadInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Thread list of the forum and of a user's posts, with the rows of MyPostAdapter; the time shown
 * is that of the last reply when there is one. It works on the list it is given.
 */
public class PostListAdapter extends MyPostAdapter {
    private final ArrayList threads;

    public PostListAdapter(BaseActivity activity, ArrayList threads) {
        super(activity, null, threads);
        this.threads = threads;
    }

    @Override
    public ThreadInfo getItem(int position) {
        return getPost(position);
    }

    /**
     * With refresh the rows are replaced by the list, otherwise it is appended.
     */
    public void setData(ArrayList list, boolean refresh) {
        if (list != threads) {
            if (refresh) {
                threads.clear();
            }
            threads.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Puts a thread just sent at the top. */
    public void addThread(ThreadInfo thread) {
        threads.add(0, thread);
        notifyDataSetChanged();
    }

    public void removePost(long tid) {
        for (Iterator iterator = threads.iterator(); iterator.hasNext(); ) {
            if (((ThreadInfo) iterator.next()).getThreadId() == tid) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ThreadInfo thread = getPost(position);
        if (thread != null && !StringUtils.isEmpty(thread.getLastReplyText())) {
            ((MyPostViewHolder) view.getTag()).timeText.setText(thread.getLastReplyText());
        }
        return view;
    }
}
