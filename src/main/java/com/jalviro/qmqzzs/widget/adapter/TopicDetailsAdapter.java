/*
 * Feeds a ListView with a topic page: a cached header with the topic summary and image, a cached
 * row of New and Hot tabs, then the dynamics of the selected tab. Each tab keeps its own list and
 * loaded flag, and newTabSelected picks which one getCount, getItemViewType, getDynamic,
 * addDynamic and updateDynamic use, so switching tabs swaps the body without refilling it. Dynamic
 * rows are bound with small listener classes holding this adapter and one dynamic; they call back
 * into requestPraise or the shared praiseRequest field. The header stays blank until setTopic has
 * been called and the list redrawn.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.TopicDetailsActivity;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.TopicInfo2;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.MeasureGridView;

import java.util.ArrayList;

public class TopicDetailsAdapter extends BaseAdapter {
    /**
     * Package-private so the listener and runnable classes in this package can report events, post
     * work and start activities through it.
     */
    TopicDetailsActivity activity;
    private LayoutInflater inflater;
    /**
     * Read only for its height when sizing the placeholder row; may be null.
     */
    private ListView listView;
    /**
     * Chooses which tab's list backs the rows from position 2 on; starts on the New list.
     */
    private boolean newTabSelected = true;
    private ArrayList newList = new ArrayList();
    private ArrayList hotList = new ArrayList();
    /**
     * False until setDynamics has filled that tab once; until then an empty list yields only the
     * header and tab rows, with no placeholder.
     */
    private boolean newLoaded = false;
    private boolean hotLoaded = false;
    private TopicInfo2 topic;
    /**
     * Created once by getTopView and reused for every header row; getNoDataView subtracts its
     * height.
     */
    private View topHeaderView;
    /**
     * Created once by getTabView; getNoDataView subtracts its height too.
     */
    private View tabView;
    /**
     * Handle of the latest praise request; OnPraiseClickListener reads and replaces it.
     */
    WeakCallbackHolder praiseRequest;

    public TopicDetailsAdapter(TopicDetailsActivity activity, ListView listView) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
    }

    public void setTopic(TopicInfo2 topic) {
        this.topic = topic;
    }

    /**
     * Inserts at the top of whichever tab is selected now, not necessarily the tab the dynamic
     * belongs to, and redraws.
     */
    public void addDynamic(Dynamic dynamic) {
        ArrayList list;
        if (this.newTabSelected) {
            list = this.newList;
        } else {
            list = this.hotList;
        }

        list.add(0, dynamic);
        this.notifyDataSetChanged();
    }

    /**
     * Redraws only when the tab really changes, so setting the current tab again does nothing.
     */
    public void setNewTab(boolean newTab) {
        if (this.newTabSelected != newTab) {
            this.newTabSelected = newTab;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Also selects the tab it fills and marks it loaded, so an empty result becomes the
     * placeholder row. clear true replaces the list; false appends after the items already there.
     */
    public void setDynamics(boolean newTab, ArrayList dynamics, boolean clear) {
        this.newTabSelected = newTab;
        if (newTab) {
            this.newLoaded = true;
            if (clear) {
                this.newList.clear();
            }

            this.newList.addAll(dynamics);
        } else {
            this.hotLoaded = true;
            if (clear) {
                this.hotList.clear();
            }

            this.hotList.addAll(dynamics);
        }

        this.notifyDataSetChanged();
    }

    public boolean isNewTab() {
        return this.newTabSelected;
    }

    /**
     * Returns the live list, not a copy; changes made through it show after the next
     * notifyDataSetChanged.
     */
    public ArrayList getHotList() {
        return this.hotList;
    }

    public ArrayList getNewList() {
        return this.newList;
    }

    // Header and tab rows come first; a loaded but empty list shows one placeholder row.
    @Override
    public int getCount() {
        // Example on the New tab: not loaded yet gives 2; loaded with 5 items gives 7; loaded with
        // none gives 3, the third row being the placeholder.
        return this.newTabSelected && (!this.newList.isEmpty() || !this.newLoaded) ? 2 + this.newList.size() :
                (!this.newTabSelected && (!this.hotList.isEmpty() ||
                        !this.hotLoaded) ? 2 + this.hotList.size() : 3);
    }

    @Override
    public Object getItem(int position) {
        return this.getDynamic(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public Dynamic getDynamic(int position) {
        // Expects an index into the selected list, not a ListView position; getView subtracts the
        // two leading rows before calling it.
        return this.newTabSelected ? (Dynamic) this.newList.get(position) : (Dynamic) this.hotList.get(position);
    }

    // 0: topic header, 1: tabs, 2: dynamic item, 3: no-data placeholder
    @Override
    public int getItemViewType(int position) {
        // Position 1 keeps this default, the tab type.
        int viewType = 1;
        if (position == 0) {
            viewType = 0;
        } else if (position != 1) {
            viewType = 2;
            // Reduces to: the selected tab is loaded and its list is empty. Example: Hot selected,
            // hotLoaded true, hotList empty, so position 2 is the placeholder whatever the New
            // list holds.
            if ((!this.newTabSelected || this.newList.isEmpty() && this.newLoaded) && (this.newTabSelected || this.hotList.isEmpty() && this.hotLoaded)) {
                viewType = 3;
            }
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Header and tab rows ignore convertView and return their single cached views; only
        // dynamic rows reuse recycled views.
        switch (this.getItemViewType(position)) {
            case 0:
                view = this.getTopView();
                break;
            case 1:
                view = this.getTabView();
                break;
            case 2:
                // Shifts past the header and tab rows: ListView position 2 is list index 0.
                view = this.getDynamicItemView(position - 2, convertView);
                break;
            default:
                // Type 3, the placeholder row.
                view = this.getNoDataView();
        }

        return view;
    }

    private View getNoDataView() {
        // Inflated anew on every call rather than reusing convertView.
        View view = this.inflater.inflate(R.layout.layout_topic_no_data, null);
        ImageView image = (ImageView) view.findViewById(R.id.img_normal);
        image.setImageResource(R.drawable.no_topice_dynamic_bg);
        int height;
        // These heights are 0 before the views are laid out, which leads to the wrap-content
        // branch below.
        if (this.listView == null) {
            height = 0;
        } else {
            height = this.listView.getHeight();
        }

        if (this.topHeaderView == null) {
            height -= 0;
        } else {
            height -= this.topHeaderView.getHeight();
        }

        int tabHeight = 0;
        if (this.tabView != null) {
            tabHeight = this.tabView.getHeight();
        }

        // Fill the space left below the header and tabs
        if (height - tabHeight > 0) {
            // -1 is MATCH_PARENT width. Example: list 1200 px, header 500, tabs 100 gives a 600 px
            // placeholder filling the rest of the list.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, height - tabHeight));
        } else {
            // -2 is WRAP_CONTENT, used when no space is left or the sizes are not known yet.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        }

        return view;
    }

    private View getTabView() {
        TopicDetailsAdapter.TabViewHolder holder;
        // Built once; the holder is stored as the view's tag so later calls skip the view lookups.
        if (this.tabView == null) {
            this.tabView = this.inflater.inflate(R.layout.layout_topic_tab, null);
            holder = new TopicDetailsAdapter.TabViewHolder();
            this.tabView.setTag(holder);
            holder.newTabView = this.tabView.findViewById(R.id.layout_new);
            holder.hotTabView = this.tabView.findViewById(R.id.layout_hot);
        } else {
            holder = (TopicDetailsAdapter.TabViewHolder) this.tabView.getTag();
        }

        // Selected state is set on every draw so the highlight follows newTabSelected.
        if (this.newTabSelected) {
            holder.newTabView.setSelected(true);
            holder.hotTabView.setSelected(false);
        } else {
            holder.newTabView.setSelected(false);
            holder.hotTabView.setSelected(true);
        }

        // The activity handles both tab clicks; the adapter only shows the tab it is given through
        // setNewTab or setDynamics.
        holder.newTabView.setOnClickListener(this.activity);
        holder.hotTabView.setOnClickListener(this.activity);
        return this.tabView;
    }

    private View getDynamicItemView(int position, View convertView) {
        TopicDetailsAdapter.DynamicViewHolder holder;
        if (convertView == null) {
            convertView = this.inflateDynamicView();
            holder = (TopicDetailsAdapter.DynamicViewHolder) convertView.getTag();
        } else {
            Object tag = convertView.getTag();
            // With getViewTypeCount left at BaseAdapter's default of one, the list may pass a
            // recycled header, tab or placeholder view; any view whose tag is not a
            // DynamicViewHolder is replaced with a fresh one.
            if (tag != null && tag instanceof TopicDetailsAdapter.DynamicViewHolder) {
                holder = (TopicDetailsAdapter.DynamicViewHolder) tag;
            } else {
                convertView = this.inflateDynamicView();
                holder = (TopicDetailsAdapter.DynamicViewHolder) convertView.getTag();
            }
        }

        // Every text, visibility and listener is set again on each bind, because a reused holder
        // still carries the values of an earlier dynamic.
        Dynamic dynamic = this.getDynamic(position);
        if (dynamic != null) {
            // The label is the topic subject placed into the topic_item_label_text format string,
            // then passed through FaceTextHelper.applyFaces.
            String label = String.format(this.activity.getString(R.string.topic_item_label_text),
                    new Object[]{dynamic.getTopicSubject()});
            holder.labelText.setText(FaceTextHelper.applyFaces(holder.labelText, label));
            int visibility;
            if (StringUtils.isEmpty(dynamic.getTopicSubject())) {
                // 8 is View.GONE and 0 is View.VISIBLE, so an empty subject leaves no gap in the
                // row.
                visibility = 8;
            } else {
                visibility = 0;
            }

            holder.labelText.setVisibility(visibility);
            // Clears any background and click handling a reused view might carry, leaving the
            // label as plain text.
            holder.labelText.setBackgroundResource(android.R.color.transparent);
            holder.labelText.setClickable(false);
            holder.labelText.setOnClickListener(null);
            String content = dynamic.getContent();
            holder.contentText.setText(FaceTextHelper.applyFaces(holder.contentText, content));
            holder.timeText.setText(dynamic.getTimeText());
            // Prefixing an empty string turns the int into text; passing the bare int would make
            // setText treat it as a string resource id.
            holder.praiseText.setText("" + dynamic.getPraiseCount());
            holder.commentText.setText("" + dynamic.getCommentsCount());
            // Binds the author's name, server, avatar, sex and tag views to the author id;
            // subscribeWithRefresh is then called with the same binder and id.
            UserInfoBinder binder = UserInfoBinder.create(holder.nickName, holder.serverText, holder.headIcon,
                    holder.sexIcon, holder.tagLayout, dynamic.getAuthorId());
            UiHelper.subscribeWithRefresh(this.activity, binder, dynamic.getAuthorId(), true);
            // The runnable handed to the grid opens this dynamic's details when run.
            UiHelper.bindImageGrid(this.activity, holder.picGrid, dynamic.getImages(), this.createRequestRunnable(dynamic));
            // New listeners are made on each bind and capture this dynamic, so a recycled row
            // never acts on the item it showed before.
            holder.contentText.setOnClickListener(new OnContentClickListener(this, dynamic));
            convertView.setOnClickListener(new OnItemClickListener(this, dynamic));
            this.updatePraiseView(holder.praiseText, dynamic);
            holder.commentText.setOnClickListener(new OnCommentClickListener(this, dynamic));
        }

        return convertView;
    }

    private Runnable createRequestRunnable(Dynamic dynamic) {
        return new RefreshItemRunnable(this, dynamic);
    }

    /**
     * Opens the dynamic's details through UiHelper.openDynamicDetails; only CommentClickRunnable
     * passes toComments true, and a null dynamic is ignored.
     */
    void requestPraise(Dynamic dynamic, boolean toComments) {
        if (dynamic != null) {
            UiHelper.openDynamicDetails(this.activity, dynamic.getDynamicId(), toComments);
        }

    }

    private void updatePraiseView(TextView praiseText, Dynamic dynamic) {
        // The pressed state needs both conditions: already praised and logged in. A logged-out
        // user always gets the clickable state, whose listener sends them to login.
        if (!dynamic.isPraiseAble() && AppState.getInstance().isLoggedIn()) {
            // Removes the praise listener so this row cannot praise the same dynamic again.
            praiseText.setOnClickListener(null);
            Drawable drawable = this.activity.getResources().getDrawable(R.drawable.praise_pressed);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseText.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
            praiseText.setTextColor(this.activity.getResources().getColor(R.color.default_pressed_color));
        } else {
            Drawable drawable = this.activity.getResources().getDrawable(R.drawable.icon_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseText.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
            // A color state list lets the text color change with the view's pressed state, unlike
            // the fixed color used above.
            praiseText.setTextColor(this.activity.getResources().getColorStateList(R.color.txt_color));
            // Tags the view with the dynamic id; only this branch sets the tag.
            praiseText.setTag(dynamic.getDynamicId());
            praiseText.setOnClickListener(new OnPraiseClickListener(this, dynamic));
        }

    }

    private View getTopView() {
        TopicDetailsAdapter.TopViewHolder holder;
        // Built once and cached, so every header row is the same view.
        if (this.topHeaderView == null) {
            this.topHeaderView = this.inflater.inflate(R.layout.layout_topic_top, null);
            holder = new TopicDetailsAdapter.TopViewHolder();
            this.topHeaderView.setTag(holder);
            holder.icon = (ImageView) this.topHeaderView.findViewById(R.id.icon);
            holder.contentText = (TextView) this.topHeaderView.findViewById(R.id.txt_content);
            holder.moreText = (TextView) this.topHeaderView.findViewById(R.id.txt_more);
        } else {
            holder = (TopicDetailsAdapter.TopViewHolder) this.topHeaderView.getTag();
        }

        String summary;
        long topicId;
        // Without a topic the header is returned unbound, blank on first draw.
        if (this.topic != null) {
            summary = this.topic.getSummary();
            holder.contentText.setText(FaceTextHelper.applyFaces(holder.contentText, summary));
            // Only the first image is used: loaded through displayHead as the icon, and opened on
            // tap through OnTopicClickListener.
            if (this.topic.getImages().size() > 0) {
                Image image = (Image) this.topic.getImages().get(0);
                ImageLoadHelper.displayHead(image.getSmallUrl(), holder.icon);
                holder.icon.setOnClickListener(new OnTopicClickListener(this, image));
            }

            topicId = this.topic.getId();
            // The more text opens the essence list for this topic id.
            holder.moreText.setOnClickListener(new OnEssenceClickListener(this, topicId));
        }
        return this.topHeaderView;
    }

    /**
     * Searches only the selected tab's list, so a dynamic present only in the other tab is left
     * unchanged. An id of 0 is ignored.
     */
    public void updateDynamic(long dynamicId, int praiseCount, int commentsCount, boolean praiseAble) {
        if (0L != dynamicId) {
            ArrayList list;
            if (this.newTabSelected) {
                list = this.newList;
            } else {
                list = this.hotList;
            }

            for (int index = 0; index < list.size(); ++index) {
                if (((Dynamic) list.get(index)).getDynamicId() == dynamicId) {
                    // Counts only rise here: a stored 5 with an incoming 3 stays 5, an incoming 8
                    // becomes 8, so a smaller count cannot undo the local +1 from a praise tap.
                    if (((Dynamic) list.get(index)).getCommentsCount() < commentsCount) {
                        ((Dynamic) list.get(index)).setCommentsCount(commentsCount);
                    }

                    if (((Dynamic) list.get(index)).getPraiseCount() < praiseCount) {
                        ((Dynamic) list.get(index)).setPraiseCount(praiseCount);
                    }

                    // Unlike the counts, praiseAble follows the incoming value in both directions.
                    if (((Dynamic) list.get(index)).isPraiseAble() != praiseAble) {
                        ((Dynamic) list.get(index)).setPraiseAble(praiseAble);
                    }

                    // Redraws and stops at the first match; nothing is redrawn when the id is not
                    // found.
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private View inflateDynamicView() {
        // The holder is set as the tag before its fields are filled, so getDynamicItemView can
        // read it straight back.
        TopicDetailsAdapter.DynamicViewHolder holder = new TopicDetailsAdapter.DynamicViewHolder();
        View view = this.inflater.inflate(R.layout.item_dynamic_layout, null);
        view.setTag(holder);
        holder.layout = (LinearLayout) view.findViewById(R.id.item_dynamic_layout);
        holder.tagLayout = (LinearLayout) view.findViewById(R.id.item_dynamic_layout_tag);
        holder.headIcon = (CircleImageView) view.findViewById(R.id.item_dynamic_head_icon);
        holder.nickName = (TextView) view.findViewById(R.id.item_dynamic_txt_nickName);
        holder.sexIcon = (ImageView) view.findViewById(R.id.item_dynamic_img_sex);
        holder.serverText = (TextView) view.findViewById(R.id.item_dynamic_txt_server);
        holder.contentText = (TextView) view.findViewById(R.id.item_dynamic_txt_content);
        holder.labelText = (TextView) view.findViewById(R.id.item_dynamic_txt_label);
        holder.timeText = (TextView) view.findViewById(R.id.item_dynamic_txt_time);
        holder.commentText = (TextView) view.findViewById(R.id.item_dynamic_txt_comment);
        holder.praiseText = (TextView) view.findViewById(R.id.item_dynamic_txt_praise);
        holder.picGrid = (MeasureGridView) view.findViewById(R.id.item_dynamic_gridView_show_pic);
        // Hidden at inflation; getDynamicItemView then sets visibility from the subject.
        view.findViewById(R.id.item_dynamic_txt_label).setVisibility(View.GONE);
        // 1 dp of top padding, converted to pixels for the screen density.
        holder.layout.setPadding(0, DensityUtils.dpToPx(this.activity, 1), 0, 0);
        return view;
    }

    /**
     * Holds the two tab views of the cached tab row.
     */
    static class TabViewHolder {
        View newTabView;
        View hotTabView;
    }

    /**
     * Cached child views of one dynamic row, stored as that row's tag.
     */
    static class DynamicViewHolder {
        private LinearLayout layout;
        private LinearLayout tagLayout;
        private CircleImageView headIcon;
        private TextView nickName;
        private ImageView sexIcon;
        private TextView serverText;
        private TextView timeText;
        private TextView contentText;
        private TextView labelText;
        private TextView commentText;
        private TextView praiseText;
        private MeasureGridView picGrid;
    }

    /**
     * Unlike the other holders it is a non-static inner class, so each instance keeps a reference
     * to its adapter.
     */
    class TopViewHolder {
        ImageView icon;
        TextView contentText;
        TextView moreText;
    }
}
