/*
 * Bottom-anchored share dialog that shows every third-party handler's share items in one grid. On
 * construction it creates one handler per ThirdType through ThirdFactory, merges their items into
 * a single list for ShareAdapter, and keeps the handlers so that initDialog can call onClear on
 * each. Item clicks go through ShareItemClickListener once setOnItemClickListener has been called.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareDialog extends DialogBuilder {

	private GridView gridView;

	private Activity activity;

	/**
	 * Holds the created handlers, in ThirdType order, for initDialog to clear.
	 */
	private ArrayList thirdParties = new ArrayList();

	ShareAdapter adapter;

	public interface OnShareItemClickListener {

		/**
		 * 分享事件回调，可重写该方法进行按钮事件处理
		 *
		 * @param handler
		 *            第三方处理器
		 */
		void onItemClick2(BaseThird handler, int start_code);
	}

	public ShareDialog(Activity context) {
		super(context);
		this.activity = context;
		init();
	}

	private void init() {
		// Full width and content height, aligned to the parent's bottom, so the dialog sits at the
		// screen's bottom edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setContentLayoutParams(params);
		setEffect(Effectstype.SlideBottom);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_grid_view, null);
		gridView = (GridView) view.findViewById(R.id.gridView);
		setCustomView(view);
		// The cancel-labelled button is passed no listener here.
		setPositiveButton(R.string.cancel, null);
		// This runs after gridView is found, because loading sets the adapter on it.
		loadThirdParties();
	}

	private void loadThirdParties() {
		ArrayList items = new ArrayList();
		// Each handler contributes whatever items its getShareItems returns, so a handler with
		// none adds no grid cell but is still kept for clearing.
		for (ThirdType type : ThirdType.values()) {
			BaseThird third = ThirdFactory.createThird2(activity, type);
			items.addAll(third.getShareItems());
			thirdParties.add(third);
		}
		// The merged list keeps handler order, so grid positions follow ThirdType order.
		adapter = new ShareAdapter(items);
		gridView.setAdapter(adapter);
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ShareDialog setOnItemClickListener(final OnShareItemClickListener listener) {
		gridView.setOnItemClickListener(new ShareItemClickListener(this, listener));
		return this;
	}


	/**
	 * Calls onClear on every handler, for example ThirdSina drops its stored share callback.
	 */
	public void initDialog() {
		Iterator iterator = thirdParties.iterator();
		BaseThird third = null;
		while (iterator.hasNext()) {
			third = (BaseThird) iterator.next();
			third.onClear();
		}
	}

	/**
	 * Grid adapter over the merged ShareItem list, which is cast on each read.
	 */
	class ShareAdapter extends BaseAdapter {

		class ItemViewHolder {

			ImageView icon;
			TextView name;
		}

		ArrayList items;

		public ShareAdapter(ArrayList items) {
			this.items = items;
		}

		/**
		 * The list is raw, so this cast to ShareItem is what gives the item its type.
		 */
		public ShareItem getItemAt(int position) {
			return (ShareItem) items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no id of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;
			// A new cell is inflated with no parent and its views are looked up only once; the
			// holder is stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_share_item, null);
				viewHolder = new ItemViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
			} else {
				// A recycled cell reuses the holder from its tag, skipping findViewById.
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			// Icon and name are set every time because a recycled cell still shows its previous
			// item.
			ShareItem item = getItemAt(position);
			viewHolder.icon.setImageDrawable(item.getIcon());
			viewHolder.name.setText(item.getName());
			return convertView;
		}
	}
}
