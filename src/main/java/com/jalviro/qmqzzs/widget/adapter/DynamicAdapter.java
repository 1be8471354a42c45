/*
 * Binds a list of Dynamic objects to inflated rows. Each row shows a topic label, content with
 * faces, time, praise and comment counts, author info through a UserInfoBinder, and a picture
 * grid. setData, addDynamic and updateDynamic edit the caller's list in place, and each ends in
 * notifyDataSetChanged so the list view rebinds. Taps on the row, the content and the comment
 * count all come back to onClick, which reads the dynamic stored on the tapped view. The praise
 * count gets its own listener only while the dynamic still counts as not praised.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.MeasureGridView;

import java.util.ArrayList;

/**
 * Dynamic feed (all, friends', a topic's best) with the rows of the topic screen. A tap on a row or
 * its text opens the dynamic, on the comment count opens it at the comments; the praise count
 * praises. Details are opened through the given fragment's parent when it has one (the result
 * goes there), otherwise from the activity.
 */
public class DynamicAdapter extends BaseAdapter implements View.OnClickListener {
    BaseActivity activity;
    /**
     * May be null, as the first constructor passes it. onClick then always opens details from the
     * activity.
     */
    private final Fragment fragment;
    /**
     * This is the caller's list itself, not a copy, so setData, addDynamic and updateDynamic
     * change what the caller holds. Items are cast to Dynamic when read.
     */
    private final ArrayList dynamics;
    private final LayoutInflater inflater;
    WeakCallbackHolder pendingRequest;

    public DynamicAdapter(BaseActivity activity, ArrayList dynamics, Object host) {
        this(activity, null, dynamics, host);
    }

    /**
     * @param host the screen holding the list; the rows need nothing from it
     */
    public DynamicAdapter(BaseActivity activity, Fragment fragment, ArrayList dynamics, Object host) {
        this.activity = activity;
        this.fragment = fragment;
        this.dynamics = dynamics;
        this.inflater = LayoutInflater.from(activity);
    }

    public Dynamic getDynamic(int position) {
        return (Dynamic) dynamics.get(position);
    }

