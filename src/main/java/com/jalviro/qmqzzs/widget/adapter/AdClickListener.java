/*
 * Click handler for one home-page banner: it reports a Home_Advertising event through UmengHelper,
 * then opens PostInfoActivity with the banner's tid under key_tid, using the owning
 * AdPagerAdapter's context.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.Banner;

class AdClickListener implements View.OnClickListener{
	final AdPagerAdapter adapter;
	final Banner item;
	
	AdClickListener(AdPagerAdapter adapter, Banner item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		UmengHelper.onEvent(adapter.context, "Home_Advertising");
		
		Intent intent = new Intent(adapter.context,
		        PostInfoActivity.class);
		intent.putExtra("key_tid", item.getTid());
		adapter.context.startActivity(intent);
	}
}
