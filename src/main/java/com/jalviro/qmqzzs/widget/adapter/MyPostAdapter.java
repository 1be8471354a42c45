/*
 * Binds a list of ThreadInfo posts to rows of the my-post item layout: subject, face-formatted
 * content, send time, reply count, two status icons and an image grid. The list is the caller's,
 * and no method here adds or removes items. Each row's grid receives a MyPostRefreshRunnable built
 * from the row's post, which opens the post detail through PostDetailHelper, passing this adapter
 * along.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.enums.DynamicType;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.widget.MeasureGridView;

import java.util.ArrayList;

public class MyPostAdapter extends BaseAdapter {
    private ArrayList posts;
    private LayoutInflater inflater;
    /**
     * Package-visible so MyPostRefreshRunnable can pass this activity on to PostDetailHelper.
     */
    BaseActivity activity;
    private DynamicType listener;

    public MyPostAdapter(BaseActivity activity, DynamicType dynamicType, ArrayList items) {

        this.activity = activity;
        this.posts = items;
        inflater = LayoutInflater.from(activity);
        listener = dynamicType;
    }

    public ThreadInfo getPost(int position) {
        return (ThreadInfo) posts.get(position);
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyPostViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyPostViewHolder();
            convertView = inflater.inflate(R.layout.layout_my_post_item, null);
            convertView.setTag(viewHolder);

            viewHolder.moneyImage = convertView.findViewById(R.id.img_money_post);
            viewHolder.nameText = convertView.findViewById(R.id.txt_post_name);
            viewHolder.contentText = convertView.findViewById(R.id.txt_post_context);
            viewHolder.timeText = convertView.findViewById(R.id.txt_post_send_time);
            viewHolder.gridView = convertView.findViewById(R.id.my_post_gridView);
            viewHolder.replyNumText = convertView.findViewById(R.id.txt_replay_num);
            viewHolder.okTagImage = convertView.findViewById(R.id.img_tag_right_ok);
        } else {
            viewHolder = (MyPostViewHolder) convertView.getTag();
        }

        // Elements are cast to ThreadInfo; a null entry skips all binding for the row.
        ThreadInfo threadInfo = (ThreadInfo) posts.get(position);
        if (threadInfo != null) {
            // Concatenating with an empty string turns each value into text; for the int reply
            // count this also keeps setText from treating the number as a string resource id.
            viewHolder.nameText.setText("" + threadInfo.getSubject());
            viewHolder.contentText.setText(FaceTextHelper.applyFaces(viewHolder.contentText, threadInfo.getContent()));
            viewHolder.timeText.setText("" + threadInfo.getSendTimeText());
            viewHolder.replyNumText.setText("" + threadInfo.getReplyNum());


            // The money icon needs both a highlighted post and a non-zero credit; if either fails
            // it is hidden with GONE, which also resets a recycled row that showed it.
            if (threadInfo.isHighlighted() && threadInfo.getCredit() != 0) {
                viewHolder.moneyImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moneyImage.setVisibility(View.GONE);
            }

            // The solved tick likewise needs the post to be both highlighted and solved.
            if (threadInfo.isHighlighted() && threadInfo.isSolved()) {
                viewHolder.okTagImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.okTagImage.setVisibility(View.GONE);
            }

            ArrayList images = threadInfo.getImages();
            Runnable refreshTask = createRefreshTask(threadInfo);
            UiHelper.bindImageGridSimple(activity, viewHolder.gridView, images, refreshTask);
        }


        return convertView;
    }

    /**
     * Builds the grid's task on each bind, tying it to this adapter and the given post.
     */
    private Runnable createRefreshTask(ThreadInfo threadInfo) {
        Runnable refreshTask = new MyPostRefreshRunnable(this, threadInfo);
        return refreshTask;
    }

    class MyPostViewHolder {
        ImageView moneyImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        MeasureGridView gridView;
        TextView replyNumText;
        ImageView okTagImage;
    }

}