    /**
     * With refresh the list is replaced, otherwise the dynamics are appended.
     */
    public void setData(ArrayList list, boolean refresh) {
        // When the caller passes the adapter's own list, clear() would empty both sides and addAll
        // would then add nothing. So that case leaves the list as it is and only refreshes the
        // views. For example, with 10 items, clearing first would leave 0.
        if (list != dynamics) {
            if (refresh) {
                dynamics.clear();
            }
            dynamics.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Puts a dynamic just sent at the top. */
    public void addDynamic(Dynamic dynamic) {
        // Inserting at index 0 shifts every other row down by one, so their positions, and with
        // them their ids, change.
        dynamics.add(0, dynamic);
        notifyDataSetChanged();
    }

    /**
     * Takes the counts a details screen returned; counts only grow, so a local praise stays.
     */
    public void updateDynamic(long dynamicId, int praiseCount, int commentsCount, boolean praiseAble) {
        // Stops at the first dynamic with this id, so a duplicate further down keeps its old
        // counts. With no match nothing is notified.
        for (Object item : dynamics) {
            Dynamic dynamic = (Dynamic) item;
            if (dynamic.getDynamicId() == dynamicId) {
                // Example: after a local praise the count is 5 and the details screen returns 4,
                // so 5 stays; if it returns 7, 7 is taken. praiseAble, however, is taken as given.
                dynamic.setCommentsCount(Math.max(dynamic.getCommentsCount(), commentsCount));
                dynamic.setPraiseCount(Math.max(dynamic.getPraiseCount(), praiseCount));
                dynamic.setPraiseAble(praiseAble);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** Shows the dynamic as praisable or not. */
    void setPraiseMessage(Dynamic dynamic, boolean praiseAble) {
        // Only the flag changes; the praise count is left as it is.
        dynamic.setPraiseAble(praiseAble);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return dynamics == null ? 0 : dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return getDynamic(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across insertions at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder kept as the plain
        // tag. A recycled row takes the holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic_layout, null);
            holder = new ViewHolder();
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.item_dynamic_layout_tag);
            holder.headIcon = (CircleImageView) convertView.findViewById(R.id.item_dynamic_head_icon);
            holder.nickName = (TextView) convertView.findViewById(R.id.item_dynamic_txt_nickName);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.item_dynamic_img_sex);
            holder.serverText = (TextView) convertView.findViewById(R.id.item_dynamic_txt_server);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_dynamic_txt_content);
            holder.labelText = (TextView) convertView.findViewById(R.id.item_dynamic_txt_label);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_dynamic_txt_time);
            holder.commentText = (TextView) convertView.findViewById(R.id.item_dynamic_txt_comment);
            holder.praiseText = (TextView) convertView.findViewById(R.id.item_dynamic_txt_praise);
            holder.picGrid = (MeasureGridView) convertView.findViewById(R.id.item_dynamic_gridView_show_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Dynamic dynamic = getDynamic(position);
        String subject = dynamic.getTopicSubject();
        // Every field is set on every call, because a recycled row may still show another dynamic.
        holder.labelText.setVisibility(StringUtils.isEmpty(subject) ? View.GONE : View.VISIBLE);
        holder.labelText.setText(String.format(activity.getString(R.string.topic_item_label_text), subject));
        holder.contentText.setText(FaceTextHelper.applyFaces(holder.contentText, dynamic.getContent()));
        holder.timeText.setText(dynamic.getTimeText());
        // The int is turned into a String first, since setText(int) would read the number as a
        // string resource id.
        holder.praiseText.setText("" + dynamic.getPraiseCount());
        holder.commentText.setText("" + dynamic.getCommentsCount());
        UserInfoBinder binder = UserInfoBinder.create(holder.nickName, holder.serverText, holder.headIcon,
                holder.sexIcon, holder.tagLayout, dynamic.getAuthorId());
        UiHelper.subscribeWithRefresh(activity, binder, dynamic.getAuthorId(), true);
        UiHelper.bindImageGrid(activity, holder.picGrid, dynamic.getImages(), null);

        // The dynamic goes under a resource-id key, because the row's plain tag already holds the
        // ViewHolder. onClick reads it back from whichever of these three views was tapped.
        convertView.setTag(R.id.item_dynamic_layout, dynamic);
        holder.contentText.setTag(R.id.item_dynamic_layout, dynamic);
        holder.commentText.setTag(R.id.item_dynamic_layout, dynamic);
        // The adapter itself is the listener, so setting it again on every bind costs nothing.
        convertView.setOnClickListener(this);
        holder.contentText.setOnClickListener(this);
        holder.commentText.setOnClickListener(this);

        // Only a logged-in user sees a dynamic as praised. Example: praiseAble false and not
        // logged in gives praised false, so the plain icon shows and a LikeClickListener is
        // attached.
        boolean praised = !dynamic.isPraiseAble() && AppState.getInstance().isLoggedIn();
        Drawable drawable = activity.getResources().getDrawable(praised ? R.drawable.praise_pressed : R.drawable.icon_praise);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // here to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.praiseText.setCompoundDrawables(drawable, null, null, null);
        if (praised) {
            holder.praiseText.setTextColor(activity.getResources().getColor(R.color.default_pressed_color));
            // The listener is removed because a recycled row may still have the one attached for
            // an unpraised dynamic.
            holder.praiseText.setOnClickListener(null);
        } else {
            holder.praiseText.setTextColor(activity.getResources().getColorStateList(R.color.txt_color));
            // A new listener is made on each bind, tied to this row's dynamic.
            holder.praiseText.setOnClickListener(new LikeClickListener(this, dynamic));
        }
        return convertView;
    }

    /** Opens the tapped dynamic; at the comments for a tap on the comment count. */
    @Override
    public void onClick(View view) {
        // The tag was set in getView on the row, the content and the comment count.
        Dynamic dynamic = (Dynamic) view.getTag(R.id.item_dynamic_layout);
        // Only a tap on the comment count opens at the comments; a tap on the row or the content
        // opens at the top.
        boolean toComments = view.getId() == R.id.item_dynamic_txt_comment;
        if (fragment != null && fragment.getParentFragment() != null) {
            UiHelper.openDynamicDetailsFromFragment(fragment, dynamic.getDynamicId(), toComments);
        } else {
            UiHelper.openDynamicDetails(activity, dynamic.getDynamicId(), toComments);
        }
    }

    /**
     * Looked-up child views of one row, kept as that row's plain tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        LinearLayout tagLayout;
        CircleImageView headIcon;
        TextView nickName;
        ImageView sexIcon;
        TextView serverText;
        TextView timeText;
        TextView contentText;
        TextView labelText;
        TextView commentText;
        TextView praiseText;
        MeasureGridView picGrid;
    }
}
