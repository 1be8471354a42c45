/*
 * Lists gifts and drives their exchange. For each gift, getView shows an exchanged tag, an ended
 * tag, an exchange button, or a tip with the points still missing. While the user is logged in and
 * exchange mode is off, it also fires a quiet status check through exchangeGift. exchangeGift
 * sends either that check or, after confirmation, the real exchange. ExchangeCallback then records
 * success in the AppState cache and redraws the list.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.ExchangeInfo;
import com.jalviro.qmqzzs.model.Gift;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

import java.util.ArrayList;
import java.util.HashSet;

public class GiftAdapter extends BaseAdapter {

	/**
	 * The caller's list, held as passed; setGifts clears and appends to this same instance.
	 */
	private ArrayList gifts;

	Context context;

	/**
	 * Ids whose quiet check was already sent, so repeated getView calls send each one only once.
	 * ExchangeCallback removes an id on failure, and setGifts with empty true clears them all.
	 */
	HashSet exchangedIds = new HashSet();

	private LayoutInflater inflater;

	/**
	 * Created on the first confirmed exchange and reused afterwards; it is non-cancelable, and
	 * ExchangeCallback dismisses it.
	 */
	ProgressDialogWrapper progressDialog;

	private boolean exchangeMode = false;

	public GiftAdapter(Context context, ArrayList gifts) {
		this.gifts = gifts;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	void exchangeGift(Gift gift, boolean showProgress) {
		final long id = gift.getGiftId();

		if (progressDialog == null && showProgress) {
			progressDialog = new ProgressDialogWrapper(context);
			progressDialog.setCancelable(false);
		}

		// The real exchange always shows the dialog. The quiet check skips ids already in
		// exchangedIds and marks new ones before the request goes out.
		if (showProgress) {
			progressDialog.setMessage(context.getString(R.string.progress));
			progressDialog.show();
		} else {
			if (exchangedIds.contains(id)) {
				return;
			}
			exchangedIds.add(id);
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("giftid", id);
		// Only the exchange request carries platform and device id; the check sends just the gift
		// id.
		if (showProgress) {
			requestParams.put("platform", Platform.ANDROID.getCode());
			requestParams.put("imei", SystemUtils.getDeviceId(context));
		}

		ApiRequest.ApiCallback callback = new ExchangeCallback(this, id, showProgress);
		// 带进度时兑换礼包，否则只查询兑换状态
		String url = showProgress ? "http://service.example/appservice/gift/exchg_gift"
				: "http://service.example/appservice/gift/check_gift_exchg";
		ApiRequest.request(context, ExchangeInfo.class, url, requestParams,
				true, true, callback, true);
	}

	private boolean isExchanged(long giftId) {
		// A missing cache entry, or one not above zero, counts as not exchanged.
		Long status = (Long) AppState.getInstance().getCache().get(giftId);
		return status != null && status > 0;
	}

	public Gift getGift(int index) {
		return (Gift) gifts.get(index);
	}

	public void setGifts(ArrayList g, boolean empty) {
		if (empty) {
			exchangedIds.clear();
			gifts.clear();
		}
		gifts.addAll(g);
		notifyDataSetChanged();
	}

	public void setExchangeMode(boolean exchangeMode) {
		this.exchangeMode = exchangeMode;
	}

	public int getCount() {
		return gifts.size();
	}

	public Object getItem(int position) {
		return getGift(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		if (convertView == null) {
			h = new ViewHolder();

			convertView = inflater.inflate(R.layout.layout_gift_list_item, null);

			convertView.setTag(h);

			h.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			h.title = (TextView) convertView.findViewById(R.id.txt_title);
			h.content = (TextView) convertView.findViewById(R.id.txt_content);
			h.tip = (TextView) convertView.findViewById(R.id.txt_tip);
			h.exchangedTag = (TextView) convertView
					.findViewById(R.id.txt_has_exchange);
			h.exchangeButton = (TextView) convertView
					.findViewById(R.id.txt_exchange);
			h.endedTag = (TextView) convertView.findViewById(R.id.txt_has_ended);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		final Gift gift = getGift(position);

		h.title.setText(gift.getSubject());

		// 还差的积分
		long price = gift.getPrice();
		// Missing points are the price minus the user's credits, floored at zero. A price of 500
		// with 320 credits leaves 180; with 600 credits it becomes 0. When logged out the full
		// price is kept, but the tip stays hidden.
		boolean logined = AppState.getInstance().isLoggedIn();
		if (logined) {
			price = price
					- AppState.getInstance().getUserProfile().getCredits();
			if (price < 0) {
				price = 0;
			}

			if (!exchangeMode) {
				exchangeGift(gift, false);
			}
		}

		// Exchanged takes precedence over ended, and ended takes precedence over the button or
		// tip.
		if (gift.isExchanged() || isExchanged(gift.getGiftId())) {
			h.exchangedTag.setVisibility(View.VISIBLE);
			h.exchangedTag.setSelected(true);
			h.exchangedTag.setOnClickListener(null);

			h.exchangeButton.setVisibility(View.GONE);
			h.tip.setVisibility(View.GONE);
			h.endedTag.setVisibility(View.GONE);
			h.exchangeButton.setOnClickListener(null);

		} else if (gift.isOver()) {
			// An ended gift shows its tag only to a logged-in user; when logged out, the row shows
			// no status at all.
			if (logined) {
				h.endedTag.setVisibility(View.VISIBLE);
				h.endedTag.setSelected(true);
				h.endedTag.setOnClickListener(null);
			} else {
				h.endedTag.setVisibility(View.GONE);
			}

			h.exchangedTag.setVisibility(View.GONE);
			h.exchangeButton.setVisibility(View.GONE);
			h.tip.setVisibility(View.GONE);
			h.exchangeButton.setOnClickListener(null);

		} else {
			// The button appears only when nothing is left to pay and exchange mode is on. Every
			// other branch clears the listener, so a recycled row cannot exchange a different
			// gift.
			if (price == 0 && exchangeMode) {
				h.endedTag.setVisibility(View.GONE);
				h.exchangedTag.setVisibility(View.GONE);
				h.exchangeButton.setVisibility(View.VISIBLE);
				h.tip.setVisibility(View.GONE);
				h.exchangeButton
						.setOnClickListener(new ExchangeClickListener(this, gift));
			} else {
				h.endedTag.setVisibility(View.GONE);
				h.exchangedTag.setVisibility(View.GONE);
				h.exchangeButton.setVisibility(View.GONE);

				if(logined){
					h.tip.setVisibility(View.VISIBLE);
				}else{
					h.tip.setVisibility(View.GONE);
				}

				// The tip resource is formatted with the missing points and rendered as HTML.
				String s = String.format(context.getResources().getString(
						R.string.gift_list_item_tip_string), price);

				h.tip.setText(Html.fromHtml(s));
				h.exchangeButton.setOnClickListener(null);
			}
		}

		h.content.setText(gift.getContent());

		ImageLoadHelper.displayLoading(gift.getIconUrl(), h.icon);

		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView content;
		private TextView tip;
		private TextView exchangedTag;
		private TextView exchangeButton;
		private TextView endedTag;
	}
}
