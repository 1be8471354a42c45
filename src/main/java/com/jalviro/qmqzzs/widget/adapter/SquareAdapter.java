/*
 * Adapter for the square feed: a list of Dynamic posts, each shown as an image tile with a summary
 * formatted for faces and links, a comment count and a praise count. getView binds a recycled
 * holder and sizes the tile from the first picture's ratio, or from a random ratio kept per
 * position. It also wires CommentClickListener2 and PraiseClickListener, which read activity,
 * fragment and pendingRequest from this adapter. Formatted summaries are cached per dynamic id
 * behind soft references, so they can be freed under memory pressure and rebuilt on demand.
 * updateItem, addItem and setItems change the shared list and then refresh the view.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.DynamicHeightImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SquareAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners can post work to the activity and open details from
     * the fragment.
     */
    BaseActivity activity;
    Fragment fragment;
    private List items;
    /**
     * Maps each position to its random height ratio. heightRatio fills it on first use, so a tile
     * keeps the same height each time it is rebound.
     */
    private final SparseArray heightRatios = new SparseArray<>();
    private LayoutInflater inflater;
    private final Random random;
    /**
     * Maps a dynamic id to a soft reference to its formatted summary. It is cleared only when
     * setItems replaces the list.
     */
    private HashMap textCache = new HashMap<Long, SoftReference<SpannableString>>();
    /**
     * Handle of the latest praise request, replaced by PraiseClickListener on each praise.
     */
    WeakCallbackHolder pendingRequest;

    /**
     * The list is kept by reference, not copied, so addItem and setItems also change the caller's
     * list.
     */
    public SquareAdapter(BaseActivity activity, Fragment f, List contentItems) {
        super();
        this.activity = activity;
        this.fragment = f;
        this.random = new Random();
        this.items = contentItems;
        inflater = LayoutInflater.from(activity);
    }

    // random height ratio between 1.0 and 1.5
    private double randomRatio() {
        // nextDouble is in [0, 1), so half of it is in [0, 0.5), and the ratio can reach 1.0 but
        // stays below 1.5.
        double ratio = (random.nextDouble() / 2.0) + 1.0;
        return ratio;
    }

    /**
     * Draws one row's praise button. An item that a logged-in user has already praised gets the
     * pressed icon and no listener. Any other item gets the normal icon, its id as the text tag
     * and a new PraiseClickListener. Both branches set the icon and color, so a recycled row never
     * keeps the previous item's look.
     */
    private void bindPraise(LinearLayout likeView, TextView likeTextView, Dynamic item) {

        // When the user is logged out, even a praised item shows as clickable, so a tap leads to
        // the login notice.
        if (!item.isPraiseAble()
                && AppState.getInstance().isLoggedIn()) {
            // 已经赞过了
            likeView.setOnClickListener(null);
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.praise_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            likeTextView.setCompoundDrawables(drawable, null, null, null);
            likeTextView.setTextColor(activity.getResources().getColor(
                    R.color.default_pressed_color));
        } else {
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.icon_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            likeTextView.setCompoundDrawables(drawable, null, null, null);
            likeTextView.setTextColor(activity.getResources().getColorStateList(
                    R.color.txt_color));
            // PraiseClickListener compares this tag with its dynamic's id to check that the row
            // has not been rebound to another item.
            likeTextView.setTag(Long.valueOf(item.getDynamicId()));
            likeView.setOnClickListener(new PraiseClickListener(this, item, likeTextView, likeView));
        }

    }

    /**
     * Returns the stored ratio for position i and creates one on first use. 0.0 is the default for
     * a missing key and marks "not yet set"; randomRatio never returns it because its result is at
     * least 1.0.
     */
    private double heightRatio(int i) {
        double ratio = (Double) heightRatios.get(i, Double.valueOf(0.0D));
        if (ratio == 0.0D) {
            ratio = randomRatio();
            // SparseArray.append is fastest when keys arrive in rising order, which is how
            // positions are usually first bound, and it still accepts keys in any order.
            heightRatios.append(i, Double.valueOf(ratio));
        }
        return ratio;
    }

    public Dynamic getDynamic(int position) {
        return (Dynamic) items.get(position);
    }

    /**
     * Merges counts from elsewhere into the first item whose id is did. Counts only go up: a
     * stored praise count of 5 stays 5 when praiseCount is 4. praiseAble is copied as given. An id
     * of 0 or a null list does nothing, and an id that is not in the list leaves the view
     * untouched.
     */
    public void updateItem(long did, int praiseCount, int commentCount,
                           boolean praiseAble) {
        if (did == 0 || items == null) {
            return;
        }

        Iterator iter = items.iterator();
        Dynamic member;

        while (iter.hasNext()) {
            member = (Dynamic) iter.next();
            if (member.getDynamicId() == did) {
                if (member.getCommentsCount() < commentCount) {
                    member.setCommentsCount(commentCount);
                }
                if (member.getPraiseCount() < praiseCount) {
                    member.setPraiseCount(praiseCount);
                }
                if (member.isPraiseAble() != praiseAble) {
                    member.setPraiseAble(praiseAble);
                }
                // The view is refreshed only on a match, and the loop stops at the first match.
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * New items go to the top. Height ratios are stored by position, so after an insert each tile
     * that uses a random ratio takes the ratio of its new position.
     */
    public void addItem(Dynamic dynamic) {
        items.add(0, dynamic);
        notifyDataSetChanged();
    }

    /**
     * With isReplace true, the list and the summary cache are cleared before the new items are
     * added; otherwise the new items are appended. Stored height ratios are kept in both cases.
     */
    public void setItems(ArrayList list, boolean isReplace) {
        if (isReplace) {
            textCache.clear();
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDynamic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        SquareViewHolder holder;
        // A new row inflates the layout and stores its holder as the view's tag; a recycled row
        // reads the holder back from that tag.
        if (convertView == null) {
            holder = new SquareViewHolder();
            convertView = inflater.inflate(R.layout.item_square_layout, null);
            convertView.setTag(holder);
            holder.image = (DynamicHeightImageView) convertView.findViewById(R.id.item_square_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_square_txt_label);
            holder.commentText = (TextView) convertView.findViewById(R.id.item_square_txt_comment);
            holder.praiseText = (TextView) convertView.findViewById(R.id.item_square_txt_praise);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.item_square_layout_praise);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.item_square_layout_comment);

            // Sets the title strip's background alpha to 100 out of 255, once for each inflated
            // row.
            convertView.findViewById(R.id.layout_title).getBackground().setAlpha(100);
            holder.titleText.setMaxLines(1);
        } else {
            holder = (SquareViewHolder) convertView.getTag();
        }

        Dynamic item = (Dynamic) this.items.get(position);
        if (item != null) {
            long presetId = item.getDynamicId();
            // Reuses the formatted summary while its soft reference still holds it; otherwise the
            // summary is formatted again and cached.
            SoftReference ref = (SoftReference) textCache.get(Long.valueOf(presetId));
            SpannableString faceLabel = null;
            if (ref != null) {
                faceLabel = (SpannableString) ref.get();
            }

            if (faceLabel == null) {
                faceLabel = FaceTextHelper.applyFacesLinkify(
                        holder.titleText, item.getSummary(), false);
                textCache.put(Long.valueOf(presetId),
                        new SoftReference(faceLabel));
            }

            holder.titleText.setText(faceLabel);
            holder.commentText
                    .setText(new StringBuilder().append(item.getCommentsCount())
                            .toString());
            holder.praiseText
                    .setText(new StringBuilder().append(item.getPraiseCount())
                            .toString());

            // Only the first image sizes the tile. The big URL and ratio are preferred, and the
            // small ones are used when the big URL is empty.
            if (!item.getImages().isEmpty()) {
                Image image = (Image) item.getImages().get(0);
                String bigImg = image.getBigUrl();
                double bigRat = image.getBigRat();
                if (StringUtils.isEmpty(bigImg)) {
                    bigImg = image.getSmallUrl();
                    bigRat = image.getSmallRat();
                }
                // A known ratio is capped at 2, e.g. 3.4 becomes 2. A ratio of zero or below falls
                // back to the random ratio for this position.
                if (bigRat > 0) {
                    if (bigRat > 2) {
                        bigRat = 2;
                    }
                    holder.image
                            .setHeightRatio(bigRat);
                } else {
                    holder.image.setHeightRatio(heightRatio(position));
                }
                ImageLoadHelper.displayLoading(bigImg, holder.image);
            } else {
                // Posts with no images still get a height and an image-load call with an empty
                // URL.
                holder.image.setHeightRatio(heightRatio(position));
                ImageLoadHelper.displayLoading("", holder.image);
            }
            // Listeners are created on every bind so they hold the current item, not the one this
            // recycled row showed before.
            holder.commentLayout.setOnClickListener(new CommentClickListener2(this, item));
            bindPraise(holder.praiseLayout, holder.praiseText, item);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that a recycled row does not repeat the findViewById lookups.
     */
    class SquareViewHolder {
        private DynamicHeightImageView image;
        private TextView titleText;
        private TextView commentText;
        private TextView praiseText;
        private LinearLayout praiseLayout;
        private LinearLayout commentLayout;
    }
}
