/*
 * List adapter that shows one image per entry in a list of Integer icon ids. The constructor takes
 * the icon map from the app config, and each row's image URL is looked up in that map by the row's
 * id. Rows are recycled when the list hands back an earlier view.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class IconListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList iconIds;
    private Map iconMap;
    private LayoutInflater inflater;

    public IconListAdapter(Context context, ArrayList iconIds) {
        super();
        this.context = context;
        this.iconIds = iconIds;
        inflater = LayoutInflater.from(context);
        // The map is fetched once here, and every getView call reads this same reference.
        iconMap = AppState.getInstance().loadAppConfig().getIconByType();
    }

    /**
     * The stored element is cast to Integer, so iconIds must hold Integer values.
     */
    public Integer getIconId(int position) {
        return (Integer) iconIds.get(position);
    }

    @Override
    public int getCount() {
        return iconIds.size();
    }

    @Override
    public Object getItem(int position) {
        return getIconId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        View iconView = null;
        // An id with no URL in the map, or with an empty one, skips both inflation and image
        // loading.
        String url = (String) iconMap.get(getIconId(position));
        if (!StringUtils.isEmpty(url)) {
            if (convertView == null) {
                iconView = inflater.inflate(R.layout.layout_ticon_list_item,
                        null);
            } else {
                iconView = convertView;
            }
            // The inflated layout's root is cast to ImageView, so that layout must be a bare
            // ImageView.
            ImageLoadHelper.displayHead(url, (ImageView) iconView);
        }

        return iconView;
    }
}
